package fr.lorlerex.allegro.obsdeb.service.synchro;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import fr.lorlerex.adagio.core.security.AuthenticationInfo;
import fr.lorlerex.adagio.core.vo.synchro.SynchroExportContextVO;
import fr.lorlerex.adagio.core.vo.synchro.SynchroImportContextVO;
import fr.lorlerex.adagio.synchro.service.SynchroResult.RejectedRowStatus;
import fr.lorlerex.adagio.synchro.service.client.SynchroRejectedRowResolver;
import fr.lorlerex.adagio.synchro.service.client.vo.SynchroExportResult;
import fr.lorlerex.adagio.synchro.service.client.vo.SynchroImportResult;
import fr.lorlerex.adagio.synchro.service.data.DataSynchroContext;
import fr.lorlerex.adagio.synchro.service.data.DataSynchroService.RejectedRowStrategy;
import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;
import fr.lorlerex.allegro.obsdeb.dao.DaoUtils;
import fr.lorlerex.allegro.obsdeb.security.ObsdebUser;
import fr.lorlerex.allegro.obsdeb.security.SecurityContextHelper;
import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import fr.lorlerex.common.synchro.config.SynchroConfiguration;
import fr.lorlerex.common.synchro.dao.Daos;
import fr.lorlerex.common.synchro.service.SynchroResult;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;
import org.nuiton.jaxx.application.type.ApplicationProgressionModel;
import org.nuiton.updater.ApplicationUpdater;

/**
 * The local side of the synchronization: copies rows between the local database and another
 * database over JDBC, generically (tables, columns and keys come from the JDBC metadata, the
 * tables to copy from the schema files, see {@link SynchroSchema}; which rows, see
 * {@link SynchroRowSelector}):
 * <ul>
 * <li>import from a temporary database downloaded from the server
 * ({@link #importFromTempDb}) or straight from the central database in direct mode
 * ({@link #importFromAdagio}): referential rows and data rows are written by primary key, data
 * rows with the {@value SynchroRowSelector#STATUS_SYNC} status; local rows being edited are kept
 * unless the user chooses the server's version (or the import forces it);</li>
 * <li>export of the terminated data to a temporary HSQLDB file database (then zipped and uploaded,
 * {@link #exportToTempDb}) or straight into the central database ({@link #exportToAdagio}), with
 * the data rows above them and the temporary referential rows;</li>
 * <li>application of the server's result ({@link #finishExportDataToLocalDb}): rejected rows shown
 * and resolved by the user, the other exported rows marked synchronized;</li>
 * <li>checks before an export, clean-up after an import.</li>
 * </ul>
 * The central database of the direct mode is given by the options
 * {@code adagio.synchro.import.jdbc.*} ({@link SynchroConfiguration#getImportConnectionProperties()}).
 */
public class SynchroClientService {

    private static final Log log = LogFactory.getLog(SynchroClientService.class);

    /** Name of the sub-directory of the data directory holding the synchronization files. */
    public static final String SYNCHRO_DIRECTORY = "synchro";

    /** Directory of the export databases, in the synchronization user directory. */
    public static final String EXPORT_DIRECTORY = "export";

    /** Prefix of the directory (and archive) of an export database. */
    public static final String EXPORT_DB_PREFIX = "obsdeb-db-";

    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public SynchroClientService() {
    }

    // ------------------------------------------------------------------ directories

    /** {@code <data directory>/synchro}. */
    public static File getSynchronizationDirectory(ObsdebConfiguration config) {
        return new File(config.getDataDirectory(), SYNCHRO_DIRECTORY);
    }

    /**
     * The synchronization directory of a user: {@code <synchronization directory>/<login>} (login
     * reduced to safe characters, {@code default} when none).
     */
    public static File getSynchronizationUserDirectory(File synchronizationDirectory, String login) {
        String name = StringUtils.isBlank(login) ? "default" : login.trim().replaceAll("[^A-Za-z0-9._-]", "_");
        return new File(synchronizationDirectory, name);
    }

    // ------------------------------------------------------------------ export

