/*
 * Stores a single price and announces each change to it; subclasses add fields and extend
 * toStringProperties by calling this version first.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.expenses;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;

/**
 * Bean implementation of {@link ExpenseDTO}: plain fields, each setter fires a property change.
 */
public class ExpenseDTOBean extends AbstractObsdebBean implements ExpenseDTO {

    private static final long serialVersionUID = 1L;

    protected Double price;

    @Override
    public Double getPrice() {
        return price;
    }

    @Override
    public void setPrice(Double price) {
        // Reading the old value before the assignment lets the event carry both the previous price
        // and the new one.
        Double oldValue = this.price;
        this.price = price;
        firePropertyChange("price", oldValue, price);
    }

    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        super.toStringProperties(helper);
        helper.add("price", ref(price));
    }
}
