/*
 * Holds the tab's state: the set of weekly landing DTOs, the referential situations, the parent
 * observation model, and an insertion-ordered map from each landing DTO to its panel. Setters fire
 * the property names the handler listens on, for full replacement, addition and a parent model
 * change. A lookup by vessel goes first through the landing set and then through the map. Validity
 * and the landing extraction walk every panel.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.weeklyDetail;

import com.google.common.collect.Lists;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity.WeeklyLandingDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.ObservationUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebEmptyUIModel;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.map.LinkedMap;
import org.nuiton.i18n.I18n;
import org.nuiton.jaxx.application.swing.tab.TabContentModel;

/**
 * Model.
 */
public class WeeklyObservedVesselsUIModel
        extends AbstractObsdebEmptyUIModel<WeeklyObservedVesselsUIModel>
        implements TabContentModel {

    /**
     * Set via setObservationUIModel, whose event lets the handler subscribe to the observers
     * property.
     */
    private ObservationUIModel observationUIModel;

    private Set<WeeklyLandingDTO> weeklyLandings;
    private List<QualitativeValueDTO> allSituations;

    public static final String PROPERTY_WEEKLY_LANDINGS = "weeklyLandings";

    public static final String PROPERTY_WEEKLY_LANDINGS_ADDED = "weeklyLandingsAdded";
    /**
     * Nothing in this class fires this property; the handler only recomputes the panel height when
     * it is fired.
     */
    public static final String PROPERTY_WEEKLY_LANDINGS_UPDATED = "weeklyLandingsUpdated";
    public static final String PROPERTY_OBSERVATION_UI_MODEL = "observationUIModel";

    /**
     * Weekly landing ui map with weekly landing as key.
     */
    private LinkedMap<WeeklyLandingDTO, WeeklyLandingUI> weeklyLandingUIs;

    public WeeklyObservedVesselsUIModel() {
        // LinkedMap keeps insertion order, so getWeeklyLandingUIs iterates panels in their
        // creation order.
        weeklyLandingUIs = new LinkedMap<>();
    }

    public ObservationUIModel getObservationUIModel() {
        return observationUIModel;
    }

    public void setObservationUIModel(ObservationUIModel observationUIModel) {
        ObservationUIModel oldValue = getObservationUIModel();
        this.observationUIModel = observationUIModel;
        firePropertyChange(PROPERTY_OBSERVATION_UI_MODEL, oldValue, observationUIModel);
    }

    public List<QualitativeValueDTO> getAllSituations() {
        return allSituations;
    }

    public void setAllSituations(List<QualitativeValueDTO> allSituations) {
        this.allSituations = allSituations;
    }

    /**
     * True when there are no panels at all.
     */
    public boolean isWeeklyLandingUIsValid(){
        for (WeeklyLandingUI weeklyLandingUI : getWeeklyLandingUIs()){
            if (!weeklyLandingUI.getModel().isValid()){
                return false;
            }
        }
        return true;
    }

    public Set<WeeklyLandingDTO> getWeeklyLandings() {
        return weeklyLandings;
    }

    public WeeklyObservedVesselsUIModel setWeeklyLandings(Collection<WeeklyLandingDTO> weeklyLandings) {
        this.weeklyLandings = ObsdebEntities.getSet(weeklyLandings);
        // The old value is always null, so the event never carries an equal old and new value.
        firePropertyChange(PROPERTY_WEEKLY_LANDINGS, null, this.weeklyLandings);
        return this;
    }

    public void addWeeklyLandings(Collection<WeeklyLandingDTO> weeklyLandings) {
        // On the first call, setWeeklyLandings fires the full-replace event, then the same items
        // are added and an ADDED event follows. The handler's second pass then reuses the panels
        // it just built.
        if (this.weeklyLandings == null){
            setWeeklyLandings(weeklyLandings);
        }
        this.weeklyLandings.addAll(weeklyLandings);
        firePropertyChange(PROPERTY_WEEKLY_LANDINGS_ADDED, null, this.weeklyLandings);
    }

    public List<VesselDTO> getVessels() {
        // One entry per landing, taken from each landing's vessel property.
        return ObsdebEntities.collectProperties(weeklyLandings, "vessel");
    }

    public WeeklyLandingDTO getWeeklyLanding(VesselDTO vessel) {
        return (WeeklyLandingDTO) ObsdebEntities.findByProperty(weeklyLandings, "vessel", vessel);
    }

    public boolean isWeeklyLandingUIsEmpty(){
        return weeklyLandingUIs.isEmpty();
    }

    public WeeklyLandingUI getWeeklyLandingUI(VesselDTO vessel){
        // Two-step lookup from vessel to landing DTO to panel; returns null if either step finds
        // nothing.
        return weeklyLandingUIs.get(getWeeklyLanding(vessel));
    }

    public void addWeeklyLandingUI(WeeklyLandingDTO weeklyLanding, WeeklyLandingUI weeklyLandingUI){
        weeklyLandingUIs.put(weeklyLanding, weeklyLandingUI);
    }

    public Collection<WeeklyLandingUI> getWeeklyLandingUIs(){
        return weeklyLandingUIs.values();
    }

    public void clearWeeklyLandingUIs(){
        weeklyLandingUIs.clear();
    }

    public WeeklyLandingUI getWeeklyLandingUIByVessel(VesselDTO vessel){
        for (WeeklyLandingUI weeklyLandingUI : getWeeklyLandingUIs()){
            if (weeklyLandingUI.getModel().getVessel().equals(vessel)){
                return weeklyLandingUI;
            }
        }
        return null;
    }

    public List<WeeklyLandingDTO> getModifiedWeeklyLandings(){
        List<WeeklyLandingDTO> result = Lists.newArrayList();
        for (WeeklyLandingUI weeklyLandingUI : getWeeklyLandingUIs()){
            // Keep all weekly landings
            result.add(weeklyLandingUI.getModel().toBean());
        }
        return result;
    }

    public void setAllWeeklyLandingsUIDirty(){
        for (WeeklyLandingUI weeklyLandingUI : getWeeklyLandingUIs()){
            // Each modify change can also trigger the handler's state listener, which marks the
            // tab modified and recomputes validity.
            weeklyLandingUI.getModel().setModify(true);
        }
    }

    @Override
    public boolean isEmpty() {
        // Empty when the landing set is null or has no element.
        return CollectionUtils.isEmpty(weeklyLandings);
    }

    @Override
    public String getTitle() {
        // I18n.n returns the key itself untranslated.
        return I18n.n("obsdeb.tab.weeklyActivity.title");
    }

    @Override
    public String getIcon() {
        return "weeklyActivity";
    }

    @Override
    public boolean isCloseable() {
        return false;
    }
}
