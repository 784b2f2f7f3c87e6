/*
 * Holds the UI state of one weekly landing. It implements WeeklyLandingDTO by forwarding the
 * vessel, dirty and activities accessors to delegateObject, the wrapped DTO. Two binders copy
 * properties between this model and a DTO. On top of the DTO it keeps state the handler needs: the
 * parent observed-vessels model, the row UIs it has created, and a hover-driven selected flag. Two
 * events drive the handler: EVENT_LOADED makes it build the rows, and PROPERTY_SELECTED makes it
 * recolor them.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.weeklyDetail;

import com.google.common.collect.Lists;

import fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity.WeeklyLandingDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity.WeeklyLandingDTOs;
import fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity.WeeklyVesselActivityDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;

import java.util.Collection;
import java.util.List;

import org.nuiton.util.beans.Binder;
import org.nuiton.util.beans.BinderFactory;
import org.nuiton.util.beans.BinderModelBuilder;

public class WeeklyLandingUIModel
    extends AbstractObsdebBeanUIModel<WeeklyLandingDTO, WeeklyLandingUIModel>
    implements WeeklyLandingDTO {

    /**
     * Copies this model's properties into a WeeklyLandingDTO.
     */
    private static final Binder<WeeklyLandingUIModel, WeeklyLandingDTO> toBeanBinder = BinderFactory.newBinder(WeeklyLandingUIModel.class, WeeklyLandingDTO.class);

    /**
     * Copies a DTO into this model, using the duplicate collection strategy for the activities
     * property.
     */
    private static final Binder<WeeklyLandingDTO, WeeklyLandingUIModel> fromBeanBinder = BinderModelBuilder.newDefaultBuilder(WeeklyLandingDTO.class, WeeklyLandingUIModel.class)
        .addCollectionStrategy(Binder.CollectionStrategy.duplicate, "activities")
        .toBinder();

    /**
     * Set by the handler's afterInit from the parent UI; the handler fires "weeklyLandingsUpdated"
     * on it each time it resizes the panel.
     */
    private WeeklyObservedVesselsUIModel observedVesselsUIModel;

    /**
     * One entry per row the handler adds, in row order; nothing in this class removes entries.
     */
    private List<WeeklyVesselActivityUI> activityUIs = Lists.newArrayList();

    private boolean selected;

    // Active fire to listener
    public static final String PROPERTY_SELECTED = "selected";

    public static final String EVENT_LOADED = "loaded";

    public WeeklyLandingUIModel() {
        super(fromBeanBinder, toBeanBinder);
    }

    public WeeklyObservedVesselsUIModel getObservedVesselsUIModel() {
        return observedVesselsUIModel;
    }

    public void setObservedVesselsUIModel(WeeklyObservedVesselsUIModel observedVesselsUIModel) {
        this.observedVesselsUIModel = observedVesselsUIModel;
    }

    public List<WeeklyVesselActivityUI> getActivityUIs() {
        return activityUIs;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The handler sets this to true or false as the mouse enters or leaves the panel, and its
     * listener then recolors the activity panel.
     */
    public void setSelected(boolean selected) {
        boolean oldValue = isSelected();
        this.selected = selected;
        firePropertyChange(PROPERTY_SELECTED, oldValue, selected);
    }

    /**
     * Passes null as the old value and true as the new one, so the pair never compares equal; the
     * handler then adds a first activity if the list is empty, or otherwise loads the existing
     * ones.
     */
    public void setLoaded() {
        // Force update
        firePropertyChange(EVENT_LOADED, null, true);
    }

    @Override
    protected WeeklyLandingDTO newBean() {
        return WeeklyLandingDTOs.newWeeklyLandingDTO();
    }

    public boolean isDirty() {
        return delegateObject.isDirty();
    }

    public void setDirty(boolean dirty) {
        delegateObject.setDirty(dirty);
    }

    public VesselDTO getVessel() {
        return delegateObject.getVessel();
    }

    public void setVessel(VesselDTO vessel) {
        delegateObject.setVessel(vessel);
    }

    /**
     * The handler reads indexes 0 to sizeActivities() - 1 in order, marking index 0 as the first
     * row.
     */
    public WeeklyVesselActivityDTO getActivities(int index) {
        return delegateObject.getActivities(index);
    }

    public boolean isActivitiesEmpty() {
        return delegateObject.isActivitiesEmpty();
    }

    /**
     * The handler sets the panel height to this count times 135, so 3 activities give 405 pixels.
     */
    public int sizeActivities() {
        return delegateObject.sizeActivities();
    }

    public void addActivities(WeeklyVesselActivityDTO activities) {
        delegateObject.addActivities(activities);
    }

    public void addAllActivities(Collection<WeeklyVesselActivityDTO> activities) {
        delegateObject.addAllActivities(activities);
    }

    public boolean removeActivities(WeeklyVesselActivityDTO activities) {
        return delegateObject.removeActivities(activities);
    }

    public boolean removeAllActivities(Collection<WeeklyVesselActivityDTO> activities) {
        return delegateObject.removeAllActivities(activities);
    }

    public boolean containsActivities(WeeklyVesselActivityDTO activities) {
        return delegateObject.containsActivities(activities);
    }

    public boolean containsAllActivities(Collection<WeeklyVesselActivityDTO> activities) {
        return delegateObject.containsAllActivities(activities);
    }

    public List<WeeklyVesselActivityDTO> getActivities() {
        return delegateObject.getActivities();
    }

    public void setActivities(List<WeeklyVesselActivityDTO> activities) {
        delegateObject.setActivities(activities);
    }

}
