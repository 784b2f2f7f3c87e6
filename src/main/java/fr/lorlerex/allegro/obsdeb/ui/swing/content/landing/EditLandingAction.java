/*
 * Opens a landing for editing by running five sub-actions, one per sub-screen handler: fishing
 * trip, effort, catches, sales and expenses. Each sub-action is created lazily and receives the
 * current checkPreviousEdit and tabChange flags whenever its getter is called. prepareAction asks
 * the sub-actions to prepare, and doAction runs a subset of them chosen by the fromEffortOnly and
 * fromCatchesOnly flags while advancing a progression model. postSuccessAction then enables
 * landing tabs from the fishing trip state. releaseAction restores the four flags to their
 * defaults after each run.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.landing;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.EditCatchesAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.EditEffortAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.expenses.EditExpensesAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.fishingtrip.EditFishingTripAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.EditSalesAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ProgressionModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

public class EditLandingAction extends AbstractObsdebAction<LandingUIModel, LandingUI, LandingUIHandler> {

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(EditLandingAction.class);

    /**
     * When true, prepareAction also runs each sub-action's prepareAction. Each getter passes this
     * flag on.
     */
    protected boolean checkPreviousEdit = true;
    
    private boolean tabChange = false;

    /**
     * When set, doAction skips the fishing trip load and starts from effort.
     */
    protected boolean fromEffortOnly = false;

    /**
     * When set, doAction runs only the sales load.
     */
    protected boolean fromCatchesOnly = false;

    protected EditFishingTripAction editFishingTripAction;

    protected EditCatchesAction editCatchesAction;

    protected EditEffortAction editEffortAction;
    
    protected EditExpensesAction editExpensesAction;
    
    protected EditSalesAction editSalesAction;

    public EditLandingAction(LandingUIHandler handler) {
	super(handler, true);
	setActionDescription(I18n.t("obsdeb.action.edit.landing.title"));
    }

    public void setCheckPreviousEdit(boolean checkPreviousEdit) {
	this.checkPreviousEdit = checkPreviousEdit;
    }
    
    public void setTabChange(boolean tabChange) {
	this.tabChange = tabChange;
    }

    public boolean isFromEffortOnly() {
	return fromEffortOnly;
    }

    public void setFromEffortOnly(boolean fromEffortOnly) {
	this.fromEffortOnly = fromEffortOnly;
    }

    public boolean isFromCatchesOnly() {
	return fromCatchesOnly;
    }

    public void setFromCatchesOnly(boolean fromCatchesOnly) {
	this.fromCatchesOnly = fromCatchesOnly;
    }

    /**
     * The sub-action is created once, but the flags are copied on every call, so a setter called
     * before a run still reaches it.
     */
    public EditFishingTripAction getEditFishingTripAction() {
	if (editFishingTripAction == null) {
	    editFishingTripAction = new EditFishingTripAction(getUI().getFishingTripUI().getHandler());
	}
	editFishingTripAction.setCheckPreviousEdit(checkPreviousEdit);
	editFishingTripAction.setTabChange(tabChange);
	return this.editFishingTripAction;
    }

    public EditEffortAction getEditEffortAction() {
	if (editEffortAction == null) {
	    editEffortAction = new EditEffortAction(getUI().getEffortUI().getHandler());
	}
	editEffortAction.setCheckPreviousEdit(checkPreviousEdit);
	editEffortAction.setTabChange(tabChange);
	return this.editEffortAction;
    }

    public EditCatchesAction getEditCatchesAction() {
	if (editCatchesAction == null) {
	    editCatchesAction = new EditCatchesAction(getUI().getCatchesUI().getHandler());
	}
	editCatchesAction.setCheckPreviousEdit(checkPreviousEdit);
	editCatchesAction.setTabChange(tabChange);
	return this.editCatchesAction;
    }
    
    public EditExpensesAction getEditExpensesAction() {
	if (editExpensesAction == null) {
	    editExpensesAction = new EditExpensesAction(getUI().getExpensesUI().getHandler());
	}
	editExpensesAction.setCheckPreviousEdit(checkPreviousEdit);
	editExpensesAction.setTabChange(tabChange);
	return this.editExpensesAction;
    }
    
    public EditSalesAction getEditSalesAction() {
	if (editSalesAction == null) {
	    editSalesAction = new EditSalesAction(getUI().getSalesUI().getHandler());
	}
	editSalesAction.setCheckPreviousEdit(checkPreviousEdit);
	editSalesAction.setTabChange(tabChange);
	return this.editSalesAction;
    }

    @Override
    public void releaseAction() {
	// reset checkPreviousEdit
	checkPreviousEdit = true;
	// Resets every flag to its default, so a caller must set the flags again before each run.
	tabChange = false;
	fromEffortOnly = false;
	fromCatchesOnly = false;
	super.releaseAction();
    }

    @Override
    public boolean prepareAction() throws Exception {
	boolean canContinue = super.prepareAction();
	if (checkPreviousEdit) {
	    // The && chain stops at the first sub-action whose prepareAction returns false, and later
	    // ones are not prepared; the order is fishing trip, effort, catches, sales, expenses.
	    canContinue = getEditFishingTripAction().prepareAction() && getEditEffortAction().prepareAction()
		    && getEditCatchesAction().prepareAction() && getEditSalesAction().prepareAction()&& getEditExpensesAction().prepareAction();
	}
	return canContinue;
    }

    public void doAction() throws Exception {
	ProgressionModel progressionModel = getProgressionModel();
	// An existing progression model is reused, and one is created only when none is set.
	if (progressionModel == null) {
	    progressionModel = new ProgressionModel();
	    setProgressionModel(progressionModel);
	}

	// The full path runs only when neither flag is set; if both are set, the fromEffortOnly branch
	// is taken because it is tested first.
	if (!isFromEffortOnly() && !isFromCatchesOnly()) {
	    // progression
	    progressionModel.adaptTotal(6);

	    // load the fishing trip
	    progressionModel.increments(getEditFishingTripAction().getActionDescription());
	    // Sub-actions run in sequence through the action engine's runInternalAction.
	    getContext().getActionEngine().runInternalAction(getEditFishingTripAction());

	    // load the effort
	    getModel().getCatchesUIModel().getSelectEffortUIModel().setModelAdjusting(true);
	    progressionModel.increments(getEditEffortAction().getActionDescription());
	    getContext().getActionEngine().runInternalAction(getEditEffortAction());

	    // load the catches
	    progressionModel.increments(getEditCatchesAction().getActionDescription());
	    getContext().getActionEngine().runInternalAction(getEditCatchesAction());
	    getModel().getCatchesUIModel().getSelectEffortUIModel().setModelAdjusting(false);

	    // load Sales
	    progressionModel.increments(getEditSalesAction().getActionDescription());
	    getContext().getActionEngine().runInternalAction(getEditSalesAction());
	    
	    // load Expenses
	    progressionModel.increments(getEditExpensesAction().getActionDescription());
	    getContext().getActionEngine().runInternalAction(getEditExpensesAction());

	    // load landing screen
	    progressionModel.increments(I18n.t("obsdeb.action.load.screen.title"));

	} else if (isFromEffortOnly()) {
	    // progression
	    progressionModel.adaptTotal(4);

	    // load the effort
	    progressionModel.increments(getEditEffortAction().getActionDescription());
	    getContext().getActionEngine().runInternalAction(getEditEffortAction());

	    // load the catches
	    progressionModel.increments(getEditCatchesAction().getActionDescription());
	    getContext().getActionEngine().runInternalAction(getEditCatchesAction());

	    // load Sales
	    progressionModel.increments(getEditSalesAction().getActionDescription());
	    getContext().getActionEngine().runInternalAction(getEditSalesAction());

	    // load landing screen
	    progressionModel.increments(I18n.t("obsdeb.action.load.screen.title"));
	} else if (isFromCatchesOnly()) {
	    // progression
	    progressionModel.adaptTotal(2);

	    // load Sales
	    progressionModel.increments(getEditSalesAction().getActionDescription());
	    getContext().getActionEngine().runInternalAction(getEditSalesAction());

	    // load landing screen
	    progressionModel.increments(I18n.t("obsdeb.action.load.screen.title"));
	}
    }

    @Override
    public void postSuccessAction() {
	super.postSuccessAction();

	// set no modify (set in load methods of model)
	getModel().setModify(false);

	boolean isNewFishingTrip = getModel().getFishingTripUIModel().isCreate();
	boolean noEffort = getModel().getFishingTripUIModel().isNoEffort();
	boolean noCatch = getModel().getFishingTripUIModel().isNoCatch();

	// tabbedPane
	handler.getTabPanel().setEnabledAt(1, !isNewFishingTrip && !noEffort);
	handler.getTabPanel().setEnabledAt(2, !isNewFishingTrip && !noEffort && !noCatch);
	handler.getTabPanel().setEnabledAt(3, !isNewFishingTrip && !noEffort && !noCatch);
	// Tab 4 depends only on the trip not being new.
	handler.getTabPanel().setEnabledAt(4, !isNewFishingTrip);

	// select right panel
	if (isNewFishingTrip || !handler.getTabPanel().isEnabledAt(handler.getTabPanel().getSelectedIndex())) {
	    handler.getTabPanel().setSelectedIndex(0);
	}
	
	
	// register landingValidator when the first tab of the observed activity is selected
	if(handler.getObservedActivityUIHandler().getTabPanel().getSelectedIndex() == 0){
	    handler.registerLandingValidator();
	}
    }    
}
