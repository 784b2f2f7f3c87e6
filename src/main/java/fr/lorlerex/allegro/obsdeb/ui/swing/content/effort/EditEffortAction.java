/*
 * Guards leaving the effort screen and closes any edit in progress. prepareAction decides whether
 * the user may continue. An empty model always passes. A modified model asks the user to save when
 * it is valid, or to cancel the edit when it is not. doAction ends the form edit and reloads the
 * table from the context's fishing operation groups. postSuccessAction then marks the table, the
 * form and the screen model as unmodified and valid.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractEditAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractSaveAction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import static org.nuiton.i18n.I18n.t;

public class EditEffortAction extends AbstractEditAction<EffortUIModel, EffortUI, EffortUIHandler> {

    private static final Log log = LogFactory.getLog(EditEffortAction.class);

    public EditEffortAction(EffortUIHandler handler) {
        super(handler, true);

        setActionDescription(t("obsdeb.action.edit.effort.title"));
    }

    @Override
    protected AbstractSaveAction getSaveAction() {
        return new SaveEffortAction(getHandler());
    }

    @Override
    public boolean prepareAction() throws Exception {

        boolean canContinue = super.prepareAction();

        // When super refuses, or no previous-edit check is required, the dialogs below are skipped
        // and that result is returned.
        if (canContinue && mustCheckPreviousEdit()) {

            boolean create = getModel().isEmpty();

            if (create) {

                // creation d'un nouvel effort a partir du formulaire
                canContinue = true;

            } else {

                boolean needSave = getModel().isModify();

                if (needSave) {

                    // A valid model offers saving, via the save action from getSaveAction; an
                    // invalid one can only be discarded, so it gets the cancel dialog instead.
                    boolean canSave = getModel().isValid();

                    if (canSave) {

                        // sauvegarde
                        String message = null;
                        // create is always false inside this else branch, so the message here is
                        // the save-effort text.
                        if (create) {
                            message = t("obsdeb.action.edit.effort.askSaveBeforeLeaving.createEffort");
                        } else if (getModel().isModify()) {
                            message = t("obsdeb.action.edit.effort.askSaveBeforeLeaving.saveEffort");
                        }

                        canContinue = askSaveBeforeLeaving(message);

                    } else {

                        // annulation
                        String message = t("obsdeb.action.edit.effort.askCancelEditBeforeLeaving.cancelEditEffort");

                        canContinue = askCancelEditBeforeLeaving(message);
                    }
                }
            }
        }


        return canContinue;
    }

    @Override
    public void doAction() throws Exception {

        getHandler().endEdit();

        // Reloading from the context drops table rows that were added or changed but not saved.
        getModel().getEffortTableUIModel().setBeans(getContext().getFishingOperationGroups());
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();

        getModel().getEffortTableUIModel().setModify(false);
        getModel().getEffortTableUIModel().setValid(true);
        getModel().getEffortFormUIModel().setModify(false);
        getModel().getEffortFormUIModel().setValid(true);

        getModel().setModify(false);
        getModel().setValid(false);
        getModel().setValid(true);
    }
}
