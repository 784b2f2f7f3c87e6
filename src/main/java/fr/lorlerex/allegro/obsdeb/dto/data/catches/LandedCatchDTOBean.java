/*
 * Stores one landed catch as a mutable bean: references to its operation group, taxon group and
 * category, plus an optional weight and count. Each setter saves the old value, assigns the field,
 * then calls the inherited `firePropertyChange` with the old and new values, while getters return
 * the stored objects. `toStringProperties` appends all five properties through `ref`, after the
 * inherited ones.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.catches;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.TaxonGroupDTO;

/**
 * Bean implementation of {@link LandedCatchDTO}: plain fields, each setter fires a property change.
 */
public class LandedCatchDTOBean extends AbstractObsdebBean implements LandedCatchDTO {

    private static final long serialVersionUID = 1L;

    /**
     * The three reference fields start null, and the setters accept null and store it without
     * checks.
     */
    protected FishingOperationGroupDTO operationGroup;
    protected TaxonGroupDTO taxonGroup;
    protected QualitativeValueDTO category;
    /**
     * The boxed `Double` and `Integer` types keep "not set" apart from zero: a new bean reports a
     * null weight, not 0.0.
     */
    protected Double weight;
    protected Integer number;

    @Override
    public FishingOperationGroupDTO getOperationGroup() {
        return operationGroup;
    }

    @Override
    public void setOperationGroup(FishingOperationGroupDTO operationGroup) {
        FishingOperationGroupDTO oldValue = this.operationGroup;
        this.operationGroup = operationGroup;
        firePropertyChange("operationGroup", oldValue, operationGroup);
    }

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
    public Double getWeight() {
        return weight;
    }

    @Override
    public void setWeight(Double weight) {
        // There is no sign or range check, so a negative weight is stored and reported unchanged.
        Double oldValue = this.weight;
        this.weight = weight;
        firePropertyChange("weight", oldValue, weight);
    }

    @Override
    public Integer getNumber() {
        return number;
    }

    @Override
    public void setNumber(Integer number) {
        // The old count is read first so that the notification receives both the previous count
        // and the new one.
        Integer oldValue = this.number;
        this.number = number;
        firePropertyChange("number", oldValue, number);
    }

    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        // Calling `super` first writes the inherited properties before this bean's five.
        super.toStringProperties(helper);
        helper.add("operationGroup", ref(operationGroup));
        helper.add("taxonGroup", ref(taxonGroup));
        helper.add("category", ref(category));
        helper.add("weight", ref(weight));
        helper.add("number", ref(number));
    }
}
