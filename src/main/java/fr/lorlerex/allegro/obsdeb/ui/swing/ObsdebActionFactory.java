/*
 * Builds UI actions for the application in two ways. Logic actions go through the inherited
 * factory, but any AbstractMainUIObsdebAction is rebound to the main window's handler once a main
 * UI exists, so it acts on that window whichever screen asked for it. Non-blocking worker actions
 * are instead built directly by reflection from the given handler, and can take their label, icon,
 * tooltip and mnemonic from a button.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing;

import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractMainUIObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebWorkerAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;

import javax.swing.AbstractButton;

import org.apache.commons.lang3.reflect.ConstructorUtils;
import org.nuiton.jaxx.application.swing.AbstractApplicationUIHandler;
import org.nuiton.jaxx.application.swing.action.AbstractApplicationAction;
import org.nuiton.jaxx.application.swing.action.ApplicationActionFactory;

/**
 * Obsdeb action factory.
 */
public class ObsdebActionFactory extends ApplicationActionFactory {

    @Override
    public <A extends AbstractApplicationAction> A createLogicAction(AbstractApplicationUIHandler handler, Class<A> actionName) {

        // The cast assumes every handler passed here belongs to an ObsdebUIContext.
        ObsdebUIContext context = (ObsdebUIContext) handler.getContext();

        if (AbstractMainUIObsdebAction.class.isAssignableFrom(actionName)
                && context.getMainUI() != null) {

            handler = context.getMainUI().getHandler();

        }

        return super.createLogicAction(handler, actionName);
    }

    public <A extends AbstractObsdebWorkerAction> A createNonBlockingUIAction(AbstractObsdebUIHandler handler, Class<A> actionName) {
        return createNonBlockingUIAction(handler, actionName, null);
    }

    public <A extends AbstractObsdebWorkerAction> A createNonBlockingUIAction(AbstractObsdebUIHandler handler, Class<A> actionName, AbstractButton button) {
        try {
            // Reflection picks a constructor of actionName that accepts the handler. Any failure
            // here or in the setters below becomes an ObsdebTechnicalException naming the class.
            A action = ConstructorUtils.invokeConstructor(actionName, handler);
            if (button != null) {
                action.setActionIcon(button.getIcon());
                action.setActionName(button.getText());
                action.setActionDescription(button.getToolTipText());
                action.setActionMnemonic(button.getMnemonic());
            }
            return action;
        } catch (Exception e) {
            throw new ObsdebTechnicalException("create.action", e, actionName.getName());
        }
    }
}
