/*
 * Holds one vessel's weekly activity for the UI. It wraps a WeeklyVesselActivityDTO in
 * delegateObject and forwards every DTO accessor to it; two binders copy values between model and
 * DTO, and the collections landingMeasurements and gearUses are copied with the duplicate
 * strategy. A day's situation is stored as the qualitative value of the landing measurement at
 * that day's index. It is exposed through setSituation0 to setSituation6, which the combo boxes
 * find by name, and each change fires an indexed "situation" event. The model also keeps links to
 * the parent landing model and the gear-use model, plus a modelAdjusting flag the handler uses to
 * mute events while loading.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.weeklyDetail;

import com.google.common.base.Preconditions;

import fr.lorlerex.allegro.obsdeb.dto.data.MeasurementDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity.WeeklyGearUseDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity.WeeklyVesselActivityDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity.WeeklyVesselActivityDTOs;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;

import java.util.Collection;
import java.util.List;

import org.nuiton.util.beans.Binder;
import org.nuiton.util.beans.BinderFactory;
import org.nuiton.util.beans.BinderModelBuilder;

/**
 * Modele du bloc de données d'un seul navire dans l'écran des activités hebdomadaires.
 *
 * @see WeeklyVesselActivityDTOs
 */
public class WeeklyVesselActivityUIModel
        extends AbstractObsdebBeanUIModel<WeeklyVesselActivityDTO, WeeklyVesselActivityUIModel>
        implements WeeklyVesselActivityDTO {

    /**
     * The name of the indexed change event, and also the prefix of the per-day properties
     * "situation0" to "situation6".
     */
    public static final String PROPERTY_SITUATION = "situation";
    /**
     * Fired by setLoaded with old value null and new value true, so it is delivered on every call.
     */
    public static final String EVENT_LOADED = "loaded";
    /**
     * The event the handler listens to before realigning the situations panel.
     */
    public static final String EVENT_UPDATE_UI = "updateUI";

    /**
     * Copies model values into a DTO.
     */
    private static final Binder<WeeklyVesselActivityUIModel, WeeklyVesselActivityDTO> toBeanBinder =
            BinderFactory.newBinder(WeeklyVesselActivityUIModel.class, WeeklyVesselActivityDTO.class);

    /**
     * Copies a DTO into the model, using the duplicate collection strategy for the measurement and
     * gear-use lists.
     */
    private static final Binder<WeeklyVesselActivityDTO, WeeklyVesselActivityUIModel> fromBeanBinder =
            BinderModelBuilder.newDefaultBuilder(WeeklyVesselActivityDTO.class, WeeklyVesselActivityUIModel.class)
                    .addCollectionStrategy(Binder.CollectionStrategy.duplicate, "landingMeasurements")
                    .addCollectionStrategy(Binder.CollectionStrategy.duplicate, "gearUses")
                    .toBinder();

    private WeeklyLandingUIModel landingUIModel;
    private WeeklyGearUseUIModel gearUseUIModel;
    /**
     * A plain flag with no event; while it is true, the handler ignores situation and comment
     * changes.
     */
    private boolean modelAdjusting;

    public WeeklyVesselActivityUIModel() {
        // Passes both binders to the base model.
        super(fromBeanBinder, toBeanBinder);
    }

    public boolean isModelAdjusting() {
        return modelAdjusting;
    }

    public void setModelAdjusting(boolean modelAdjusting) {
        this.modelAdjusting = modelAdjusting;
    }

    public WeeklyLandingUIModel getLandingUIModel() {
        return landingUIModel;
    }

    public void setLandingUIModel(WeeklyLandingUIModel landingUIModel) {
        this.landingUIModel = landingUIModel;
    }

    public WeeklyGearUseUIModel getGearUseUIModel() {
        return gearUseUIModel;
    }

    public void setGearUseUIModel(WeeklyGearUseUIModel gearUseUIModel) {
        this.gearUseUIModel = gearUseUIModel;
        // Links the gear-use model back to this one; a null is stored without linking.
        if (gearUseUIModel != null)
            gearUseUIModel.setWeeklyVesselActivityUIModel(this);
    }

    public void setLoaded() {
        firePropertyChange(EVENT_LOADED, null, true);
    }

    @Override
    protected WeeklyVesselActivityDTO newBean() {
        // Supplies a new empty DTO when the base model needs one.
        return WeeklyVesselActivityDTOs.newWeeklyVesselActivityDTO();
    }

    public QualitativeValueDTO getSituation(int day) {
        // The day is used as an index into landingMeasurements; a null measurement gives a null
        // situation.
        MeasurementDTO measurement = getLandingMeasurements(day);
        return measurement == null ? null : measurement.getQualitativeValue();
    }

    public void setSituation(int day, QualitativeValueDTO situation) {
        MeasurementDTO measurement = getLandingMeasurements(day);
        // A measurement must exist for that day, or checkNotNull throws NullPointerException
        // before anything changes.
        Preconditions.checkNotNull(measurement);
        QualitativeValueDTO oldSituation = measurement.getQualitativeValue();
        measurement.setQualitativeValue(situation);
        // Fired after the value is stored, with the day as index, so listeners can read the new
        // state.
        fireIndexedPropertyChanged(PROPERTY_SITUATION, day, oldSituation, situation);
    }

    /**
     * The seven fixed-day setters let the combo property "situation" + i resolve to a setter.
     */
    public void setSituation0(QualitativeValueDTO situation) {
        setSituation(0, situation);
    }

    public void setSituation1(QualitativeValueDTO situation) {
        setSituation(1, situation);
    }

    public void setSituation2(QualitativeValueDTO situation) {
        setSituation(2, situation);
    }

    public void setSituation3(QualitativeValueDTO situation) {
        setSituation(3, situation);
    }

    public void setSituation4(QualitativeValueDTO situation) {
        setSituation(4, situation);
    }

    public void setSituation5(QualitativeValueDTO situation) {
        setSituation(5, situation);
    }

    public void setSituation6(QualitativeValueDTO situation) {
        setSituation(6, situation);
    }

    /*
     * Delegate implementation
     */

    @Override
    public short getRankOrder() {
        // The methods below only forward to the wrapped DTO and fire no change event themselves.
        return delegateObject.getRankOrder();
    }

    @Override
    public void setRankOrder(short rankOrder) {
        delegateObject.setRankOrder(rankOrder);
    }

    @Override
    public boolean isToDelete() {
        return delegateObject.isToDelete();
    }

    @Override
    public void setToDelete(boolean toDelete) {
        delegateObject.setToDelete(toDelete);
    }

    @Override
    public String getComment() {
        return delegateObject.getComment();
    }

    @Override
    public void setComment(String comment) {
        delegateObject.setComment(comment);
    }

    @Override
    public WeeklyGearUseDTO getGearUses(int index) {
        return delegateObject.getGearUses(index);
    }

    @Override
    public boolean isGearUsesEmpty() {
        return delegateObject.isGearUsesEmpty();
    }

    @Override
    public int sizeGearUses() {
        return delegateObject.sizeGearUses();
    }

    @Override
    public void addGearUses(WeeklyGearUseDTO gearUses) {
        delegateObject.addGearUses(gearUses);
    }

    @Override
    public void addAllGearUses(Collection<WeeklyGearUseDTO> gearUses) {
        delegateObject.addAllGearUses(gearUses);
    }

    @Override
    public boolean removeGearUses(WeeklyGearUseDTO gearUses) {
        return delegateObject.removeGearUses(gearUses);
    }

    @Override
    public boolean removeAllGearUses(Collection<WeeklyGearUseDTO> gearUses) {
        return delegateObject.removeAllGearUses(gearUses);
    }

    @Override
    public boolean containsGearUses(WeeklyGearUseDTO gearUses) {
        return delegateObject.containsGearUses(gearUses);
    }

    @Override
    public boolean containsAllGearUses(Collection<WeeklyGearUseDTO> gearUses) {
        return delegateObject.containsAllGearUses(gearUses);
    }

    @Override
    public List<WeeklyGearUseDTO> getGearUses() {
        return delegateObject.getGearUses();
    }

    @Override
    public void setGearUses(List<WeeklyGearUseDTO> gearUses) {
        // Replaces the gear-use list in the DTO; on load, the handler passes getGearUses to the
        // gear-use table model.
        delegateObject.setGearUses(gearUses);
    }

    @Override
    public MeasurementDTO getLandingMeasurements(int index) {
        return delegateObject.getLandingMeasurements(index);
    }

    @Override
    public boolean isLandingMeasurementsEmpty() {
        return delegateObject.isLandingMeasurementsEmpty();
    }

    @Override
    public int sizeLandingMeasurements() {
        return delegateObject.sizeLandingMeasurements();
    }

    @Override
    public void addLandingMeasurements(MeasurementDTO landingMeasurements) {
        delegateObject.addLandingMeasurements(landingMeasurements);
    }

    @Override
    public void addAllLandingMeasurements(Collection<MeasurementDTO> landingMeasurements) {
        delegateObject.addAllLandingMeasurements(landingMeasurements);
    }

    @Override
    public boolean removeLandingMeasurements(MeasurementDTO landingMeasurements) {
        return delegateObject.removeLandingMeasurements(landingMeasurements);
    }

    @Override
    public boolean removeAllLandingMeasurements(Collection<MeasurementDTO> landingMeasurements) {
        return delegateObject.removeAllLandingMeasurements(landingMeasurements);
    }

    @Override
    public boolean containsLandingMeasurements(MeasurementDTO landingMeasurements) {
        return delegateObject.containsLandingMeasurements(landingMeasurements);
    }

    @Override
    public boolean containsAllLandingMeasurements(Collection<MeasurementDTO> landingMeasurements) {
        return delegateObject.containsAllLandingMeasurements(landingMeasurements);
    }

    @Override
    public List<MeasurementDTO> getLandingMeasurements() {
        return delegateObject.getLandingMeasurements();
    }

    @Override
    public void setLandingMeasurements(List<MeasurementDTO> landingMeasurements) {
        // Replaces the measurements that getSituation and setSituation read by day index.
        delegateObject.setLandingMeasurements(landingMeasurements);
    }
}
