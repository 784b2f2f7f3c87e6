package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

import static org.nuiton.i18n.I18n.t;

/**
 * <p>GoToNewObservationAction class.</p>
 */
public class GoToNewObservationAction extends AbstractChangeScreenAction {

    /**
     * <p>Constructor for GoToNewObservationAction.</p>
     *
     * @param handler a {@link fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler} object.
     */
    public GoToNewObservationAction(final MainUIHandler handler) {
        // Shares the OBSERVATION screen with the other new-survey actions. The survey type set in
        // doAction tells them apart.
        super(handler, true, ObsdebScreen.OBSERVATION);

        // Set the action description
        setActionDescription(t("obsdeb.action.new.observation.title", ((MainUIHandler) getHandler()).getTheSurveyType(ObsdebSurveyType.OBSERVATION)));
    }
    /** {@inheritDoc} */
    @Override
    public void doAction() throws Exception {

        // Reset previous observed location id
        getContext().setObservedLocationId(null);

        // Populate context with the survey type and validation context
        getContext().setSurveyType(ObsdebSurveyType.OBSERVATION);
        getContext().setValidationContext("edit");

        // The context is filled before super.doAction(): a null location id makes the screen start
        // a new OBSERVATION survey.
        super.doAction();
    }
}
