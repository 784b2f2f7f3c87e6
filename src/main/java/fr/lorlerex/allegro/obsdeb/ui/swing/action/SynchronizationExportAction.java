/*
 * Exports the local data to the synchronization server and applies the server's answer.
 * prepareAction checks that synchronization is enabled, sets the direction to EXPORT and loads the
 * stored export context. doAction then copies local data into a newly created temporary database,
 * zips it, and runs the upload, server-start and download sub-actions in turn, waiting for each
 * one. Finally it reads the downloaded JSON result, shows the rejected rows and asks how to handle
 * rows rejected for their update date before finishing the synchronization. The dbDirToExport
 * field and the shared synchronization UI context carry state between these steps, and the context
 * is saved at each stage.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import com.google.common.base.Function;
import com.google.common.base.Splitter;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import fr.lorlerex.adagio.core.service.data.synchro.DataSynchroContext;
import fr.lorlerex.adagio.core.service.data.synchro.DataSynchroDirection;
import fr.lorlerex.adagio.core.service.data.synchro.DataSynchroService;
import fr.lorlerex.adagio.core.vo.synchro.SynchroProgressionStatus;
import fr.lorlerex.adagio.synchro.service.SynchroContext;
import fr.lorlerex.adagio.synchro.service.SynchroResult;
import fr.lorlerex.adagio.synchro.service.SynchroResult.RejectedRowStatus;
import fr.lorlerex.adagio.synchro.service.data.DataSynchroService.RejectedRowStrategy;
import fr.lorlerex.allegro.obsdeb.dao.DaoUtils;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.data.calendar.CalendarDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO;
import fr.lorlerex.allegro.obsdeb.security.SecurityContextHelper;
import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import fr.lorlerex.allegro.obsdeb.service.persistence.PersistenceService;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchronization.SynchronizationDirection;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchronization.SynchronizationUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchronization.out.DownloadSynchronizationExportAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchronization.out.StartSynchronizationExportAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchronization.out.UploadSynchronizationExportAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.DelegateSynchronizationProgressionModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ProgressionModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;
import org.nuiton.util.ZipUtil;
import org.nuiton.util.version.Version;
import org.nuiton.util.version.Versions;

/**
 * Exports local data to a temporary database, compresses it and sends it
 * to the synchronization server.
 */

public class SynchronizationExportAction extends AbstractChangeScreenAction {

	private final static Log log = LogFactory.getLog(SynchronizationExportAction.class);

	/**
	 * Temporary database directory, assigned by exportData and read by doAction to build the zip;
	 * it is reset to null at the start of each run so a directory from an earlier run is not
	 * reused.
	 */
	private File dbDirToExport;

	public SynchronizationExportAction(MainUIHandler handler) {
		super(handler, true, ObsdebScreen.HOME);
		setActionDescription(I18n.t("obsdeb.action.synchronization.export.title"));
	}

	private SynchronizationUIContext getSyncContext() {
		return getContext().getSynchronizationUIContext();
	}

	@Override
	public boolean prepareAction() throws Exception {
		super.prepareAction();

		// Returns false after the warning, before the direction or export context is touched.
		if (getContext().isSynchronizationDisabled()) {
			getContext().getErrorHelper().showWarningDialog(I18n.t("obsdeb.synchronization.authentication.missing"));
			return false;
		}

		getSyncContext().setDirection(SynchronizationDirection.EXPORT);

		// Loads the stored export context, whose export directory and last update date are read
		// later by exportData.
		getSyncContext().loadExportContext();

		return true;
	}

