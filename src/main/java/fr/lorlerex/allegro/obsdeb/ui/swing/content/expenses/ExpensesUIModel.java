/*
 * Carries the expenses form between a GenericOverallExpenseDTO and the screen. fromBean spreads a
 * bean over plain fields and nine ComputableData holders, toBean builds a new bean back from them,
 * and a listener set up in the constructor turns property changes into the modified flag. The
 * loading flag, raised by fromBean and read by that listener, keeps a load from counting as an
 * edit. The three validation getters return either the value a rule needs or Boolean.TRUE when the
 * related input is empty. As tab content it is never empty, cannot be closed, and has a fixed
 * title key and icon name.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.expenses;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.dto.data.expenses.ExpenseDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.expenses.FluidExpenseDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.expenses.FuelExpenseDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.expenses.GenericOverallExpenseDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.FuelTypeDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PmfmDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.computable.ComputableData;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.nuiton.i18n.I18n;
import org.nuiton.jaxx.application.swing.tab.TabContentModel;

/**
 * Model of the expenses tab of the landing: the overall expense of the trip, flattened (one
 * property per value shown). For the fuel, the engine oil and the hydraulic fluid, the volume, the
 * unit price and the price are each an entered value or a value computed from the two others
 * ({@link ComputableData}, "fuelVolume" and "computedFuelVolume"...); the handler derives them,
 * the setters do not. "overallDetailedCost" is the sum of the prices (entered or computed).
 * <p>
 * Any change of an entered value marks the model modified.
 */
public class ExpensesUIModel extends AbstractObsdebBeanUIModel<GenericOverallExpenseDTO, ExpensesUIModel> implements TabContentModel {

    /**
     * No setter exists for this derived value, so fromBean fires it by hand, and NOT_MODIFYING
     * keeps it from marking the model modified.
     */
    public static final String PROPERTY_OVERALL_DETAILED_COST = "overallDetailedCost";

    /** Properties whose changes are not changes of the user. */
    private static final Set<String> NOT_MODIFYING = new HashSet<>(Arrays.asList(PROPERTY_MODIFY, PROPERTY_VALID,
            PROPERTY_EDITABLE, PROPERTY_ID, PROPERTY_OVERALL_DETAILED_COST));

    /**
     * There are three holders per fluid: one for the volume, one for the unit price and one for
     * the price. Each keeps an entered data and a computed data, and the value in use is taken
     * through getDataOrComputedData.
     */
    protected final ComputableData<Double> fuelVolumeComputableData = new ComputableData<>();
    protected final ComputableData<Double> fuelUnitPriceComputableData = new ComputableData<>();
    protected final ComputableData<Double> fuelPriceComputableData = new ComputableData<>();
    protected final ComputableData<Double> engineOilVolumeComputableData = new ComputableData<>();
    protected final ComputableData<Double> engineOilUnitPriceComputableData = new ComputableData<>();
    protected final ComputableData<Double> engineOilPriceComputableData = new ComputableData<>();
    protected final ComputableData<Double> hydraulicFluidVolumeComputableData = new ComputableData<>();
    protected final ComputableData<Double> hydraulicFluidUnitPriceComputableData = new ComputableData<>();
    protected final ComputableData<Double> hydraulicFluidPriceComputableData = new ComputableData<>();

    /**
     * Plain fields: each setter fires the field name, which the constructor listener counts as a
     * user edit when no load is running.
     */
    private Double overallEstimatedCost;
    private String comment;
    private FuelTypeDTO fuelType;
    private Double landingFeesPrice;
    private Double icePrice;
    private Double iceQuantity;
    private PmfmDTO icePmfm;
    private Double baitPrice;
    private Double baitQuantity;
    private PmfmDTO baitPmfm;
    private Double suppliesPrice;
    private Double lostPrice;
    private Double otherPrice;

    /** Plain flag: set while the handler derives values. */
    private boolean calculating;

    /** True while a bean is loaded. */
    private boolean loading;

