/*
 * UI model behind the observed vessels tab: it holds rows of ObservedVesselsRowModel built on
 * VesselOnSiteDTO beans, the observation id with change notification, and the survey type fragment
 * used for the tab title. It also keeps a reference to the aggregation sub-table model, which the
 * handler sets only when the aggregated view is enabled. As a TabContentModel, it gives the title
 * key, the "vessel" icon and a tab that cannot be closed, and counts as empty when it has no rows.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.VesselOnSiteDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail.aggregation.ObservationAggregationTableUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableUIModel;

import org.nuiton.jaxx.application.swing.tab.TabContentModel;

/**
 * Model for observed vessels table in observation UI.
 */
public class ObservedVesselsTableUIModel
        extends AbstractObsdebTableUIModel<VesselOnSiteDTO, ObservedVesselsRowModel, ObservedVesselsTableUIModel>
        implements TabContentModel {

    /**
     * Serial generate UID
     */
    private static final long serialVersionUID = 1L;

    /** @see #getObservationId() */
    private Integer observationId;

    /** Constant <code>PROPERTY_OBSERVATION_ID="observationId"</code> */
    public static final String PROPERTY_OBSERVATION_ID = "observationId";

    /**
     * Survey type fragment inserted into the title key; while it is unset, getTitle yields a key
     * containing "null".
     */
    private String surveyTypeI18n;

    /**
     * Stays null unless the handler enables the aggregated view.
     */
    private ObservationAggregationTableUIModel aggregationTableUIModel;

    /**
     * Constructor of UI model.
     */
    ObservedVesselsTableUIModel() {
        // Package-private, so only code in this package creates the model; the handler does so in
        // beforeInit.
        super(ObservedVesselsRowModel.class, null, null);
    }

    public void setSurveyTypeI18n(String surveyTypeI18n) {
        this.surveyTypeI18n = surveyTypeI18n;
    }

    public Integer getObservationId() {
        return observationId;
    }

    public void setObservationId(Integer observationId) {
        Object oldValue = this.observationId;
        this.observationId = observationId;
        // Firing the change lets bound listeners react to a new observation id.
        firePropertyChange(PROPERTY_OBSERVATION_ID, oldValue, observationId);
    }

    public ObservationAggregationTableUIModel getAggregationTableUIModel() {
        return aggregationTableUIModel;
    }

    public void setAggregationTableUIModel(ObservationAggregationTableUIModel aggregationTableUIModel) {
        // Unlike setObservationId, this setter fires no property change.
        this.aggregationTableUIModel = aggregationTableUIModel;
    }

    @Override
    protected VesselOnSiteDTO newBean() {
        // New row beans are created through the bean factory as VesselOnSiteDTO instances.
        return ObsdebBeanFactory.newVesselOnSiteDTO();
    }

    public boolean isEmpty() {
        return getRowCount() == 0;
    }

    public String getTitle() {
        // For example, a fragment of "phone" would give obsdeb.tab.observed.vessels.phone.title,
        // which matches a key registered in the handler's static block only for the three survey
        // types.
        return "obsdeb.tab.observed.vessels." + surveyTypeI18n + ".title";
    }

    public String getIcon() {
        return "vessel";
    }

    public boolean isCloseable() {
        return false;
    }

}