	@Override
	public void doAction() throws Exception {
		this.dbDirToExport = null;

		DataSynchroService dataSynchroService = ObsdebServiceLocator.instance().getDataSynchroService();

		// First progression model, used by this method
		ProgressionModel mainProgressionModel = new ProgressionModel();
		setProgressionModel(mainProgressionModel);
		mainProgressionModel.setTotal(100);

		// Update export context status
		getSyncContext().setStatus(SynchroProgressionStatus.RUNNING);
		// The RUNNING status is saved before any data is copied; postFailedAction resets the
		// context if a later step throws.
		getSyncContext().saveExportContext();

		// ----- Export local to temp
		mainProgressionModel.setMessage(I18n.t("obsdeb.synchronization.progress.export"));
		// Besides returning the context that parseResult later passes to finish, exportData
		// assigns dbDirToExport and installs its own delegate progression model.
		DataSynchroContext context = exportData(dataSynchroService);

		// ----- Compress file
		setProgressionModel(mainProgressionModel);
		mainProgressionModel.setMessage(I18n.t("obsdeb.synchronization.progress.compress"));

		// Compress temp db into a zip file
		String filename = dbDirToExport.getName() + ".zip";
		File zipFile = new File(dbDirToExport.getParent(), filename);
		ZipUtil.compress(zipFile, dbDirToExport);

		// Update the export context with the result filename
		getSyncContext().setExportFileName(zipFile.getName());
		getSyncContext().saveExportContext();

		// ----- Set progression model
		getProgressionModel().setTotal(100);
		setProgressionModel(getSyncContext().getProgressionModel());

		// ----- Upload data to the server
		{
			// Each sub-action is bound to the synchronization UI handler, and executeAndWait
			// blocks until it ends, so the upload, server start and download always run one after
			// another in this order.
			UploadSynchronizationExportAction uploadAction = getContext().getActionFactory().createNonBlockingUIAction(getContext().getSynchronizationUIHandler(), UploadSynchronizationExportAction.class);
			uploadAction.executeAndWait();
		}

		// ----- Start export on the server
		{
			StartSynchronizationExportAction startAction = getContext().getActionFactory().createNonBlockingUIAction(getContext().getSynchronizationUIHandler(), StartSynchronizationExportAction.class);
			startAction.executeAndWait();
		}

		// ----- Download result from the server
		{
			DownloadSynchronizationExportAction downloadAction = getContext().getActionFactory().createNonBlockingUIAction(getContext().getSynchronizationUIHandler(), DownloadSynchronizationExportAction.class);
			downloadAction.executeAndWait();

		}

		// ----- Synchronization result
		setProgressionModel(mainProgressionModel);
		parseResult(context, dataSynchroService);

	}

	@SuppressWarnings("Duplicates")
	@Override
	public void postSuccessAction() {
		super.postSuccessAction();

		if (log.isInfoEnabled()) log.info("Synchronization export success");

		// On success the export context is reset with the current date; on failure (below) it is
		// reset with null.
		getSyncContext().resetExportContext(new Date());
		getContext().getSynchronizationUIHandler().report(I18n.t("obsdeb.action.synchronization.export.succes"));
	}

	@SuppressWarnings("Duplicates")
	@Override
	public void postFailedAction(Throwable error) {
		super.postFailedAction(error);

		log.error("Synchronization export failed");

		getSyncContext().resetExportContext(null);
		getContext().getSynchronizationUIHandler().showReportCard();

	}

