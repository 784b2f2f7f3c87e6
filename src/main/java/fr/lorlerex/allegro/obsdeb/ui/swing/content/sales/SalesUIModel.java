/*
 * Form model for the sales tab. It is itself an OverallSaleDTO: the auction flag, the expected
 * overall sales and the sale list are read and written straight on the wrapped delegateObject, and
 * the two static binders copy values between model and bean. It also tracks a rounded total of the
 * table rows: once a table model is attached, each "dataUpdated" or "rows" event recomputes
 * totalSales. isEmpty lets EditSalesAction skip its unsaved-edit prompts.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.dto.data.sales.OverallSaleDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.sales.SaleDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.treetable.SalesRowModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.treetable.SalesTableUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.nuiton.i18n.I18n;
import org.nuiton.jaxx.application.swing.tab.TabContentModel;
import org.nuiton.util.beans.Binder;
import org.nuiton.util.beans.BinderFactory;

/**
 * Modèle de l'activité "Ventes".
 */
public class SalesUIModel
        extends AbstractObsdebBeanUIModel<OverallSaleDTO, SalesUIModel>
        implements TabContentModel, OverallSaleDTO {

    /**
     * The binders are static, shared by every instance, and passed to the superclass in the
     * constructor.
     */
    private static final Binder<SalesUIModel, OverallSaleDTO> toBeanBinder =
            BinderFactory.newBinder(SalesUIModel.class, OverallSaleDTO.class);

    private static final Binder<OverallSaleDTO, SalesUIModel> fromBeanBinder =
            BinderFactory.newBinder(OverallSaleDTO.class, SalesUIModel.class);

    /** Modèle de la table. */
    private SalesTableUIModel salesTableUIModel;

    /** Total des ventes */
    private Double totalSales;

    public static final String PROPERTY_TOTAL_SALE = "totalSales";

    public SalesTableUIModel getSalesTableUIModel() {
        return salesTableUIModel;
    }

    /**
     * The argument must be non-null, since a listener is added to it at once.
     * SalesUIHandler.afterInit calls this once with the table model of the UI.
     */
    public void setSalesTableUIModel(SalesTableUIModel salesTableUIModel) {
        this.salesTableUIModel = salesTableUIModel;
        salesTableUIModel.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if ("dataUpdated".equals(evt.getPropertyName()) || "rows".equals(evt.getPropertyName())) {
                    setTotalSales(calculateTotalSales());
                }
            }
        });
    }

    /**
     * Rows marked as calculated are skipped, and so are null row totals. Example: rows worth 10.5,
     * null, and a calculated 4.0 give 10.5 before rounding. An empty table gives 0.0.
     */
    private Double calculateTotalSales() {
        Double total = 0.0;
        if (salesTableUIModel.getRowCount() > 0) {
            for (SalesRowModel row : salesTableUIModel.getRows()) {
                if (!row.isCalculated()) {
                    // getDataOrComputedData returns an untyped value, and the cast assumes it is a
                    // Double.
                    Double rowTotal = (Double) row.getTotalPriceComputableData().getDataOrComputedData();
                    if (rowTotal != null) {
                        total += rowTotal;
                    }
                }
            }
        }
        // Rounding goes through ObsdebEntities.roundDouble.
        return ObsdebEntities.roundDouble(total);
    }

    public SalesUIModel() {
        super(fromBeanBinder, toBeanBinder);
    }

    public Double getTotalSales() {
        return totalSales;
    }

    public void setTotalSales(Double totalSales) {
        this.totalSales = totalSales;
        // Because the old value is null, java.beans fires the event on every call, even when the
        // total is unchanged; it only skips equal non-null pairs.
        firePropertyChange(PROPERTY_TOTAL_SALE, null, totalSales);
    }

    @Override
    public boolean isValid() {
        return super.isValid();
    }

    @Override
    protected OverallSaleDTO newBean() {
        // Supplies the blank bean the superclass uses when it needs a new OverallSaleDTO.
        return ObsdebBeanFactory.newOverallSaleDTO();
    }

    public boolean isEmpty() {
        // The model counts as empty only when no expected overall sales are set and the table is
        // absent or has no rows.
        return getOverallExpectedSales() == null &&
                (salesTableUIModel == null || salesTableUIModel.getRowCount() == 0);
    }

    @Override
    public String getTitle() {
        // The title key is given through I18n.n, not I18n.t as the actions use.
        return I18n.n("obsdeb.tab.sales.title");
    }

    @Override
    public String getIcon() {
        return "sales";
    }

    @Override
    public boolean isCloseable() {
        // The tab can never be closed, which matches onRemoveTab returning false in
        // SalesUIHandler.
        return false;
    }

    @Override
    public boolean isAuctionSales() {
        // This and the following accessors read or write delegateObject directly and fire no
        // property change from this class.
        return delegateObject.isAuctionSales();
    }

    @Override
    public void setAuctionSales(boolean auctionSales) {
        delegateObject.setAuctionSales(auctionSales);

    }

    @Override
    public Double getOverallExpectedSales() {
        return delegateObject.getOverallExpectedSales();
    }

    @Override
    public void setOverallExpectedSales(Double overallExpectedSales) {
        delegateObject.setOverallExpectedSales(overallExpectedSales);
    }

    @Override
    public List<? extends SaleDTO> getSales() {
        return delegateObject.getSales();
    }

    @Override
    public void setSales(List<? extends SaleDTO> sales) {
        delegateObject.setSales(sales);
    }

}