    /**
     * Exports the terminated data (with the data rows above them and the temporary referential
     * rows) into a new HSQLDB file database
     * {@code <synchronization user directory>/export/obsdeb-db-<yyyy.MM.dd.HHmmss>/}, shut down
     * (its files complete) and holding a {@code version.appup} file with that version.
     *
     * @return the result: the data context (the exported rows, kept to apply the server's answer),
     * the number of data rows exported, and the directory (null when nothing was to export)
     */
    public SynchroExportResult exportToTempDb(int userId, SynchroExportContextVO exportContext,
                                              ApplicationProgressionModel progression, int share) {
        Progress progress = new Progress(progression, share, 3);
        SynchroRowSelector local = newLocalSelector();
        progress.next(I18n.t("obsdeb.synchro.progress.export.select"));
        Multimap<String, String> exported = local.selectRowsToExport();
        DataSynchroContext context = newExportContext(userId, exportContext, exported);
        SynchroExportResult result = new SynchroExportResult();
        result.setDataContext(context);
        result.setDataResult(context.getResult());
        if (exported.isEmpty()) {
            progress.finish();
            return result;
        }

        Multimap<String, String> rows = getRowsToSend(local, exported);
        String version = new SimpleDateFormat("yyyy.MM.dd.HHmmss").format(new Date());
        File exportDirectory = new File(getSynchronizationUserDirectory(getSynchronizationDirectory(getConfig()), getLogin()),
                EXPORT_DIRECTORY);
        File dbDirectory = new File(exportDirectory, EXPORT_DB_PREFIX + version);
        try {
            FileUtils.deleteDirectory(dbDirectory);
            FileUtils.forceMkdir(dbDirectory);
        } catch (IOException e) {
            throw new ObsdebTechnicalException("write.file", e, dbDirectory.getAbsolutePath());
        }
        String dbName = StringUtils.defaultIfBlank(getConfig().getDbName(), "obsdeb");
        progress.next(I18n.t("obsdeb.synchro.progress.export.copy"));
        SynchroDatabase temp = SynchroDatabase.openFileDatabase(dbDirectory, dbName);
        try {
            List<String> tables = new ArrayList<>(local.getReferentialTables());
            tables.addAll(local.getDataTables());
            for (String table : tables) {
                temp.createTableLike(local.getDatabase(), table);
                SynchroMerger.copyRows(local, temp, table, rows.get(table), null, null);
            }
        } finally {
            temp.shutdown();
        }
        try {
            Files.writeString(new File(dbDirectory, ApplicationUpdater.VERSION_FILE).toPath(), version, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new ObsdebTechnicalException("write.file", e, dbDirectory.getAbsolutePath());
        }
        Properties target = new Properties();
        target.setProperty(DaoUtils.PROPERTY_URL, "jdbc:hsqldb:file:" + new File(dbDirectory, dbName).getAbsolutePath());
        target.setProperty(DaoUtils.PROPERTY_USERNAME, SynchroDatabase.FILE_DATABASE_USER);
        target.setProperty(DaoUtils.PROPERTY_PASSWORD, "");
        context.getTarget().setProperties(target);
        result.setTempDbExportDirectory(dbDirectory);
        progress.finish();
        if (log.isInfoEnabled()) {
            log.info(String.format("%d data rows exported to %s", exported.size(), dbDirectory));
        }
        return result;
    }

    /**
     * Direct mode: exports the terminated data into the central database (merged there as the
     * server would, see {@link SynchroMerger#mergeExport}), then applies the result to the local
     * database as {@link #finishExportDataToLocalDb} does, re-importing at once the rows the user
     * chose to take from the central database.
     */
    public SynchroExportResult exportToAdagio(int userId, SynchroExportContextVO exportContext, AuthenticationInfo authenticationInfo,
                                              SynchroRejectedRowResolver resolver, ApplicationProgressionModel progression, int share) {
        Progress progress = new Progress(progression, share, 3);
        SynchroRowSelector local = newLocalSelector();
        progress.next(I18n.t("obsdeb.synchro.progress.export.select"));
        Multimap<String, String> exported = local.selectRowsToExport();
        DataSynchroContext context = newExportContext(userId, exportContext, exported);
        SynchroExportResult result = new SynchroExportResult();
        result.setDataContext(context);
        result.setDataResult(context.getResult());
        if (exported.isEmpty()) {
            progress.finish();
            return result;
        }
        progress.next(I18n.t("obsdeb.synchro.progress.export.copy"));
        SynchroResult centralResult;
        SynchroDatabase central = openCentralDatabase();
        try {
            centralResult = SynchroMerger.mergeExport(local, central, getRowsToSend(local, exported));
        } finally {
            close(central);
        }
        progress.next(I18n.t("obsdeb.synchro.progress.finishExport"));
        finishExportDataToLocalDb(userId, authenticationInfo, context, centralResult, resolver, false, true);
        progress.finish();
        return result;
    }

    /**
     * Applies the server's result of an export to the local database:
     * <ul>
     * <li>rows rejected as {@link RejectedRowStatus#DUPLICATE_KEY} or {@link RejectedRowStatus#LOCKED}
     * are shown to the user; they stay to export;</li>
     * <li>for the rows rejected as {@link RejectedRowStatus#BAD_UPDATE_DATE} (changed on the server
     * since) the user chooses: keep the local version (its update date becomes now, so that the next
     * export replaces the server's), take the server's (the rows are put in the context's
     * {@code sourceMissingReverts}, to re-import) or leave them;</li>
     * <li>the server's {@code sourceMissingReverts} are added to the context's;</li>
     * <li>unless the server failed, the other exported rows get the
     * {@value SynchroRowSelector#STATUS_SYNC} status;</li>
     * <li>the rows created here take the keys the server gave them.</li>
     * </ul>
     *
     * @param importRevertsNow re-import the rows to revert at once from the central database (direct
     *                         mode); else the caller re-imports the context's sourceMissingReverts
     * @return true when rows were rejected (and shown)
     */
    public boolean finishExportDataToLocalDb(int userId, AuthenticationInfo authenticationInfo, DataSynchroContext context,
                                             SynchroResult serverResult, SynchroRejectedRowResolver resolver,
                                             boolean serverFailed, boolean importRevertsNow) {
        SynchroRowSelector local = newLocalSelector();
        SynchroDatabase db = local.getDatabase();
        Map<RejectedRowStatus, StringBuilder> descriptions = new EnumMap<>(RejectedRowStatus.class);
        Set<String> rejected = new HashSet<>();
        Multimap<String, String> badUpdateDates = LinkedHashMultimap.create();
        for (Map.Entry<String, String> entry : serverResult.getRejectedRows().entrySet()) {
            String table = SynchroSchema.normalize(entry.getKey());
            for (String line : StringUtils.split(StringUtils.defaultString(entry.getValue()), "\n")) {
                String[] parts = line.trim().split(";");
                if (parts.length < 2) {
                    continue;
                }
                RejectedRowStatus status;
                try {
                    status = RejectedRowStatus.valueOf(parts[1].trim());
                } catch (IllegalArgumentException e) {
                    log.warn("Unknown rejected row status: " + line);
                    continue;
                }
                String key = parts[0].trim();
                rejected.add(table + "/" + key);
                String description = local.describe(table, key);
                if (status == RejectedRowStatus.BAD_UPDATE_DATE) {
                    badUpdateDates.put(table, key);
                    if (parts.length > 2) {
                        description += " - " + I18n.t("obsdeb.synchro.rejected.serverDate", parts[2].trim());
                    }
                }
                StringBuilder text = descriptions.computeIfAbsent(status, s -> new StringBuilder());
                text.append(text.length() == 0 ? "" : "\n").append(description);
            }
        }
        Map<RejectedRowStatus, String> messages = new EnumMap<>(RejectedRowStatus.class);
        descriptions.forEach((status, text) -> messages.put(status, text.toString()));
        for (RejectedRowStatus status : List.of(RejectedRowStatus.DUPLICATE_KEY, RejectedRowStatus.LOCKED)) {
            if (messages.containsKey(status)) {
                resolver.showRejectMessage(messages, status, serverFailed);
            }
        }
        RejectedRowStrategy strategy = messages.containsKey(RejectedRowStatus.BAD_UPDATE_DATE)
                ? resolver.getStrategy(messages, RejectedRowStatus.BAD_UPDATE_DATE) : RejectedRowStrategy.DO_NOTHING;

        Connection connection = db.getConnection();
        inTransaction(connection, () -> {
            Timestamp now = new Timestamp(System.currentTimeMillis());
            if (!serverFailed) {
                for (Map.Entry<String, String> entry : context.getExportedRows().entries()) {
                    String table = entry.getKey();
                    if (!rejected.contains(table + "/" + entry.getValue()) && db.hasColumn(table, SynchroRowSelector.STATUS_COLUMN)) {
                        db.updateRow(table, entry.getValue(), Map.of(SynchroRowSelector.STATUS_COLUMN, SynchroRowSelector.STATUS_SYNC));
                    }
                }
            }
            if (strategy == RejectedRowStrategy.KEEP_LOCAL) {
                for (Map.Entry<String, String> entry : badUpdateDates.entries()) {
                    if (db.hasColumn(entry.getKey(), SynchroRowSelector.UPDATE_DATE_COLUMN)) {
                        db.updateRow(entry.getKey(), entry.getValue(), Map.of(SynchroRowSelector.UPDATE_DATE_COLUMN, now));
                    }
                }
            }
            // rows created here take the keys the server gave them (parents first)
            for (String table : local.getDataTables()) {
                serverResult.getNewKeys().getOrDefault(table, Map.of())
                        .forEach((key, newKey) -> db.changeKey(table, key, newKey));
            }
        });

        Multimap<String, String> reverts = context.getResult().getSourceMissingReverts();
        if (strategy == RejectedRowStrategy.UPDATE) {
            reverts.putAll(badUpdateDates);
        }
        if (serverResult.getSourceMissingReverts() != null) {
            for (Map.Entry<String, String> entry : serverResult.getSourceMissingReverts().entries()) {
                reverts.put(SynchroSchema.normalize(entry.getKey()), entry.getValue());
            }
        }
        if (importRevertsNow && !reverts.isEmpty()) {
            SynchroImportContextVO revertContext = new SynchroImportContextVO();
            revertContext.setWithData(true);
            revertContext.setDataPkIncludes(LinkedHashMultimap.create(reverts));
            revertContext.setDataForceEditedRowOverride(true);
            importFromAdagio(userId, revertContext, resolver, null, 0);
            reverts.clear();
        }
        return !rejected.isEmpty();
    }

    // ------------------------------------------------------------------ checks before an export

    /**
     * Gives the dirty status to the data rows without synchronization status (rows written without
     * it cannot be chosen for an export).
     */
    public void tryToFixNotExportableData(AuthenticationInfo authenticationInfo, int userId) {
        SynchroRowSelector local = newLocalSelector();
        SynchroDatabase db = local.getDatabase();
        String dirty = getDirtyStatus();
        inTransaction(db.getConnection(), () -> {
            int fixed = 0;
            for (String table : local.getDataTables()) {
                if (!db.hasColumn(table, SynchroRowSelector.STATUS_COLUMN)) {
                    continue;
                }
                for (Map.Entry<String, Map<String, Object>> entry : local.getRows(table).entrySet()) {
                    if (SynchroRowSelector.getStatus(entry.getValue()) == null) {
                        db.updateRow(table, entry.getKey(), Map.of(SynchroRowSelector.STATUS_COLUMN, dirty));
                        fixed++;
                    }
                }
            }
            if (fixed > 0 && log.isInfoEnabled()) {
                log.info(fixed + " data rows without synchronization status set to " + dirty);
            }
        });
    }

    /**
     * Lists the data still being edited (topmost rows with the dirty status): they will not be
     * exported; the resolver decides whether the export goes on.
     *
     * @return true to go on with the export
     */
    public boolean checkNotExportableData(int userId, SynchroRowCheckResolver resolver, ApplicationProgressionModel progression) {
        if (progression != null) {
            progression.setMessage(I18n.t("obsdeb.synchro.progress.check.notExportable"));
        }
        SynchroRowSelector local = newLocalSelector();
        List<String> rows = describe(local, local.selectTopRowsByStatus(getDirtyStatus()), null);
        return rows.isEmpty() || resolver.canContinue(rows);
    }

    /**
     * Lists the data being edited for more than the resolver's number of months (topmost rows with
     * the dirty status, not changed since); the resolver decides whether the export goes on.
     *
     * @return true to go on with the export
     */
    public boolean checkOldDirtyData(int userId, SynchroOldDirtyRowResolver resolver, ApplicationProgressionModel progression) {
        if (progression != null) {
            progression.setMessage(I18n.t("obsdeb.synchro.progress.check.oldDirty"));
        }
        Date limit = DateUtils.addMonths(new Date(), -Math.max(0, resolver.getNbMonthOld()));
        SynchroRowSelector local = newLocalSelector();
        List<String> rows = describe(local, local.selectTopRowsByStatus(getDirtyStatus()), limit);
        return rows.isEmpty() || resolver.canContinue(rows);
    }

    private static List<String> describe(SynchroRowSelector selector, Multimap<String, String> rows, Date changedBefore) {
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, String> entry : rows.entries()) {
            if (changedBefore != null) {
                Map<String, Object> row = selector.getRows(entry.getKey()).get(entry.getValue());
                Date updateDate = row == null ? null : SynchroRowSelector.getUpdateDate(row);
                if (updateDate == null || !updateDate.before(changedBefore)) {
                    continue;
                }
            }
            lines.add(selector.describe(entry.getKey(), entry.getValue()));
        }
        return lines;
    }

