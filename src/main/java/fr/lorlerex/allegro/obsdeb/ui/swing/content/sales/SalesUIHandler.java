/*
 * Sets up and controls the sales tab. beforeInit creates the form model. afterInit attaches the
 * embedded table model to it, registers this handler with the table's handler, and adds listeners
 * so that row changes refresh the save-and-continue button and table validity changes rerun the
 * form validator. Leaving the tab goes through EditSalesAction.prepareAction, so unsaved edits are
 * dealt with before the switch. Validators are registered again each time the tab is shown and
 * cleared when the UI closes.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales;

import fr.lorlerex.allegro.obsdeb.ui.swing.content.landing.LandingUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.treetable.SalesTableUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.jaxx.application.swing.tab.TabHandler;

public class SalesUIHandler extends
        AbstractObsdebUIHandler<SalesUIModel, SalesUI> implements TabHandler {

    /** Logger. */
    private static final Log log = LogFactory.getLog(SalesUIHandler.class);

    /**
     * The save actions reach the observed activity handler and the tab panel through this field
     * without a null check, so it must be set before any save runs.
     */
    private LandingUIHandler landingUIHandler;

    @Override
    public void onCloseUI() {
        // clean validator, not need to save
        clearValidators();

        if (log.isDebugEnabled()) {
            log.debug("Closing: " + ui);
        }
    }

    public SwingValidator<SalesUIModel> getValidator() {
        return getUI().getValidator();
    }

    @Override
    protected JComponent getComponentToFocus() {
        return (JComponent) getUI();
    }

    @Override
    public void beforeInit(SalesUI ui) {
        super.beforeInit(ui);

        // The model is created here, after the superclass setup, and stored as the UI's context
        // value.
        ui.setContextValue(new SalesUIModel());
    }

    @Override
    public void afterInit(SalesUI ui) {

        initUI(ui);

        // get the sale table model from UI
        SalesTableUIModel tableModel = ui.getSalesTableUI().getModel();
        listenModelModify(tableModel);
        // Besides storing the table model, this adds the listener that keeps totalSales up to
        // date.
        getModel().setSalesTableUIModel(tableModel);

        // declare sales ui handler into table's handler
        ui.getSalesTableUI().getHandler().setSalesUIHandler(this);

        // refresh the save-and-continue button when rows change
        tableModel.addPropertyChangeListener(
                "rows",
                new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        getUI().applyDataBinding("saveAndContinueButton.enabled");
                    }
                }
        );

        // listen table ui model change
        tableModel.addPropertyChangeListener(
                "valid",
                new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        getValidator().doValidate();
                    }
                }
        );

        // Applied once now, because the "rows" listener only reacts to later changes.
        ui.applyDataBinding("saveAndContinueButton.enabled");

        initCancelActivityButton(ui.getCancelButton());

        registerValidators();
    }

    @Override
    public boolean onHideTab(int index, int newIndex) {
        // A fresh action is built on each hide. setTabChange(true) is set before prepareAction,
        // and its answer decides whether the tab may change.
        EditSalesAction editSalesAction = new EditSalesAction(this);
        try {
            editSalesAction.setTabChange(true);
            return editSalesAction.prepareAction();
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            // On any failure the user stays on this tab.
            return false;
        }
    }

    @Override
    public void onShowTab(int index, int newIndex) {
        registerValidators();
    }

    @Override
    public boolean onRemoveTab() {
        // can't remove this tab
        return false;
    }

    public void registerValidators() {
        registerValidators(getValidator());
        // The cast is needed because getModel() is typed as SalesUIModel.
        listenValidatorValid(getValidator(), (AbstractObsdebBeanUIModel) getModel());
    }

    public LandingUIHandler getLandingUIHandler() {
        return landingUIHandler;
    }

    public void setLandingUIHandler(LandingUIHandler landingUIHandler) {
        this.landingUIHandler = landingUIHandler;
    }
}
