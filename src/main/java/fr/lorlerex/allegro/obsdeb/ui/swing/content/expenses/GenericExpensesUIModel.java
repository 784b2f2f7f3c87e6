/*
 * Backs the expenses tab of the Swing UI by wrapping a GenericOverallExpenseDTO (held by the
 * superclass as delegateObject) and showing its nested expense objects as flat properties such as
 * fuel volume, engine-oil unit price or bait price that a form can bind to. Each flat setter
 * creates the nested DTO on first use through ObsdebBeanFactory, stores the value and fires a
 * property change. For the three fluids (fuel, engine oil, hydraulic fluid), entering one of
 * volume, unit price or price also derives one of the other two. The detailed overall cost is
 * never read from the DTO but recomputed as the rounded sum of every nested price, and the price
 * setters tell listeners to refresh it.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.expenses;

import com.google.common.collect.Lists;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.expenses.ExpenseDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.expenses.FluidExpenseDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.expenses.FuelExpenseDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.expenses.GenericOverallExpenseDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.FuelTypeDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;

import java.util.List;

import org.nuiton.i18n.I18n;
import org.nuiton.jaxx.application.swing.tab.TabContentModel;
import org.nuiton.util.beans.Binder;
import org.nuiton.util.beans.BinderFactory;

/**
 * The model is also a GenericOverallExpenseDTO itself, so code that expects the DTO interface can
 * use it directly while every interface getter and setter passes through to the wrapped bean.
 */
public class GenericExpensesUIModel extends AbstractObsdebBeanUIModel<GenericOverallExpenseDTO, GenericExpensesUIModel> implements TabContentModel, GenericOverallExpenseDTO {

    /**
     * These two binders are created once per class and handed to the superclass constructor. Going
     * by their type parameters, one maps this model onto the DTO type and the other maps the DTO
     * back onto the model.
     */
    private static Binder<GenericExpensesUIModel, GenericOverallExpenseDTO> toBeanBinder = BinderFactory.newBinder(GenericExpensesUIModel.class, GenericOverallExpenseDTO.class);
    private static Binder<GenericOverallExpenseDTO, GenericExpensesUIModel> fromBeanBinder = BinderFactory.newBinder(GenericOverallExpenseDTO.class, GenericExpensesUIModel.class);

    /**
     * Names of the flattened properties, used as the property name in the change events fired
     * below. They match the getter and setter names (for example, fuelVolume matches getFuelVolume
     * and setFuelVolume) so that bindings on those names get notified.
     */
    String PROPERTY_FUEL_TYPE = "fuelType";
    String PROPERTY_FUEL_VOLUME = "fuelVolume";
    String PROPERTY_FUEL_UNIT_PRICE = "fuelUnitPrice";
    String PROPERTY_FUEL_PRICE = "fuelPrice";
    String PROPERTY_ENGINE_OIL_VOLUME = "engineOilVolume";
    String PROPERTY_ENGINE_OIL_UNIT_PRICE = "engineOilUnitPrice";
    String PROPERTY_ENGINE_OIL_PRICE = "engineOilPrice";
    String PROPERTY_HYDRAULIC_FLUID_VOLUME = "hydraulicFluidVolume";
    String PROPERTY_HYDRAULIC_FLUID_UNIT_PRICE = "hydraulicFluidUnitPrice";
    String PROPERTY_HYDRAULIC_FLUID_PRICE = "hydraulicFluidPrice";
    String PROPERTY_LANDING_FEES_PRICE = "landingFeesPrice";
    String PROPERTY_ICE_PRICE = "icePrice";
    String PROPERTY_BAIT_PRICE = "baitPrice";
    String PROPERTY_SUPPLIES_PRICE = "suppliesPrice";
    String PROPERTY_OTHER_PRICE = "otherPrice";

    public FuelTypeDTO fuelType;

    public GenericExpensesUIModel() {
        super(fromBeanBinder, toBeanBinder);
    }

    @Override
    protected GenericOverallExpenseDTO newBean() {
        return ObsdebBeanFactory.newGenericOverallExpenseDTO();
    }

