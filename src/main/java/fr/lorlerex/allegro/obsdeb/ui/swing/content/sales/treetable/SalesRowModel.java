/*
 * Keeps a sale line or an aggregate row for the sales tree table. The five computable values are
 * held in ComputableData holders on the row itself. Taxon group, category, catch weight, catch
 * number, disposal, number and the dirty flag are read and written straight on delegateObject.
 * SalesDataProvider groups rows by taxon group and category and writes the sums into aggregate
 * rows.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.treetable;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.sales.SaleDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.TaxonGroupDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.computable.ComputableData;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebNodeUIModel;

import org.nuiton.util.beans.Binder;
import org.nuiton.util.beans.BinderFactory;

/**
 * A row of the sales tree table: a sale line (a disposal of a taxon group and category caught,
 * with its share, weight, number and prices), or an aggregate row (calculated) summing the lines
 * of a taxon group and category split in several disposals.
 * <p>
 * The share (percent of the catch), the weight and the prices are each an entered value or a
 * value computed from the others ({@link ComputableData}); a change of either fires the property
 * ("ratio", "computedRatio"...).
 */
public class SalesRowModel extends AbstractObsdebNodeUIModel<SaleDTO, SalesRowModel> implements SaleDTO {

    /**
     * Both binders are built once and shared by every row. Their types fix the direction: bean to
     * row here, row to bean below.
     */
    private static final Binder<SaleDTO, SalesRowModel> fromBeanBinder = BinderFactory.newBinder(SaleDTO.class, SalesRowModel.class);

    private static final Binder<SalesRowModel, SaleDTO> toBeanBinder = BinderFactory.newBinder(SalesRowModel.class, SaleDTO.class);

    /**
     * The computable values live in these holders rather than in the delegate bean, so their
     * getters and setters below never touch delegateObject.
     */
    protected ComputableData<Double> ratioComputableData = new ComputableData<>();

    protected ComputableData<Double> weightComputableData = new ComputableData<>();

    protected ComputableData<Double> averagePriceComputableData = new ComputableData<>();

    protected ComputableData<Double> averagePackagingPriceComputableData = new ComputableData<>();

    protected ComputableData<Double> totalPriceComputableData = new ComputableData<>();

    public SalesRowModel() {
        super(fromBeanBinder, toBeanBinder);
        // Each holder is registered with this row under its property name. A new computable value
        // needs the same registration as these five.
        ratioComputableData.addPropagateListener("ratio", this);
        weightComputableData.addPropagateListener("weight", this);
        averagePriceComputableData.addPropagateListener("averagePrice", this);
        averagePackagingPriceComputableData.addPropagateListener("averagePackagingPrice", this);
        totalPriceComputableData.addPropagateListener("totalPrice", this);
    }

    @Override
    protected SaleDTO newBean() {
        // The base class gets each new bean through this hook, from ObsdebBeanFactory rather than
        // from a constructor.
        return ObsdebBeanFactory.newSaleDTO();
    }

    public ComputableData<Double> getRatioComputableData() {
        // SalesDataProvider and SalesTableHelper read the share through this holder with
        // getDataOrComputedData. That way a computed share counts both in aggregate sums and in
        // what is left of the catch.
        return ratioComputableData;
    }

    public ComputableData<Double> getWeightComputableData() {
        return weightComputableData;
    }

    public ComputableData<Double> getAveragePriceComputableData() {
        return averagePriceComputableData;
    }

    public ComputableData<Double> getAveragePackagingPriceComputableData() {
        return averagePackagingPriceComputableData;
    }

    public ComputableData<Double> getTotalPriceComputableData() {
        return totalPriceComputableData;
    }

    // ------------------------------------------------------------------ computable values

    @Override
    public Double getRatio() {
        // Returns the entered share only, not the computed one. Code that needs either value goes
        // through getRatioComputableData.
        return ratioComputableData.getData();
    }

    @Override
    public void setRatio(Double ratio) {
        // Aggregate rows get their rounded summed share through this setter, and a split line its
        // remaining share from SalesTableHelper, both as entered values.
        ratioComputableData.setData(ratio);
    }

    @Override
    public Double getComputedRatio() {
        return ratioComputableData.getComputedData();
    }

