/*
 * Holds the cost figures and nested expense objects as plain mutable fields, with one getter and
 * one setter per property. Every setter follows the same order: keep the old value, assign the
 * field, then fire a change event under the property's name, so the field already holds the new
 * value when the event is fired. Nested expenses are held by reference, so changes made through
 * them fire on the nested object, not here. toStringProperties lists all sixteen properties after
 * those of the base bean.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.expenses;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;
import fr.lorlerex.allegro.obsdeb.dto.referential.PmfmDTO;

/**
 * Bean implementation of {@link GenericOverallExpenseDTO}: plain fields, each setter fires a property change.
 */
public class GenericOverallExpenseDTOBean extends AbstractObsdebBean implements GenericOverallExpenseDTO {

    private static final long serialVersionUID = 1L;

    /**
     * Both overall costs start null and are independent of the item expenses below; nothing here
     * sums the items into overallDetailedCost.
     */
    protected Double overallEstimatedCost;
    protected Double overallDetailedCost;
    /**
     * Each item field starts null; a record with no fuel, oil or other cost leaves that reference
     * unset rather than holding an empty expense object.
     */
    protected FuelExpenseDTO fuel;
    protected FluidExpenseDTO engineOil;
    protected FluidExpenseDTO hydraulicFluid;
    protected ExpenseDTO landingFees;
    protected ExpenseDTO ice;
    protected ExpenseDTO bait;
    protected ExpenseDTO supplies;
    protected ExpenseDTO other;
    protected String comment;
    protected ExpenseDTO lost;
    /**
     * Quantities are plain numbers whose unit comes from the matching Pmfm field. The two are set
     * separately, so one can be non-null while the other is null.
     */
    protected Double iceQuantity;
    protected PmfmDTO icePmfm;
    protected Double baitQuantity;
    protected PmfmDTO baitPmfm;

    @Override
    public Double getOverallEstimatedCost() {
        return overallEstimatedCost;
    }

    @Override
    public void setOverallEstimatedCost(Double overallEstimatedCost) {
        // Reading the old value first lets the event report the change, for example from null to
        // 1200.0 on the first call.
        Double oldValue = this.overallEstimatedCost;
        this.overallEstimatedCost = overallEstimatedCost;
        firePropertyChange("overallEstimatedCost", oldValue, overallEstimatedCost);
    }

    @Override
    public Double getOverallDetailedCost() {
        return overallDetailedCost;
    }

    @Override
    public void setOverallDetailedCost(Double overallDetailedCost) {
        Double oldValue = this.overallDetailedCost;
        this.overallDetailedCost = overallDetailedCost;
        firePropertyChange("overallDetailedCost", oldValue, overallDetailedCost);
    }

    @Override
    public FuelExpenseDTO getFuel() {
        return fuel;
    }

    @Override
    public void setFuel(FuelExpenseDTO fuel) {
        // Only replacing the whole fuel object fires here; calling setPrice on the object returned
        // by getFuel fires on that object instead, with no fuel event from this bean.
        FuelExpenseDTO oldValue = this.fuel;
        this.fuel = fuel;
        firePropertyChange("fuel", oldValue, fuel);
    }

    @Override
    public FluidExpenseDTO getEngineOil() {
        return engineOil;
    }

    @Override
    public void setEngineOil(FluidExpenseDTO engineOil) {
        FluidExpenseDTO oldValue = this.engineOil;
        this.engineOil = engineOil;
        firePropertyChange("engineOil", oldValue, engineOil);
    }

    @Override
    public FluidExpenseDTO getHydraulicFluid() {
        return hydraulicFluid;
    }

    @Override
    public void setHydraulicFluid(FluidExpenseDTO hydraulicFluid) {
        FluidExpenseDTO oldValue = this.hydraulicFluid;
        this.hydraulicFluid = hydraulicFluid;
        firePropertyChange("hydraulicFluid", oldValue, hydraulicFluid);
    }

    @Override
    public ExpenseDTO getLandingFees() {
        return landingFees;
    }

    @Override
    public void setLandingFees(ExpenseDTO landingFees) {
        ExpenseDTO oldValue = this.landingFees;
        this.landingFees = landingFees;
        firePropertyChange("landingFees", oldValue, landingFees);
    }