    /**
     * Both base arguments are null; fromBean and toBean below are overridden to copy each value by
     * hand.
     */
    public ExpensesUIModel() {
        super(null, null);
        // Each holder is registered with this model under the plain property name used by the
        // getters and setters below, for instance fuelVolume for getFuelVolume and setFuelVolume.
        fuelVolumeComputableData.addPropagateListener("fuelVolume", this);
        fuelUnitPriceComputableData.addPropagateListener("fuelUnitPrice", this);
        fuelPriceComputableData.addPropagateListener("fuelPrice", this);
        engineOilVolumeComputableData.addPropagateListener("engineOilVolume", this);
        engineOilUnitPriceComputableData.addPropagateListener("engineOilUnitPrice", this);
        engineOilPriceComputableData.addPropagateListener("engineOilPrice", this);
        hydraulicFluidVolumeComputableData.addPropagateListener("hydraulicFluidVolume", this);
        hydraulicFluidUnitPriceComputableData.addPropagateListener("hydraulicFluidUnitPrice", this);
        hydraulicFluidPriceComputableData.addPropagateListener("hydraulicFluidPrice", this);
        // Any change of a user value marks the model modified; this listener only ever sets the
        // flag and never clears it.
        addPropertyChangeListener(evt -> {
            String property = evt.getPropertyName();
            // For example, fuelVolume or icePrice mark the model modified. These do not:
            // computedFuelVolume, fuelVolumeComputableData, overallDetailedCost, modify, valid,
            // editable, id, a null name, or any change fired while loading.
            if (!loading && property != null && !NOT_MODIFYING.contains(property) && !property.startsWith("computed")
                    && !property.endsWith("ComputableData")) {
                setModify(true);
            }
        });
    }

    @Override
    protected GenericOverallExpenseDTO newBean() {
        // No default bean is needed, since fromBean accepts null and clears every value itself.
        return null;
    }

    public boolean isCalculating() {
        return calculating;
    }

    public void setCalculating(boolean calculating) {
        this.calculating = calculating;
    }

    /** The sum of the prices (entered or computed); 0 when none. */
    public Double getOverallDetailedCost() {
        // Adds the nine prices, skipping nulls, then rounds the sum through
        // ObsdebEntities.roundDouble. Example: a fuel price of 100.0, an engine oil price of 12.5
        // read through getDataOrComputedData, ice at 20.0 and all others null give 132.5 before
        // rounding. With every price null the result is the rounded 0, never null.
        double total = 0;
        // Only prices count: volumes, unit prices, quantities and the estimated cost are left out.
        // Each fluid price comes through getDataOrComputedData, while the other expenses use their
        // plain fields.
        for (Double price : new Double[]{fuelPriceComputableData.getDataOrComputedData(),
                engineOilPriceComputableData.getDataOrComputedData(), hydraulicFluidPriceComputableData.getDataOrComputedData(),
                landingFeesPrice, icePrice, baitPrice, suppliesPrice, lostPrice, otherPrice}) {
            if (price != null) {
                total += price;
            }
        }
        return ObsdebEntities.roundDouble(total);
    }

    // ------------------------------------------------------------------ validation

    /** The fuel type when fuel is entered (null: missing), else a marker. */
    public Object getFuelTypeForFuel() {
        // Fuel counts as entered when a volume or a price, entered or computed, is present; a unit
        // price alone does not. Example: a fuel price of 80.0 with no type chosen returns null,
        // read as missing. With no volume and no price it returns Boolean.TRUE, whatever the type.
        boolean fuel = fuelVolumeComputableData.getDataOrComputedData() != null
                || fuelPriceComputableData.getDataOrComputedData() != null;
        return fuel ? fuelType : Boolean.TRUE;
    }

    /** The unit of the ice quantity when one is entered (null: missing), else a marker. */
    public Object getIceUnitForQuantity() {
        // A quantity of 0.0 still counts as entered and only null gives the marker, so a zero
        // quantity without a unit still yields null.
        return iceQuantity != null ? icePmfm : Boolean.TRUE;
    }

    /** The unit of the bait quantity when one is entered (null: missing), else a marker. */
    public Object getBaitUnitForQuantity() {
        // Same rule as for ice, applied to the bait quantity and bait unit.
        return baitQuantity != null ? baitPmfm : Boolean.TRUE;
    }

    // ------------------------------------------------------------------ bean