    @Override
    public void setComputedRatio(Double computedRatio) {
        ratioComputableData.setComputedData(computedRatio);
    }

    @Override
    public Double getWeight() {
        return weightComputableData.getData();
    }

    @Override
    public void setWeight(Double weight) {
        weightComputableData.setData(weight);
    }

    @Override
    public Double getComputedWeight() {
        return weightComputableData.getComputedData();
    }

    @Override
    public void setComputedWeight(Double computedWeight) {
        // SalesTableHelper stores the weight derived from a split line's share here, as a computed
        // weight rather than an entered one.
        weightComputableData.setComputedData(computedWeight);
    }

    @Override
    public Double getAveragePrice() {
        return averagePriceComputableData.getData();
    }

    @Override
    public void setAveragePrice(Double averagePrice) {
        averagePriceComputableData.setData(averagePrice);
    }

    @Override
    public Double getComputedAveragePrice() {
        return averagePriceComputableData.getComputedData();
    }

    @Override
    public void setComputedAveragePrice(Double computedAveragePrice) {
        averagePriceComputableData.setComputedData(computedAveragePrice);
    }

    @Override
    public Double getAveragePackagingPrice() {
        return averagePackagingPriceComputableData.getData();
    }

    @Override
    public void setAveragePackagingPrice(Double averagePackagingPrice) {
        averagePackagingPriceComputableData.setData(averagePackagingPrice);
    }

    @Override
    public Double getComputedAveragePackagingPrice() {
        return averagePackagingPriceComputableData.getComputedData();
    }

    @Override
    public void setComputedAveragePackagingPrice(Double computedAveragePackagingPrice) {
        averagePackagingPriceComputableData.setComputedData(computedAveragePackagingPrice);
    }

    @Override
    public Double getTotalPrice() {
        return totalPriceComputableData.getData();
    }

    @Override
    public void setTotalPrice(Double totalPrice) {
        totalPriceComputableData.setData(totalPrice);
    }

    @Override
    public Double getComputedTotalPrice() {
        return totalPriceComputableData.getComputedData();
    }

    @Override
    public void setComputedTotalPrice(Double computedTotalPrice) {
        totalPriceComputableData.setComputedData(computedTotalPrice);
    }

    // ------------------------------------------------------------------ delegated properties

    @Override
    public TaxonGroupDTO getTaxonGroup() {
        // Taxon group and category together make the key SalesDataProvider uses to group lines. A
        // null on either side still groups, as a null id in that key.
        return delegateObject.getTaxonGroup();
    }

    @Override
    public void setTaxonGroup(TaxonGroupDTO taxonGroup) {
        delegateObject.setTaxonGroup(taxonGroup);
    }

    @Override
    public QualitativeValueDTO getCategory() {
        return delegateObject.getCategory();
    }

    @Override
    public void setCategory(QualitativeValueDTO category) {
        delegateObject.setCategory(category);
    }

    @Override
    public Double getCatchWeight() {
        // Catch weight and catch number describe the whole catch of the group. Aggregates and
        // split lines copy them from their first or source line.
        return delegateObject.getCatchWeight();
    }

    @Override
    public void setCatchWeight(Double catchWeight) {
        delegateObject.setCatchWeight(catchWeight);
    }

    @Override
    public Integer getCatchNumber() {
        return delegateObject.getCatchNumber();
    }

    @Override
    public void setCatchNumber(Integer catchNumber) {
        delegateObject.setCatchNumber(catchNumber);
    }

    @Override
    public QualitativeValueDTO getDisposal() {
        return delegateObject.getDisposal();
    }

    @Override
    public void setDisposal(QualitativeValueDTO disposal) {
        delegateObject.setDisposal(disposal);
    }

    @Override
    public Integer getNumber() {
        // Number is summed into an aggregate only where it is non-null, and it is subtracted from
        // the catch number when a line is split.
        return delegateObject.getNumber();
    }

    @Override
    public void setNumber(Integer number) {
        delegateObject.setNumber(number);
    }

    @Override
    public boolean isDirty() {
        return delegateObject.isDirty();
    }

    @Override
    public void setDirty(boolean dirty) {
        // CopySalesDisposalAction and SalesTableHelper raise this flag on each row they change.
        delegateObject.setDirty(dirty);
    }
}
