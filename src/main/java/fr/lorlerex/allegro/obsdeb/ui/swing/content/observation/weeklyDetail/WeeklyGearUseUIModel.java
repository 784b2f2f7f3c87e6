package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.weeklyDetail;

import fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity.WeeklyGearUseDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableUIModel;

/**
 * Class du model utilise pour stocker les informations des engins utilises pour une activite
 */
public class WeeklyGearUseUIModel extends AbstractObsdebTableUIModel<WeeklyGearUseDTO, WeeklyGearUseRowModel, WeeklyGearUseUIModel> {

    /**
     * Le modele de la tab "activity du vessel", pour associer les engins aux activites,
     * voir pour cascades les modifications
     */
    private WeeklyVesselActivityUIModel weeklyVesselActivityUIModel;

    /**
     * The handler listens for this property and attaches its situation listener to each activity
     * model it receives.
     */
    public static final String PROPERTY_WEEKLY_ACTIVITY_UI_MODEL = "weeklyVesselActivityUIModel";

    public WeeklyGearUseUIModel() {
        super();
    }

    public WeeklyVesselActivityUIModel getWeeklyVesselActivityUIModel() {
        return weeklyVesselActivityUIModel;
    }

    public void setWeeklyVesselActivityUIModel(WeeklyVesselActivityUIModel weeklyVesselActivityUIModel) {
        this.weeklyVesselActivityUIModel = weeklyVesselActivityUIModel;
        // The old value is always passed as null.
        firePropertyChange(PROPERTY_WEEKLY_ACTIVITY_UI_MODEL, null, weeklyVesselActivityUIModel);
    }
}
