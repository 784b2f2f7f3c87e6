package fr.lorlerex.allegro.obsdeb.service.persistence;

import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;
import fr.lorlerex.allegro.obsdeb.service.ObsdebBusinessException;
import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.updater.ApplicationUpdater;

import static org.nuiton.i18n.I18n.t;

/**
 * Files of the local database: whether it exists, its export to a zip archive, the import of
 * such an archive and the install of a database directory.
 * <p>
 * <b>Archive</b>: a zip holding the HSQLDB files of one database ({@code <name>.script} next to
 * {@code <name>.properties}, with {@code <name>.data}, {@code <name>.log} when present), either
 * at its root ({@link ImportStructureType#DB_ROOT}, like the install archive) or in one folder
 * ({@link ImportStructureType#DB_DIRECTORY}, like the exports, which use {@value #EXPORT_FOLDER}/).
 * The database version file ({@value ApplicationUpdater#VERSION_FILE}) goes along when present.
 * On import the files take the configured database name.
 */
public final class PersistenceServiceHelper {

    private static final Log log = LogFactory.getLog(PersistenceServiceHelper.class);

    /** The folder of the database files in an exported archive. */
    public static final String EXPORT_FOLDER = "db";

    private static final String SCRIPT = ".script";

    private static final String PROPERTIES = ".properties";

    /** Where the database files are in an archive. */
    public enum ImportStructureType {
        /** At the root of the archive. */
        DB_ROOT,
        /** In one folder of the archive. */
        DB_DIRECTORY
    }

    private PersistenceServiceHelper() {
    }

    /** True when the configured database directory holds a database. */
    public static boolean isDbExist() {
        ObsdebConfiguration config = ObsdebConfiguration.getInstance();
        File dbDirectory = config.getDbDirectory();
        String name = config.getDbName();
        return new File(dbDirectory, name + SCRIPT).isFile() || new File(dbDirectory, name + PROPERTIES).isFile();
    }

    // ------------------------------------------------------------------ import

    /**
     * Tells where the database files are in the archive, without unpacking it.
     *
     * @throws ObsdebBusinessException when the file is not a database archive
     */
    public static ImportStructureType checkImportStructure(File file) {
        String folder = findDbFolder(file);
        if (log.isInfoEnabled()) {
            log.info(String.format("Database archive %s: files in '%s'", file, folder));
        }
        return folder.isEmpty() ? ImportStructureType.DB_ROOT : ImportStructureType.DB_DIRECTORY;
    }

    /**
     * Replaces the configured database (which must be closed) by the one of the archive.
     *
     * @param type where the files are (from {@link #checkImportStructure(File)})
     * @param file the archive
     */
    public static void importDb(ImportStructureType type, File file) {
        checkClosed();
        String folder = findDbFolder(file);
        if ((type == ImportStructureType.DB_ROOT) != folder.isEmpty()) {
            throw new ObsdebBusinessException(t("obsdeb.persistence.error.notDbArchive", file.getName()));
        }
        ObsdebConfiguration config = ObsdebConfiguration.getInstance();
        File tmp = new File(config.getTmpDirectory(), "import-db-" + System.currentTimeMillis());
        try {
            unzip(file, tmp);
            installDb(folder.isEmpty() ? tmp : new File(tmp, folder));
        } finally {
            FileUtils.deleteQuietly(tmp);
        }
        if (log.isInfoEnabled()) {
            log.info(String.format("Database imported from %s into %s", file, config.getDbDirectory()));
        }
    }

