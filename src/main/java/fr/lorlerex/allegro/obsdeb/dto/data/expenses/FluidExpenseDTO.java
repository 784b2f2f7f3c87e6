package fr.lorlerex.allegro.obsdeb.dto.data.expenses;

/**
 * An expense of a fluid bought by the liter.
 */
public interface FluidExpenseDTO extends ExpenseDTO {

    Double getVolume();

    void setVolume(Double volume);

    Double getPricePerLiter();

    void setPricePerLiter(Double pricePerLiter);
}
