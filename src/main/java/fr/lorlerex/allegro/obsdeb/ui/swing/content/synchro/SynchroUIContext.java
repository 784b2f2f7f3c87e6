package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro;

import com.google.common.collect.Multimap;

import fr.lorlerex.adagio.core.vo.synchro.SynchroExportContextVO;
import fr.lorlerex.adagio.core.vo.synchro.SynchroImportContextVO;
import fr.lorlerex.adagio.core.vo.synchro.SynchroProgressionStatus;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ProgressionModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/**
 * State of the synchronization (model of {@link SynchroUI}, one per program, held by
 * {@link ObsdebUIContext#getSynchroContext()}): the direction and status of the current run, its
 * progression, the import context (what to import, the dates of the last imports, the data period,
 * the server job) and the export context (uploaded archive, server job).
 * <p>
 * Both contexts are kept in the synchronization user directory
 * ({@link ObsdebUIContext#getSynchronizationUserDirectory()}): {@code import.properties}
 * (keys {@code status, referential, data, referentialUpdateDate, dataUpdateDate, dataStartDate,
 * dataEndDate, jobId, transferFilename, workingDirectory}) and {@code export.properties}
 * ({@code status, dataUpdateDate, fileName, jobId, transferFilename, workingDirectory}); the
 * downloaded and uploaded files go to its {@code import/} and {@code export/} sub-directories.
 * Dates are stored as {@code yyyy-MM-dd HH:mm:ss}, as the import context sent to the server.
 * <p>
 * The import flags and dates live in the {@link SynchroImportContextVO} given by
 * {@link #getSynchroImportContext()}, so a change made on that object is seen through this model
 * and the reverse. Property changes are delivered on the event thread.
 */
public class SynchroUIContext {

    private static final Log log = LogFactory.getLog(SynchroUIContext.class);

    public static final String IMPORT_DIRECTORY = "import";

    public static final String EXPORT_DIRECTORY = "export";

    public static final String IMPORT_PROPERTIES = "import.properties";

    public static final String EXPORT_PROPERTIES = "export.properties";

    /** Format of the dates in the contexts and in the properties files. */
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static final String PROPERTY_DIRECTION = "direction";

    public static final String PROPERTY_STATUS = "status";

    public static final String PROPERTY_IMPORT_REFERENTIAL = "importReferential";

    public static final String PROPERTY_IMPORT_DATA = "importData";

    public static final String PROPERTY_IMPORT_REFERENTIAL_UPDATE_DATE = "importReferentialUpdateDate";

    public static final String PROPERTY_IMPORT_DATA_UPDATE_DATE = "importDataUpdateDate";

    public static final String PROPERTY_IMPORT_DATA_START_DATE = "importDataStartDate";

    public static final String PROPERTY_IMPORT_DATA_END_DATE = "importDataEndDate";

    public static final String PROPERTY_WORKING_DIRECTORY = "workingDirectory";

    private final ObsdebUIContext mainContext;

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    private final ProgressionModel progressionModel = new ProgressionModel();

    private SynchroDirection direction;

    private SynchroProgressionStatus status = SynchroProgressionStatus.NOT_STARTED;

    private SynchroImportContextVO synchroImportContext = new SynchroImportContextVO();

    private final SynchroExportContextVO synchroExportContext = new SynchroExportContextVO();

    private String importJobId;

    private String exportJobId;

    private File workingDirectory;

    private String transferFilename;

    public SynchroUIContext(ObsdebUIContext mainContext) {
        this.mainContext = mainContext;
        progressionModel.setTotal(100);
    }

    // ------------------------------------------------------------------ run state

    public SynchroDirection getDirection() {
        return direction;
    }

    public void setDirection(SynchroDirection direction) {
        SynchroDirection oldValue = this.direction;
        this.direction = direction;
        firePropertyChange(PROPERTY_DIRECTION, oldValue, direction);
    }

    /** Never null ({@link SynchroProgressionStatus#NOT_STARTED} when nothing runs). */
    public SynchroProgressionStatus getStatus() {
        return status;
    }

