/*
 * Keeps the sale lines and two trip-level sale values in fields. Each setter reports its old and
 * new value to the inherited firePropertyChange, and toStringProperties lists the sale lines
 * through sizeOf.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.sales;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Bean implementation of {@link OverallSaleDTO}: plain fields, each setter fires a property change.
 */
public class OverallSaleDTOBean extends AbstractObsdebBean implements OverallSaleDTO {

    private static final long serialVersionUID = 1L;

    protected boolean auctionSales;
    protected Double overallExpectedSales;
    /**
     * Because of the wildcard type, nothing but null can be added through this reference. Callers
     * therefore build a list of a concrete SaleDTO type and pass it to setSales. The field starts
     * as an empty list rather than null.
     */
    protected List<? extends SaleDTO> sales = new ArrayList<SaleDTO>();

    @Override
    public boolean isAuctionSales() {
        return auctionSales;
    }

    @Override
    public void setAuctionSales(boolean auctionSales) {
        boolean oldValue = this.auctionSales;
        this.auctionSales = auctionSales;
        firePropertyChange("auctionSales", oldValue, auctionSales);
    }

    @Override
    public Double getOverallExpectedSales() {
        return overallExpectedSales;
    }

    @Override
    public void setOverallExpectedSales(Double overallExpectedSales) {
        Double oldValue = this.overallExpectedSales;
        this.overallExpectedSales = overallExpectedSales;
        firePropertyChange("overallExpectedSales", oldValue, overallExpectedSales);
    }

    @Override
    public List<? extends SaleDTO> getSales() {
        // Returns the stored list itself, so edits made through this or another reference to it go
        // through no setter and fire no event here.
        return sales;
    }

    @Override
    public void setSales(List<? extends SaleDTO> sales) {
        List<? extends SaleDTO> oldValue = this.sales;
        this.sales = sales;
        firePropertyChange("sales", oldValue, sales);
    }

    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        super.toStringProperties(helper);
        helper.add("auctionSales", ref(auctionSales));
        helper.add("overallExpectedSales", ref(overallExpectedSales));
        helper.add("sales", sizeOf(sales));
    }
}