	/**
	 * Export a copy of the local database
	 */
	private DataSynchroContext exportData(DataSynchroService dataSynchroService) {

		// The current user's person id is passed to the synchro context as the exporting user.
		int userId = SecurityContextHelper.getObsdebUser().getPersonId();

		// Source Local database properties
		Properties localConnectionProperties = getConfig().getConnectionProperties();

		// Generate a version number
		Version dbVersion = Versions.valueOf(new SimpleDateFormat("yyyy.MM.dd.HHmmss").format(new Date()));

		// Target db dir
		String tempDbDirName = String.format("obsdeb-db-%s", dbVersion.toString());
		dbDirToExport = new File(getSyncContext().getExportDirectory(), tempDbDirName);

		// Create target database properties
		Properties tempConnectionProperties = new Properties(localConnectionProperties);
		String tempDbUrl = DaoUtils.getJdbcUrl(dbDirToExport, getConfig().getDbName());
		tempConnectionProperties.setProperty("hibernate.connection.url", tempDbUrl);

		// Create an empty temp database
		PersistenceService persistenceService = ObsdebServiceLocator.instance().getPersistenceService();
		persistenceService.createTempEmptyDatabase(dbDirToExport, tempConnectionProperties);

		// If database not created, raise an exception
		if (!DaoUtils.isValidConnectionProperties(tempConnectionProperties)) {
			throw new ObsdebTechnicalException(I18n.t("synchronization.export.create"));
		}

		// Prepare synchronization context
		Timestamp lastSynchronizationDate = getTimestampOrNull(getSyncContext().getExportDataUpdateDate());

		DataSynchroContext synchroContext = dataSynchroService.createSynchroContext(
				localConnectionProperties, // local database properties
				DataSynchroDirection.EXPORT_LOCAL2TEMP, // Direction
				userId, // user
				lastSynchronizationDate // start date
		);
		// Replacing the target properties sends the LOCAL2TEMP copy into the temporary database
		// instead of the default target.
		synchroContext.getTarget().setProperties(tempConnectionProperties);
		SynchroResult result = synchroContext.getResult();

		// Create the delegation progression model, to add log to the synchro log, in the report screen
		setProgressionModel(new DelegateSynchronizationProgressionModel(result.getProgressionModel()));

		try {

			// Check if prepare is ok
			dataSynchroService.prepare(synchroContext);
			// prepare and synchronize report failure through the result rather than by throwing,
			// so each step's result is checked and turned into an exception.
			if (!result.isSuccess()) {
				throw new ObsdebTechnicalException(I18n.t("synchronization.export.prepare"), result.getError());
			}

			// Do the synchronization
			dataSynchroService.synchronize(synchroContext);
			if (!result.isSuccess()) {
				throw new ObsdebTechnicalException(I18n.t("synchronization.export.synchro"), result.getError());
			}

		}
		finally {
			// After synchro close the target database
			try {
				// Runs on success and on failure, so the temporary database is shut down before
				// doAction zips its directory; an SQLException is only logged so it does not hide
				// an exception thrown in the try block.
				DaoUtils.shutdownDatabase(synchroContext.getTarget().getProperties());
			}
			catch (SQLException e) {
				log.warn(I18n.t("obsdeb.error.synchronization.export.shutdown"));
			}
		}

		return synchroContext;
	}