    /** A null status means {@link SynchroProgressionStatus#NOT_STARTED}; always fires. */
    public void setStatus(SynchroProgressionStatus status) {
        this.status = status == null ? SynchroProgressionStatus.NOT_STARTED : status;
        firePropertyChange(PROPERTY_STATUS, null, this.status);
    }

    public boolean isRunningStatus() {
        return status == SynchroProgressionStatus.RUNNING;
    }

    public ProgressionModel getProgressionModel() {
        return progressionModel;
    }

    /** The progression message of a direct import: the label of the direction. */
    public String getTitle() {
        return direction == null ? I18n.t("obsdeb.synchro.title") : direction.getLabel();
    }

    /** Directory of the downloaded database to apply (null when none). */
    public File getWorkingDirectory() {
        return workingDirectory;
    }

    public void setWorkingDirectory(File workingDirectory) {
        File oldValue = this.workingDirectory;
        this.workingDirectory = workingDirectory;
        firePropertyChange(PROPERTY_WORKING_DIRECTORY, oldValue, workingDirectory);
    }

    /** Name of the last file exchanged with the server (downloaded archive). */
    public String getTransferFilename() {
        return transferFilename;
    }

    public void setTransferFilename(String transferFilename) {
        this.transferFilename = transferFilename;
    }

    // ------------------------------------------------------------------ import context

    /** The import context sent to the server; its changes are changes of this model. */
    public SynchroImportContextVO getSynchroImportContext() {
        return synchroImportContext;
    }

    /** Replaces the import context (e.g. by the server's answer to the check); null clears it. */
    public void setSynchroImportContext(SynchroImportContextVO synchroImportContext) {
        boolean oldReferential = isImportReferential();
        boolean oldData = isImportData();
        Date oldStart = getImportDataStartDate();
        Date oldEnd = getImportDataEndDate();
        this.synchroImportContext = synchroImportContext == null ? new SynchroImportContextVO() : synchroImportContext;
        firePropertyChange(PROPERTY_IMPORT_REFERENTIAL, oldReferential, isImportReferential());
        firePropertyChange(PROPERTY_IMPORT_DATA, oldData, isImportData());
        firePropertyChange(PROPERTY_IMPORT_REFERENTIAL_UPDATE_DATE, null, getImportReferentialUpdateDate());
        firePropertyChange(PROPERTY_IMPORT_DATA_UPDATE_DATE, null, getImportDataUpdateDate());
        firePropertyChange(PROPERTY_IMPORT_DATA_START_DATE, oldStart, getImportDataStartDate());
        firePropertyChange(PROPERTY_IMPORT_DATA_END_DATE, oldEnd, getImportDataEndDate());
    }

    public boolean isImportReferential() {
        return synchroImportContext.isWithReferential();
    }

    public void setImportReferential(boolean importReferential) {
        boolean oldValue = isImportReferential();
        synchroImportContext.setWithReferential(importReferential);
        firePropertyChange(PROPERTY_IMPORT_REFERENTIAL, oldValue, importReferential);
    }

    public boolean isImportData() {
        return synchroImportContext.isWithData();
    }

    public void setImportData(boolean importData) {
        boolean oldValue = isImportData();
        synchroImportContext.setWithData(importData);
        firePropertyChange(PROPERTY_IMPORT_DATA, oldValue, importData);
    }

    /** Server date of the last referential import (null: never imported). */
    public Date getImportReferentialUpdateDate() {
        return parseDate(synchroImportContext.getReferentialUpdateDate());
    }

    public void setImportReferentialUpdateDate(Date date) {
        Date oldValue = getImportReferentialUpdateDate();
        synchroImportContext.setReferentialUpdateDate(formatDate(date));
        firePropertyChange(PROPERTY_IMPORT_REFERENTIAL_UPDATE_DATE, oldValue, getImportReferentialUpdateDate());
    }

    /** Server date of the last data import (null: never imported). */
    public Date getImportDataUpdateDate() {
        return parseDate(synchroImportContext.getDataUpdateDate());
    }

