/*
 * Drives ManageTempVesselUI from creation to card switching. beforeInit puts a new model into the
 * panel's context before the panel reads it. afterInit hands the model the two child models, those
 * of the add card's top panel and of the vessel selector, then listens for changes to the
 * selector's validity so the replace-button binding is reapplied. The two show methods switch
 * cards and reset the validators: the add card registers its own validator, and the select card
 * registers none.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.tmp;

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
     * These card names have to equal the names the panel gives its cards in $completeSetup;
     * otherwise show() has no card to display.
     */
    public static final String CARD_ADD_TMP_VESSEL = "addTempVesselCard";

    public static final String CARD_SELECT_VESSEL = "selectVesselCard";
    
    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public void onCloseUI() {
        if (log.isDebugEnabled()) {
            log.debug("closing: " + ui);
        }
    }
    
    /**
     * This screen has no validator of its own; the only validator used is the add card's,
     * registered in showAddTempVesselCard.
     */
    public SwingValidator<ManageTempVesselUIModel> getValidator() {
        return null;
    }
    
    /**
     * Returns null, so no component of this screen is picked for focus.
     */
    protected JComponent getComponentToFocus() {
        return null;
    }
    
    /** {@inheritDoc} */
    @Override
    public void beforeInit(ManageTempVesselUI ui) {
        super.beforeInit(ui);

        // Each initialisation gets a new model, which the panel's createModel then reads back from
        // the context by class.
        ManageTempVesselUIModel model = new ManageTempVesselUIModel();
        ui.setContextValue(model);
    }
    
    /** initialisation spécifique. */
    @Override
    public void afterInit(ManageTempVesselUI ui) {
        initUI(ui);
        
        // The sub-models are assigned before the binding is applied, so processDataBinding finds a
        // non-null select-vessel model and can read its validity.
        getModel().setSelectTempVesselUIModel(ui.getAddTempVesselUICard().getTopPanel().getModel());
        getModel().setSelectVesselUIModel(ui.getSelectVesselUI().getModel());
        
        // Reapplies the enablement binding each time the selector's "valid" property changes;
        // getUI() is resolved when the event fires, not when the listener is made.
        ui.getSelectVesselUI().getModel().addPropertyChangeListener("valid", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
              getUI().applyDataBinding(ManageTempVesselUI.BINDING_REPLACE_VESSEL_BUTTON_ENABLED);
            }
        });
        // The first apply sets the button's starting state from the selector's current validity,
        // since no "valid" event has fired yet.
        ui.applyDataBinding(ManageTempVesselUI.BINDING_REPLACE_VESSEL_BUTTON_ENABLED);
    }
    
    public String getTitle() {
        return I18n.t("obsdeb.screen.ManageTempVesselUI.title");
    }

    public boolean isMainScreen() {
        // True only while the context's current screen is TEMP_VESSEL.
        return this.getContext().getScreen() == ObsdebScreen.TEMP_VESSEL;
    }
    

    /**
     * Does nothing if the add card is already selected, so repeated calls do not clear and
     * re-register the add card's validator.
     */
    public void showAddTempVesselCard() {
        CardLayout2Ext cl = (CardLayout2Ext)ui.getLayout();
        if (!CARD_ADD_TMP_VESSEL.equals(cl.getSelected())) {
            cl.show(ui, CARD_ADD_TMP_VESSEL);
            clearValidators();
            registerValidators(ui.getAddTempVesselUICard().getValidator());
        }
    }

    /**
     * Switching to the select card clears all validators and registers none in their place.
     */
    public void showReplaceTempVesselCard() {
        CardLayout2Ext cl = (CardLayout2Ext)ui.getLayout();
        if (!CARD_SELECT_VESSEL.equals(cl.getSelected())) {
            cl.show(ui, CARD_SELECT_VESSEL);
            clearValidators();
        }
    }
    
}
