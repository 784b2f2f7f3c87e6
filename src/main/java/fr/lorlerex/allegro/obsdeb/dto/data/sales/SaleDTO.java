/*
 * Declares the accessors for one sale line: the taxon group and category it belongs to, the catch
 * weight and number it is taken from, and its disposal. Ratio, weight, average price, average
 * packaging price and total price each have an entered value and a computed counterpart, while
 * number has no computed counterpart. A dirty flag is kept alongside these values.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.sales;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.TaxonGroupDTO;

/**
 * The sale of a part (ratio in percent, weight or number) of a landed catch, with its disposal and prices.
 */
public interface SaleDTO extends ObsdebEntity {

    TaxonGroupDTO getTaxonGroup();

    void setTaxonGroup(TaxonGroupDTO taxonGroup);

    QualitativeValueDTO getCategory();

    void setCategory(QualitativeValueDTO category);

    Double getCatchWeight();

    void setCatchWeight(Double catchWeight);

    Integer getCatchNumber();

    void setCatchNumber(Integer catchNumber);

    QualitativeValueDTO getDisposal();

    void setDisposal(QualitativeValueDTO disposal);

    Double getRatio();

    void setRatio(Double ratio);

    Double getComputedRatio();

    void setComputedRatio(Double computedRatio);

    Double getWeight();

    void setWeight(Double weight);

    Double getComputedWeight();

    void setComputedWeight(Double computedWeight);

    Integer getNumber();

    void setNumber(Integer number);

    Double getAveragePrice();

    void setAveragePrice(Double averagePrice);

    Double getComputedAveragePrice();

    void setComputedAveragePrice(Double computedAveragePrice);

    Double getAveragePackagingPrice();

    void setAveragePackagingPrice(Double averagePackagingPrice);

    Double getComputedAveragePackagingPrice();

    void setComputedAveragePackagingPrice(Double computedAveragePackagingPrice);

    Double getTotalPrice();

    void setTotalPrice(Double totalPrice);

    Double getComputedTotalPrice();

    void setComputedTotalPrice(Double computedTotalPrice);

    /**
     * Has its own accessor pair; the interface does not tie it to any of the other setters.
     */
    boolean isDirty();

    void setDirty(boolean dirty);
}