    // ------------------------------------------------------------------ import

    /**
     * Imports the downloaded temporary database of the directory (an HSQLDB file database, user
     * {@value SynchroDatabase#FILE_DATABASE_USER} without password): every referential row it holds
     * (when the context asks for the referential) and every data row it holds (when it asks for
     * data; only the context's rows when it restricts them). See {@link #importFrom}.
     */
    public SynchroImportResult importFromTempDb(int userId, File dbDirectory, SynchroImportContextVO importContext,
                                                SynchroRejectedRowResolver resolver, ApplicationProgressionModel progression, int share) {
        String dbName = SynchroDatabase.findDatabaseName(dbDirectory);
        if (dbName == null) {
            throw new ObsdebTechnicalException("synchro.import.noDatabase", dbDirectory.getAbsolutePath());
        }
        SynchroDatabase temp = SynchroDatabase.openFileDatabase(dbDirectory, dbName);
        try {
            SynchroRowSelector source = new SynchroRowSelector(temp, getSchema(), getDirtyStatus(),
                    newLocalSelector().getDatabase());
            Multimap<String, String> dataRows = null;
            if (importContext.getDataPkIncludes() != null && !importContext.getDataPkIncludes().isEmpty()) {
                dataRows = source.addDescendants(importContext.getDataPkIncludes());
            }
            return importFrom(source, null, dataRows, importContext, resolver, progression, share);
        } finally {
            temp.shutdown();
        }
    }

