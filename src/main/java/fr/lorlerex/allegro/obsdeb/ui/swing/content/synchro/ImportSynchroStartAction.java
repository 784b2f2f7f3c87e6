package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro;

import fr.lorlerex.adagio.core.vo.synchro.SynchroProgressionStatus;
import fr.lorlerex.adagio.core.vo.synchro.SynchroProgressionVO;
import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import fr.lorlerex.allegro.obsdeb.service.synchro.SynchroRestClientService;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.ImportSynchroDirectAction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/**
 * Starts the import: the server builds the archive of what the import context asks for, and this
 * action follows its progression until it ends. On success, unless run through
 * {@link #executeAndWait()}, the download follows.
 * <p>
 * Without synchronization server (direct mode, see the configuration), there is nothing to start
 * on a server: the direct import ({@link ImportSynchroDirectAction}) is run instead, once the
 * user confirmed.
 *
 * @throws SynchroNoDataException (through {@link #executeAndWait()}) when the server has nothing
 *                                to import
 */
public class ImportSynchroStartAction extends AbstractSynchroAction {

    private static final Log log = LogFactory.getLog(ImportSynchroStartAction.class);

    public ImportSynchroStartAction(SynchroUIHandler handler) {
        super(handler);
    }

    private boolean isDirectMode() {
        return !getConfig().isSynchronizationUsingSynchroServer();
    }

    @Override
    public boolean initAction() {
        super.initAction();
        if (isDirectMode()) {
            return true;
        }
        getModel().getProgressionModel().clear();
        getModel().getProgressionModel().setTotal(100);
        getModel().getProgressionModel().setMessage(I18n.t("obsdeb.synchro.progress.start"));
        getHandler().showProgressCard();
        getModel().setStatus(SynchroProgressionStatus.RUNNING);
        getModel().setImportJobId(null);
        getModel().saveImportContext();
        return true;
    }

    @Override
    public void doAction() throws Exception {
        if (isDirectMode()) {
            return;
        }
        if (log.isDebugEnabled()) {
            log.debug(String.format("Start the import on synchronization site: %s", baseUri));
        }
        SynchroRestClientService service = ObsdebServiceLocator.instance().getSynchroRestClientService();
        SynchroProgressionVO result;
        try {
            result = service.startImport(getContext().getAuthenticationInfo(), getModel().getSynchroImportContext(),
                    getModel().getProgressionModel());
        } catch (ObsdebTechnicalException e) {
            throw new SynchroException("synchro.connect", e, e.getMessage());
        }
        if (result == null) {
            throw new SynchroNoDataException();
        }
        getModel().setImportJobId(result.getJobId());
        SynchroProgressionStatus status = SynchroProgressionStatus.valueOf(result.getStatus());
        if (status == SynchroProgressionStatus.STOPPED) {
            throw new SynchroException("synchro.stopped");
        }
        if (status != SynchroProgressionStatus.SUCCESS) {
            throw new SynchroException("synchro.status", result.getMessage());
        }
        getModel().setStatus(SynchroProgressionStatus.SUCCESS);
    }

    @Override
    public void doneAction() {
        if (isDirectMode()) {
            if (!isWait()) {
                // the import is made from the central database, as the main window's action
                ImportSynchroDirectAction action = getContext().getActionFactory()
                        .createLogicAction(getHandler(), ImportSynchroDirectAction.class);
                getContext().getActionEngine().runAction(action);
            }
            return;
        }
        getModel().saveImportContext();
        if (!isWait()) {
            ImportSynchroDownloadAction action = getContext().getActionFactory()
                    .createNonBlockingUIAction(handler, ImportSynchroDownloadAction.class);
            action.execute();
        }
    }

    @Override
    public void failedAction(Throwable error) {
        if (error instanceof SynchroNoDataException) {
            // nothing to import is no failure
            getModel().resetImportContext();
            getModel().saveImportContext();
            if (!isWait()) {
                getHandler().report(I18n.t("obsdeb.synchro.report.idle"), false);
            }
            return;
        }
        if (error instanceof SynchroException && "synchro.stopped".equals(((SynchroException) error).getKey())) {
            getModel().setStatus(SynchroProgressionStatus.STOPPED);
            getModel().saveImportContext();
            if (!isWait()) {
                getHandler().report(I18n.t("obsdeb.synchro.report.stop"));
            }
            return;
        }
        super.failedAction(error);
        getModel().saveImportContext();
    }
}