    public void setImportDataUpdateDate(Date date) {
        Date oldValue = getImportDataUpdateDate();
        synchroImportContext.setDataUpdateDate(formatDate(date));
        firePropertyChange(PROPERTY_IMPORT_DATA_UPDATE_DATE, oldValue, getImportDataUpdateDate());
    }

    /** First day of the period of data to import (null: no lower bound). */
    public Date getImportDataStartDate() {
        return parseDate(synchroImportContext.getDataStartDate());
    }

    /** Keeps the day only (00:00:00). */
    public void setImportDataStartDate(Date date) {
        Date oldValue = getImportDataStartDate();
        synchroImportContext.setDataStartDate(formatDate(date == null ? null : DateUtils.truncate(date, Calendar.DATE)));
        firePropertyChange(PROPERTY_IMPORT_DATA_START_DATE, oldValue, getImportDataStartDate());
    }

    /** Last day of the period of data to import (null: no upper bound). */
    public Date getImportDataEndDate() {
        return parseDate(synchroImportContext.getDataEndDate());
    }

    /** Keeps the day, up to its last second (23:59:59), so the whole day is in the period. */
    public void setImportDataEndDate(Date date) {
        Date oldValue = getImportDataEndDate();
        Date endOfDay = null;
        if (date != null) {
            endOfDay = DateUtils.addSeconds(DateUtils.addDays(DateUtils.truncate(date, Calendar.DATE), 1), -1);
        }
        synchroImportContext.setDataEndDate(formatDate(endOfDay));
        firePropertyChange(PROPERTY_IMPORT_DATA_END_DATE, oldValue, getImportDataEndDate());
    }

    /** Restricts the next data import to these rows (primary keys by table name); not saved. */
    public void setImportDataPkIncludes(Multimap<String, String> pkIncludes) {
        synchroImportContext.setDataPkIncludes(pkIncludes);
    }

    /** Lets the next data import replace rows edited locally; not saved. */
    public void setImportDataForceEditedRowOverride(boolean forceOverride) {
        synchroImportContext.setDataForceEditedRowOverride(forceOverride);
    }

    /** Id of the server job building the import archive (null when none). */
    public String getImportJobId() {
        return importJobId;
    }

    public void setImportJobId(String importJobId) {
        this.importJobId = importJobId;
    }

    /** Where the downloaded archives are unpacked. */
    public File getImportDirectory() {
        return new File(mainContext.getSynchronizationUserDirectory(), IMPORT_DIRECTORY);
    }

    /**
     * Reads {@code import.properties} (nothing changes when it does not exist). The update dates
     * and the data period are read as they were saved; the working directory is kept when none was
     * saved.
     */
    public void loadImportContext() {
        Properties p = load(getImportContextFile());
        if (p == null) {
            return;
        }
        setStatus(readStatus(p));
        SynchroImportContextVO context = new SynchroImportContextVO();
        context.setWithReferential(Boolean.parseBoolean(p.getProperty("referential")));
        context.setWithData(Boolean.parseBoolean(p.getProperty("data")));
        context.setReferentialUpdateDate(p.getProperty("referentialUpdateDate"));
        context.setDataUpdateDate(p.getProperty("dataUpdateDate"));
        context.setDataStartDate(p.getProperty("dataStartDate"));
        context.setDataEndDate(p.getProperty("dataEndDate"));
        // rows restricted by an export in progress are not saved: keep them
        context.setDataPkIncludes(synchroImportContext.getDataPkIncludes());
        context.setDataForceEditedRowOverride(synchroImportContext.isDataForceEditedRowOverride());
        setSynchroImportContext(context);
        setImportJobId(p.getProperty("jobId"));
        setTransferFilename(p.getProperty("transferFilename"));
        String workingDirectoryPath = p.getProperty("workingDirectory");
        if (StringUtils.isNotBlank(workingDirectoryPath)) {
            setWorkingDirectory(new File(workingDirectoryPath));
        }
    }

