package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.treetable;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import static org.nuiton.i18n.I18n.t;

/**
 * Adds a catch at the end of the catches table (on the effort line chosen, if any) and selects
 * it.
 */
public class AddCatchesAction extends AbstractObsdebAction<CatchesTreeTableUIModel, CatchesTreeTableUI, CatchesTreeTableUIHandler> {

    public AddCatchesAction(CatchesTreeTableUIHandler handler) {
        super(handler, false);
        setActionDescription(t("obsdeb.action.add.catches.tip"));
    }

    @Override
    public void doAction() throws Exception {
        callOnEdt(() -> {
            getHandler().getHelper().addNewNode();
            return null;
        });
    }
}