    /**
     * Always reports the tab as not empty, whatever the wrapped expenses hold.
     */
    public boolean isEmpty() {
        return false;
    }

    /**
     * I18n.n marks the key for translation and returns the key itself, not translated text.
     */
    public String getTitle() {
        return I18n.n("obsdeb.tab.expenses.title");
    }

    /**
     * Names the icon shown on the tab.
     */
    public String getIcon() {
        return "sales";
    }

    @Override
    public Double getOverallEstimatedCost() {
        return delegateObject.getOverallEstimatedCost();
    }

    @Override
    public void setOverallEstimatedCost(Double overallEstimatedCost) {
        delegateObject.setOverallEstimatedCost(overallEstimatedCost);
    }

    /**
     * Returns the live sum from getOverallCalculatedExpenses, not the value stored in the DTO, so
     * a value passed to setOverallDetailedCost is stored but never read back through this getter.
     */
    public Double getOverallDetailedCost() {
        return getOverallCalculatedExpenses();
    }

    @Override
    public void setOverallDetailedCost(Double overallDetailedCost) {
        delegateObject.setOverallDetailedCost(overallDetailedCost);
    }

    // Sum of all detailed expenses, rounded to two decimals
    public double getOverallCalculatedExpenses() {
        // Each local stays null when its expense object is missing or has no price. Null entries
        // are skipped in the sum below.
        Double fuelPrice  = null;
        Double engineOilPrice  = null;
        Double hydraulicFluidPrice  = null;
        Double landingFeesPrice  = null;
        Double icePrice  = null;
        Double baitPrice  = null;
        Double suppliesPrice  = null;
        Double otherPrice  = null;

        // Fuel is handled with a nested conditional rather than an if. A missing fuel object or a
        // missing fuel price both give 0, which adds nothing to the total, just as a null does for
        // the other seven entries.
        fuelPrice = getFuel() == null ? 0:getFuel().getPrice() != null ? getFuel().getPrice() : 0;
        if (getEngineOil() != null) {
            engineOilPrice = getEngineOil().getPrice();
        }
        if (getHydraulicFluid() != null) {
            hydraulicFluidPrice = getHydraulicFluid().getPrice();
        }
        if (getLandingFees() != null) {
            landingFeesPrice = getLandingFees().getPrice();
        }
        if (getIce() != null) {
            icePrice = getIce().getPrice();
        }
        if (getBait() != null) {
            baitPrice = getBait().getPrice();
        }
        if (getSupplies() != null) {
            suppliesPrice = getSupplies().getPrice();
        }
        if (getOther() != null) {
            otherPrice = getOther().getPrice();
        }

        // Guava's newArrayList accepts null elements, so all eight slots are kept whatever their
        // value, and the loop filters them out.
        List<Double> expenses = Lists.newArrayList(fuelPrice, engineOilPrice, hydraulicFluidPrice, landingFeesPrice, icePrice, baitPrice, suppliesPrice, otherPrice);

        double total = 0;
        for (Double ex : expenses) {
            if (ex != null) {
                total = total + ex;
            }
        }
        // Rounds half up to two decimals. For example, fuel 40 plus bait 2.125 gives 42.125, which
        // times 100 is 4212.5 and rounds to 4213, giving 42.13. With no prices at all the result
        // is 0.0.
        return Math.round(total * 100.0) / 100.0;
    }

    @Override
    public String getComment() {
        return delegateObject.getComment();
    }

    @Override
    public void setComment(String comment) {
        delegateObject.setComment(comment);
    }

    @Override
    public FluidExpenseDTO getEngineOil() {
        return delegateObject.getEngineOil();
    }

    @Override
    public void setEngineOil(FluidExpenseDTO engineOil) {
        delegateObject.setEngineOil(engineOil);
    }

    @Override
    public FluidExpenseDTO getHydraulicFluid() {
        return delegateObject.getHydraulicFluid();
    }

    @Override
    public void setHydraulicFluid(FluidExpenseDTO hydraulicFluid) {
        delegateObject.setHydraulicFluid(hydraulicFluid);
    }

