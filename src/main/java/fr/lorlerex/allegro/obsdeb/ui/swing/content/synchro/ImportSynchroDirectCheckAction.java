/*
 * Decides whether a referential import is needed by querying the configured import database
 * directly rather than the REST service. doAction sets an indeterminate, running progression,
 * saves and then reloads the import context, and checks that the import connection has a password
 * and a URL and passes validation. It then compares the server's update dates with the model's
 * stored referential date and sets the model's import-referential flag. doneAction saves the
 * context and, unless the action waits, offers a referential update, starts the import action or
 * reports that there is nothing to do. The silent flag here only hides the valid-start popup.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro;

import com.google.common.base.Preconditions;

import fr.lorlerex.adagio.core.vo.synchro.SynchroProgressionStatus;
import fr.lorlerex.allegro.obsdeb.dao.DaoUtils;
import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import fr.lorlerex.allegro.obsdeb.service.synchro.SynchroClientService;
import fr.lorlerex.common.synchro.config.SynchroConfiguration;
import fr.lorlerex.common.synchro.dao.Daos;

import java.sql.Timestamp;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/**
 * <p>ImportSynchroDirectCheckAction class.</p>
 */
public class ImportSynchroDirectCheckAction extends AbstractSynchroAction {

    /**
     * Constant <code>log</code>
     */
    private static final Log log = LogFactory.getLog(ImportSynchroDirectCheckAction.class);

    /**
     * When true, doneAction only offers or skips a referential update and never creates the start
     * action.
     */
    private boolean checkReferentialOnly = false;

    /**
     * Checked only before the valid-start popup; the idle reports and the import popup appear
     * whatever its value.
     */
    private boolean silent = false;

    /**
     * <p>Constructor for ImportSynchroDirectCheckAction.</p>
     *
     * @param handler a {@link fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro.SynchroUIHandler} object.
     */
    public ImportSynchroDirectCheckAction(SynchroUIHandler handler) {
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
        // Setting true also forces the model to referential import only, while false leaves the
        // model's import flags unchanged.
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

        // This initAction does not call the base initAction; it only clears the progression and
        // shows the progress card.
        getModel().getProgressionModel().clear();
        getHandler().showProgressCard();

        return true;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doAction() throws Exception {

        // Check whether a referential import is needed, from the remote database
        if (log.isDebugEnabled()) {
            log.debug(String.format("try to connect to synchronization site : %s", baseUri));
        }

        getModel().getProgressionModel().setMessage(I18n.t("obsdeb.synchro.progress.check"));
        getModel().getProgressionModel().setIndeterminate(true);
        // RUNNING is set before the save that follows, so the stored context shows a check in
        // progress.
        getModel().setStatus(SynchroProgressionStatus.RUNNING);

        // Save context to file
        getModel().saveImportContext();

        // Load existing context, if any
        getModel().loadImportContext();

        SynchroClientService synchroClientService = ObsdebServiceLocator.instance().getSynchroClientService();

        try {

            // Check connexion parameters
            Properties connectionProperties = SynchroConfiguration.getInstance().getImportConnectionProperties();
            // Preconditions.checkArgument throws IllegalArgumentException, which is not an
            // ObsdebTechnicalException, so an empty password or URL passes the catch below instead
            // of becoming a SynchroException.
            Preconditions.checkArgument(StringUtils.isNotEmpty(DaoUtils.getJdbcPassword(connectionProperties)));
            Preconditions.checkArgument(StringUtils.isNotEmpty(DaoUtils.getUrl(connectionProperties)));

            // Test connection
            if (!DaoUtils.isValidConnectionProperties(connectionProperties)) {
                // A connection that fails validation is raised as a technical exception, so the
                // catch turns it into a SynchroException under synchro.connect.
                throw new ObsdebTechnicalException("authenticate.database.connection");
            }

            Timestamp referentialUpdateDate = DaoUtils.getTimestampOrNull(getModel().getImportReferentialUpdateDate());
            // An import is needed when compareUpdateDates of this server date against the model's
            // stored date is positive.
            Timestamp lastReferenialUpdateDate = synchroClientService.getLastUpdateDate();

            // First check
            boolean needReferentialImport = Daos.compareUpdateDates(lastReferenialUpdateDate, referentialUpdateDate) > 0;

            // If need to check the sessionUser date
            if (!needReferentialImport) {

                // The person session date is read only when the first comparison finds nothing
                // new. A null session date counts as needing an import; otherwise the same
                // positive-comparison rule applies against the stored date.
                lastReferenialUpdateDate = synchroClientService.getPersonSessionUpdateDate();

                // No person session update date
                needReferentialImport = lastReferenialUpdateDate == null ||

                        // Server date has change since last import
                        Daos.compareUpdateDates(lastReferenialUpdateDate, referentialUpdateDate) > 0;

            }

            // Import referential need
            if (needReferentialImport) {

                if (log.isDebugEnabled()) {
                    log.debug("... need referential import for user id=" + getContext().getDataContext().getRecorderPersonId());
                }

                // The flag is set in both branches, so any earlier value in the model is
                // overwritten by this check.
                getModel().setImportReferential(true);
            }

            // Import referential not need
            else {

                getModel().setImportReferential(false);
            }

        } catch (ObsdebTechnicalException e) {
            // Only technical exceptions are converted, into a SynchroException under
            // synchro.connect that keeps the original message.
            throw new SynchroException("synchro.connect", e, e.getMessage());
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doneAction() {

        // Saved before the wait check, so the flag set in doAction is stored even when the action
        // waits.
        getModel().saveImportContext();

        // In wait mode no popup, report or follow-up import happens.
        if (isWait()) {
            return;
        }

        if (isCheckReferentialOnly()) {

            // Referential update
            if (getModel().isImportReferential()) {

                // The status is left as doAction set it, since this branch does not change it.
                if (!silent)
                    getHandler().showValidStartPopup();
            }

            // Nothing to update
            else {

                // The idle report is shown even in silent mode, and the context is then reset and
                // saved with both flags true.
                getHandler().report(I18n.t("obsdeb.synchro.report.idle"),false);
                getModel().resetImportContext();

                getModel().saveImportContext(true, true);
            }

        }

        else if (getModel().isImportReferential() || getModel().isImportData()) {

            // The import popup is shown before the start action runs, whatever the silent flag.
            getHandler().showPopup();

            // Create and execute StartImportAction
            ImportSynchroStartAction action = getContext().getActionFactory().createNonBlockingUIAction(handler, ImportSynchroStartAction.class);
            // The start action is created as a non-blocking UI action on the same handler and
            // executed at once.
            action.execute();

        }

        else {
            // On this path the context is neither reset nor saved again, unlike the idle path of
            // the referential-only branch.
            getHandler().report(I18n.t("obsdeb.synchro.report.idle"));
        }
    }

    @Override
    public void disposeAction() {
        super.disposeAction();
        // Only checkReferentialOnly is reset, so silent keeps its value across runs of the same
        // instance.
        this.checkReferentialOnly = false;
    }
}

// ImportSynchroDirectCheckAction
