/*
 * Supplies the opportunistic survey details to the shared activity parent, which is built on the
 * home screen handler. These are the context's last opportunistic survey id, the
 * OPPORTUNISTIC_SURVEY type, and GoToOpportunisticSurveyVesselsAction as the fallback screen
 * action class. The description uses the landing title key with no survey type argument.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.home.HomeUIHandler;

import org.nuiton.i18n.I18n;

public class GoToOpportunisticSurveyActivityAction extends AbstractGoToActivityAction {

    public GoToOpportunisticSurveyActivityAction(HomeUIHandler handler) {
        super(handler, true);
        setActionDescription(I18n.t("obsdeb.action.edit.landing.title"));
    }

    @Override
    protected Integer getLastObservedLocationId() {
        return getContext().getLastOpportunisticSurveyId();
    }

    @Override
    protected ObsdebSurveyType getObsdebSurveyType() {
        return ObsdebSurveyType.OPPORTUNISTIC_SURVEY;
    }

    @Override
    protected Class<? extends AbstractChangeScreenAction> getFallbackScreenAction() {
        return GoToOpportunisticSurveyVesselsAction.class;
    }
}