    @Override
    public FuelExpenseDTO getFuel() {
        return delegateObject.getFuel();
    }

    @Override
    public void setFuel(FuelExpenseDTO fuel) {
        delegateObject.setFuel(fuel);
    }

    @Override
    public ExpenseDTO getLandingFees() {
        return delegateObject.getLandingFees();
    }

    @Override
    public void setLandingFees(ExpenseDTO landingFees) {
        delegateObject.setLandingFees(landingFees);
    }

    @Override
    public ExpenseDTO getIce() {
        return delegateObject.getIce();
    }

    @Override
    public void setIce(ExpenseDTO ice) {
        delegateObject.setIce(ice);
        // Announces the ice price as changed whenever the ice object is replaced, with an unknown
        // (null) old value, so the ice price field refreshes even when the change came through
        // setIcePrice.
        firePropertyChange(PROPERTY_ICE_PRICE, null, ice!= null? ice.getPrice():null);
    }

    @Override
    public ExpenseDTO getBait() {
        return delegateObject.getBait();
    }

    @Override
    public void setBait(ExpenseDTO bait) {
        delegateObject.setBait(bait);
    }

    @Override
    public ExpenseDTO getSupplies() {
        return delegateObject.getSupplies();
    }

    @Override
    public void setSupplies(ExpenseDTO supplies) {
        delegateObject.setSupplies(supplies);
    }

    @Override
    public ExpenseDTO getOther() {
        return delegateObject.getOther();
    }

    @Override
    public void setOther(ExpenseDTO other) {
        delegateObject.setOther(other);
    }

    /**
     * The expenses tab cannot be closed by the user.
     */
    public boolean isCloseable() {
        return false;
    }

    /**
     * Shared null-safe lookup for the plain expenses. A missing expense object gives null, the
     * same as a missing price.
     */
    private Double expenseValue(ExpenseDTO expense) {
        if (expense != null) {
            return expense.getPrice();
        } else return null;
    }

    /**
     * Derives volume as price divided by unit price and fires the given property with the previous
     * volume. For example, a price of 60 and a unit price of 1.5 give a volume of 40. It does
     * nothing unless the price is set and the unit price is set and strictly positive, which rules
     * out division by zero. The fluid must not be null.
     */
    private void calculateVolume(FluidExpenseDTO fluid, String property) {
        Double unitPrice = fluid.getPricePerLiter();
        Double volume = fluid.getVolume();
        Double price = fluid.getPrice();
        if (price != null && unitPrice != null && unitPrice > 0) {
            fluid.setVolume(price / unitPrice);
            firePropertyChange(property, volume, fluid.getVolume());
        }
    }

    /**
     * Derives the unit price as price divided by volume, so a price of 60 over a volume of 40
     * gives 1.5 per liter. It requires a price and a volume greater than zero, and otherwise
     * leaves the fluid unchanged and fires nothing.
     */
    private void calculateUnitPrice(FluidExpenseDTO fluid, String property) {
        Double unitPrice = fluid.getPricePerLiter();
        Double volume = fluid.getVolume();
        Double price = fluid.getPrice();
        if (price != null && volume != null && volume > 0) {
            fluid.setPricePerLiter(price / volume);
            firePropertyChange(property, unitPrice, fluid.getPricePerLiter());
        }
    }

    /**
     * Derives the price as unit price times volume, so 1.5 times 40 gives 60. It only requires
     * both values to be non-null, with no sign check, and fires the price property. It does not
     * fire overallDetailedCost itself.
     */
    private void calculatePrice(FluidExpenseDTO fluid, String property) {
        Double unitPrice = fluid.getPricePerLiter();
        Double volume = fluid.getVolume();
        Double price = fluid.getPrice();
        if (volume != null && unitPrice != null) {
            fluid.setPrice(unitPrice * volume);
            firePropertyChange(property, price, fluid.getPrice());
        }
    }

    /**
     * Reads the fuel type through the fuel expense object and returns null when no fuel has been
     * entered yet.
     */
    public FuelTypeDTO getFuelType() {
        if (getFuel() != null) {
            return getFuel().getFuelType();
        }
        return null;
    }

