package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractSaveAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table.EffortTableUIHandler;

import static org.nuiton.i18n.I18n.t;

/**
 * Saves the effort tab: the line edited in the form goes into the table, then the table's save
 * ({@link fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table.SaveEffortAction}) stores
 * every line of the trip and reads the landing again.
 */
public class SaveEffortAction extends AbstractSaveAction<EffortUIModel, EffortUI, EffortUIHandler> {

    /** The save of the table, made by {@link #doAction()} and finished by {@link #postSuccessAction()}. */
    private fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table.SaveEffortAction tableSaveAction;

    public SaveEffortAction(EffortUIHandler handler) {
        super(handler, false);
        setActionDescription(t("obsdeb.action.save.effort.title"));
    }

    @Override
    public boolean prepareAction() throws Exception {
        return super.prepareAction() && getModel().isValid();
    }

    @Override
    public void doAction() throws Exception {
        // the form's line into the table
        callOnEdt(() -> {
            getHandler().validateForm();
            return null;
        });
        tableSaveAction = newTableSaveAction(getUI().getEffortTableUI().getHandler());
        tableSaveAction.setReloadAfterSave(mustReloadAfterSave());
        tableSaveAction.doAction();
    }

    /** The save of the table run by this action. */
    protected fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table.SaveEffortAction newTableSaveAction(
            EffortTableUIHandler tableHandler) {
        return new fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table.SaveEffortAction(tableHandler);
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        getModel().setModify(false);
        // message, reload of the landing from the efforts, trip icon (tab change when continuing)
        tableSaveAction.postSuccessAction();
    }
}
