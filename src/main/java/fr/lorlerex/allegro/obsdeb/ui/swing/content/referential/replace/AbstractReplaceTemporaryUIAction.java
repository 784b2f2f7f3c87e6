package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.replace;

import fr.lorlerex.allegro.obsdeb.service.referential.ReferentialImportExportService;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import static org.nuiton.i18n.I18n.t;

/**
 * The replace flow shared by the replace dialogs: asks to confirm the replacement of the chosen
 * temporary entity (source) by the chosen real one (target), has the service move every use of
 * the source to the target (deleting the source when asked), resets the caches, closes the dialog
 * and says it is done.
 *
 * @param <E>  the referential type
 * @param <M>  the model type
 * @param <UI> the dialog type
 * @param <H>  the handler type
 */
public abstract class AbstractReplaceTemporaryUIAction<E, M extends AbstractReplaceTemporaryUIModel<E>,
        UI extends AbstractReplaceTemporaryUI<E, M> & ObsdebUI<M, ?>, H extends AbstractReplaceTemporaryUIHandler<E, M, UI>>
        extends AbstractObsdebAction<M, UI, H> {

    private static final Log log = LogFactory.getLog(AbstractReplaceTemporaryUIAction.class);

    /** Chosen in prepareAction, used by doAction and the final message, cleared by releaseAction. */
    private E source;

    private E target;

    private boolean delete;

    protected AbstractReplaceTemporaryUIAction(H handler) {
        super(handler, false);
    }

    /** The translated name of the kind of entity (in the messages). */
    protected abstract String getEntityLabel();

    /** Replaces the source by the target in the data, deleting the source when asked. */
    protected abstract void replaceReferentialEntity(ReferentialImportExportService service, E source, E target, boolean delete);

    /** Forgets what the program keeps of the replaced entities. */
    protected abstract void resetCaches();

    @Override
    public boolean prepareAction() throws Exception {
        boolean doAction = super.prepareAction();
        if (!doAction) {
            return false;
        }
        M model = getModel();
        source = model.getSource();
        target = model.getTarget();
        delete = model.isDelete();
        if (source == null || target == null || source.equals(target)) {
            displayWarningMessage(t("obsdeb.replaceTemporary.title", getEntityLabel()),
                    t("obsdeb.replaceTemporary.error.noSelection", getEntityLabel()));
            return false;
        }
        String message = t(delete ? "obsdeb.replaceTemporary.confirm.replaceAndDelete.message" : "obsdeb.replaceTemporary.confirm.replace.message",
                getEntityLabel(), decorate(source), decorate(target));
        return getHandler().askBefore(t("obsdeb.replaceTemporary.title", getEntityLabel()), message);
    }

    @Override
    public void doAction() throws Exception {
        if (log.isInfoEnabled()) {
            log.info("Replace temporary " + source + " by " + target + (delete ? " and delete it" : ""));
        }
        replaceReferentialEntity(getContext().getReferentialImportExportService(), source, target, delete);
        resetCaches();
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        getHandler().closeDialog();
        sendMessage(t(delete ? "obsdeb.replaceTemporary.replaceAndDelete.success" : "obsdeb.replaceTemporary.replace.success",
                getEntityLabel(), decorate(source), decorate(target)));
    }

    @Override
    public void releaseAction() {
        source = null;
        target = null;
        delete = false;
        super.releaseAction();
    }
}