    /**
     * Direct mode: imports from the central database the referential rows changed since the last
     * referential import, and the user's data changed since the last data import within the
     * context's period (or only the context's rows). See {@link #importFrom}.
     */
    public SynchroImportResult importFromAdagio(int userId, SynchroImportContextVO importContext, SynchroRejectedRowResolver resolver,
                                                ApplicationProgressionModel progression, int share) {
        SynchroDatabase central = openCentralDatabase();
        try {
            SynchroRowSelector source = new SynchroRowSelector(central, getSchema(), getDirtyStatus());
            Multimap<String, String> referentialRows = LinkedHashMultimap.create();
            Multimap<String, String> dataRows = LinkedHashMultimap.create();
            if (importContext.isWithReferential()) {
                referentialRows = source.selectReferentialChanges(parseDate(importContext.getReferentialUpdateDate()));
            }
            if (importContext.isWithData()) {
                dataRows = source.selectDataExtract(userId, parseDate(importContext.getDataUpdateDate()),
                        parseDate(importContext.getDataStartDate()), parseDate(importContext.getDataEndDate()),
                        importContext.getDataPkIncludes());
            }
            return importFrom(source, referentialRows, dataRows, importContext, resolver, progression, share);
        } finally {
            close(central);
        }
    }

    /**
     * Writes the source's rows into the local database, in one transaction, tables in schema
     * order (referential first): a row the local database has (same primary key) is updated, else
     * inserted; a table without primary key is replaced as a whole. Data rows get the
     * {@value SynchroRowSelector#STATUS_SYNC} status. A local data row being edited or terminated
     * (and the rows below it that follow its status, see {@link SynchroRowSelector#addFollowingRows})
     * is kept, unless the context forces the import or, when the server's copy is newer, the user
     * chooses the server's version ({@link RejectedRowStrategy#UPDATE} from the resolver, asked once
     * for all such rows); when the user keeps the local version ({@link RejectedRowStrategy#KEEP_LOCAL})
     * those rows' update date becomes now, so that the export that follows replaces the server's.
     * <p>
     * The synchronization dates of the result are the latest update dates of the rows imported of
     * each kind (or the context's previous ones when none is later).
     *
     * @param referentialRows referential rows to import; null for all the source holds
     * @param dataRows        data rows to import; null for all the source holds
     */
    protected SynchroImportResult importFrom(SynchroRowSelector source, Multimap<String, String> referentialRows,
                                             Multimap<String, String> dataRows, SynchroImportContextVO importContext,
                                             SynchroRejectedRowResolver resolver, ApplicationProgressionModel progression, int share) {
        SynchroRowSelector local = newLocalSelector();
        SynchroDatabase db = local.getDatabase();
        List<String> referentialTables = importContext.isWithReferential() ? source.getReferentialTables() : List.of();
        List<String> dataTables = importContext.isWithData() ? source.getDataTables() : List.of();
        Progress progress = new Progress(progression, share, referentialTables.size() + dataTables.size() + 1);
        SynchroImportResult result = new SynchroImportResult();

        // the local rows to keep (being edited here): those newer than the server's, and those
        // older if the user says so (asked once)
        Set<String> kept = new HashSet<>();
        Multimap<String, String> restamped = LinkedHashMultimap.create();
        if (!dataTables.isEmpty() && !importContext.isDataForceEditedRowOverride()) {
            Multimap<String, String> conflicts = LinkedHashMultimap.create();
            Multimap<String, String> newerHere = LinkedHashMultimap.create();
            for (String table : dataTables) {
                if (!db.hasTable(table)) {
                    continue;
                }
                for (String key : keysOf(source, table, dataRows)) {
                    Map<String, Object> localRow = local.getRows(table).get(key);
                    String status = localRow == null ? null : SynchroRowSelector.getStatus(localRow);
                    if (status != null && !SynchroRowSelector.STATUS_SYNC.equals(status)) {
                        Map<String, Object> sourceRow = source.getRows(table).get(key);
                        Date serverDate = sourceRow == null ? null : SynchroRowSelector.getUpdateDate(sourceRow);
                        boolean serverNewer = Daos.compareUpdateDates(serverDate, SynchroRowSelector.getUpdateDate(localRow)) > 0;
                        (serverNewer ? conflicts : newerHere).put(table, key);
                    }
                }
            }
            for (Map.Entry<String, String> entry : local.addFollowingRows(newerHere).entries()) {
                kept.add(entry.getKey() + "/" + entry.getValue());
            }
            if (!conflicts.isEmpty()) {
                StringBuilder text = new StringBuilder();
                for (Map.Entry<String, String> entry : conflicts.entries()) {
                    text.append(text.length() == 0 ? "" : "\n").append(local.describe(entry.getKey(), entry.getValue()));
                }
                Map<RejectedRowStatus, String> messages = new EnumMap<>(RejectedRowStatus.class);
                messages.put(RejectedRowStatus.BAD_UPDATE_DATE, text.toString());
                RejectedRowStrategy strategy = resolver == null ? RejectedRowStrategy.DO_NOTHING
                        : resolver.getStrategy(messages, RejectedRowStatus.BAD_UPDATE_DATE);
                if (strategy != RejectedRowStrategy.UPDATE) {
                    Multimap<String, String> following = local.addFollowingRows(conflicts);
                    for (Map.Entry<String, String> entry : following.entries()) {
                        kept.add(entry.getKey() + "/" + entry.getValue());
                    }
                    if (strategy == RejectedRowStrategy.KEEP_LOCAL) {
                        restamped.putAll(following);
                    }
                }
            }
        }

        Map<String, Object> synchronizedStatus = Map.of(SynchroRowSelector.STATUS_COLUMN, SynchroRowSelector.STATUS_SYNC);
        inTransaction(db.getConnection(), () -> {
            Date referentialDate = parseDate(importContext.getReferentialUpdateDate());
            for (String table : referentialTables) {
                progress.next(I18n.t("obsdeb.synchro.progress.import.table", table.toLowerCase()));
                if (!db.hasTable(table)) {
                    continue;
                }
                Collection<String> keys = keysOf(source, table, referentialRows);
                int count = db.getPrimaryKey(table).isEmpty() ? replaceTable(source, db, table)
                        : SynchroMerger.copyRows(source, db, table, keys, null, null);
                result.getRowCounts().merge(table, count, Integer::sum);
                referentialDate = later(referentialDate, source.getMaxUpdateDate(selectionOf(table, keys), List.of(table)));
            }
            Date dataDate = parseDate(importContext.getDataUpdateDate());
            for (String table : dataTables) {
                progress.next(I18n.t("obsdeb.synchro.progress.import.table", table.toLowerCase()));
                if (!db.hasTable(table)) {
                    continue;
                }
                Collection<String> keys = keysOf(source, table, dataRows);
                int count = SynchroMerger.copyRows(source, db, table, keys,
                        (key, sourceRow, targetRow) -> !kept.contains(table + "/" + key), synchronizedStatus);
                result.getRowCounts().merge(table, count, Integer::sum);
                dataDate = later(dataDate, source.getMaxUpdateDate(selectionOf(table, keys), List.of(table)));
            }
            Timestamp now = new Timestamp(System.currentTimeMillis());
            for (Map.Entry<String, String> entry : restamped.entries()) {
                if (db.hasColumn(entry.getKey(), SynchroRowSelector.UPDATE_DATE_COLUMN)) {
                    db.updateRow(entry.getKey(), entry.getValue(), Map.of(SynchroRowSelector.UPDATE_DATE_COLUMN, now));
                }
            }
            if (importContext.isWithReferential()) {
                result.setReferentialSynchronizationDate(referentialDate);
            }
            if (importContext.isWithData()) {
                result.setDataSynchronizationDate(dataDate);
            }
        });
        progress.finish();
        if (log.isInfoEnabled()) {
            log.info("Rows imported: " + result.getRowCounts() + (kept.isEmpty() ? "" : ", local rows kept: " + kept.size()));
        }
        return result;
    }