    /** Loads the overall expense (a new one when null); this is not a change. */
    @Override
    public void fromBean(GenericOverallExpenseDTO bean) {
        // The previous flag is kept and restored rather than set to false, so a fromBean running
        // inside another load leaves loading raised for the outer one.
        boolean wasLoading = loading;
        loading = true;
        // Every setter below fires a change while loading is true, so the constructor listener
        // ignores all of them.
        try {
            // With a null bean every value is set to null, which empties the form rather than
            // keeping the old values.
            setId(bean == null ? null : bean.getId());
            setOverallEstimatedCost(bean == null ? null : bean.getOverallEstimatedCost());
            setComment(bean == null ? null : bean.getComment());
            // The fuel sub-expense is read once: its type feeds the fuelType field, and its values
            // feed the three fuel holders.
            FuelExpenseDTO fuel = bean == null ? null : bean.getFuel();
            setFuelType(fuel == null ? null : fuel.getFuelType());
            loadFluid(fuel, fuelVolumeComputableData, fuelUnitPriceComputableData, fuelPriceComputableData);
            loadFluid(bean == null ? null : bean.getEngineOil(), engineOilVolumeComputableData,
                    engineOilUnitPriceComputableData, engineOilPriceComputableData);
            loadFluid(bean == null ? null : bean.getHydraulicFluid(), hydraulicFluidVolumeComputableData,
                    hydraulicFluidUnitPriceComputableData, hydraulicFluidPriceComputableData);
            // Landing fees, ice, bait, supplies, lost and other each come through price(), which
            // gives null when the sub-expense itself is missing.
            setLandingFeesPrice(price(bean == null ? null : bean.getLandingFees()));
            setIcePrice(price(bean == null ? null : bean.getIce()));
            setIceQuantity(bean == null ? null : bean.getIceQuantity());
            setIcePmfm(bean == null ? null : bean.getIcePmfm());
            setBaitPrice(price(bean == null ? null : bean.getBait()));
            setBaitQuantity(bean == null ? null : bean.getBaitQuantity());
            setBaitPmfm(bean == null ? null : bean.getBaitPmfm());
            setSuppliesPrice(price(bean == null ? null : bean.getSupplies()));
            setLostPrice(price(bean == null ? null : bean.getLost()));
            setOtherPrice(price(bean == null ? null : bean.getOther()));
        } finally {
            // Restored in finally, so an exception thrown by a bean getter or setter does not
            // leave the listener ignoring edits for good.
            loading = wasLoading;
        }
        // Fired after loading is restored, with null as the old value. getOverallDetailedCost
        // never returns null, so old and new values always differ. The name is listed in
        // NOT_MODIFYING, so this event still does not mark the model modified.
        firePropertyChange(PROPERTY_OVERALL_DETAILED_COST, null, getOverallDetailedCost());
    }

    /** The overall expense entered (the fluids' values entered or computed). */
    @Override
    public GenericOverallExpenseDTO toBean() {
        // Always builds new objects: the fuel, engine oil, hydraulic fluid and each priced expense
        // are created even when all their values are null. The result therefore holds sub-expenses
        // with null values rather than null sub-expenses.
        GenericOverallExpenseDTO bean = ObsdebBeanFactory.newGenericOverallExpenseDTO();
        bean.setId(getId());
        bean.setOverallEstimatedCost(overallEstimatedCost);
        // The derived total is computed afresh at this point from the current values.
        bean.setOverallDetailedCost(getOverallDetailedCost());
        bean.setComment(comment);
        FuelExpenseDTO fuel = ObsdebBeanFactory.newFuelExpenseDTO();
        fuel.setFuelType(fuelType);
        // Values go out through getDataOrComputedData, so a computed value lands in the same bean
        // field an entered one would fill, and the bean cannot tell the two apart.
        fillFluid(fuel, fuelVolumeComputableData, fuelUnitPriceComputableData, fuelPriceComputableData);
        bean.setFuel(fuel);
        FluidExpenseDTO engineOil = ObsdebBeanFactory.newFluidExpenseDTO();
        fillFluid(engineOil, engineOilVolumeComputableData, engineOilUnitPriceComputableData, engineOilPriceComputableData);
        bean.setEngineOil(engineOil);
        FluidExpenseDTO hydraulicFluid = ObsdebBeanFactory.newFluidExpenseDTO();
        fillFluid(hydraulicFluid, hydraulicFluidVolumeComputableData, hydraulicFluidUnitPriceComputableData,
                hydraulicFluidPriceComputableData);
        bean.setHydraulicFluid(hydraulicFluid);
        // expense() wraps each price, null included, in a new ExpenseDTO.
        bean.setLandingFees(expense(landingFeesPrice));
        bean.setIce(expense(icePrice));
        // Quantities and their units go to the bean as plain fields, separate from the expenses
        // that hold the prices.
        bean.setIceQuantity(iceQuantity);
        bean.setIcePmfm(icePmfm);
        bean.setBait(expense(baitPrice));
        bean.setBaitQuantity(baitQuantity);
        bean.setBaitPmfm(baitPmfm);
        bean.setSupplies(expense(suppliesPrice));
        bean.setLost(expense(lostPrice));
        bean.setOther(expense(otherPrice));
        return bean;
    }