    /**
     * These fluid getters flatten the nested DTOs for binding and return null when the fluid
     * object has not been created.
     */
    public Double getFuelVolume() {
        return getFuel() != null ? getFuel().getVolume() : null;
    }

    public Double getFuelUnitPrice() {
        return getFuel() != null ? getFuel().getPricePerLiter() : null;
    }

    public Double getFuelPrice() {
        return getFuel() != null ? getFuel().getPrice() : null;
    }

    public Double getEngineOilVolume() {
        return getEngineOil() != null ? getEngineOil().getVolume() : null;
    }

    public Double getEngineOilUnitPrice() {
        return getEngineOil() != null ? getEngineOil().getPricePerLiter() : null;
    }

    public Double getEngineOilPrice() {
        return getEngineOil() != null ? getEngineOil().getPrice() : null;
    }

    public Double getHydraulicFluidVolume() {
        return getHydraulicFluid() != null ? getHydraulicFluid().getVolume() : null;
    }

    public Double getHydraulicFluidUnitPrice() {
        return getHydraulicFluid() != null ? getHydraulicFluid().getPricePerLiter() : null;
    }

    public Double getHydraulicFluidPrice() {
        return getHydraulicFluid() != null ? getHydraulicFluid().getPrice() : null;
    }

    /**
     * Price getters for the single-value expenses, all going through expenseValue.
     */
    public Double getLandingFeesPrice() {
        return expenseValue(getLandingFees());
    }

    public Double getIcePrice() {
        return expenseValue(getIce());
    }

    public Double getBaitPrice() {
        return expenseValue(getBait());
    }

    public Double getSuppliesPrice() {
        return expenseValue(getSupplies());
    }

    public Double getOtherPrice() {
        return expenseValue(getOther());
    }

    /**
     * Creates the fuel expense on first use. In that case the event reports a null old value even
     * if a listener had seen a value before.
     */
    public void setFuelType(FuelTypeDTO fuelType) {
        FuelTypeDTO oldValue = null;
        if (getFuel() != null){
            oldValue = getFuel().getFuelType();
            getFuel().setFuelType(fuelType);
        } else {
            FuelExpenseDTO fuel = ObsdebBeanFactory.newFuelExpenseDTO();
            fuel.setFuelType(fuelType);
            setFuel(fuel);
        }
        firePropertyChange(PROPERTY_FUEL_TYPE, oldValue, fuelType);
    }

    /**
     * Volume setters treat the unit price as the first choice: with a positive volume, an existing
     * unit price recomputes the price, and only when no unit price exists does an existing price
     * yield a unit price.
     */
    public void setFuelVolume(Double volume) {
        Double oldValue = null;
        if (getFuel() != null){
            oldValue = getFuel().getVolume();
            getFuel().setVolume(volume);
            // A null or non-positive volume is stored, but no derived value is touched, so the
            // price and unit price keep their old values.
            if (volume != null && volume > 0) {
                if (getFuel().getPricePerLiter() != null) {
                    calculatePrice(getFuel(), PROPERTY_FUEL_PRICE);
                } else if (getFuel().getPrice() != null) {
                    calculateUnitPrice(getFuel(), PROPERTY_FUEL_UNIT_PRICE);
                }
            }
        } else {
            // On first entry the new fuel object holds only this value, so no derivation is
            // attempted here.
            FuelExpenseDTO fuel = ObsdebBeanFactory.newFuelExpenseDTO();
            fuel.setVolume(volume);
            setFuel(fuel);
        }
        firePropertyChange(PROPERTY_FUEL_VOLUME, oldValue, volume);
    }

