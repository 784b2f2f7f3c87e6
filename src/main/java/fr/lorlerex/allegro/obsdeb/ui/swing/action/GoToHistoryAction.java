/*
 * Screen-change action that opens the observation history screen and sets a translated
 * description. It also sets the "edit" validation context before navigating.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

import static org.nuiton.i18n.I18n.t;

/**
 * <p>GoToHistoryAction class.</p>
 */
public class GoToHistoryAction extends AbstractChangeScreenAction {

    /**
     * <p>Constructor for GoToHistoryAction.</p>
     *
     * @param handler a {@link fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler} object.
     */
    public GoToHistoryAction(final MainUIHandler handler) {
        super(handler, true, ObsdebScreen.OBSERVATION_HISTORY);

        setActionDescription(t("obsdeb.action.history.title"));
    }
    /** {@inheritDoc} */
    @Override
    public void doAction() throws Exception {
        // Set the validation context
        getContext().setValidationContext("edit");
        // The validation context is set before super.doAction, so it is already in place when the
        // base class changes the screen.
        super.doAction();
    }

}