    private static void loadFluid(FluidExpenseDTO fluid, ComputableData<Double> volume, ComputableData<Double> unitPrice,
                                  ComputableData<Double> price) {
        // The computed values are cleared first, so none left by a previously loaded bean stays
        // beside the new entered ones. A loaded fluid then has only entered data until the handler
        // derives values again.
        volume.setComputedData(null);
        unitPrice.setComputedData(null);
        price.setComputedData(null);
        // A missing fluid sets all three entered values to null; getPricePerLiter fills the unit
        // price holder.
        volume.setData(fluid == null ? null : fluid.getVolume());
        unitPrice.setData(fluid == null ? null : fluid.getPricePerLiter());
        price.setData(fluid == null ? null : fluid.getPrice());
    }

    private static void fillFluid(FluidExpenseDTO fluid, ComputableData<Double> volume, ComputableData<Double> unitPrice,
                                  ComputableData<Double> price) {
        // The reverse of loadFluid, except that it writes the value in use, entered or computed,
        // rather than the entered data only.
        fluid.setVolume(volume.getDataOrComputedData());
        fluid.setPricePerLiter(unitPrice.getDataOrComputedData());
        fluid.setPrice(price.getDataOrComputedData());
    }

    private static Double price(ExpenseDTO expense) {
        // A missing expense and an expense without a price both give null.
        return expense == null ? null : expense.getPrice();
    }

    private static ExpenseDTO expense(Double price) {
        // Always a new object, even for a null price, so toBean never sets a null expense.
        ExpenseDTO expense = ObsdebBeanFactory.newExpenseDTO();
        expense.setPrice(price);
        return expense;
    }

    // ------------------------------------------------------------------ properties

    public Double getOverallEstimatedCost() {
        return overallEstimatedCost;
    }

    public void setOverallEstimatedCost(Double overallEstimatedCost) {
        // Each setter in this section stores the value, then fires the field name with the old and
        // new values; the constructor listener reacts to that name.
        Double oldValue = this.overallEstimatedCost;
        this.overallEstimatedCost = overallEstimatedCost;
        firePropertyChange("overallEstimatedCost", oldValue, overallEstimatedCost);
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        String oldValue = this.comment;
        this.comment = comment;
        firePropertyChange("comment", oldValue, comment);
    }

    public FuelTypeDTO getFuelType() {
        return fuelType;
    }

    public void setFuelType(FuelTypeDTO fuelType) {
        FuelTypeDTO oldValue = this.fuelType;
        this.fuelType = fuelType;
        firePropertyChange("fuelType", oldValue, fuelType);
    }

    public Double getLandingFeesPrice() {
        return landingFeesPrice;
    }

    public void setLandingFeesPrice(Double landingFeesPrice) {
        Double oldValue = this.landingFeesPrice;
        this.landingFeesPrice = landingFeesPrice;
        firePropertyChange("landingFeesPrice", oldValue, landingFeesPrice);
    }

    public Double getIcePrice() {
        return icePrice;
    }

    public void setIcePrice(Double icePrice) {
        Double oldValue = this.icePrice;
        this.icePrice = icePrice;
        firePropertyChange("icePrice", oldValue, icePrice);
    }

    public Double getIceQuantity() {
        return iceQuantity;
    }

    public void setIceQuantity(Double iceQuantity) {
        Double oldValue = this.iceQuantity;
        this.iceQuantity = iceQuantity;
        firePropertyChange("iceQuantity", oldValue, iceQuantity);
    }

