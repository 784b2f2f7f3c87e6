/*
 * Stand-in for the JAXX application library (org.nuiton.jaxx.application), which no registry
 * serves here. Written from the calls the program makes; only those members.
 */
package org.nuiton.jaxx.application.swing.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Icon;

import org.apache.commons.lang3.StringUtils;

/**
 * The Swing action put on a button: it runs its logic action through the context's action
 * engine. Its text, icon, tooltip and mnemonic are the button's, or the logic action's when the
 * button has none; the logic action receives the button's values it lacks. It keeps the
 * button's enabled state.
 *
 * @param <A> the logic action type
 */
@SuppressWarnings("rawtypes")
public class ApplicationUIAction<A extends AbstractApplicationAction> extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final transient A logicAction;

    /** Run through the engine's blocking run (true) or without blocking the UI (false). */
    private final boolean blocking;

    public ApplicationUIAction(AbstractButton button, A logicAction) {
        this(button, logicAction, true);
    }

    public ApplicationUIAction(AbstractButton button, A logicAction, boolean blocking) {
        this.logicAction = logicAction;
        this.blocking = blocking;
        String name = button != null && StringUtils.isNotEmpty(button.getText()) ? button.getText() : logicAction.getActionName();
        Icon icon = button != null && button.getIcon() != null ? button.getIcon() : logicAction.getActionIcon();
        String tip = button != null && StringUtils.isNotEmpty(button.getToolTipText()) ? button.getToolTipText() : logicAction.getActionDescription();
        int mnemonic = button != null && button.getMnemonic() != 0 ? button.getMnemonic() : logicAction.getActionMnemonic();
        putValue(NAME, name);
        putValue(SMALL_ICON, icon);
        putValue(SHORT_DESCRIPTION, tip);
        if (mnemonic != 0) {
            putValue(MNEMONIC_KEY, mnemonic);
        }
        if (logicAction.getActionName() == null) {
            logicAction.setActionName(name);
        }
        if (logicAction.getActionIcon() == null) {
            logicAction.setActionIcon(icon);
        }
        if (logicAction.getActionDescription() == null) {
            logicAction.setActionDescription(tip);
        }
        if (logicAction.getActionMnemonic() == 0) {
            logicAction.setActionMnemonic(mnemonic);
        }
        if (button != null) {
            setEnabled(button.isEnabled());
        }
    }

    public A getLogicAction() {
        return logicAction;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ApplicationActionEngine engine = logicAction.getContext().getActionEngine();
        if (blocking) {
            engine.runAction(logicAction);
        } else {
            engine.runNonBlockingAction(logicAction);
        }
    }
}