    /**
     * Replaces the configured database (which must be closed) by a copy of the database files
     * of the directory (and its version file).
     */
    public static void installDb(File sourceDirectory) {
        checkClosed();
        ObsdebConfiguration config = ObsdebConfiguration.getInstance();
        File dbDirectory = config.getDbDirectory();
        String dbName = config.getDbName();
        File[] scripts = sourceDirectory.listFiles((dir, name) -> name.endsWith(SCRIPT));
        if (scripts == null || scripts.length == 0) {
            throw new ObsdebTechnicalException("No database in %s", sourceDirectory);
        }
        String sourceName = FilenameUtils.removeExtension(scripts[0].getName());
        try {
            if (dbDirectory.exists()) {
                FileUtils.cleanDirectory(dbDirectory);
            }
            FileUtils.forceMkdir(dbDirectory);
            File[] files = sourceDirectory.listFiles(File::isFile);
            for (File source : files == null ? new File[0] : files) {
                String name = source.getName();
                if (name.endsWith(".lck")) {
                    continue;
                }
                if (FilenameUtils.removeExtension(name).equals(sourceName)) {
                    name = dbName + "." + FilenameUtils.getExtension(name);
                }
                Files.copy(source.toPath(), new File(dbDirectory, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new ObsdebTechnicalException("Could not copy the database from %s to %s", e, sourceDirectory, dbDirectory);
        }
    }

    // ------------------------------------------------------------------ export

    /**
     * Writes the configured database into a zip archive (files in {@value #EXPORT_FOLDER}/). An
     * open database is checkpointed first, so that its files are complete.
     */
    public static void exportDb(File file) {
        ObsdebConfiguration config = ObsdebConfiguration.getInstance();
        if (!isDbExist()) {
            throw new ObsdebBusinessException(t("obsdeb.persistence.error.noDb", config.getDbDirectory()));
        }
        PersistenceService persistenceService = ObsdebServiceLocator.instance().getPersistenceService();
        if (persistenceService.isOpen()) {
            persistenceService.checkpoint();
        }
        File[] files = config.getDbDirectory().listFiles(f -> f.isFile() && !f.getName().endsWith(".lck"));
        try {
            FileUtils.forceMkdirParent(file);
            try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file.toPath()))) {
                for (File source : files == null ? new File[0] : files) {
                    zip.putNextEntry(new ZipEntry(EXPORT_FOLDER + "/" + source.getName()));
                    Files.copy(source.toPath(), zip);
                    zip.closeEntry();
                }
            }
        } catch (IOException e) {
            FileUtils.deleteQuietly(file);
            throw new ObsdebTechnicalException("Could not export the database to %s", e, file);
        }
        if (log.isInfoEnabled()) {
            log.info("Database exported to " + file);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static void checkClosed() {
        if (ObsdebServiceLocator.instance().getPersistenceService().isOpen()) {
            throw new ObsdebTechnicalException("The database must be closed first");
        }
    }

    /**
     * The folder of the archive holding the database files ("" for the root, else ending with
     * '/'); the archive must hold exactly one database.
     *
     * @throws ObsdebBusinessException when the file is no zip or holds no database
     */
    private static String findDbFolder(File file) {
        List<String> folders = new ArrayList<>();
        Set<String> names = new HashSet<>();
        try (ZipFile zip = new ZipFile(file)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory()) {
                    names.add(entry.getName());
                }
            }
        } catch (IOException e) {
            throw new ObsdebBusinessException(t("obsdeb.persistence.error.notDbArchive", file.getName()), e);
        }
        for (String name : names) {
            if (name.endsWith(SCRIPT)) {
                String base = name.substring(0, name.length() - SCRIPT.length());
                if (names.contains(base + PROPERTIES)) {
                    int slash = base.lastIndexOf('/');
                    folders.add(base.substring(0, slash + 1));
                }
            }
        }
        if (folders.size() != 1) {
            throw new ObsdebBusinessException(t("obsdeb.persistence.error.notDbArchive", file.getName()));
        }
        return folders.get(0);
    }

    private static void unzip(File file, File target) {
        Path root = target.toPath().toAbsolutePath().normalize();
        try (ZipFile zip = new ZipFile(file)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                Path path = root.resolve(entry.getName()).normalize();
                if (!path.startsWith(root)) {
                    throw new ObsdebBusinessException(t("obsdeb.persistence.error.notDbArchive", file.getName()));
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(path);
                    continue;
                }
                Files.createDirectories(path.getParent());
                try (InputStream in = zip.getInputStream(entry); OutputStream out = Files.newOutputStream(path)) {
                    in.transferTo(out);
                }
            }
        } catch (IOException e) {
            throw new ObsdebTechnicalException("Could not unzip %s", e, file);
        }
    }
}