    public PmfmDTO getIcePmfm() {
        return icePmfm;
    }

    public void setIcePmfm(PmfmDTO icePmfm) {
        PmfmDTO oldValue = this.icePmfm;
        this.icePmfm = icePmfm;
        firePropertyChange("icePmfm", oldValue, icePmfm);
    }

    public Double getBaitPrice() {
        return baitPrice;
    }

    public void setBaitPrice(Double baitPrice) {
        Double oldValue = this.baitPrice;
        this.baitPrice = baitPrice;
        firePropertyChange("baitPrice", oldValue, baitPrice);
    }

    public Double getBaitQuantity() {
        return baitQuantity;
    }

    public void setBaitQuantity(Double baitQuantity) {
        Double oldValue = this.baitQuantity;
        this.baitQuantity = baitQuantity;
        firePropertyChange("baitQuantity", oldValue, baitQuantity);
    }

    public PmfmDTO getBaitPmfm() {
        return baitPmfm;
    }

    public void setBaitPmfm(PmfmDTO baitPmfm) {
        PmfmDTO oldValue = this.baitPmfm;
        this.baitPmfm = baitPmfm;
        firePropertyChange("baitPmfm", oldValue, baitPmfm);
    }

    public Double getSuppliesPrice() {
        return suppliesPrice;
    }

    public void setSuppliesPrice(Double suppliesPrice) {
        Double oldValue = this.suppliesPrice;
        this.suppliesPrice = suppliesPrice;
        firePropertyChange("suppliesPrice", oldValue, suppliesPrice);
    }

    public Double getLostPrice() {
        return lostPrice;
    }

    public void setLostPrice(Double lostPrice) {
        Double oldValue = this.lostPrice;
        this.lostPrice = lostPrice;
        firePropertyChange("lostPrice", oldValue, lostPrice);
    }

    public Double getOtherPrice() {
        return otherPrice;
    }

    public void setOtherPrice(Double otherPrice) {
        Double oldValue = this.otherPrice;
        this.otherPrice = otherPrice;
        firePropertyChange("otherPrice", oldValue, otherPrice);
    }

    public ComputableData<Double> getFuelVolumeComputableData() {
        return fuelVolumeComputableData;
    }

    /**
     * The plain getter returns only the entered data. A computed volume is read through
     * getComputedFuelVolume, and the value in use through the holder.
     */
    public Double getFuelVolume() {
        return fuelVolumeComputableData.getData();
    }

    public void setFuelVolume(Double value) {
        // Writes the entered data of the holder; the computed data is left to
        // setComputedFuelVolume.
        fuelVolumeComputableData.setData(value);
    }

    public Double getComputedFuelVolume() {
        return fuelVolumeComputableData.getComputedData();
    }

    /**
     * Sets only the computed side of the holder, the part the handler derives; the constructor
     * listener skips property names starting with computed.
     */
    public void setComputedFuelVolume(Double value) {
        fuelVolumeComputableData.setComputedData(value);
    }

    public ComputableData<Double> getFuelUnitPriceComputableData() {
        return fuelUnitPriceComputableData;
    }

    public Double getFuelUnitPrice() {
        return fuelUnitPriceComputableData.getData();
    }

    public void setFuelUnitPrice(Double value) {
        fuelUnitPriceComputableData.setData(value);
    }

    public Double getComputedFuelUnitPrice() {
        return fuelUnitPriceComputableData.getComputedData();
    }

    public void setComputedFuelUnitPrice(Double value) {
        fuelUnitPriceComputableData.setComputedData(value);
    }

    public ComputableData<Double> getFuelPriceComputableData() {
        return fuelPriceComputableData;
    }

    public Double getFuelPrice() {
        return fuelPriceComputableData.getData();
    }

    public void setFuelPrice(Double value) {
        fuelPriceComputableData.setData(value);
    }

    public Double getComputedFuelPrice() {
        return fuelPriceComputableData.getComputedData();
    }

    public void setComputedFuelPrice(Double value) {
        fuelPriceComputableData.setComputedData(value);
    }

    public ComputableData<Double> getEngineOilVolumeComputableData() {
        return engineOilVolumeComputableData;
    }

