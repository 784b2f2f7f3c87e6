/*
 * Drives the landing screen. Before the UI is built, it places a new LandingUIModel into the UI's
 * context. Afterwards it wires each of the five sub-screen models into that model at fixed tab
 * indices 0–4, and gives every sub-handler a reference back to this handler. It also folds the
 * sub-models' "modify" flags into the landing model's own flag. When a tab is left, an
 * EditLandingAction check decides whether the change may proceed; when a tab is shown, its
 * sub-screen's validators are registered.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.landing;

import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.CatchesUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.EffortUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.expenses.ExpensesUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.fishingtrip.FishingTripUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.activity.ObservedActivityUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.SalesUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebTabContainerUIHandler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.jaxx.application.swing.tab.TabHandler;

public class LandingUIHandler extends AbstractObsdebTabContainerUIHandler<LandingUIModel, LandingUI> implements TabHandler {

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(LandingUIHandler.class);
    private ObservedActivityUIHandler observedActivityUIHandler;

    public ObservedActivityUIHandler getObservedActivityUIHandler() {
        return observedActivityUIHandler;
    }

    public void setObservedActivityUIHandler(ObservedActivityUIHandler observedActivityUIHandler) {
        this.observedActivityUIHandler = observedActivityUIHandler;
    }

    @Override
    public void beforeInit(LandingUI ui) {
        super.beforeInit(ui);

        LandingUIModel model = new LandingUIModel();
        // The model must be in the UI context before LandingUI.createModel looks it up by type.
        ui.setContextValue(model);
    }

    @Override
    public void afterInit(LandingUI ui) {

        initUI(ui);

        FishingTripUIModel fishingTripUIModel = ui.getFishingTripUI().getModel();
        // Index 0 matches the fishing trip tab's position in
        // LandingUI.addChildrenToLandingTabPane; indices 1–4 below follow the same order.
        setCustomTab(0, fishingTripUIModel);
        // register sub model
        getModel().setFishingTripUIModel(fishingTripUIModel);

        // set the landing handler reference
        ui.getFishingTripUI().getHandler().setLandingUIHandler(this);

        EffortUIModel effortUIModel = ui.getEffortUI().getModel();
        setCustomTab(1, effortUIModel);
        // register sub model
        getModel().setEffortUIModel(effortUIModel);

        // set the landing handler reference
        ui.getEffortUI().getHandler().setLandingUIHandler(this);

        CatchesUIModel catchesUIModel = ui.getCatchesUI().getModel();
        setCustomTab(2, catchesUIModel);
        // register sub model
        getModel().setCatchesUIModel(catchesUIModel);

        // set the landing handler reference
        ui.getCatchesUI().getHandler().setLandingUIHandler(this);

        SalesUIModel salesUIModel = ui.getSalesUI().getModel();
        setCustomTab(3, salesUIModel);
        // register sub model
        getModel().setSalesUIModel(salesUIModel);

        // set the landing handler reference
        ui.getSalesUI().getHandler().setLandingUIHandler(this);


        ExpensesUIModel expensesUIModel = ui.getExpensesUI().getModel();
        setCustomTab(4, expensesUIModel);
        // register sub model
        getModel().setExpensesUIModel(expensesUIModel);

        // set the landing handler reference
        ui.getExpensesUI().getHandler().setLandingUIHandler(this);

        // Recomputes from all five sub-models instead of using the event's new value. For example,
        // if effort turns unmodified while sales is still modified, the landing model stays
        // modified. The listener is attached only to the "modify" property.
        PropertyChangeListener modifyListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {

                boolean isModify = getModel().getFishingTripUIModel().isModify() ||
                                   getModel().getEffortUIModel().isModify() ||
                                   getModel().getCatchesUIModel().isModify() ||
                                   getModel().getSalesUIModel().isModify() ||
                        getModel().getExpensesUIModel().isModify()
                ;
                getModel().setModify(isModify);
            }
        };
        ((LandingUIModel)getModel()).getFishingTripUIModel().addPropertyChangeListener("modify",modifyListener);
        ((LandingUIModel)getModel()).getEffortUIModel().addPropertyChangeListener("modify",modifyListener);
        ((LandingUIModel)getModel()).getCatchesUIModel().addPropertyChangeListener("modify",modifyListener);
        ((LandingUIModel)getModel()).getSalesUIModel().addPropertyChangeListener("modify",modifyListener);
        ((LandingUIModel)getModel()).getExpensesUIModel().addPropertyChangeListener("modify",modifyListener);
        // Starts the screen on the fishing trip tab.
        getTabPanel().setSelectedIndex(0);
    }

    protected JComponent getComponentToFocus() {
        return (JComponent) getUI();
    }

    /**
     * No validator of the landing's own; validation comes from the sub-screen validators
     * registered in registerLandingValidator.
     */
    public SwingValidator<LandingUIModel> getValidator() {
        return null;
    }

    @Override
    public JTabbedPane getTabPanel() {
        return ((LandingUI) getUI()).getLandingTabPane();
    }

    @Override
    public void onCloseUI() {
        // Clears validators before logging the close.
        clearValidators();
        if (log.isDebugEnabled()){
            log.debug("closing: " + ui);
        }
    }

    /**
     * The tab may change only if prepareAction, run with the tab-change flag set, returns true.
     * Any exception is logged and the change is refused by returning false.
     */
    public boolean onHideTab(int currentIndex, int newIndex) {
        EditLandingAction landingAction = new EditLandingAction(this);
        try {
            landingAction.setTabChange(true);
            return landingAction.prepareAction();
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);

        }

        return false;
    }

    /**
     * Ignores both indices and reads the current selection from the tab pane in
     * registerLandingValidator.
     */
    public void onShowTab(int currentIndex, int newIndex) {
        registerLandingValidator();
    }

    public void registerLandingValidator() {
        // Cases follow the tab order 0–4. Any other index, such as -1 when nothing is selected,
        // registers no validators.
        switch (this.getTabPanel().getSelectedIndex()) {
            case 0:
                ((LandingUI) getUI()).getFishingTripUI().getHandler().registerValidators();
                break;
            case 1:
                ((LandingUI) getUI()).getEffortUI().getHandler().registerValidators();
                break;
            case 2:
                ((LandingUI) getUI()).getCatchesUI().getHandler().registerValidators();
                break;
            case 3:
                ((LandingUI) getUI()).getSalesUI().getHandler().registerValidators();
                break;
            case 4:
                ((LandingUI) getUI()).getExpensesUI().getHandler().registerValidators();
                break;
        }
    }

    /**
     * Both removal hooks return false, so this handler never removes a tab.
     */
    public boolean removeTab(int index) {
        return false;
    }

    public boolean onRemoveTab() {
        return false;
    }
}
