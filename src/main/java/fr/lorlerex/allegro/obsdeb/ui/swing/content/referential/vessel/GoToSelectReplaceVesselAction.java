/*
 * Prepares the search for a registered vessel that will replace the selected temporary vessel.
 * prepareAction requires a selection and at least one survey type that uses the vessel, and stores
 * those types in the model. doAction pre-fills the search model from the temporary vessel.
 * postSuccessAction shows the replace card of ManageTempVesselUI. The subclass
 * GoToSelectReplaceAndDeleteVesselAction turns deletion after replacement on once this
 * prepareAction has reset it.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.vessel;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.SelectVesselUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/**
 * Goes to the selection of the vessel replacing the selected temporary vessel.
 */
public class GoToSelectReplaceVesselAction extends AbstractObsdebAction<SelectTempVesselUIModel, SelectTempVesselUI, SelectTempVesselUIHandler> {

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(GoToSelectReplaceVesselAction.class);

    /**
     * Captured in prepareAction so that doAction can read the same vessel.
     */
    private VesselDTO tempVessel;

    public GoToSelectReplaceVesselAction(SelectTempVesselUIHandler handler) {
        super(handler, false);
        setActionDescription(I18n.t("obsdeb.action.replace.tempVessel.title"));
    }

    @Override
    public boolean prepareAction() throws Exception {

        // Both flags are reset on every run, so values left over from an earlier replacement never
        // carry over.
        getModel().setDeleteAfterReplace(false);
        getModel().setSurveyTypes(null);

        // recupere le bateau selectionne
        tempVessel = getModel().getSelectedTempVessel();

        // bateau selectionne
        boolean canContinue = super.prepareAction() && tempVessel != null;

        if (canContinue) {
            // recuperer les types d'obs pour lequelles il est utilise
            List<ObsdebSurveyType> surveyTypes = getContext().getVesselService().getSurveyTypesUsedByTemporaryVessel(tempVessel);

            // A null or empty list of survey types means the vessel is unused, so a warning is
            // shown and the action stops.
            if (CollectionUtils.isEmpty(surveyTypes)) {

                // message bateau pas utilise
                getContext().getErrorHelper().showWarningDialog(
                        I18n.t("obsdeb.action.replace.tempVessel.unused.message")
                );
                canContinue = false;

            } else {
                getModel().setSurveyTypes(surveyTypes);
            }
        }

        return canContinue;
    }

    public void doAction() throws Exception {

        SelectVesselUIModel searchModel = ((ManageTempVesselUI) getParentHandler().getUI()).getSelectVesselUI().getModel();

        // initialiser dans le modele de recherche les choses
        searchModel.setPrimaryLocation(tempVessel.getFlagLocation());
        // The international registration code is preferred when present. For example, a vessel
        // with only a national code is searched by that national code.
        String regCode = tempVessel.getIntRegistrationCode() != null ? tempVessel.getIntRegistrationCode() : tempVessel.getRegistrationCode();
        searchModel.setRegistrationCode(regCode);
        searchModel.setName(tempVessel.getName());
        searchModel.setVesselType(tempVessel.getType());
        searchModel.setSurveyTypes(getModel().getSurveyTypes());

    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        getParentHandler().showReplaceTempVesselCard();
    }

    /**
     * Climbs two UI levels: from the selection view to the AddTempVesselUI form, then to the
     * ManageTempVesselUI, whose handler is returned.
     */
    protected final ManageTempVesselUIHandler getParentHandler() {
        return ((ManageTempVesselUI) ObsdebUIUtil.getParentUI((AddTempVesselUI) ObsdebUIUtil.getParentUI((ObsdebUI) getUI()))).getHandler();
    }

}
