package fr.lorlerex.allegro.obsdeb.dto.data.expenses;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;

/**
 * Bean implementation of {@link GenericOverallExpenseDTO}: plain fields, each setter fires a property change.
 */
public class GenericOverallExpenseDTOBean extends AbstractObsdebBean implements GenericOverallExpenseDTO {

    private static final long serialVersionUID = 1L;

    protected Double overallEstimatedCost;
    protected Double overallDetailedCost;
    protected FuelExpenseDTO fuel;
    protected FluidExpenseDTO engineOil;
    protected FluidExpenseDTO hydraulicFluid;
    protected ExpenseDTO landingFees;
    protected ExpenseDTO ice;
    protected ExpenseDTO bait;
    protected ExpenseDTO supplies;
    protected ExpenseDTO other;
    protected String comment;

    @Override
    public Double getOverallEstimatedCost() {
        return overallEstimatedCost;
    }

    @Override
    public void setOverallEstimatedCost(Double overallEstimatedCost) {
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
        String oldValue = this.comment;
        this.comment = comment;
        firePropertyChange("comment", oldValue, comment);
    }

    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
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
    }
}
