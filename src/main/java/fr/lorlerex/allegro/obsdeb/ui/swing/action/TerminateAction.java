/*
 * Marks one or more observations as finished (terminated), so that they become ready for
 * synchronization, after the user confirms. The caller sets the map of observations to vessel
 * codes before running. prepareAction picks the confirmation wording from the number of
 * observations and codes, and doAction terminates each observation in turn. A
 * FinishDataForSynchronizationException for one observation is shown as an error dialog listing
 * the offending entities, and the loop then moves on to the next observation. Subclasses supply
 * afterAction, which runs after success and before the main UI is invalidated.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import com.google.common.base.Preconditions;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import fr.lorlerex.allegro.obsdeb.service.data.FinishDataForSynchronizationException;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

public abstract class TerminateAction extends AbstractMainUIObsdebAction {

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(TerminateAction.class);

    /**
     * Required and not null; used for the plural wording in the action description and in the
     * multi-observation confirmation.
     */
    private final ObsdebSurveyType surveyType;
    /**
     * Maps each observation to terminate to its vessel codes; a null or empty map stops
     * prepareAction.
     */
    private Map<ObservationDTO, List<String>> observedLocationMap;


    public TerminateAction(MainUIHandler handler, ObsdebSurveyType surveyType) {
        super(handler, true);
        Preconditions.checkNotNull(surveyType);
        this.surveyType = surveyType;
        setActionDescription(I18n.t("obsdeb.action.terminate.title", handler.getManySurveyType(surveyType)));
    }

    public void setObservedLocationMap(Map<ObservationDTO, List<String>> observedLocationMap) {
        this.observedLocationMap = observedLocationMap;
    }

    @Override
    public boolean prepareAction() throws Exception {
        super.prepareAction();

        // Returning false here means the confirmation is never shown and doAction does not run.
        if (MapUtils.isEmpty(observedLocationMap)) {
            log.error("no observed location selected. can't do action");
            return false;
        }

        String confirmationMessage = null;
        String confirmationTitle = null;

        // One observation gets singular wording based on its own survey type; several get plural
        // wording based on the constructor's surveyType.
        if (observedLocationMap.size() == 1) {
            ObservationDTO observation = observedLocationMap.keySet().iterator().next();
            List<String> vesselCodes = observedLocationMap.get(observation);

            // No vessel codes means the whole observation is targeted; one code and several codes
            // get different messages under a shared vessel title.
            if (CollectionUtils.isEmpty(vesselCodes)) {
                confirmationTitle = I18n.t("obsdeb.action.terminate.title", ((MainUIHandler) getHandler()).getTheSurveyType(observation.getSurveyType()));
                confirmationMessage = I18n.t("obsdeb.action.terminate.message", ((MainUIHandler) getHandler()).getTheSurveyType(observation.getSurveyType()));
            } else {
                confirmationTitle = I18n.t("obsdeb.action.terminate.vessel.title");
                if (vesselCodes.size() == 1) {
                    confirmationMessage = I18n.t("obsdeb.action.terminate.vessel.message", ((MainUIHandler) getHandler()).getTheSurveyType(observation.getSurveyType()));
                } else {
                    confirmationMessage = I18n.t("obsdeb.action.terminate.vessel.many.message", ((MainUIHandler) getHandler()).getTheSurveyType(observation.getSurveyType()));
                }
            }
        } else {
            confirmationTitle = I18n.t("obsdeb.action.terminate.many.title", ((MainUIHandler) getHandler()).getManySurveyType(surveyType));
            confirmationMessage = I18n.t("obsdeb.action.terminate.many.message", ((MainUIHandler) getHandler()).getManySurveyType(surveyType));
        }
        // The action goes ahead only if the user accepts this confirmation.
        return ((MainUIHandler) getHandler()).askBefore(confirmationTitle, confirmationMessage);
    }

    public void doAction() throws Exception {

        for (ObservationDTO observedLocation : observedLocationMap.keySet()) {
            if (observedLocation.getId() == null) {
                // A missing id aborts the whole loop, so the remaining observations are not
                // processed.
                throw new ObsdebTechnicalException("cannot found the observed location id.");
            }
            try {
                // Each observation is terminated with its own vessel-code list from the map, which
                // may be null or empty.
                getContext().getObservationService().terminateObservedLocation(observedLocation.getId(), observedLocationMap.get(observedLocation));
                sendMessage(
                        I18n.t("obsdeb.flash.info.readyToSynchronize",
                                ((MainUIHandler) getHandler()).getTheSurveyType(observedLocation.getSurveyType()),
                                ((MainUIHandler) getHandler()).decorate(observedLocation, observedLocation.getSurveyType().name())));
            } catch (FinishDataForSynchronizationException te) {
                // If the exception carries no entities, the detail passed to the dialog is an
                // empty string.
                StringBuilder sb = new StringBuilder();
                if (te.getObjectMultimap() != null && !te.getObjectMultimap().isEmpty()) {
                    if (te.getContext() == FinishDataForSynchronizationException.CONTEXT.OBSERVED_LOCATION) {
                        sb.append("<html><body><ul>");

                        // In the OBSERVED_LOCATION context, the entities are stored under the null
                        // key, with no vessel.
                        for (ObsdebEntity entity : te.getObjectMultimap().get(null)) {
                            sb.append("<li>").append(decorate(entity)).append("</li>");
                        }

                        sb.append("</ul></body></html>");
                    } else {
                        sb.append("<html><body><ul>");

                        // In other contexts, each entity is listed with a note naming its vessel,
                        // worded by a message key built from the context name.
                        for (VesselDTO vessel : te.getObjectMultimap().keySet()) {
                            for (ObsdebEntity entity : te.getObjectMultimap().get(vessel)) {
                                sb.append("<li>");
                                sb.append(decorate(entity));
                                sb.append(" (");
                                sb.append(I18n.t(
                                        "obsdeb.action.terminate.error.context." + te.getContext().name(),
                                        decorate(vessel)
                                ));
                                sb.append(")");
                                sb.append("</li>");
                            }
                        }

                        sb.append("</ul></body></html>");
                    }
                }

                // The message key is built from the exception's error code; the survey type and
                // the decorated observation fill its arguments.
                String errorMessage = I18n.t(
                        "obsdeb.action.terminate.error." + te.getErrorCode(),
                        ((MainUIHandler) getHandler()).getTheSurveyType(observedLocation.getSurveyType()),
                        ((MainUIHandler) getHandler()).decorate(observedLocation, observedLocation.getSurveyType().name()));

                if (log.isWarnEnabled()) {
                    log.warn(errorMessage);
                    log.warn(sb.toString());
                }
                // The dialog is shown per failing observation, and the loop then continues with
                // the next one.
                getContext().getDialogHelper().showErrorDialog(
                        errorMessage,
                        sb.toString(),
                        null,
                        getActionDescription());
            }
        }
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        // afterAction runs after the parent's success handling and before the main UI is
        // invalidated.
        afterAction();
        ((MainUI) getUI()).invalidate();
    }

    /**
     * Subclass hook, called only from postSuccessAction.
     */
    protected abstract void afterAction();
}