    /**
     * The engine oil and hydraulic fluid accessors below follow the same pattern as the fuel ones,
     * each pair reading or writing one side of its holder.
     */
    public Double getEngineOilVolume() {
        return engineOilVolumeComputableData.getData();
    }

    public void setEngineOilVolume(Double value) {
        engineOilVolumeComputableData.setData(value);
    }

    public Double getComputedEngineOilVolume() {
        return engineOilVolumeComputableData.getComputedData();
    }

    public void setComputedEngineOilVolume(Double value) {
        engineOilVolumeComputableData.setComputedData(value);
    }

    public ComputableData<Double> getEngineOilUnitPriceComputableData() {
        return engineOilUnitPriceComputableData;
    }

    public Double getEngineOilUnitPrice() {
        return engineOilUnitPriceComputableData.getData();
    }

    public void setEngineOilUnitPrice(Double value) {
        engineOilUnitPriceComputableData.setData(value);
    }

    public Double getComputedEngineOilUnitPrice() {
        return engineOilUnitPriceComputableData.getComputedData();
    }

    public void setComputedEngineOilUnitPrice(Double value) {
        engineOilUnitPriceComputableData.setComputedData(value);
    }

    public ComputableData<Double> getEngineOilPriceComputableData() {
        return engineOilPriceComputableData;
    }

    public Double getEngineOilPrice() {
        return engineOilPriceComputableData.getData();
    }

    public void setEngineOilPrice(Double value) {
        engineOilPriceComputableData.setData(value);
    }

    public Double getComputedEngineOilPrice() {
        return engineOilPriceComputableData.getComputedData();
    }

    public void setComputedEngineOilPrice(Double value) {
        engineOilPriceComputableData.setComputedData(value);
    }

    public ComputableData<Double> getHydraulicFluidVolumeComputableData() {
        return hydraulicFluidVolumeComputableData;
    }

    public Double getHydraulicFluidVolume() {
        return hydraulicFluidVolumeComputableData.getData();
    }

    public void setHydraulicFluidVolume(Double value) {
        hydraulicFluidVolumeComputableData.setData(value);
    }

    public Double getComputedHydraulicFluidVolume() {
        return hydraulicFluidVolumeComputableData.getComputedData();
    }

    public void setComputedHydraulicFluidVolume(Double value) {
        hydraulicFluidVolumeComputableData.setComputedData(value);
    }

    public ComputableData<Double> getHydraulicFluidUnitPriceComputableData() {
        return hydraulicFluidUnitPriceComputableData;
    }

    public Double getHydraulicFluidUnitPrice() {
        return hydraulicFluidUnitPriceComputableData.getData();
    }

    public void setHydraulicFluidUnitPrice(Double value) {
        hydraulicFluidUnitPriceComputableData.setData(value);
    }

    public Double getComputedHydraulicFluidUnitPrice() {
        return hydraulicFluidUnitPriceComputableData.getComputedData();
    }

    public void setComputedHydraulicFluidUnitPrice(Double value) {
        hydraulicFluidUnitPriceComputableData.setComputedData(value);
    }

    public ComputableData<Double> getHydraulicFluidPriceComputableData() {
        return hydraulicFluidPriceComputableData;
    }

    public Double getHydraulicFluidPrice() {
        return hydraulicFluidPriceComputableData.getData();
    }

    public void setHydraulicFluidPrice(Double value) {
        hydraulicFluidPriceComputableData.setData(value);
    }

    public Double getComputedHydraulicFluidPrice() {
        return hydraulicFluidPriceComputableData.getComputedData();
    }

    public void setComputedHydraulicFluidPrice(Double value) {
        hydraulicFluidPriceComputableData.setComputedData(value);
    }

    // ------------------------------------------------------------------ tab

    @Override
    public boolean isEmpty() {
        // Always false, so the tab counts as filled even when fromBean loaded nothing.
        return false;
    }

    @Override
    public String getTitle() {
        // n() returns the key itself, leaving the translation of the title to whatever shows the
        // tab.
        return I18n.n("obsdeb.tab.expenses.title");
    }

    @Override
    public String getIcon() {
        return "expenses";
    }

    @Override
    public boolean isCloseable() {
        // The expenses tab cannot be closed by the user.
        return false;
    }
}
