package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.adagio.core.vo.synchro.SynchroProgressionStatus;
import fr.lorlerex.allegro.obsdeb.security.ObsdebAuthority;
import fr.lorlerex.allegro.obsdeb.security.SecurityContextHelper;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchronization.AbstractSynchronizationAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchronization.SynchronizationDirection;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchronization.SynchronizationUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchronization.SynchronizationUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchronization.in.CheckSynchronizationImportAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.synchronization.in.StartSynchronizationImportAction;

import org.nuiton.i18n.I18n;

/**
 * This action checks the status of the import, if any, and chooses the next step
 */
public class SynchronizationImportAction extends AbstractMainUIObsdebAction {

	/**
	 * At most one of the two next-step fields is set by doAction. Both stay null after a failed
	 * import or when the date chooser is shown.
	 */
	private AbstractSynchronizationAction nextSynchronizationAction;
	private AbstractObsdebAction nextObsdebAction;

	public SynchronizationImportAction(MainUIHandler handler) {
		super(handler, false);
	}

	private SynchronizationUIContext getSyncContext() {
		return getContext().getSynchronizationUIContext();
	}

	private SynchronizationUIHandler getSyncHandler() {
		return getContext().getSynchronizationUIHandler();
	}

	@Override
	public boolean prepareAction() throws Exception {
		super.prepareAction();

		if (getContext().isSynchronizationDisabled()) {
			getContext().getErrorHelper().showWarningDialog(I18n.t("obsdeb.synchronization.authentication.missing"));
			return false;
		}

		// Progress from a previous import is cleared before a new one.
		getSyncContext().getProgressionModel().clear();
		getSyncContext().setDirection(SynchronizationDirection.IMPORT);

		return true;
	}

	/**
	 * Branch order matters. FAILED only reports. SUCCESS with a working directory applies the
	 * downloaded data. RUNNING resumes. SUCCESS without a working directory falls through to a new
	 * synchronization.
	 */
	public void doAction() throws Exception {

		// Load import context stored locally
		getSyncContext().loadImportContext();

		if (getSyncContext().getStatus() == SynchroProgressionStatus.FAILED) {
			getSyncHandler().report(I18n.t("obsdeb.synchronization.report.failed"));
			return; // nothing to do
		}

		// If extraction finish, and file downloaded, let's merge downloaded data with local data
		if (getSyncContext().getStatus() == SynchroProgressionStatus.SUCCESS &&
			getSyncContext().getWorkingDirectory() != null) {

			// Replace local with the new one
			nextObsdebAction = getContext().getActionFactory().createLogicAction(
					getHandler(),
					SynchronizationImportApplyAction.class);

			return; // stop here, the apply action will be run after success
		}

		// Else, resume the running synchronization
		else if (getSyncContext().getStatus() == SynchroProgressionStatus.RUNNING) {
			nextSynchronizationAction =
					getContext().getActionFactory().createNonBlockingUIAction(getSyncHandler(), StartSynchronizationImportAction.class);
			return;
		}

		// Make a previous check before a new synchronization
		getSyncContext().setImportReferential(true);
		getSyncContext().setImportData(true);
		// A superuser picks a date in the popup, so no next action is set here.
		if (SecurityContextHelper.hasAuthority(ObsdebAuthority.SUPERUSER)) {
			// Display the date chooser
			getSyncHandler().showDateChoiceCard();
			getSyncHandler().showPopup();
		}
		else {
			nextSynchronizationAction =
					getContext().getActionFactory().createNonBlockingUIAction(getSyncHandler(), CheckSynchronizationImportAction.class);
		}

	}

	@Override
	public void postSuccessAction() {
		super.postSuccessAction();

		// Save the synchro status to disk
		getSyncContext().saveImportContext();

		// Start the next synchronization step
		if (nextSynchronizationAction != null) {
			nextSynchronizationAction.execute();
		}

		// Run the apply action
		if (nextObsdebAction != null) {
			getActionEngine().runAction(nextObsdebAction);
		}
	}

}
