package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation;

import static org.nuiton.i18n.I18n.t;

/**
 * Saves the edited survey (see {@link SaveObservationAction}), then shows its observed vessels
 * tab to go on with the vessels.
 */
public class SaveObservationAndContinueAction extends SaveObservationAction {

    public SaveObservationAndContinueAction(ObservationUIHandler handler) {
        super(handler);
        setActionDescription(t("obsdeb.action.save.continue.observation.title", handler.getTheSurveyType()));
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        if (getSavedId() != null) {
            getHandler().getTabPanel().setEnabledAt(1, true);
            getHandler().getTabPanel().setSelectedIndex(1);
            getHandler().showObservedVesselsTables();
        }
    }
}