    /** Writes {@code import.properties}. */
    public void saveImportContext() {
        Properties p = new Properties();
        p.setProperty("status", status.name());
        p.setProperty("referential", Boolean.toString(isImportReferential()));
        p.setProperty("data", Boolean.toString(isImportData()));
        putIfNotNull(p, "referentialUpdateDate", synchroImportContext.getReferentialUpdateDate());
        putIfNotNull(p, "dataUpdateDate", synchroImportContext.getDataUpdateDate());
        putIfNotNull(p, "dataStartDate", synchroImportContext.getDataStartDate());
        putIfNotNull(p, "dataEndDate", synchroImportContext.getDataEndDate());
        putIfNotNull(p, "jobId", importJobId);
        putIfNotNull(p, "transferFilename", transferFilename);
        putIfNotNull(p, "workingDirectory", workingDirectory == null ? null : workingDirectory.getAbsolutePath());
        store(p, getImportContextFile());
    }

    /**
     * Writes {@code import.properties} after clearing what belongs to one run only.
     *
     * @param resetFlags     clear what to import (referential, data)
     * @param resetDataDates clear the period of data chosen by the user
     */
    public void saveImportContext(boolean resetFlags, boolean resetDataDates) {
        if (resetFlags) {
            setImportReferential(false);
            setImportData(false);
        }
        if (resetDataDates) {
            setImportDataStartDate(null);
            setImportDataEndDate(null);
        }
        saveImportContext();
    }

    /**
     * Ends an import run in memory (nothing is saved): status back to NOT_STARTED, no working
     * directory, job or restricted rows. What to import, the update dates and the data period are
     * kept (the callers read them right after, then save).
     */
    public void resetImportContext() {
        setStatus(SynchroProgressionStatus.NOT_STARTED);
        setWorkingDirectory(null);
        setTransferFilename(null);
        setImportJobId(null);
        synchroImportContext.setDataPkIncludes(null);
        synchroImportContext.setDataForceEditedRowOverride(false);
    }

    // ------------------------------------------------------------------ export context

    /** The export context sent to the server. */
    public SynchroExportContextVO getSynchroExportContext() {
        return synchroExportContext;
    }

    /** Name of the archive to upload, in the export directory. */
    public String getExportFileName() {
        return synchroExportContext.getFileName();
    }

    public void setExportFileName(String exportFileName) {
        synchroExportContext.setFileName(exportFileName);
    }

    /** Date of the last successful export (null: never). */
    public Date getExportDataUpdateDate() {
        return parseDate(synchroExportContext.getDataUpdateDate());
    }

    public void setExportDataUpdateDate(Date date) {
        synchroExportContext.setDataUpdateDate(formatDate(date));
    }

    /** Id of the server job merging the uploaded archive (null when none). */
    public String getExportJobId() {
        return exportJobId;
    }

    public void setExportJobId(String exportJobId) {
        this.exportJobId = exportJobId;
    }

    /** Where the archives to upload are built. */
    public File getExportDirectory() {
        return new File(mainContext.getSynchronizationUserDirectory(), EXPORT_DIRECTORY);
    }

    /** Reads {@code export.properties} (nothing changes when it does not exist). */
    public void loadExportContext() {
        Properties p = load(getExportContextFile());
        if (p == null) {
            return;
        }
        setStatus(readStatus(p));
        synchroExportContext.setDataUpdateDate(p.getProperty("dataUpdateDate"));
        synchroExportContext.setFileName(p.getProperty("fileName"));
        setExportJobId(p.getProperty("jobId"));
        setTransferFilename(p.getProperty("transferFilename"));
        String workingDirectoryPath = p.getProperty("workingDirectory");
        if (StringUtils.isNotBlank(workingDirectoryPath)) {
            setWorkingDirectory(new File(workingDirectoryPath));
        }
    }

