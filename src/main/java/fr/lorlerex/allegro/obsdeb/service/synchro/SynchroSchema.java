package fr.lorlerex.allegro.obsdeb.service.synchro;

import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The tables the synchronization copies, read from the schema files of the program (class path
 * {@code db/}): the tables created by {@code schema-referential.sql} are the referential, those of
 * {@code schema-observation.sql} and {@code schema-activity.sql} the data, each kind in the order
 * of the files (a table is created after the tables it refers to). The tables of
 * {@code schema-core.sql} (version, synchronization state) are never copied.
 * <p>
 * Table names are upper case (as HSQLDB stores unquoted names).
 */
public class SynchroSchema {

    private static final Log log = LogFactory.getLog(SynchroSchema.class);

    public static final String REFERENTIAL_SCHEMA = "db/schema-referential.sql";

    public static final List<String> DATA_SCHEMAS = List.of("db/schema-observation.sql", "db/schema-activity.sql");

    private static final Pattern CREATE_TABLE = Pattern.compile(
            "CREATE\\s+(?:(?:CACHED|MEMORY|TEXT|GLOBAL\\s+TEMPORARY|TEMPORARY)\\s+)?TABLE\\s+(?:IF\\s+NOT\\s+EXISTS\\s+)?([\\w.\"]+)",
            Pattern.CASE_INSENSITIVE);

    private static volatile SynchroSchema instance;

    private final List<String> referentialTables;

    private final List<String> dataTables;

    public SynchroSchema(List<String> referentialTables, List<String> dataTables) {
        this.referentialTables = Collections.unmodifiableList(new ArrayList<>(referentialTables));
        this.dataTables = Collections.unmodifiableList(new ArrayList<>(dataTables));
    }

    /** The tables of the program's schema files (read once). */
    public static SynchroSchema getInstance() {
        if (instance == null) {
            synchronized (SynchroSchema.class) {
                if (instance == null) {
                    List<String> referential = readTables(REFERENTIAL_SCHEMA);
                    List<String> data = new ArrayList<>();
                    for (String resource : DATA_SCHEMAS) {
                        for (String table : readTables(resource)) {
                            if (!data.contains(table) && !referential.contains(table)) {
                                data.add(table);
                            }
                        }
                    }
                    instance = new SynchroSchema(referential, data);
                    if (log.isInfoEnabled()) {
                        log.info(String.format("Synchronized tables: referential %s, data %s", referential, data));
                    }
                }
            }
        }
        return instance;
    }

    /** The referential tables, parents first. */
    public List<String> getReferentialTables() {
        return referentialTables;
    }

    /** The data tables, parents first. */
    public List<String> getDataTables() {
        return dataTables;
    }

    public boolean isReferential(String table) {
        return referentialTables.contains(normalize(table));
    }

    public boolean isData(String table) {
        return dataTables.contains(normalize(table));
    }

    /** Upper case, without quotes nor schema. */
    public static String normalize(String table) {
        String name = table.replace("\"", "");
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            name = name.substring(dot + 1);
        }
        return name.toUpperCase(Locale.ROOT);
    }

    /** The tables created by a schema file of the class path, in order (none when it is missing). */
    static List<String> readTables(String resource) {
        List<String> tables = new ArrayList<>();
        try (InputStream in = SynchroSchema.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                log.warn("No schema file " + resource + " on the class path");
                return tables;
            }
            String sql = IOUtils.toString(in, StandardCharsets.UTF_8)
                    .replaceAll("(?s)/\\*.*?\\*/", " ")
                    .replaceAll("--[^\\n]*", " ");
            Matcher matcher = CREATE_TABLE.matcher(sql);
            while (matcher.find()) {
                String table = normalize(matcher.group(1));
                if (!tables.contains(table)) {
                    tables.add(table);
                }
            }
        } catch (IOException e) {
            throw new ObsdebTechnicalException("read.file", e, resource);
        }
        return tables;
    }
}
