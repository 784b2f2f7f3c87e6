/*
 * Drives the expenses tab: it builds the form, keeps each cost group consistent while the user
 * types, and controls leaving the tab. afterInit loads combo boxes from the referential service,
 * shows the ice and bait fields only when the configuration enables them, registers validators and
 * attaches one listener to the model. For fuel, engine oil and hydraulic fluid, that listener lets
 * the user enter two of volume, unit price and price, derives the third into a separate computed
 * property, and clears an entered value that would conflict with the newest one. onHideTab runs
 * EditExpensesAction.prepareAction so unsaved edits are handled before the tab changes.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.expenses;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.dto.referential.PmfmDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.landing.LandingUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JComponent;

import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.jaxx.application.swing.tab.TabHandler;

public class ExpensesUIHandler extends AbstractObsdebUIHandler<ExpensesUIModel, ExpensesUI> implements TabHandler {

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(ExpensesUIHandler.class);

    private LandingUIHandler landingUIHandler;

    @Override
    public void onCloseUI() {
        // Validators are cleared when the screen closes; onShowTab registers them again when the
        // tab returns.
        clearValidators();
        if (log.isDebugEnabled()) {
            log.debug("Closing: " + ui);
        }
    }

    @Override
    public SwingValidator<ExpensesUIModel> getValidator() {
        return ui.getValidator();
    }

    @Override
    protected JComponent getComponentToFocus() {
        return getUI().getEstimatedTotalCostEditor();
    }

    @Override
    public void beforeInit(ExpensesUI ui) {
        super.beforeInit(ui);

        // The model must be in place before initialisation, since afterInit reads it for the
        // initial combo selections and the data bindings.
        ui.setContextValue(new ExpensesUIModel());
    }

    @Override
    public void afterInit(ExpensesUI ui) {
        initUI(ui);

        // The fuel type combo is preselected with the model's current value, which may still be
        // null at this point.
        initBeanFilterableComboBox(ui.getFuelTypeComboBox(), getContext().getReferentialService().getAllFuelType(), getModel().getFuelType());

        boolean isIceQtyEnabled = getConfig().isIceQuantityEnabled();
        boolean isBaitQtyEnabled = getConfig().isBaitQuantityEnabled();

        ui.getIceSeparator().setVisible(isIceQtyEnabled);
        ui.getIceQuantityLabel().setVisible(isIceQtyEnabled);
        ui.getIceQuantityEditor().setVisible(isIceQtyEnabled);
        ui.getIceUnitComboBox().setVisible(isIceQtyEnabled);

        if (isIceQtyEnabled) {
            List<PmfmDTO> iceUnits = getContext().getReferentialService().getAllIceQuantificationPmfm();
            initBeanFilterableComboBox(ui.getIceUnitComboBox(), iceUnits, getModel().getIcePmfm(), "unitOnly");
            // An empty unit list disables the combo, so the user cannot open a choice with nothing
            // in it.
            if(iceUnits.isEmpty()) {
                ui.getIceUnitComboBox().setEnabled(false);
            }
        }

        ui.getBaitSeparator().setVisible(isBaitQtyEnabled);
        ui.getBaitQuantityLabel().setVisible(isBaitQtyEnabled);
        ui.getBaitQuantityEditor().setVisible(isBaitQtyEnabled);
        ui.getBaitUnitComboBox().setVisible(isBaitQtyEnabled);

        if (isBaitQtyEnabled) {
            List<PmfmDTO> baitUnits = getContext().getReferentialService().getAllBaitQuantificationPmfm();
            initBeanFilterableComboBox(ui.getBaitUnitComboBox(), baitUnits, getModel().getBaitPmfm(), "unitOnly");
            if(baitUnits.isEmpty()) {
                ui.getBaitUnitComboBox().setEnabled(false);
            }
        }

        // Validators are registered only after every editor and combo is set up, so they observe
        // the final components.
        registerValidators();

        // The two save buttons are bound by name after validators exist, because their enabled
        // state can depend on the validation result.
        ui.applyDataBinding("saveButton.enabled");
        ui.applyDataBinding("saveAndContinueButton.enabled");

        initCancelActivityButton(ui.getCancelButton());

        PropertyChangeListener pcl = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                ExpensesUIModel m = getModel();
                // The setters called below fire change events back into this same listener;
                // without this flag each of them would restart the computation recursively.
                if (m.isCalculating()) {
                    // Ignore events fired while computing
                    return;
                }
                m.setCalculating(true);
                switch (evt.getPropertyName()) {
                    // Example: volume 100 and unit price 1.5 are entered after a price was typed;
                    // the typed price is cleared, so the computed price becomes 150 instead of two
                    // prices conflicting.
                    case "fuelVolume":
                        if (m.getFuelVolume() != null && m.getFuelUnitPrice() != null) {
                            // User has change the volume -> replace price
                            m.setFuelPrice(null);
                        }
                        computeFuelPrices();
                        break;
                    case "fuelUnitPrice":
                        if (m.getFuelUnitPrice() != null && m.getFuelVolume() != null) {
                            // User has change the unit price -> replace price
                            m.setFuelPrice(null);
                        }
                        computeFuelPrices();
                        break;
                    // Entering a price while a volume is known clears the unit price, so the unit
                    // price is derived as price divided by volume.
                    case "fuelPrice":
                        if (m.getFuelPrice() != null && m.getFuelVolume() != null) {
                            // User has change the price -> replace unit price
                            m.setFuelUnitPrice(null);
                        }
                        computeFuelPrices();
                        break;
                    case "engineOilVolume":
                        if (m.getEngineOilVolume() != null && m.getEngineOilUnitPrice() != null) {
                            // User has change the volume -> replace price
                            m.setEngineOilPrice(null);
                        }
                        computeEngineOilPrices();
                        break;
                    case "engineOilUnitPrice":
                        if (m.getEngineOilUnitPrice() != null && m.getEngineOilVolume() != null) {
                            // User has change the unit price -> replace price
                            m.setEngineOilPrice(null);
                        }
                        computeEngineOilPrices();
                        break;
                    case "engineOilPrice":
                        if (m.getEngineOilPrice() != null && m.getEngineOilVolume() != null) {
                            // User has change the price -> replace unit price
                            m.setEngineOilUnitPrice(null);
                        }
                        computeEngineOilPrices();
                        break;
                    case "hydraulicFluidVolume":
                        if (m.getHydraulicFluidVolume() != null && m.getHydraulicFluidUnitPrice() != null) {
                            // User has change the volume -> replace price
                            m.setHydraulicFluidPrice(null);
                        }
                        computeHydraulicFluidPrices();
                        break;
                    case "hydraulicFluidUnitPrice":
                        if (m.getHydraulicFluidUnitPrice() != null && m.getHydraulicFluidVolume() != null) {
                            // User has change the unit price -> replace price
                            m.setHydraulicFluidPrice(null);
                        }
                        computeHydraulicFluidPrices();
                        break;
                    case "hydraulicFluidPrice":
                        if (m.getHydraulicFluidPrice() != null && m.getHydraulicFluidVolume() != null) {
                            // User has change the price -> replace unit price
                            m.setHydraulicFluidUnitPrice(null);
                        }
                        computeHydraulicFluidPrices();
                        break;
                    default:
                        break;
                }
                // Old and new values are both null so the event always fires and observers refresh
                // the overall total; this happens for every property, including those handled by
                // the default branch.
                m.firePropertyChanged("overallDetailedCost", null, null);
                m.setCalculating(false);
            }
        };

        getModel().addPropertyChangeListener(pcl);
    }

    /**
     * Exactly one of the three values is derived, and only when the other two are present. Volume
     * and unit price give the price, volume and price give the unit price, and with no volume the
     * volume comes from price and unit price. Example: price 90 and unit price 1.5 give volume 60.
     */
    private void computeFuelPrices() {
        // Compute others, if not blank
        ExpensesUIModel m = getModel();
        // All computed values are reset first, so a value derived from an earlier combination of
        // inputs does not linger.
        m.setComputedFuelVolume(null);
        m.setComputedFuelUnitPrice(null);
        m.setComputedFuelPrice(null);
        if (m.getFuelVolume() != null) {
            if (m.getFuelUnitPrice() != null) {
                // Compute price
                m.setComputedFuelPrice(computePrice(m.getFuelVolume(), m.getFuelUnitPrice()));
            } else if (m.getFuelPrice() != null) {
                // Compute unit price
                m.setComputedFuelUnitPrice(computeUnitPrice(m.getFuelPrice(), m.getFuelVolume()));
            }
        } else {
            // Compute volume
            m.setComputedFuelVolume(computeVolume(m.getFuelPrice(), m.getFuelUnitPrice()));
        }
    }

    /**
     * Follows the same rules as the fuel computation, applied to the engine oil fields.
     */
    private void computeEngineOilPrices() {
        // Compute others, if not blank
        ExpensesUIModel m = getModel();
        m.setComputedEngineOilVolume(null);
        m.setComputedEngineOilUnitPrice(null);
        m.setComputedEngineOilPrice(null);
        if (m.getEngineOilVolume() != null) {
            if (m.getEngineOilUnitPrice() != null) {
                // Compute price
                m.setComputedEngineOilPrice(computePrice(m.getEngineOilVolume(), m.getEngineOilUnitPrice()));
            } else if (m.getEngineOilPrice() != null) {
                // Compute unit price
                m.setComputedEngineOilUnitPrice(computeUnitPrice(m.getEngineOilPrice(), m.getEngineOilVolume()));
            }
        } else {
            // Compute volume
            m.setComputedEngineOilVolume(computeVolume(m.getEngineOilPrice(), m.getEngineOilUnitPrice()));
        }
    }

    /**
     * Follows the same rules as the fuel computation, applied to the hydraulic fluid fields.
     */
    private void computeHydraulicFluidPrices() {
        // Compute others, if not blank
        ExpensesUIModel m = getModel();
        m.setComputedHydraulicFluidVolume(null);
        m.setComputedHydraulicFluidUnitPrice(null);
        m.setComputedHydraulicFluidPrice(null);
        if (m.getHydraulicFluidVolume() != null) {
            if (m.getHydraulicFluidUnitPrice() != null) {
                // Compute price
                m.setComputedHydraulicFluidPrice(computePrice(m.getHydraulicFluidVolume(), m.getHydraulicFluidUnitPrice()));
            } else if (m.getHydraulicFluidPrice() != null) {
                // Compute unit price
                m.setComputedHydraulicFluidUnitPrice(computeUnitPrice(m.getHydraulicFluidPrice(), m.getHydraulicFluidVolume()));
            }
        } else {
            // Compute volume
            m.setComputedHydraulicFluidVolume(computeVolume(m.getHydraulicFluidPrice(), m.getHydraulicFluidUnitPrice()));
        }
    }

    private Double computeVolume(Double price, Double unitPrice) {
        // The negated comparison rejects zero, negative values and NaN, so the division never
        // yields Infinity or NaN; null means the volume cannot be derived.
        if (price == null || unitPrice == null || !(unitPrice > 0.0)) return null;
        return ObsdebEntities.roundDouble(price / unitPrice);
    }

    private Double computeUnitPrice(Double price, Double volume) {
        // Same guard on the divisor: a volume of zero or less, or NaN, gives null rather than a
        // division result.
        if (price == null || volume == null || !(volume > 0.0)) return null;
        return ObsdebEntities.roundDouble(price / volume);
    }

    private Double computePrice(Double volume, Double unitPrice) {
        // Multiplication needs no positivity guard; only missing operands give null, and the
        // product is rounded the same way as the divisions.
        if (volume == null || unitPrice == null) return null;
        return ObsdebEntities.roundDouble(unitPrice * volume);
    }

    @Override
    public boolean onHideTab(int tabIndex, int newIndex) {

        // A new action is built on every hide attempt. The tab-change flag tells it to run its
        // previous-edit check, and its answer decides whether the tab may change. An exception is
        // logged and keeps the user on this tab.
        EditExpensesAction editExpensesAction = new EditExpensesAction(this);

        try {
            editExpensesAction.setTabChange(true);
            return editExpensesAction.prepareAction();
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            return false;
        }
    }

    @Override
    public void onShowTab(int tabIndex, int newIndex) {
        // Validators are registered again each time the tab is shown, because onCloseUI can have
        // cleared them.
        registerValidators();
    }

    public void registerValidators() {
        registerValidators(getValidator());
        // Ties the validator to the model so the save buttons and EditExpensesAction's validity
        // check see current state.
        listenValidatorValid(getValidator(), getModel());
    }

    public LandingUIHandler getLandingUIHandler() {
        return landingUIHandler;
    }

    public void setLandingUIHandler(LandingUIHandler landingUIHandler) {
        this.landingUIHandler = landingUIHandler;
    }

    @Override
    public boolean onRemoveTab() {
        return false;
    }
}