	private Timestamp getTimestampOrNull(String dateAsString) {
		// Expects the pattern yyyy-MM-dd HH:mm:ss; a blank string or a ParseException both yield
		// null.
		if (StringUtils.isNotBlank(dateAsString)) {
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date date = dateFormatter.parse(dateAsString);
				return date == null ? null : new Timestamp(date.getTime());
			}
			catch (ParseException e) {
				return null;
			}
		}
		return null;
	}

	private void parseResult(SynchroContext synchroContext, DataSynchroService dataSynchroService) {
		SynchroResult result = null;

		// The server's result is read from the export directory under the context's transfer file
		// name.
		File resultFile = new File(getSyncContext().getExportDirectory(), getSyncContext().getTransfertFilename());

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(resultFile));
			// The Gson date format uses the same pattern as getTimestampOrNull, so dates in the
			// result are read in that form.
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
					.disableInnerClassSerialization()
					.create();
			result = gson.fromJson(reader, SynchroResult.class);
		} catch (FileNotFoundException | JsonSyntaxException | JsonIOException ex) {
			// A missing file or malformed JSON is wrapped in a technical exception that names the
			// file's absolute path.
			throw new ObsdebTechnicalException("read.file", new Object[]{resultFile.getAbsolutePath()}, ex);
		} finally {
			IOUtils.closeQuietly(reader);
		}

		// Gson returns null for an empty file, and that case is rejected here.
		if (result == null) {
			throw new RuntimeException("the result is null");
		}

		Map<RejectedRowStatus, String> rejectedRows = parseRejectedRowsByStatus(result.getRejectedRows());

		// DUPLICATE_KEY and LOCKED rows are only reported; BAD_UPDATE_DATE rows are the only ones
		// that lead to a choice, in getRejectedRowStrategy.
		showMessage(rejectedRows, RejectedRowStatus.DUPLICATE_KEY);
		showMessage(rejectedRows, RejectedRowStatus.LOCKED);

		RejectedRowStrategy rejectedRowStrategy = getRejectedRowStrategy(rejectedRows);

		// finish receives the server result and the chosen strategy, but success is checked on the
		// local context's own result.
		dataSynchroService.finish(synchroContext, result, rejectedRowStrategy);
		if (!synchroContext.getResult().isSuccess()) {
			throw new ObsdebTechnicalException(I18n.t("synchronization.export.finish"), synchroContext.getResult().getError());
		}

	}

	/**
	 * Each map value holds one line per rejected row, in the form id;STATUS or
	 * id;BAD_UPDATE_DATE;timestamp; lines are grouped into one text per status. For example
	 * "42;LOCKED" under FISHING_TRIP adds the decorated fishing trip with id 42, followed by a
	 * newline, to the LOCKED text.
	 */
	private Map<RejectedRowStatus, String> parseRejectedRowsByStatus(Map<String, String> rejectedRows) {
		Map<RejectedRowStatus, StringBuilder> result = Maps.newHashMap();

		Splitter lineSplitter = Splitter.on('\n').trimResults().omitEmptyStrings();
		Splitter itemSplitter = Splitter.on(';').trimResults().omitEmptyStrings();

		if (CollectionUtils.isNotEmpty(rejectedRows.keySet())) { // if there are Rejected lines

			// For each table name
			for (String tableName : rejectedRows.keySet()) {

				// Fetch all reject lines
				String errorLine = rejectedRows.get(tableName);
				List<String> errorItems = lineSplitter.splitToList(errorLine);

				// one by one
				for (String errorItem : errorItems) {
					List<String> list = itemSplitter.splitToList(errorItem);

					// A line with fewer than two items aborts the whole parse.
					if (list.size() < 2) {
						throw new RuntimeException("bad error line");
					}

					// A non-numeric id throws NumberFormatException, and a status name that is not
					// an enum constant makes Enum.valueOf throw IllegalArgumentException.
					Integer id = Integer.valueOf(list.get(0));
					RejectedRowStatus status = RejectedRowStatus.valueOf(list.get(1));

					if (status == null) {
						throw new RuntimeException("unknown status code");
					}

					Timestamp updateDate = null;
					if (status == RejectedRowStatus.BAD_UPDATE_DATE) {
						if (list.size() < 3) {
							throw new RuntimeException("bad error line (BAD_UPDATE_DATE)");
						}
						// Timestamp.valueOf requires the JDBC form yyyy-[m]m-[d]d hh:mm:ss[.f...]
						// and throws IllegalArgumentException otherwise.
						updateDate = Timestamp.valueOf(list.get(2));
					}

					// One builder per status is created the first time that status is seen, so
					// only statuses that occur become keys of the result.
					StringBuilder sb = result.get(status);
					if (sb == null) {
						sb = new StringBuilder();
						result.put(status, sb);
					}

					// get the real object
					try {
						// The table name selects how the rejected object is loaded and labelled;
						// observations are prefixed with their survey type, and unknown tables get
						// a generic text with the table name and id.
						switch (tableName) {
							case "OBSERVED_LOCATION":
								ObservationDTO observation = getContext().getObservationService().getObservationById(id);
								ObsdebSurveyType type = observation.getSurveyType();
								sb.append(((MainUIHandler)getHandler()).getSurveyType(type));
								sb.append(" '");
								sb.append(((MainUIHandler)getHandler()).decorate(observation, type.name()));
								sb.append("'");
								break;
							case "FISHING_TRIP":
								FishingTripDTO fishingTrip = getContext().getFishingTripService().getFishingTripById(id);
								sb.append(I18n.t("obsdeb.property.fishingTripDTO"));
								sb.append(" '");
								sb.append(((MainUIHandler)getHandler()).decorate(fishingTrip));
								sb.append("'");
								break;
							case "ACTIVITY_CALENDAR":
								CalendarDTO calendar = getContext().getCalendarService().getActivityCalendarById(id, true);
								sb.append(I18n.t("obsdeb.property.calendarDTO"));
								sb.append(" '");
								sb.append(((MainUIHandler)getHandler()).decorate(calendar));
								sb.append("'");
								break;
							default:
								sb.append(I18n.t("obsdeb.action.synchronization.export.rejection.object", tableName, id));
								break;
						}
					} catch (Exception e) {
						log.error("unable to get the object", e);
						sb.append(I18n.t("obsdeb.action.synchronization.export.rejection.object", tableName, id));
					}

					// Only BAD_UPDATE_DATE lines carry an update date, so only those get the extra
					// sentence.
					if (updateDate != null) {
						sb.append(' ');
						sb.append(I18n.t("obsdeb.action.synchronization.export.rejection.BAD_UPDATE_DATE.updateDate", updateDate.toString()));
					}

					sb.append('\n');
				}

			}
		}

		// transformValues returns a live view that calls toString on each read; the builders are
		// not changed after this point.
		return Maps.transformValues(result, new Function<StringBuilder, String>() {
			@Override
			public String apply(StringBuilder input) {
				return input.toString();
			}
		});
	}

	/**
	 * With no BAD_UPDATE_DATE rows, DO_NOTHING is returned without showing a dialog.
	 */
	private RejectedRowStrategy getRejectedRowStrategy(Map<RejectedRowStatus, String> rejectedRows) {
		RejectedRowStrategy rejectedRowStrategy = RejectedRowStrategy.DO_NOTHING;
		if (rejectedRows.containsKey(RejectedRowStatus.BAD_UPDATE_DATE)) {
			String topMessage = I18n.t("obsdeb.action.synchronization.export.rejection.BAD_UPDATE_DATE.message");
			JTextArea textArea = new JTextArea(6, 25);
			textArea.setText(rejectedRows.get(RejectedRowStatus.BAD_UPDATE_DATE));
			textArea.setEditable(false);
			JScrollPane scrollPane = new JScrollPane(textArea);
			String bottomMessage = I18n.t("obsdeb.action.synchronization.export.rejection.BAD_UPDATE_DATE.help");

			Object[] messageObject = {topMessage, scrollPane, bottomMessage};

			int result = JOptionPane.showConfirmDialog(
					null,
					messageObject,
					I18n.t("obsdeb.action.synchronization.export.result.title"),
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE);

			// Yes maps to KEEP_LOCAL, No to UPDATE and Cancel to DO_NOTHING; closing the dialog
			// returns CLOSED_OPTION, which matches no case and leaves DO_NOTHING.
			switch (result) {
				case JOptionPane.YES_OPTION: // KEEP_LOCAL
					rejectedRowStrategy = RejectedRowStrategy.KEEP_LOCAL;
					break;
				case JOptionPane.NO_OPTION: // UPDATE
					rejectedRowStrategy = RejectedRowStrategy.UPDATE;
					break;
				case JOptionPane.CANCEL_OPTION: // DO_NOTHING
					rejectedRowStrategy = RejectedRowStrategy.DO_NOTHING;
					break;
			}
		}
		return rejectedRowStrategy;
	}

	/**
	 * The message and help keys are built from the status name, for example
	 * "obsdeb.action.synchronization.export.rejection.LOCKED.message" and "...LOCKED.help"; the
	 * dialog is modal, so messages appear one after another.
	 */
	private void showMessage(Map<RejectedRowStatus, String> rejectedRows, RejectedRowStatus status) {
		if (rejectedRows.containsKey(status)) {
			String topMessage = I18n.t("obsdeb.action.synchronization.export.rejection." + status.name() + ".message");
			JTextArea textArea = new JTextArea(6, 25);
			textArea.setText(rejectedRows.get(status));
			textArea.setEditable(false);
			JScrollPane scrollPane = new JScrollPane(textArea);
			String bottomMessage = I18n.t("obsdeb.action.synchronization.export.rejection." + status.name() + ".help");

			Object[] messageObject = {topMessage, scrollPane, bottomMessage};

			JOptionPane.showMessageDialog(
					null,
					messageObject,
					I18n.t("obsdeb.action.synchronization.export.result.title"),
					JOptionPane.WARNING_MESSAGE);
		}
	}

}
