/*
 * Adds a fuel type to the inherited fluid expense fields and fires a change event when that
 * reference is replaced.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.expenses;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.referential.FuelTypeDTO;

/**
 * Bean implementation of {@link FuelExpenseDTO}: plain fields, each setter fires a property change.
 */
public class FuelExpenseDTOBean extends FluidExpenseDTOBean implements FuelExpenseDTO {

    private static final long serialVersionUID = 1L;

    protected FuelTypeDTO fuelType;

    @Override
    public FuelTypeDTO getFuelType() {
        return fuelType;
    }

    @Override
    public void setFuelType(FuelTypeDTO fuelType) {
        FuelTypeDTO oldValue = this.fuelType;
        this.fuelType = fuelType;
        firePropertyChange("fuelType", oldValue, fuelType);
    }

    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        // The super chain runs first, so the text lists the base properties, then price, volume
        // and pricePerLiter, and finally fuelType.
        super.toStringProperties(helper);
        helper.add("fuelType", ref(fuelType));
    }
}