    /**
     * With a positive unit price, an existing volume wins and the price is recomputed (volume 40
     * at 1.5 gives 60). Without a volume, an existing price yields the volume instead (60 at 1.5
     * gives 40).
     */
    public void setFuelUnitPrice(Double unitPrice) {
        Double oldValue = null;
        if (getFuel() != null){
            oldValue = getFuel().getPricePerLiter();
            getFuel().setPricePerLiter(unitPrice);
            if (unitPrice != null && unitPrice > 0) {
                if (getFuel().getVolume() != null) {
                    calculatePrice(getFuel(), PROPERTY_FUEL_PRICE);
                } else if (getFuel().getPrice() != null) {
                    calculateVolume(getFuel(), PROPERTY_FUEL_VOLUME);
                }
            }
        } else {
            FuelExpenseDTO fuel = ObsdebBeanFactory.newFuelExpenseDTO();
            fuel.setPricePerLiter(unitPrice);
            setFuel(fuel);
        }
        firePropertyChange(PROPERTY_FUEL_UNIT_PRICE, oldValue, unitPrice);
    }

    /**
     * Price setters keep the entered price and adjust another field to fit it: a positive volume
     * gives the unit price (60 over 40 gives 1.5), or else a positive unit price gives the volume.
     * A null or zero price stores nothing derived.
     */
    public void setFuelPrice(Double price) {
        Double oldValue = null;
        if (getFuel() != null){
            oldValue = getFuel().getPrice();
            getFuel().setPrice(price);
            if (price != null && price > 0) {
                if (getFuel().getVolume() != null && getFuel().getVolume() > 0) {
                    calculateUnitPrice(getFuel(), PROPERTY_FUEL_UNIT_PRICE);
                } else if (getFuel().getPricePerLiter() != null && getFuel().getPricePerLiter() > 0) {
                    calculateVolume(getFuel(), PROPERTY_FUEL_VOLUME);
                }
            }
        } else {
            FuelExpenseDTO fuel = ObsdebBeanFactory.newFuelExpenseDTO();
            fuel.setPrice(price);
            setFuel(fuel);
        }
        firePropertyChange(PROPERTY_FUEL_PRICE, oldValue, price);
        // Fired with both values null so that listeners re-read getOverallDetailedCost, which is
        // recomputed on every call. Only the price setters send this event, so a price derived
        // through a volume or unit-price change does not announce a new total.
        firePropertyChange("overallDetailedCost", null, null);
    }

    /**
     * Engine-oil setters follow the same rules as the fuel setters, using the engine-oil property
     * names for the events.
     */
    public void setEngineOilVolume(Double volume) {
        Double oldValue = null;
        if (getEngineOil() != null){
            oldValue = getEngineOil().getVolume();
            getEngineOil().setVolume(volume);
            if (volume != null && volume > 0) {
                if (getEngineOil().getPricePerLiter() != null) {
                    calculatePrice(getEngineOil(), PROPERTY_ENGINE_OIL_PRICE);
                } else if (getEngineOil().getPrice() != null) {
                    calculateUnitPrice(getEngineOil(), PROPERTY_ENGINE_OIL_UNIT_PRICE);
                }
            }
        } else {
            // Engine oil and hydraulic fluid use the plain FluidExpenseDTO, while fuel uses
            // FuelExpenseDTO, which also carries the fuel type.
            FluidExpenseDTO engineoil = ObsdebBeanFactory.newFluidExpenseDTO();
            engineoil.setVolume(volume);
            setEngineOil(engineoil);
        }
        firePropertyChange(PROPERTY_ENGINE_OIL_VOLUME, oldValue, volume);
    }

    public void setEngineOilUnitPrice(Double unitPrice) {
        Double oldValue = null;
        if (getEngineOil() != null){
            oldValue = getEngineOil().getPricePerLiter();
            getEngineOil().setPricePerLiter(unitPrice);
            if (unitPrice != null && unitPrice > 0) {
                if (getEngineOil().getVolume() != null) {
                    calculatePrice(getEngineOil(), PROPERTY_ENGINE_OIL_PRICE);
                } else if (getEngineOil().getPrice() != null) {
                    calculateVolume(getEngineOil(), PROPERTY_ENGINE_OIL_VOLUME);
                }
            }
        } else {
            FluidExpenseDTO engineoil = ObsdebBeanFactory.newFluidExpenseDTO();
            engineoil.setPricePerLiter(unitPrice);
            setEngineOil(engineoil);
        }
        firePropertyChange(PROPERTY_ENGINE_OIL_UNIT_PRICE, oldValue, unitPrice);
    }

