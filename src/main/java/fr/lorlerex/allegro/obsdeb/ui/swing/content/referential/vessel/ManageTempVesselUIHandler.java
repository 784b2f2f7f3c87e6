/*
 * Drives the temporary-vessel management panel. beforeInit puts a new model into the panel's
 * context, and afterInit links the two cards' own models into it. afterInit also makes any change
 * to the vessel selection model's "valid" property re-evaluate the Replace button binding. The two
 * show methods switch cards only when the target card is not already displayed; they reset the
 * registered validators and, on the replace card, relabel the button according to the
 * delete-after-replace flag.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.vessel;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import jaxx.runtime.swing.CardLayout2Ext;
import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

public class ManageTempVesselUIHandler extends AbstractObsdebUIHandler<ManageTempVesselUIModel, ManageTempVesselUI> {

    /** Logger. */
    private static final Log log = LogFactory.getLog(ManageTempVesselUIHandler.class);

    /**
     * Must match the constraint used when completeSetup adds the add card.
     */
    public static final String CARD_ADD_TMP_VESSEL = "addTempVesselCard";

    /**
     * Must match the constraint used when completeSetup adds the select card.
     */
    public static final String CARD_SELECT_VESSEL = "selectVesselCard";

    @Override
    public void onCloseUI() {
        if (log.isDebugEnabled()) {
            log.debug("closing: " + ui);
        }
        // the cards' validators must not follow the user to the next screen
        clearValidators();
    }

    public SwingValidator<ManageTempVesselUIModel> getValidator() {
        return null;
    }

    protected JComponent getComponentToFocus() {
        // no default focus for this screen
        return null;
    }

    @Override
    public void beforeInit(ManageTempVesselUI ui) {
        super.beforeInit(ui);

        // The UI's createModel reads this instance back from the context during its $initialize.
        ManageTempVesselUIModel model = new ManageTempVesselUIModel();
        ui.setContextValue(model);
    }

    @Override
    public void afterInit(ManageTempVesselUI ui) {

        initUI(ui);

        // obtenir et propager le model des sous composants
        ((ManageTempVesselUIModel)getModel()).setSelectTempVesselUIModel(ui.getAddTempVesselUICard().getTopPanel().getModel());
        ((ManageTempVesselUIModel)getModel()).setSelectVesselUIModel(ui.getSelectVesselUI().getModel());

        // Each change of the selection model's "valid" property re-evaluates whether Replace is
        // enabled.
        ui.getSelectVesselUI().getModel().addPropertyChangeListener("valid", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                ((ManageTempVesselUI)getUI()).applyDataBinding(ManageTempVesselUI.BINDING_REPLACE_VESSEL_BUTTON_ENABLED);
            }
        });
        // The first real evaluation of the button state, now that the selection model has been set
        // on the parent model.
        ui.applyDataBinding(ManageTempVesselUI.BINDING_REPLACE_VESSEL_BUTTON_ENABLED);
    }

    /**
     * True only when the application's current screen is TEMP_VESSEL.
     */
    public boolean isMainScreen() {
        return getContext().getScreen() == ObsdebScreen.TEMP_VESSEL;
    }

    /**
     * Switching to the add card drops every registered validator and registers only the add card's
     * validator, so selection errors are not reported there.
     */
    public void showAddTempVesselCard() {
        CardLayout2Ext cl = (CardLayout2Ext) ui.getLayout();
        if (!CARD_ADD_TMP_VESSEL.equals(cl.getSelected())) {
            cl.show(ui, CARD_ADD_TMP_VESSEL);
            // reset erros which are only for selectVessel
            clearValidators();
            registerValidators(((ManageTempVesselUI)getUI()).getAddTempVesselUICard().getValidator());
        }
    }

    public void showReplaceTempVesselCard() {
        CardLayout2Ext cl = (CardLayout2Ext) ui.getLayout();
        if (!CARD_SELECT_VESSEL.equals(cl.getSelected())) {
            cl.show(ui, CARD_SELECT_VESSEL);
            // With delete-after-replace set on the temporary-vessel model, both the label and the
            // tooltip use the replace-and-delete texts; otherwise they use the plain replace
            // texts.
            ui.getReplaceVesselButton().setText(getModel().getSelectTempVesselUIModel().isDeleteAfterReplace() ? I18n.t("obsdeb.action.replaceAndDeleteTempVessel.label") : I18n.t("obsdeb.action.replaceTempVessel.label"));
            ui.getReplaceVesselButton().setToolTipText(getModel().getSelectTempVesselUIModel().isDeleteAfterReplace() ? I18n.t("obsdeb.action.replaceAndDeleteTempVessel.tip") : I18n.t("obsdeb.action.replaceTempVessel.tip"));
            // reset erros which are only for selectTempVessel
            clearValidators();
        }
    }
}
