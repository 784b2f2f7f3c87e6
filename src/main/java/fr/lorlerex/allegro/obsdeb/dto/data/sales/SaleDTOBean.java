/*
 * Holds one sale line in plain fields behind the SaleDTO accessors. Each setter reads the current
 * value, assigns the argument and passes both to the inherited firePropertyChange under the
 * property name. None of them computes anything, so the computed fields (computedRatio,
 * computedWeight and the computed prices) change only when their own setters are called. An
 * entered value and its computed counterpart can therefore differ until a caller sets both. The
 * dirty flag is likewise a plain field, and changing another property does not set it here.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.sales;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.TaxonGroupDTO;

/**
 * Bean implementation of {@link SaleDTO}: plain fields, each setter fires a property change.
 */
public class SaleDTOBean extends AbstractObsdebBean implements SaleDTO {

    /**
     * Fixed at 1. Java serialization compares it when reading a stored instance, so changing it
     * makes earlier serialized beans fail to load.
     */
    private static final long serialVersionUID = 1L;

    protected TaxonGroupDTO taxonGroup;
    protected QualitativeValueDTO category;
    /**
     * Nullable Double, where null and 0.0 are different values. Code that unboxes catchWeight or
     * the other Double fields must check for null first.
     */
    protected Double catchWeight;
    protected Integer catchNumber;
    protected QualitativeValueDTO disposal;
    /**
     * Entered ratio, in percent as the interface describes it; for example 25.0 for a quarter of
     * the catch. It is kept apart from computedRatio, which this class never derives from it.
     */
    protected Double ratio;
    protected Double computedRatio;
    protected Double weight;
    protected Double computedWeight;
    /**
     * Integer count with no computed counterpart, unlike weight and the prices.
     */
    protected Integer number;
    protected Double averagePrice;
    protected Double computedAveragePrice;
    protected Double averagePackagingPrice;
    protected Double computedAveragePackagingPrice;
    protected Double totalPrice;
    protected Double computedTotalPrice;
    /**
     * Starts false for a new bean, and within this class only setDirty changes it.
     */
    protected boolean dirty;

    @Override
    public TaxonGroupDTO getTaxonGroup() {
        return taxonGroup;
    }

    @Override
    public void setTaxonGroup(TaxonGroupDTO taxonGroup) {
        TaxonGroupDTO oldValue = this.taxonGroup;
        this.taxonGroup = taxonGroup;
        firePropertyChange("taxonGroup", oldValue, taxonGroup);
    }

    @Override
    public QualitativeValueDTO getCategory() {
        return category;
    }

    @Override
    public void setCategory(QualitativeValueDTO category) {
        QualitativeValueDTO oldValue = this.category;
        this.category = category;
        firePropertyChange("category", oldValue, category);
    }

    @Override
    public Double getCatchWeight() {
        return catchWeight;
    }

    @Override
    public void setCatchWeight(Double catchWeight) {
        Double oldValue = this.catchWeight;
        this.catchWeight = catchWeight;
        firePropertyChange("catchWeight", oldValue, catchWeight);
    }

    @Override
    public Integer getCatchNumber() {
        return catchNumber;
    }

    @Override
    public void setCatchNumber(Integer catchNumber) {
        // The old value is captured before the assignment; read afterwards, it would equal the new
        // value and the event would report no change.
        Integer oldValue = this.catchNumber;
        this.catchNumber = catchNumber;
        firePropertyChange("catchNumber", oldValue, catchNumber);
    }

    @Override
    public QualitativeValueDTO getDisposal() {
        return disposal;
    }

    @Override
    public void setDisposal(QualitativeValueDTO disposal) {
        QualitativeValueDTO oldValue = this.disposal;
        this.disposal = disposal;
        firePropertyChange("disposal", oldValue, disposal);
    }

    @Override
    public Double getRatio() {
        return ratio;
    }

    @Override
    public void setRatio(Double ratio) {
        Double oldValue = this.ratio;
        this.ratio = ratio;
        // For example, changing the ratio from 25.0 to 40.0 fires ratio with old 25.0 and new
        // 40.0, while computedRatio keeps whatever it held.
        firePropertyChange("ratio", oldValue, ratio);
    }

    @Override
    public Double getComputedRatio() {
        return computedRatio;
    }

    @Override
    public void setComputedRatio(Double computedRatio) {
        Double oldValue = this.computedRatio;
        this.computedRatio = computedRatio;
        firePropertyChange("computedRatio", oldValue, computedRatio);
    }