    public void setEngineOilPrice(Double price) {
        Double oldValue = null;
        if (getEngineOil() != null){
            oldValue = getEngineOil().getPrice();
            getEngineOil().setPrice(price);
            if (price != null && price > 0) {
                if (getEngineOil().getVolume() != null && getEngineOil().getVolume() > 0) {
                    calculateUnitPrice(getEngineOil(), PROPERTY_ENGINE_OIL_UNIT_PRICE);
                } else if (getEngineOil().getPricePerLiter() != null && getEngineOil().getPricePerLiter() > 0) {
                    calculateVolume(getEngineOil(), PROPERTY_ENGINE_OIL_VOLUME);
                }
            }
        } else {
            FluidExpenseDTO engineoil = ObsdebBeanFactory.newFluidExpenseDTO();
            engineoil.setPrice(price);
            setEngineOil(engineoil);
        }
        firePropertyChange(PROPERTY_ENGINE_OIL_PRICE, oldValue, price);
        firePropertyChange("overallDetailedCost", null, null);
    }

    /**
     * Hydraulic-fluid setters repeat the fuel and engine-oil logic on the hydraulic-fluid object
     * and its property names.
     */
    public void setHydraulicFluidVolume(Double volume) {
        Double oldValue = null;
        if (getHydraulicFluid() != null){
            oldValue = getHydraulicFluid().getVolume();
            getHydraulicFluid().setVolume(volume);
            if (volume != null && volume > 0) {
                if (getHydraulicFluid().getPricePerLiter() != null) {
                    calculatePrice(getHydraulicFluid(), PROPERTY_HYDRAULIC_FLUID_PRICE);
                } else if (getHydraulicFluid().getPrice() != null) {
                    calculateUnitPrice(getHydraulicFluid(), PROPERTY_HYDRAULIC_FLUID_UNIT_PRICE);
                }
            }
        } else {
            FluidExpenseDTO hydraulicfluid = ObsdebBeanFactory.newFluidExpenseDTO();
            hydraulicfluid.setVolume(volume);
            setHydraulicFluid(hydraulicfluid);
        }
        firePropertyChange(PROPERTY_HYDRAULIC_FLUID_VOLUME, oldValue, volume);
    }

    public void setHydraulicFluidUnitPrice(Double unitPrice) {
        Double oldValue = null;
        if (getHydraulicFluid() != null){
            oldValue = getHydraulicFluid().getPricePerLiter();
            getHydraulicFluid().setPricePerLiter(unitPrice);
            if (unitPrice != null && unitPrice > 0) {
                if (getHydraulicFluid().getVolume() != null) {
                    calculatePrice(getHydraulicFluid(), PROPERTY_HYDRAULIC_FLUID_PRICE);
                } else if (getHydraulicFluid().getPrice() != null) {
                    calculateVolume(getHydraulicFluid(), PROPERTY_HYDRAULIC_FLUID_VOLUME);
                }
            }
        } else {
            FluidExpenseDTO hydraulicfluid = ObsdebBeanFactory.newFluidExpenseDTO();
            hydraulicfluid.setPricePerLiter(unitPrice);
            setHydraulicFluid(hydraulicfluid);
        }
        firePropertyChange(PROPERTY_HYDRAULIC_FLUID_UNIT_PRICE, oldValue, unitPrice);
    }

    public void setHydraulicFluidPrice(Double price) {
        Double oldValue = null;
        if (getHydraulicFluid() != null){
            oldValue = getHydraulicFluid().getPrice();
            getHydraulicFluid().setPrice(price);
            if (price != null && price > 0) {
                if (getHydraulicFluid().getVolume() != null && getHydraulicFluid().getVolume() > 0) {
                    calculateUnitPrice(getHydraulicFluid(), PROPERTY_HYDRAULIC_FLUID_UNIT_PRICE);
                } else if (getHydraulicFluid().getPricePerLiter() != null && getHydraulicFluid().getPricePerLiter() > 0) {
                    calculateVolume(getHydraulicFluid(), PROPERTY_HYDRAULIC_FLUID_VOLUME);
                }
            }
        } else {
            FluidExpenseDTO hydraulicfluid = ObsdebBeanFactory.newFluidExpenseDTO();
            hydraulicfluid.setPrice(price);
            setHydraulicFluid(hydraulicfluid);
        }
        firePropertyChange(PROPERTY_HYDRAULIC_FLUID_PRICE, oldValue, price);
        firePropertyChange("overallDetailedCost", null, null);
    }

