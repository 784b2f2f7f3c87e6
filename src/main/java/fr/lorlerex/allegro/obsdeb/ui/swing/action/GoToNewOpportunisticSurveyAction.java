package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

import static org.nuiton.i18n.I18n.t;

/**
 * <p>GoToNewOpportunisticSurveyAction class.</p>
 */
public class GoToNewOpportunisticSurveyAction extends AbstractChangeScreenAction {

    /**
     * <p>Constructor for GoToNewOpportunisticSurveyAction.</p>
     *
     * @param handler a {@link fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler} object.
     */
    public GoToNewOpportunisticSurveyAction(final MainUIHandler handler) {
        // Same OBSERVATION screen as the other new-survey actions. Only the survey type set in
        // doAction differs.
        super(handler, true, ObsdebScreen.OBSERVATION);

        // Set the action description
        setActionDescription(t("obsdeb.action.new.observation.title", ((MainUIHandler) getHandler()).getTheSurveyType(ObsdebSurveyType.OPPORTUNISTIC_SURVEY)));
    }
    /** {@inheritDoc} */
    @Override
    public void doAction() throws Exception {

        // Reset previous observed location id
        getContext().setObservedLocationId(null);

        // Populate context with the survey type and validation context
        getContext().setSurveyType(ObsdebSurveyType.OPPORTUNISTIC_SURVEY);
        getContext().setValidationContext("edit");

        // The context is filled before super.doAction(), so the screen starts a new opportunistic
        // survey with no location.
        super.doAction();
    }
}
