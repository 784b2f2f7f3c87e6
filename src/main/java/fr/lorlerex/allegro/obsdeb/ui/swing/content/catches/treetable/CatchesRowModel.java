/*
 * Wraps a LandedCatchDTO as a tree-table row. Each getter and setter of the DTO interface reads or
 * writes the wrapped delegateObject, so the row and its DTO hold one shared state. The two static
 * binders copy values between a DTO and a row in each direction. newBean supplies a fresh DTO
 * through the bean factory. A row with children serves as an aggregate row built by
 * CatchesDataProvider, with negative ids.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.treetable;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedCatchDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.TaxonGroupDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebNodeUIModel;

import org.nuiton.util.beans.Binder;
import org.nuiton.util.beans.BinderFactory;

/**
 * A row of the catches tree table: one landed catch (an effort line, a taxon group, a category,
 * a weight and a number of individuals), or an aggregate row (calculated) summing the catches of
 * a taxon group and category.
 */
public class CatchesRowModel extends AbstractObsdebNodeUIModel<LandedCatchDTO, CatchesRowModel> implements LandedCatchDTO {

    /**
     * Copies a DTO's properties into a row; it is static, so a single binder serves every row.
     */
    private static final Binder<LandedCatchDTO, CatchesRowModel> fromBeanBinder =
            BinderFactory.newBinder(LandedCatchDTO.class, CatchesRowModel.class);

    /**
     * The reverse copy, from a row into a DTO.
     */
    private static final Binder<CatchesRowModel, LandedCatchDTO> toBeanBinder =
            BinderFactory.newBinder(CatchesRowModel.class, LandedCatchDTO.class);

    public CatchesRowModel() {
        super(fromBeanBinder, toBeanBinder);
    }

    @Override
    protected LandedCatchDTO newBean() {
        // Builds the DTO through ObsdebBeanFactory rather than naming a concrete class.
        return ObsdebBeanFactory.newLandedCatchDTO();
    }

    @Override
    public FishingOperationGroupDTO getOperationGroup() {
        // Reads straight from the delegate, so a value set on the DTO shows in the row, and the
        // other way round.
        return delegateObject.getOperationGroup();
    }

    @Override
    public void setOperationGroup(FishingOperationGroupDTO operationGroup) {
        delegateObject.setOperationGroup(operationGroup);
    }

    @Override
    public TaxonGroupDTO getTaxonGroup() {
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
    public Double getWeight() {
        return delegateObject.getWeight();
    }

    @Override
    public void setWeight(Double weight) {
        // The weight is stored as given; only the aggregate sums in CatchesDataProvider go through
        // rounding.
        delegateObject.setWeight(weight);
    }

    @Override
    public Integer getNumber() {
        return delegateObject.getNumber();
    }

    @Override
    public void setNumber(Integer number) {
        // Null means no number was entered, and the aggregate sums skip nulls rather than counting
        // them as zero.
        delegateObject.setNumber(number);
    }
}
