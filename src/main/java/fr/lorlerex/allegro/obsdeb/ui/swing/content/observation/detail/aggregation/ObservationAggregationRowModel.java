/*
 * Wraps a PortStatusDTO as an editable table row. Each property getter reads from the wrapped
 * delegate, and each setter writes to it, so the row keeps no copy of the values. Two static
 * binders, built once and shared by every row, are handed to the parent to copy properties from a
 * DTO into a row and from a row back into a DTO. newBean creates a fresh DTO through the bean
 * factory.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail.aggregation;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.PortStatusDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselTypeDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebRowUIModel;

import org.nuiton.util.beans.Binder;
import org.nuiton.util.beans.BinderFactory;

public class ObservationAggregationRowModel extends AbstractObsdebRowUIModel<PortStatusDTO, ObservationAggregationRowModel> implements PortStatusDTO {
    /**
     * The row implements PortStatusDTO itself, so each binder has the same DTO properties on both
     * sides.
     */
    protected static final Binder<PortStatusDTO, ObservationAggregationRowModel> fromBeanBinder = BinderFactory.newBinder(PortStatusDTO.class, ObservationAggregationRowModel.class);
    protected static final Binder<ObservationAggregationRowModel, PortStatusDTO> toBeanBinder = BinderFactory.newBinder(ObservationAggregationRowModel.class, PortStatusDTO.class);

    /**
     * Constructor of ObservationAggregationRowModel
     */
    public ObservationAggregationRowModel() {
        // Passing both binders lets the parent copy values in either direction between this row
        // and a PortStatusDTO.
        super(fromBeanBinder, toBeanBinder);
    }

    @Override
    protected PortStatusDTO newBean() {
        return ObsdebBeanFactory.newPortStatusDTO();
    }

    /**
     * The count is a primitive int, so the row never returns null for it.
     */
    @Override
    public int getVesselCount() {
        return delegateObject.getVesselCount();
    }

    @Override
    public void setVesselCount(int vesselCount) {
        delegateObject.setVesselCount(vesselCount);
    }

    /**
     * These referential accessors also delegate to the wrapped DTO, so a change made in the table
     * is visible on that DTO at once.
     */
    public QualitativeValueDTO getVesselSituation() {
        return delegateObject.getVesselSituation();
    }

    public void setVesselSituation(QualitativeValueDTO vesselSituation) {
        delegateObject.setVesselSituation(vesselSituation);
    }

    public MetierDTO getMainMetier() {
        return delegateObject.getMainMetier();
    }

    public void setMainMetier(MetierDTO mainMetier) {
        delegateObject.setMainMetier(mainMetier);
    }

    public VesselTypeDTO getVesselType() {
        return delegateObject.getVesselType();
    }

    public void setVesselType(VesselTypeDTO vesselType) {
        delegateObject.setVesselType(vesselType);
    }
}