    private static Collection<String> keysOf(SynchroRowSelector source, String table, Multimap<String, String> rows) {
        return rows == null ? source.getRows(table).keySet() : rows.get(table);
    }

    private static Multimap<String, String> selectionOf(String table, Collection<String> keys) {
        Multimap<String, String> selection = LinkedHashMultimap.create();
        selection.putAll(table, keys);
        return selection;
    }

    /** Replaces every local row of a table without primary key by the source's (when it has some). */
    private static int replaceTable(SynchroRowSelector source, SynchroDatabase db, String table) {
        Map<String, Map<String, Object>> rows = source.getRows(table);
        if (rows.isEmpty()) {
            return 0;
        }
        try (PreparedStatement statement = db.getConnection().prepareStatement("DELETE FROM " + db.qualify(table))) {
            statement.executeUpdate();
        } catch (SQLException e) {
            throw new ObsdebTechnicalException("synchro.database.write", e, table);
        }
        for (Map<String, Object> row : rows.values()) {
            db.insertRow(table, row);
        }
        return rows.size();
    }

    /** True when the import wrote rows of a vessel table (the vessels' denormalized data must be rebuilt). */
    public boolean hasVesselUpdates(SynchroImportResult result) {
        if (result == null) {
            return false;
        }
        for (Map.Entry<String, Integer> entry : result.getRowCounts().entrySet()) {
            if (entry.getKey().contains("VESSEL") && entry.getValue() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes the synchronized data of other users (root rows with another
     * {@value SynchroRowSelector#USER_COLUMN}, with the rows below them): they are on the server.
     */
    public void cleanUpUnusedData(Integer personId, ApplicationProgressionModel progression) {
        if (personId == null) {
            return;
        }
        SynchroRowSelector local = newLocalSelector();
        SynchroDatabase db = local.getDatabase();
        Multimap<String, String> roots = LinkedHashMultimap.create();
        for (String table : local.getDataTables()) {
            if (!db.hasColumn(table, SynchroRowSelector.USER_COLUMN)) {
                continue;
            }
            for (Map.Entry<String, Map<String, Object>> entry : local.getRows(table).entrySet()) {
                Map<String, Object> row = entry.getValue();
                Object owner = row.get(SynchroRowSelector.USER_COLUMN);
                if (owner != null && !String.valueOf(personId).equals(String.valueOf(owner))
                        && SynchroRowSelector.STATUS_SYNC.equals(SynchroRowSelector.getStatus(row))
                        && local.isRootRow(table, row)) {
                    roots.put(table, entry.getKey());
                }
            }
        }
        if (roots.isEmpty()) {
            return;
        }
        Multimap<String, String> toDelete = local.addDescendants(roots);
        List<String> tables = new ArrayList<>(local.getDataTables());
        java.util.Collections.reverse(tables);
        inTransaction(db.getConnection(), () -> {
            for (String table : tables) {
                for (String key : toDelete.get(table)) {
                    if (db.findRow(table, key) != null) {
                        db.deleteRow(table, key);
                    }
                }
            }
        });
        if (log.isInfoEnabled()) {
            log.info(toDelete.size() + " synchronized rows of other users deleted");
        }
    }

    // ------------------------------------------------------------------ direct mode dates

    /** Direct mode: the latest update date of the central database's referential (null when none). */
    public Timestamp getLastUpdateDate() {
        SynchroDatabase central = openCentralDatabase();
        try {
            SynchroRowSelector source = new SynchroRowSelector(central, getSchema(), getDirtyStatus());
            Timestamp max = null;
            for (String table : source.getReferentialTables()) {
                if (!central.hasColumn(table, SynchroRowSelector.UPDATE_DATE_COLUMN)) {
                    continue;
                }
                String sql = "SELECT MAX(" + central.column(table, SynchroRowSelector.UPDATE_DATE_COLUMN) + ") FROM " + central.qualify(table);
                Timestamp date = queryTimestamp(central.getConnection(), sql);
                if (date != null && (max == null || date.after(max))) {
                    max = date;
                }
            }
            return max;
        } finally {
            close(central);
        }
    }

    /**
     * Direct mode: the update date of the signed-in user's person in the central database (null
     * when it has none).
     */
    public Timestamp getPersonSessionUpdateDate() {
        ObsdebUser user = SecurityContextHelper.getObsdebUser();
        if (user == null) {
            return null;
        }
        SynchroDatabase central = openCentralDatabase();
        try {
            String table = "PERSON";
            if (!central.hasTable(table) || !central.hasColumn(table, SynchroRowSelector.UPDATE_DATE_COLUMN)
                    || central.getPrimaryKey(table).size() != 1) {
                return null;
            }
            String sql = "SELECT " + central.column(table, SynchroRowSelector.UPDATE_DATE_COLUMN) + " FROM " + central.qualify(table)
                    + " WHERE " + central.column(table, central.getPrimaryKey(table).get(0)) + " = ?";
            return queryTimestamp(central.getConnection(), sql, user.getPersonId());
        } finally {
            close(central);
        }
    }

    private static Timestamp queryTimestamp(Connection connection, String sql, Object... params) {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                statement.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = statement.executeQuery()) {
                return rs.next() ? rs.getTimestamp(1) : null;
            }
        } catch (SQLException e) {
            throw new ObsdebTechnicalException("synchro.database.read", e, sql);
        }
    }

    // ------------------------------------------------------------------ helpers

    protected ObsdebConfiguration getConfig() {
        return ObsdebConfiguration.getInstance();
    }

    protected SynchroSchema getSchema() {
        return SynchroSchema.getInstance();
    }

    protected String getDirtyStatus() {
        String dirty = getConfig() == null ? null : getConfig().getDirtySynchronizationStatusCode();
        return StringUtils.defaultIfBlank(dirty, SynchroRowSelector.DEFAULT_DIRTY_STATUS);
    }

    /** A selector on the local database (its open connection). */
    protected SynchroRowSelector newLocalSelector() {
        Connection connection = ObsdebServiceLocator.instance().getPersistenceService().getConnection();
        return new SynchroRowSelector(new SynchroDatabase(connection, null), getSchema(), getDirtyStatus());
    }

    /** A connection to the central database of the direct mode (to close after use). */
    protected SynchroDatabase openCentralDatabase() {
        Properties properties = SynchroConfiguration.getInstance().getImportConnectionProperties();
        String url = DaoUtils.getUrl(properties);
        if (StringUtils.isBlank(url)) {
            throw new ObsdebTechnicalException(I18n.t("obsdeb.synchro.error.central.noUrl"));
        }
        try {
            return new SynchroDatabase(DaoUtils.createConnection(properties), DaoUtils.getSchema(properties));
        } catch (SQLException e) {
            throw new ObsdebTechnicalException(I18n.t("obsdeb.synchro.error.central.connect", url, e.getMessage()), e);
        }
    }

    private static void close(SynchroDatabase database) {
        try {
            database.getConnection().close();
        } catch (SQLException e) {
            log.warn("Could not close the connection: " + e.getMessage());
        }
    }

    private static String getLogin() {
        ObsdebUser user = SecurityContextHelper.getObsdebUser();
        return user == null ? null : user.getLogin();
    }

    /** The exported rows, with the data rows above them and the temporary referential rows. */
    private static Multimap<String, String> getRowsToSend(SynchroRowSelector local, Multimap<String, String> exported) {
        Multimap<String, String> rows = LinkedHashMultimap.create();
        rows.putAll(local.selectTemporaryReferential());
        rows.putAll(local.selectAncestors(exported));
        rows.putAll(exported);
        return rows;
    }

    private DataSynchroContext newExportContext(int userId, SynchroExportContextVO exportContext, Multimap<String, String> exported) {
        DataSynchroContext context = new DataSynchroContext();
        context.setUserId(userId);
        Date lastExport = exportContext == null ? null : parseDate(exportContext.getDataUpdateDate());
        context.setLastSynchronizationDate(lastExport == null ? null : new Timestamp(lastExport.getTime()));
        context.getSource().setProperties(getConfig().getConnectionProperties());
        context.getExportedRows().putAll(exported);
        context.getResult().setTotalTreated(exported.size());
        return context;
    }

    private static Date later(Date date, Date other) {
        if (date == null) {
            return other;
        }
        return other != null && other.after(date) ? other : date;
    }

    /** Parses {@code yyyy-MM-dd HH:mm:ss} (or a longer text starting so); null for blank or bad text. */
    static Date parseDate(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_PATTERN).parse(text.trim());
        } catch (ParseException e) {
            log.warn("Bad synchronization date: " + text);
            return null;
        }
    }

    /** Runs the work in one transaction of the connection (rolled back on failure). */
    private static void inTransaction(Connection connection, Runnable work) {
        boolean autoCommit;
        try {
            autoCommit = connection.getAutoCommit();
            connection.setAutoCommit(false);
        } catch (SQLException e) {
            throw new ObsdebTechnicalException("synchro.database.write", e);
        }
        try {
            work.run();
            connection.commit();
        } catch (SQLException | RuntimeException e) {
            try {
                connection.rollback();
            } catch (SQLException rollbackError) {
                log.error("Could not roll back", rollbackError);
            }
            throw e instanceof RuntimeException ? (RuntimeException) e : new ObsdebTechnicalException("synchro.database.write", e);
        } finally {
            try {
                connection.setAutoCommit(autoCommit);
            } catch (SQLException e) {
                log.warn("Could not restore auto-commit", e);
            }
        }
    }

    /** Moves a progression model forward by a share of its steps, spread over a number of stages. */
    private static final class Progress {

        private final ApplicationProgressionModel model;

        private final int share;

        private final int stages;

        private int done;

        private int stage;

        Progress(ApplicationProgressionModel model, int share, int stages) {
            this.model = model;
            this.share = Math.max(0, share);
            this.stages = Math.max(1, stages);
        }

        void next(String message) {
            if (model == null) {
                return;
            }
            if (message != null) {
                model.setMessage(message);
            }
            stage++;
            int target = Math.min(share, share * stage / stages);
            advance(target);
        }

        void finish() {
            if (model != null) {
                advance(share);
            }
        }

        private void advance(int target) {
            if (target > done) {
                model.setCurrent(model.getCurrent() + target - done);
                done = target;
            }
        }
    }
}