    /** Writes {@code export.properties}. */
    public void saveExportContext() {
        Properties p = new Properties();
        p.setProperty("status", status.name());
        putIfNotNull(p, "dataUpdateDate", synchroExportContext.getDataUpdateDate());
        putIfNotNull(p, "fileName", synchroExportContext.getFileName());
        putIfNotNull(p, "jobId", exportJobId);
        putIfNotNull(p, "transferFilename", transferFilename);
        putIfNotNull(p, "workingDirectory", workingDirectory == null ? null : workingDirectory.getAbsolutePath());
        store(p, getExportContextFile());
    }

    /**
     * Ends an export run in memory (nothing is saved): status back to NOT_STARTED, no archive,
     * job or working directory. The date of the last export is kept.
     */
    public void resetExportContext() {
        setStatus(SynchroProgressionStatus.NOT_STARTED);
        setExportFileName(null);
        setExportJobId(null);
        setTransferFilename(null);
        setWorkingDirectory(null);
    }

    // ------------------------------------------------------------------ whole state

    /**
     * Forgets everything (e.g. when another database is installed): in memory, and the files of
     * the synchronization user directory.
     */
    public void deleteAll() {
        resetImportContext();
        resetExportContext();
        setSynchroImportContext(new SynchroImportContextVO());
        synchroExportContext.setDataUpdateDate(null);
        setDirection(null);
        progressionModel.clear();
        progressionModel.setTotal(100);
        File directory = mainContext.getSynchronizationUserDirectory();
        FileUtils.deleteQuietly(new File(directory, IMPORT_PROPERTIES));
        FileUtils.deleteQuietly(new File(directory, EXPORT_PROPERTIES));
        FileUtils.deleteQuietly(new File(directory, IMPORT_DIRECTORY));
        FileUtils.deleteQuietly(new File(directory, EXPORT_DIRECTORY));
    }

    // ------------------------------------------------------------------ bean support

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(propertyName, listener);
    }

    /** Fires on the event thread (later when called from another thread). */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (oldValue != null && Objects.equals(oldValue, newValue)) {
            return;
        }
        PropertyChangeEvent event = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
        if (SwingUtilities.isEventDispatchThread() || !pcs.hasListeners(propertyName)) {
            pcs.firePropertyChange(event);
        } else {
            SwingUtilities.invokeLater(() -> pcs.firePropertyChange(event));
        }
    }

    // ------------------------------------------------------------------ files and dates

    private File getImportContextFile() {
        return new File(mainContext.getSynchronizationUserDirectory(), IMPORT_PROPERTIES);
    }

    private File getExportContextFile() {
        return new File(mainContext.getSynchronizationUserDirectory(), EXPORT_PROPERTIES);
    }

    private static SynchroProgressionStatus readStatus(Properties p) {
        String value = p.getProperty("status");
        if (StringUtils.isBlank(value)) {
            return SynchroProgressionStatus.NOT_STARTED;
        }
        try {
            return SynchroProgressionStatus.valueOf(value.trim());
        } catch (IllegalArgumentException e) {
            log.warn("Unknown synchronization status in context file: " + value);
            return SynchroProgressionStatus.NOT_STARTED;
        }
    }

    private static Properties load(File file) {
        if (!file.isFile()) {
            return null;
        }
        Properties p = new Properties();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            p.load(reader);
        } catch (IOException e) {
            throw new ObsdebTechnicalException("read.file", e, file.getAbsolutePath());
        }
        return p;
    }

    private static void store(Properties p, File file) {
        try {
            Files.createDirectories(file.getParentFile().toPath());
            try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
                p.store(writer, null);
            }
        } catch (IOException e) {
            throw new ObsdebTechnicalException("write.file", e, file.getAbsolutePath());
        }
    }

    private static void putIfNotNull(Properties p, String key, String value) {
        if (value != null) {
            p.setProperty(key, value);
        }
    }

    /** Parses {@value #DATE_PATTERN}; a blank or bad text gives null. */
    public static Date parseDate(String text) {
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

    /** Formats with {@value #DATE_PATTERN}; null gives null. */
    public static String formatDate(Date date) {
        return date == null ? null : new SimpleDateFormat(DATE_PATTERN).format(date);
    }
}