    /**
     * Landing fees, ice, bait, supplies and other have no volume, so their setters store only the
     * price, create the expense object on first use and refresh the total.
     */
    public void setLandingFeesPrice(Double landingFees) {
        Double oldValue = null;
        if (getLandingFees() != null){
            oldValue = getLandingFees().getPrice();
            getLandingFees().setPrice(landingFees);
            // Passes the same object back to setLandingFees, which hands it to the DTO again after
            // its price has been changed in place.
            setLandingFees(getLandingFees());
        } else {
            ExpenseDTO lf = ObsdebBeanFactory.newExpenseDTO();
            lf.setPrice(landingFees);
            setLandingFees(lf);
        }
        firePropertyChange(PROPERTY_LANDING_FEES_PRICE, oldValue, landingFees);
        firePropertyChange("overallDetailedCost", null, null);
    }

    /**
     * When the object is replaced, setIce has already fired the ice price with a null old value.
     * The event below then fires it again with the real old value.
     */
    public void setIcePrice(Double icePrice){
        Double oldValue = null;
        if (getIce() != null){
            ExpenseDTO ice = getIce();
            oldValue = ice.getPrice();
            ice.setPrice(icePrice);
            setIce(ice);
        } else {
            ExpenseDTO ice = ObsdebBeanFactory.newExpenseDTO();
            ice.setPrice(icePrice);
            setIce(ice);
        }
        firePropertyChange(PROPERTY_ICE_PRICE, oldValue, icePrice);
        firePropertyChange("overallDetailedCost", null, null);
    }

    /**
     * The bait price is changed in place on the existing object. Only a missing object goes
     * through setBait.
     */
    public void setBaitPrice(Double baitPrice) {
        Double oldValue = null;
        if (getBait() != null) {
            oldValue = getBait().getPrice();
            getBait().setPrice(baitPrice);
        } else {
            ExpenseDTO bait = ObsdebBeanFactory.newExpenseDTO();
            bait.setPrice(baitPrice);
            setBait(bait);
        }
        firePropertyChange(PROPERTY_BAIT_PRICE, oldValue, baitPrice);
        firePropertyChange("overallDetailedCost", null, null);
    }

    /**
     * Same pattern as bait: the existing supplies object is updated in place, and a new one is
     * created only when it is missing.
     */
    public void setSuppliesPrice(Double suppliesPrice) {
        Double oldValue = null;
        if (getSupplies() != null) {
            oldValue = getSupplies().getPrice();
            getSupplies().setPrice(suppliesPrice);
        } else {
            ExpenseDTO supplies = ObsdebBeanFactory.newExpenseDTO();
            supplies.setPrice(suppliesPrice);
            setSupplies(supplies);
        }
        firePropertyChange(PROPERTY_SUPPLIES_PRICE, oldValue, suppliesPrice);
        firePropertyChange("overallDetailedCost", null, null);
    }

    /**
     * Same pattern for the catch-all expense, which also counts in the detailed total.
     */
    public void setOtherPrice(Double otherPrice) {
        Double oldValue = null;
        if (getOther() != null) {
            oldValue = getOther().getPrice();
            getOther().setPrice(otherPrice);
        } else {
            ExpenseDTO other = ObsdebBeanFactory.newExpenseDTO();
            other.setPrice(otherPrice);
            setOther(other);
        }
        firePropertyChange(PROPERTY_OTHER_PRICE, oldValue, otherPrice);
        firePropertyChange("overallDetailedCost", null, null);
    }
}
