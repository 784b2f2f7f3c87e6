/*
 * Extends the fluid expense, which already has volume, price per liter and price, with a fuel type
 * reference.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.expenses;

import fr.lorlerex.allegro.obsdeb.dto.referential.FuelTypeDTO;

/**
 * A fuel expense.
 */
public interface FuelExpenseDTO extends FluidExpenseDTO {

    FuelTypeDTO getFuelType();

    void setFuelType(FuelTypeDTO fuelType);
}