    @Override
    public Double getWeight() {
        return weight;
    }

    @Override
    public void setWeight(Double weight) {
        Double oldValue = this.weight;
        this.weight = weight;
        firePropertyChange("weight", oldValue, weight);
    }

    @Override
    public Double getComputedWeight() {
        return computedWeight;
    }

    @Override
    public void setComputedWeight(Double computedWeight) {
        Double oldValue = this.computedWeight;
        this.computedWeight = computedWeight;
        firePropertyChange("computedWeight", oldValue, computedWeight);
    }

    @Override
    public Integer getNumber() {
        return number;
    }

    @Override
    public void setNumber(Integer number) {
        Integer oldValue = this.number;
        this.number = number;
        firePropertyChange("number", oldValue, number);
    }

    @Override
    public Double getAveragePrice() {
        return averagePrice;
    }

    @Override
    public void setAveragePrice(Double averagePrice) {
        Double oldValue = this.averagePrice;
        this.averagePrice = averagePrice;
        // Stored exactly as passed. No relation to totalPrice, weight or number is enforced here.
        firePropertyChange("averagePrice", oldValue, averagePrice);
    }

    @Override
    public Double getComputedAveragePrice() {
        return computedAveragePrice;
    }

    @Override
    public void setComputedAveragePrice(Double computedAveragePrice) {
        Double oldValue = this.computedAveragePrice;
        this.computedAveragePrice = computedAveragePrice;
        firePropertyChange("computedAveragePrice", oldValue, computedAveragePrice);
    }

    @Override
    public Double getAveragePackagingPrice() {
        return averagePackagingPrice;
    }

    @Override
    public void setAveragePackagingPrice(Double averagePackagingPrice) {
        Double oldValue = this.averagePackagingPrice;
        this.averagePackagingPrice = averagePackagingPrice;
        firePropertyChange("averagePackagingPrice", oldValue, averagePackagingPrice);
    }

    @Override
    public Double getComputedAveragePackagingPrice() {
        return computedAveragePackagingPrice;
    }

    @Override
    public void setComputedAveragePackagingPrice(Double computedAveragePackagingPrice) {
        Double oldValue = this.computedAveragePackagingPrice;
        this.computedAveragePackagingPrice = computedAveragePackagingPrice;
        firePropertyChange("computedAveragePackagingPrice", oldValue, computedAveragePackagingPrice);
    }

    @Override
    public Double getTotalPrice() {
        return totalPrice;
    }

    @Override
    public void setTotalPrice(Double totalPrice) {
        Double oldValue = this.totalPrice;
        this.totalPrice = totalPrice;
        firePropertyChange("totalPrice", oldValue, totalPrice);
    }

    @Override
    public Double getComputedTotalPrice() {
        return computedTotalPrice;
    }

    @Override
    public void setComputedTotalPrice(Double computedTotalPrice) {
        Double oldValue = this.computedTotalPrice;
        this.computedTotalPrice = computedTotalPrice;
        // Like the other computed setters, it stores the value as given and does not check it
        // against totalPrice.
        firePropertyChange("computedTotalPrice", oldValue, computedTotalPrice);
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    @Override
    public void setDirty(boolean dirty) {
        // A change of dirty goes through firePropertyChange like any other property, under the
        // name dirty.
        boolean oldValue = this.dirty;
        this.dirty = dirty;
        firePropertyChange("dirty", oldValue, dirty);
    }

    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        // Inherited properties come first. Then all seventeen fields are added in declaration
        // order, with each entered value followed by its computed counterpart.
        super.toStringProperties(helper);
        helper.add("taxonGroup", ref(taxonGroup));
        helper.add("category", ref(category));
        helper.add("catchWeight", ref(catchWeight));
        helper.add("catchNumber", ref(catchNumber));
        helper.add("disposal", ref(disposal));
        helper.add("ratio", ref(ratio));
        helper.add("computedRatio", ref(computedRatio));
        helper.add("weight", ref(weight));
        helper.add("computedWeight", ref(computedWeight));
        helper.add("number", ref(number));
        helper.add("averagePrice", ref(averagePrice));
        helper.add("computedAveragePrice", ref(computedAveragePrice));
        helper.add("averagePackagingPrice", ref(averagePackagingPrice));
        helper.add("computedAveragePackagingPrice", ref(computedAveragePackagingPrice));
        helper.add("totalPrice", ref(totalPrice));
        helper.add("computedTotalPrice", ref(computedTotalPrice));
        helper.add("dirty", ref(dirty));
    }
}
