/*
 * Declares the properties of a landed catch (operation group, taxon group, qualitative category,
 * weight and count), each as a getter and setter pair implemented by `LandedCatchDTOBean`.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.catches;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.TaxonGroupDTO;

/**
 * A landed catch of a taxon group for a fishing operation group.
 */
public interface LandedCatchDTO extends ObsdebEntity {

    FishingOperationGroupDTO getOperationGroup();

    void setOperationGroup(FishingOperationGroupDTO operationGroup);

    TaxonGroupDTO getTaxonGroup();

    void setTaxonGroup(TaxonGroupDTO taxonGroup);

    QualitativeValueDTO getCategory();

    void setCategory(QualitativeValueDTO category);

    /**
     * Weight and number are boxed, so null is a valid value for each, distinct from zero.
     */
    Double getWeight();

    void setWeight(Double weight);

    Integer getNumber();

    void setNumber(Integer number);
}
