/*
 * Asks the remote server what an import needs, then either offers a referential update, starts the
 * import or resets the import context. doAction marks the model RUNNING with an indeterminate
 * progress message, saves and then reloads the import context, checks the client version and
 * replaces the model's import context with the one returned by checkImportContext. doneAction
 * saves again and, unless the action waits, branches on the checkReferentialOnly flag and on the
 * model's referential and data import flags. The silent flag only suppresses popups and reports,
 * and disposeAction sets both flags back to false.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro;

import fr.lorlerex.adagio.core.vo.synchro.SynchroImportContextVO;
import fr.lorlerex.adagio.core.vo.synchro.SynchroProgressionStatus;
import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import fr.lorlerex.allegro.obsdeb.service.synchro.SynchroRestClientService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/**
 * <p>ImportSynchroCheckAction class.</p>
 */
public class ImportSynchroCheckAction extends AbstractSynchroAction {

    private static final Log log = LogFactory.getLog(ImportSynchroCheckAction.class);

    /**
     * When true, doneAction only offers or skips a referential update and never chains into the
     * start action.
     */
    private boolean checkReferentialOnly = false;

    /**
     * Hides popups and reports in doneAction; all model changes still happen.
     */
    private boolean silent = false;

    /**
     * <p>Constructor for ImportSynchroCheckAction.</p>
     *
     * @param handler a {@link fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroUIHandler} object.
     */
    public ImportSynchroCheckAction(SynchroUIHandler handler) {
        super(handler);
    }

    /**
     * <p>isCheckReferentialOnly.</p>
     *
     * @return a boolean.
     */
    public boolean isCheckReferentialOnly() {
        return checkReferentialOnly;
    }

    /**
     * <p>Setter for the field <code>checkReferentialOnly</code>.</p>
     *
     * @param checkReferentialOnly a boolean.
     */
    public void setCheckReferentialOnly(boolean checkReferentialOnly) {
        this.checkReferentialOnly = checkReferentialOnly;
        // Setting true also forces the model to a referential-only import, while setting false
        // leaves the model's import flags as they were.
        if (checkReferentialOnly) {
            getModel().setImportReferential(true);
            getModel().setImportData(false);
        }
    }

    /**
     * <p>isSilent.</p>
     *
     * @return a boolean.
     */
    public boolean isSilent() {
        return silent;
    }

    /**
     * <p>setSilent.</p>
     *
     * @param silentMode a boolean.
     */
    public void setSilent(boolean silentMode) {
        this.silent = silentMode;
    }

    /**
     * {@inheritDoc}
     *
     * @return a boolean.
     */
    @Override
    public boolean initAction() {

        super.initAction();

        getModel().getProgressionModel().clear();
        getHandler().showProgressCard();

        return true;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doAction() throws Exception {

        // Contact remote site and check import synchro on server
        if (log.isDebugEnabled()) {
            log.debug(String.format("try to connect to synchronization site : %s", baseUri));
        }

        getModel().getProgressionModel().setMessage(I18n.t("obsdeb.synchro.progress.check"));
        getModel().getProgressionModel().setIndeterminate(true);
        // RUNNING is set before the save that follows, so the saved context records a check in
        // progress.
        getModel().setStatus(SynchroProgressionStatus.RUNNING);

        // Save context to file
        getModel().saveImportContext();

        // Load existing context, if any
        getModel().loadImportContext();

        // Contact remote site and check the import context on server
        SynchroRestClientService synchroRestClientService = ObsdebServiceLocator.instance().getSynchroRestClientService();

        try {
            synchroRestClientService.checkVersion(getContext().getAuthenticationInfo());

            SynchroImportContextVO updatedImportContext = synchroRestClientService.checkImportContext(getContext().getAuthenticationInfo(),
                    getModel().getSynchroImportContext());

            // The model's context is replaced by the server's answer before doneAction branches on
            // the model's import flags.
            getModel().setSynchroImportContext(updatedImportContext);

        } catch (ObsdebTechnicalException e) {
            // Only ObsdebTechnicalException is converted here; it is rethrown as a
            // SynchroException under synchro.connect with the original message.
            throw new SynchroException("synchro.connect", e, e.getMessage());
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doneAction() {

        // Saved before the wait check, so the context returned by the server is persisted even
        // when the action waits.
        getModel().saveImportContext();

        // In wait mode nothing further happens: no popup, no report and no follow-up import.
        if (isWait()) {
            return;
        }

        if (isCheckReferentialOnly()) {

            // Referential update
            if (getModel().isImportReferential()) {

                if (!silent)
                    getHandler().showValidStartPopup();
                // With a referential update pending, the status goes back to NOT_STARTED instead
                // of staying RUNNING.
                getModel().setStatus(SynchroProgressionStatus.NOT_STARTED);
            }

            // Nothing to update
            else {

                if (!silent)
                    getHandler().report(I18n.t("obsdeb.synchro.report.idle"),false);
                getModel().resetImportContext();

                // The context is reset first and then saved with both flags true, so the emptied
                // context is what gets stored.
                getModel().saveImportContext(true, true);
            }

        }

        else if (getModel().isImportReferential() || getModel().isImportData()) {

            if (!silent)
                getHandler().showPopup();

            // Create and execute StartImportAction
            ImportSynchroStartAction action = getContext().getActionFactory().createNonBlockingUIAction(handler, ImportSynchroStartAction.class);
            // The start action is built as a non-blocking UI action on the same handler and
            // executed at once, which chains the check into the import.
            action.execute();

        }

        else {

            if (!silent)
                getHandler().report(I18n.t("obsdeb.synchro.report.idle"));
            getModel().resetImportContext();
            getModel().saveImportContext(true, true);
        }
    }

    @Override
    public void disposeAction() {
        super.disposeAction();
        // Both flags are reset so that a reused instance does not carry referential-only or silent
        // mode into its next run.
        this.checkReferentialOnly = false;
        this.silent = false;
    }

}

// ImportSynchroCheckAction
