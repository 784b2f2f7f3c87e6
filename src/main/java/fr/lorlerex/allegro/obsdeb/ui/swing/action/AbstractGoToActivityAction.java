package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.VesselOnSiteDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.home.HomeUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.home.HomeUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.home.HomeUIModel;

import java.util.ArrayList;
import java.util.List;

/**
 * From the home screen, opens the activity (landing) of the last survey of a type.
 * <p>
 * The survey becomes the context's survey (type, id, "edit" validation context). When it has
 * observed vessels whose activity can be entered (not refused, writeable), the landing screen
 * opens on one of them (the context's vessel when it is one, else the first); otherwise the
 * fallback screen action opens, so that the user first adds vessels.
 * <p>
 * It is bound to the home screen's handler (not the main window's), so it does not extend
 * {@link AbstractMainUIObsdebAction}; the screen change is made by a main-window action run
 * inside this one.
 */
public abstract class AbstractGoToActivityAction extends AbstractObsdebAction<HomeUIModel, HomeUI, HomeUIHandler> {

    protected AbstractGoToActivityAction(HomeUIHandler handler, boolean hideBody) {
        super(handler, hideBody);
    }

    /** The id of the survey to open (the last one of the type), null when there is none. */
    protected abstract Integer getLastObservedLocationId();

    /** The type of the survey to open. */
    protected abstract ObsdebSurveyType getObsdebSurveyType();

    /** The screen action opened when the survey has no vessel whose activity can be entered. */
    protected abstract Class<? extends AbstractChangeScreenAction> getFallbackScreenAction();

    @Override
    public boolean prepareAction() throws Exception {
        return super.prepareAction() && getLastObservedLocationId() != null;
    }

    @Override
    public void doAction() throws Exception {
        ObsdebUIContext context = getContext();
        context.setSurveyType(getObsdebSurveyType());
        context.setObservedLocationId(getLastObservedLocationId());
        context.setValidationContext("edit");

        List<String> vesselCodes = new ArrayList<>();
        List<? extends VesselOnSiteDTO> vesselsOnSite = context.getVesselOnSiteList();
        if (vesselsOnSite != null) {
            for (VesselOnSiteDTO vesselOnSite : vesselsOnSite) {
                if (vesselOnSite != null && vesselOnSite.getVessel() != null
                        && !Boolean.TRUE.equals(vesselOnSite.getHasRefusedObservation())
                        && vesselOnSite.isWriteable()) {
                    vesselCodes.add(vesselOnSite.getVessel().getCode());
                }
            }
        }

        Class<? extends AbstractChangeScreenAction> actionType;
        if (vesselCodes.isEmpty()) {
            actionType = getFallbackScreenAction();
        } else {
            if (!vesselCodes.contains(context.getVesselCode())) {
                context.setVesselCode(vesselCodes.get(0));
            }
            actionType = GoToLandingAction.class;
        }

        // created for the main window's handler by the factory
        AbstractChangeScreenAction action = getActionFactory().createLogicAction(getHandler(), actionType);
        if (action.prepareAction()) {
            getActionEngine().runInternalAction(action);
        }
    }
}