    @Override
    public ExpenseDTO getIce() {
        return ice;
    }

    @Override
    public void setIce(ExpenseDTO ice) {
        ExpenseDTO oldValue = this.ice;
        this.ice = ice;
        firePropertyChange("ice", oldValue, ice);
    }

    @Override
    public ExpenseDTO getBait() {
        return bait;
    }

    @Override
    public void setBait(ExpenseDTO bait) {
        ExpenseDTO oldValue = this.bait;
        this.bait = bait;
        firePropertyChange("bait", oldValue, bait);
    }

    @Override
    public ExpenseDTO getSupplies() {
        return supplies;
    }

    @Override
    public void setSupplies(ExpenseDTO supplies) {
        ExpenseDTO oldValue = this.supplies;
        this.supplies = supplies;
        firePropertyChange("supplies", oldValue, supplies);
    }

    @Override
    public ExpenseDTO getOther() {
        return other;
    }

    @Override
    public void setOther(ExpenseDTO other) {
        ExpenseDTO oldValue = this.other;
        this.other = other;
        firePropertyChange("other", oldValue, other);
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public void setComment(String comment) {
        // The comment text is stored as given; null and empty strings are both accepted without
        // normalisation.
        String oldValue = this.comment;
        this.comment = comment;
        firePropertyChange("comment", oldValue, comment);
    }

    @Override
    public ExpenseDTO getLost() {
        return lost;
    }

    @Override
    public void setLost(ExpenseDTO lost) {
        ExpenseDTO oldValue = this.lost;
        this.lost = lost;
        firePropertyChange("lost", oldValue, lost);
    }

    @Override
    public Double getIceQuantity() {
        return iceQuantity;
    }

    @Override
    public void setIceQuantity(Double iceQuantity) {
        // Changing the quantity does not touch icePmfm or the price of the ice expense; the caller
        // must keep them consistent.
        Double oldValue = this.iceQuantity;
        this.iceQuantity = iceQuantity;
        firePropertyChange("iceQuantity", oldValue, iceQuantity);
    }

    @Override
    public PmfmDTO getIcePmfm() {
        return icePmfm;
    }

    @Override
    public void setIcePmfm(PmfmDTO icePmfm) {
        PmfmDTO oldValue = this.icePmfm;
        this.icePmfm = icePmfm;
        firePropertyChange("icePmfm", oldValue, icePmfm);
    }

    @Override
    public Double getBaitQuantity() {
        return baitQuantity;
    }

    @Override
    public void setBaitQuantity(Double baitQuantity) {
        // As with ice, only the bait quantity is recorded; baitPmfm and the bait expense stay
        // unchanged.
        Double oldValue = this.baitQuantity;
        this.baitQuantity = baitQuantity;
        firePropertyChange("baitQuantity", oldValue, baitQuantity);
    }

    @Override
    public PmfmDTO getBaitPmfm() {
        return baitPmfm;
    }

    @Override
    public void setBaitPmfm(PmfmDTO baitPmfm) {
        PmfmDTO oldValue = this.baitPmfm;
        this.baitPmfm = baitPmfm;
        firePropertyChange("baitPmfm", oldValue, baitPmfm);
    }

    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        // Calling super first puts the base bean's properties ahead of these sixteen, which follow
        // the order the fields are declared in.
        super.toStringProperties(helper);
        helper.add("overallEstimatedCost", ref(overallEstimatedCost));
        helper.add("overallDetailedCost", ref(overallDetailedCost));
        helper.add("fuel", ref(fuel));
        helper.add("engineOil", ref(engineOil));
        helper.add("hydraulicFluid", ref(hydraulicFluid));
        helper.add("landingFees", ref(landingFees));
        helper.add("ice", ref(ice));
        helper.add("bait", ref(bait));
        helper.add("supplies", ref(supplies));
        helper.add("other", ref(other));
        helper.add("comment", ref(comment));
        helper.add("lost", ref(lost));
        helper.add("iceQuantity", ref(iceQuantity));
        helper.add("icePmfm", ref(icePmfm));
        helper.add("baitQuantity", ref(baitQuantity));
        helper.add("baitPmfm", ref(baitPmfm));
    }
}
