/*
 * Holds the state of one synchronization run and exposes it as bound bean properties: the
 * direction, progression status, progress model, server-side flag, working directory and transfer
 * file name. It also wraps an import value object and an export value object and exposes their
 * fields the same way. Import state and export state are each kept in a properties file under the
 * main context's synchronization user directory. The load methods read that file, if it exists,
 * and pass each value through the setters so listeners are notified. The save methods write the
 * current values back, and the reset methods move the update dates forward, clear the per-run
 * fields, save, and then clear the direction. Dates are stored as strings in the "yyyy-MM-dd
 * HH:mm:ss" pattern.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchronization;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import fr.lorlerex.adagio.core.vo.synchro.SynchroExportContextVO;
import fr.lorlerex.adagio.core.vo.synchro.SynchroImportContextVO;
import fr.lorlerex.adagio.core.vo.synchro.SynchroProgressionStatus;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ProgressionModel;

import java.beans.PropertyChangeListener;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.beans.AbstractBean;
import org.nuiton.jaxx.application.listener.PropagatePropertyChangeListener;
import org.nuiton.util.DateUtil;

public class SynchronizationUIContext extends AbstractBean implements Closeable, PropagatePropertyChangeListener.PropagatePropertyChange {

    private static final Log log = LogFactory.getLog(SynchronizationUIContext.class);

    private static final String IMPORT_DIRECTORY = "import";

    private static final String EXPORT_DIRECTORY = "export";

    private static final String IMPORT_PROPERTIES = "import.properties";

    private static final String EXPORT_PROPERTIES = "export.properties";

    /**
     * These names are fired only as change hints, with both old and new values null, when the
     * underlying import start or end date string changes. Bindings on the Date views then re-read
     * getDataStartDateAsDate or getDataEndDateAsDate.
     */
    private static final String PROPERTY_UI_DATA_START_DATE = "dataStartDateAsDate";

    private static final String PROPERTY_UI_DATA_END_DATE = "dataEndDateAsDate";

    private final ObsdebUIContext mainContext;

    private SynchronizationDirection direction;

    public static final String PROPERTY_SYNCHRONIZATION_DIRECTION = "direction";

    private SynchroImportContextVO synchroImportContext;

    private SynchroExportContextVO synchroExportContext;

    private SynchroProgressionStatus status;

    public static final String PROPERTY_PROGRESSION_STATUS = "status";

    private ProgressionModel progressionModel;

    public static final String PROPERTY_PROGRESSION_MODEL = "progressionModel";

    private boolean serverSide;

    public static final String PROPERTY_SERVER_SIDE = "serverSide";

    private String transfertFilename;

    public static final String PROPERTY_TRANSFERT_FILENAME = "transfertFilename";

    private File workingDirectory;

    public static final String PROPERTY_WORKING_DIRECTORY = "workingDirectory";

    /**
     * Starts with empty import and export value objects and a progression model whose total is
     * 100. The status field is still null when the check runs, so a new context always begins as
     * NOT_STARTED.
     */
    public SynchronizationUIContext(ObsdebUIContext mainContext) {
        this.mainContext = mainContext;
        this.synchroImportContext = new SynchroImportContextVO();
        this.synchroExportContext = new SynchroExportContextVO();
        setProgressionModel(new ProgressionModel());
        getProgressionModel().setTotal(100);
        if (getStatus() == null) {
            setStatus(SynchroProgressionStatus.NOT_STARTED);
        }
    }

    public SynchronizationDirection getDirection() {
        return direction;
    }

    public void setDirection(SynchronizationDirection direction) {
        Object oldValue = getDirection();
        this.direction = direction;
        firePropertyChange(PROPERTY_SYNCHRONIZATION_DIRECTION, oldValue, direction);
    }

    public final SynchroProgressionStatus getStatus() {
        return status;
    }

    /**
     * The old value is passed as null, so an event is fired even when the same status is set
     * again. PropertyChangeSupport drops an event only when the old and new values are equal and
     * non-null.
     */
    public final void setStatus(SynchroProgressionStatus status) {
        this.status = status;
        firePropertyChange(PROPERTY_PROGRESSION_STATUS, null, status);
    }

    public final ProgressionModel getProgressionModel() {
        return progressionModel;
    }

    public final void setProgressionModel(ProgressionModel progressionModel) {
        Object oldValue = getProgressionModel();
        this.progressionModel = progressionModel;
        firePropertyChange(PROPERTY_PROGRESSION_MODEL, oldValue, progressionModel);
    }

    public boolean isServerSide() {
        return serverSide;
    }

    public void setServerSide(boolean serverSide) {
        boolean oldValue = isServerSide();
        this.serverSide = serverSide;
        firePropertyChange(PROPERTY_SERVER_SIDE, oldValue, serverSide);
    }

    /**
     * Blank input or text that does not match "yyyy-MM-dd HH:mm:ss" yields null instead of an
     * exception, because the ParseException is caught here.
     */
    private Date toDate(String string) {
        Date d = null;
        if (StringUtils.isNotBlank(string)) {
            try {
                d = DateUtil.parseDate(string, "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException ex) {
            }
        }
        return d;
    }

    /**
     * When withTime is false the date is truncated to midnight before formatting, so a time of
     * 14:35:10 is written as 00:00:00. A null date gives a null string.
     */
    private String toString(Date date, boolean withTime) {
        String string = null;
        if (date != null) {
            if (!withTime) {
                date = DateUtils.truncate(date, Calendar.DATE);
            }
            string = DateUtil.formatDate(date, "yyyy-MM-dd HH:mm:ss");
        }
        return string;
    }

    public Date getDataStartDateAsDate() {
        return toDate(getImportDataStartDate());
    }

    /**
     * Keeps only the chosen day: the time is cut to 00:00:00 before the value is stored as the
     * import start string. The setter fires both the dataStartDate event and the
     * dataStartDateAsDate hint.
     */
    public void setDataStartDateAsDate(Date dataStartDate) {
        setImportDataStartDate(toString(dataStartDate, false));
    }

    public Date getDataEndDateAsDate() {
        return toDate(getImportDataEndDate());
    }

    /**
     * The end date is also truncated to midnight, so the stored end is the start of the chosen
     * day, not its last second.
     */
    public void setDataEndDateAsDate(Date dataEndDate) {
        setImportDataEndDate(toString(dataEndDate, false));
    }

    public File getWorkingDirectory() {
        return workingDirectory;
    }

    /**
     * Plain setter with no change event, unlike direction, status and serverSide. Bound UI parts
     * are not told when this value changes.
     */
    public void setWorkingDirectory(File workingDirectory) {
        this.workingDirectory = workingDirectory;
    }

    public String getTransfertFilename() {
        return transfertFilename;
    }

    public void setTransfertFilename(String transfertFilename) {
        this.transfertFilename = transfertFilename;
    }

    public SynchroImportContextVO getSynchroImportContext() {
        return synchroImportContext;
    }

    /**
     * Replacing the value object changes what every import getter and setter below reads and
     * writes. No event is fired for the swap.
     */
    public void setSynchroImportContext(SynchroImportContextVO synchroImportContext) {
        this.synchroImportContext = synchroImportContext;
    }

    public SynchroExportContextVO getSynchroExportContext() {
        return synchroExportContext;
    }

    public void setSynchroExportContext(SynchroExportContextVO synchroExportContext) {
        this.synchroExportContext = synchroExportContext;
    }

    /**
     * Each import accessor delegates to synchroImportContext. Its setter fires an event named
     * after the value object's field, such as "referentialUpdateDate", not after the
     * Import-prefixed accessor.
     */
    public String getImportReferentialUpdateDate() {
        return synchroImportContext.getReferentialUpdateDate();
    }

    public void setImportReferentialUpdateDate(String referentialUpdateDate) {
        String oldValue = getImportReferentialUpdateDate();
        this.synchroImportContext.setReferentialUpdateDate(referentialUpdateDate);
        firePropertyChange("referentialUpdateDate", oldValue, referentialUpdateDate);
    }

    public String getImportDataUpdateDate() {
        return synchroImportContext.getDataUpdateDate();
    }

    public void setImportDataUpdateDate(String dataUpdateDate) {
        String oldValue = getImportDataUpdateDate();
        this.synchroImportContext.setDataUpdateDate(dataUpdateDate);
        firePropertyChange("dataUpdateDate", oldValue, dataUpdateDate);
    }

    public String getImportDataStartDate() {
        return synchroImportContext.getDataStartDate();
    }

    /**
     * The second event, with null values, makes bindings on dataStartDateAsDate re-read the parsed
     * Date.
     */
    public void setImportDataStartDate(String dataStartDate) {
        String oldValue = getImportDataStartDate();
        this.synchroImportContext.setDataStartDate(dataStartDate);
        firePropertyChange("dataStartDate", oldValue, dataStartDate);
        firePropertyChange(PROPERTY_UI_DATA_START_DATE, null, null);
    }

    public String getImportDataEndDate() {
        return synchroImportContext.getDataEndDate();
    }

    public void setImportDataEndDate(String dataEndDate) {
        String oldValue = getImportDataEndDate();
        this.synchroImportContext.setDataEndDate(dataEndDate);
        firePropertyChange("dataEndDate", oldValue, dataEndDate);
        firePropertyChange(PROPERTY_UI_DATA_END_DATE, null, null);
    }

    public boolean isImportReferential() {
        return synchroImportContext.isReferential();
    }

    public void setImportReferential(boolean referential) {
        boolean oldValue = isImportReferential();
        this.synchroImportContext.setReferential(referential);
        firePropertyChange("referential", oldValue, referential);
    }

    public boolean isImportData() {
        return synchroImportContext.isData();
    }

    public void setImportData(boolean data) {
        boolean oldValue = isImportData();
        this.synchroImportContext.setData(data);
        firePropertyChange("data", oldValue, data);
    }

    public String getExportFileName() {
        return synchroExportContext.getFileName();
    }

    /**
     * The export setters write straight into the value object and fire no event.
     */
    public void setExportFileName(String fileName) {
        this.synchroExportContext.setFileName(fileName);
    }

    public String getExportDataUpdateDate() {
        return synchroExportContext.getDataUpdateDate();
    }

    public void setExportDataUpdateDate(String dataUpdateDate) {
        this.synchroExportContext.setDataUpdateDate(dataUpdateDate);
    }

    // Import directory
    public File getImportDirectory() {
        return new File(mainContext.getSynchronizationUserDirectory(), IMPORT_DIRECTORY);
    }

    /**
     * Does nothing when the file is absent, so the current values stay as they are. A missing
     * status key falls back to NOT_STARTED, missing boolean keys parse as false, and missing
     * string keys are set to null. The working directory is replaced only when the stored path is
     * not blank.
     */
    public void loadImportContext() {

        File file = getImportContextFile();

        if (file.exists()) {

            Properties p = new Properties();
            try (Reader reader = Files.newReader(file, Charsets.UTF_8)) {
                p.load(reader);
            } catch (IOException ex) {
                // A read failure is wrapped with the "read.file" key and the absolute path of the
                // file.
                throw new ObsdebTechnicalException("read.file", new String[]{file.getAbsolutePath()}, ex);
            }

            // Setters are used instead of direct field writes so that every listener sees the
            // loaded values. A status name that matches no enum constant makes valueOf throw
            // IllegalArgumentException.
            setStatus(SynchroProgressionStatus.valueOf(p.getProperty("status", SynchroProgressionStatus.NOT_STARTED.name())));
            setImportReferential(Boolean.parseBoolean(p.getProperty("referential")));
            setImportData(Boolean.parseBoolean(p.getProperty("data")));
            setImportReferentialUpdateDate(p.getProperty("referentialUpdateDate"));
            setImportDataUpdateDate(p.getProperty("dataUpdateDate"));
            setImportDataStartDate(p.getProperty("dataStartDate"));
            setImportDataEndDate(p.getProperty("dataEndDate"));
            setTransfertFilename(p.getProperty("transfertFilename"));
            String workingDirectoryPath = p.getProperty("workingDirectory");
            if (StringUtils.isNotBlank(workingDirectoryPath)) {
                setWorkingDirectory(new File(workingDirectoryPath));
            }
        }
    }

    /**
     * The status must be non-null here because name() is called on it. Null values are skipped
     * because Properties, being a Hashtable, rejects null values with a NullPointerException.
     */
    public void saveImportContext() {

        File file = getImportContextFile();

        Properties p = new Properties();
        p.put("status", getStatus().name());
        p.put("referential", Boolean.toString(isImportReferential()));
        p.put("data", Boolean.toString(isImportData()));
        if (getImportReferentialUpdateDate() != null) {
            p.put("referentialUpdateDate", getImportReferentialUpdateDate());
        }
        if (getImportDataUpdateDate() != null) {
            p.put("dataUpdateDate", getImportDataUpdateDate());
        }
        if (getImportDataStartDate() != null) {
            p.put("dataStartDate", getImportDataStartDate());
        }
        if (getImportDataEndDate() != null) {
            p.put("dataEndDate", getImportDataEndDate());
        }
        if (getTransfertFilename() != null) {
            p.put("transfertFilename", getTransfertFilename());
        }
        if (getWorkingDirectory() != null) {
            p.put("workingDirectory", getWorkingDirectory().getAbsolutePath());
        }

        try {
            // On the first save this creates the missing parent directories, such as the
            // synchronization user directory itself.
            if (!file.exists()) {
                Files.createParentDirs(file);
                file.createNewFile();
            }
            // Files.newWriter truncates the existing content, so the file holds only the keys put
            // above. A key left out reads back as null on the next load.
            try (Writer writer = Files.newWriter(file, Charsets.UTF_8)) {
                p.store(writer, null);
            }
        } catch (IOException ex) {
            throw new ObsdebTechnicalException("write.file", new String[]{file.getAbsolutePath()}, ex);
        }
    }

    /**
     * Turns a database version in "yyyy.MM.dd.HHmmss" form into the synchronization date pattern,
     * so a time part of 143005 becomes 14:30:05. Only the update dates of the parts selected for
     * import are moved forward. A null or unparsable version leaves both dates unchanged. The
     * status is set before saving because saveImportContext reads it, and the direction is cleared
     * after saving because it is not persisted.
     */
    public void resetImportContext(String dbVersion) {
        String synchronizationDate = toSynchronizationDate(dbVersion);
        if (synchronizationDate != null) {
            if (isImportReferential()) {
                setImportReferentialUpdateDate(synchronizationDate);
            }
            if (isImportData()) {
                setImportDataUpdateDate(synchronizationDate);
            }
        }
        setWorkingDirectory(null);
        setTransfertFilename(null);
        setStatus(SynchroProgressionStatus.NOT_STARTED);
        saveImportContext();
        setDirection(null);
    }

    // Export directory
    public File getExportDirectory() {
        return new File(mainContext.getSynchronizationUserDirectory(), EXPORT_DIRECTORY);
    }


    /**
     * Works like loadImportContext but reads only the export keys. The export date and file name
     * are set without events, while status changes are still fired.
     */
    public void loadExportContext() {

        File file = getExportContextFile();

        if (file.exists()) {

            Properties p = new Properties();
            try (Reader reader = Files.newReader(file, Charsets.UTF_8)) {
                p.load(reader);
            } catch (IOException ex) {
                throw new ObsdebTechnicalException("read.file", new String[]{file.getAbsolutePath()}, ex);
            }

            setStatus(SynchroProgressionStatus.valueOf(p.getProperty("status", SynchroProgressionStatus.NOT_STARTED.name())));
            setExportDataUpdateDate(p.getProperty("dataUpdateDate"));
            setExportFileName(p.getProperty("fileName"));
            setTransfertFilename(p.getProperty("transfertFilename"));
            String workingDirectoryPath = p.getProperty("workingDirectory");
            if (StringUtils.isNotBlank(workingDirectoryPath)) {
                setWorkingDirectory(new File(workingDirectoryPath));
            }
        }
    }

    public void saveExportContext() {

        File file = getExportContextFile();

        Properties p = new Properties();
        p.put("status", getStatus().name());
        if (getExportDataUpdateDate() != null) {
            p.put("dataUpdateDate", getExportDataUpdateDate());
        }
        if (getExportFileName() != null) {
            p.put("fileName", getExportFileName());
        }
        if (getTransfertFilename() != null) {
            p.put("transfertFilename", getTransfertFilename());
        }
        if (getWorkingDirectory() != null) {
            p.put("workingDirectory", getWorkingDirectory().getAbsolutePath());
        }

        try {
            if (!file.exists()) {
                Files.createParentDirs(file);
                file.createNewFile();
            }
            try (Writer writer = Files.newWriter(file, Charsets.UTF_8)) {
                p.store(writer, null);
            }
        } catch (IOException ex) {
            throw new ObsdebTechnicalException("write.file", new String[]{file.getAbsolutePath()}, ex);
        }

    }

    /**
     * A null date, as passed by cancelSynchronization, keeps the previous export update date. The
     * per-run fields are still cleared, and the state is saved before the direction is reset.
     */
    public void resetExportContext(Date date) {
        String synchronizationDate = toSynchronizationDate(date);
        if (synchronizationDate != null) {
            setExportDataUpdateDate(synchronizationDate);
        }
        setExportFileName(null);
        setWorkingDirectory(null);
        setTransfertFilename(null);
        setStatus(SynchroProgressionStatus.NOT_STARTED);
        saveExportContext();
        setDirection(null);
    }

    private File getImportContextFile() {
        return new File(mainContext.getSynchronizationUserDirectory(), IMPORT_PROPERTIES);
    }

    private File getExportContextFile() {
        return new File(mainContext.getSynchronizationUserDirectory(), EXPORT_PROPERTIES);
    }

    /**
     * A blank version returns null at once. An unparsable version is logged and also returns null,
     * so a reset still goes ahead without moving any date.
     */
    private String toSynchronizationDate(String version) {
        if (StringUtils.isBlank(version)) {
            return null;
        }
        try {
            Date date = new SimpleDateFormat("yyyy.MM.dd.HHmmss").parse(version);
            return toSynchronizationDate(date);
        } catch (ParseException ex) {
            log.error(String.format("the database version '%s' can't be converted to a synchronization date", version));
            return null;
        }
    }

    /**
     * Formats with the same "yyyy-MM-dd HH:mm:ss" pattern that toDate parses, so a stored value
     * can be read back as a Date.
     */
    private String toSynchronizationDate(Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * Detaches every listener registered on this bean. Listeners registered directly on the
     * progression model are not removed.
     */
    @Override
    public void close() throws IOException {

        PropertyChangeListener[] listeners = getPropertyChangeListeners();
        for (PropertyChangeListener listener : listeners) {
            if (log.isDebugEnabled()) {
                log.debug("Remove listener: " + listener);
            }
            removePropertyChangeListener(listener);
        }
    }

    /**
     * Re-fires events passed on through PropagatePropertyChangeListener as events of this bean, so
     * listeners on the context also receive them.
     */
    @Override
    public void firePropertyChanged(String propertyName, Object oldValue, Object newValue) {
        firePropertyChange(propertyName, oldValue, newValue);
    }
}
