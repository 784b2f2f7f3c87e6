/*
 * Adds volume and price per liter to the inherited price, each set on its own and each firing its
 * own change event.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.expenses;

import com.google.common.base.MoreObjects;

/**
 * Bean implementation of {@link FluidExpenseDTO}: plain fields, each setter fires a property change.
 */
public class FluidExpenseDTOBean extends ExpenseDTOBean implements FluidExpenseDTO {

    private static final long serialVersionUID = 1L;

    protected Double volume;
    protected Double pricePerLiter;

    @Override
    public Double getVolume() {
        return volume;
    }

    @Override
    public void setVolume(Double volume) {
        // Nothing links the three numbers: setting volume to 100 and pricePerLiter to 1.5 leaves
        // price as it was (null if never set), so the caller must compute and store any product.
        Double oldValue = this.volume;
        this.volume = volume;
        firePropertyChange("volume", oldValue, volume);
    }

    @Override
    public Double getPricePerLiter() {
        return pricePerLiter;
    }

    @Override
    public void setPricePerLiter(Double pricePerLiter) {
        Double oldValue = this.pricePerLiter;
        this.pricePerLiter = pricePerLiter;
        firePropertyChange("pricePerLiter", oldValue, pricePerLiter);
    }

    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        super.toStringProperties(helper);
        helper.add("volume", ref(volume));
        helper.add("pricePerLiter", ref(pricePerLiter));
    }
}
