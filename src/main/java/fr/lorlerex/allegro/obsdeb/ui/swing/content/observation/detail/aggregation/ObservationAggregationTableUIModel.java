/*
 * UI model for the aggregated landings table, whose rows are ObservationAggregationRowModel. Each
 * new row bean is a PortStatusDTO created by ObsdebBeanFactory, and the id of the observation
 * being edited is kept as a bound property.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail.aggregation;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.PortStatusDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableUIModel;

/**
 * Modele pour le tableau des agregations des landings.
 */
public class ObservationAggregationTableUIModel extends AbstractObsdebTableUIModel<PortStatusDTO, ObservationAggregationRowModel, ObservationAggregationTableUIModel> {

    private static final long serialVersionUID = 1L;
    /**
     * observationId to edit.
     */
    private Integer observationId;
    /**
     * Constant {@code PROPERTY_OBSERVATION_ID}.
     */
    public static final String PROPERTY_OBSERVATION_ID = "observationId";

    public ObservationAggregationTableUIModel() {
        super(ObservationAggregationRowModel.class, null, null);
    }

    public Integer getObservationId() {
        return observationId;
    }

    public void setObservationId(Integer observationId) {
        Object oldValue = getObservationId();
        this.observationId = observationId;
        // The event carries both the old and the new id, so bound listeners see each change of the
        // edited observation.
        firePropertyChange(PROPERTY_OBSERVATION_ID, oldValue, observationId);
    }

    @Override
    protected PortStatusDTO newBean() {
        PortStatusDTO bean = ObsdebBeanFactory.newPortStatusDTO();
        return bean;
    }
}
