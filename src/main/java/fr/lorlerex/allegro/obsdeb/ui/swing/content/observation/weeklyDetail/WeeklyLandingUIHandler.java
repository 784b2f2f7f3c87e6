package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.weeklyDetail;

import fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity.WeeklyLandingDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity.WeeklyVesselActivityDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.listener.MouseHoverListener;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Builds the activity rows of one landing and keeps the panel height and the selection colour in
 * step with them.
 */
public class WeeklyLandingUIHandler extends AbstractObsdebUIHandler<WeeklyLandingUIModel, WeeklyLandingUI> {

    /** Logger. */
    private static final Log log = LogFactory.getLog(WeeklyLandingUIHandler.class);

    /**
     * Height of one activity row. The panel's preferred height is count × 135, for example 3
     * activities give 405 pixels.
     */
    public static final int WEEKLY_LANDING_PANEL_HEIGHT = 135;

    /**
     * One instance is shared by the component trees of all activity rows of this landing.
     */
    private MouseHoverListener.MouseHoverDispatchListener mouseHoverDispatchListener = MouseHoverListener.newMouseHoverDispatchListener();

    /** {@inheritDoc} */
    @Override
    public void beforeInit(WeeklyLandingUI ui) {
        super.beforeInit(ui);

        // Stored in the context so that the UI's createModel can pick it up.
        ui.setContextValue(new WeeklyLandingUIModel());
    }

    /** {@inheritDoc} */
    @Override
    public void afterInit(WeeklyLandingUI ui) {
        initUI(ui);

        // The parent UI must be set and its model must be a WeeklyObservedVesselsUIModel, or this
        // cast or lookup fails.
        getModel().setObservedVesselsUIModel((WeeklyObservedVesselsUIModel) ObsdebUIUtil.getParentUI(ui).getModel());

        initListeners();
    }

    private void initListeners() {

        // Listening model loaded changed
        getModel().addPropertyChangeListener(WeeklyLandingUIModel.EVENT_LOADED, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // An empty landing gets one new activity on load, so the panel always shows at
                // least one row.
                if (getModel().isActivitiesEmpty()) {
                    addActivity();
                } else {
                    loadActivities();
                }
            }
        });

        // Listening model selected changed
        getModel().addPropertyChangeListener(WeeklyLandingUIModel.PROPERTY_SELECTED, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // A null background clears the highlight when the landing is not selected.
                ObsdebUIUtil.setComponentTreeBackground(getUI().getActivityPanel(), getModel().isSelected() ? getConfig().getColorSelectedRow().brighter() : null);
            }
        });

        // Listening panel mouse hover to update model
        getUI().addMouseListener(new MouseHoverListener() {
            @Override
            public void mouseHoverEntered(MouseEvent e) {
                // Changing the selection fires PROPERTY_SELECTED, which recolours the whole
                // activity panel.
                getModel().setSelected(true);
            }

            @Override
            public void mouseHoverExited(MouseEvent e) {
                getModel().setSelected(false);
            }
        });
    }

    /**
     * Add an activity ui for each activity of the landing
     */
    private void loadActivities() {
        // Only index 0 is flagged first, so only that row shows the vessel and the add button.
        for (int i = 0 ; i < getModel().sizeActivities() ; i++) {
            WeeklyVesselActivityDTO activity = getModel().getActivities(i);

            addActivity(activity, i == 0);
        }
        fixActivityPanelHeight();
    }

    private void addActivity(WeeklyVesselActivityDTO activity, boolean firstActivity) {
        // Create weekly vessel activity ui for this activity
        WeeklyVesselActivityUI activityUI = new WeeklyVesselActivityUI((ObsdebUI) getUI());

        // Set activity into ui model
        activityUI.getModel().setBean(activity);
        // Force modify, valid and loaded to NOT fire modify
        activityUI.getModel().setLoaded();
        activityUI.getModel().setModify(false);
        activityUI.getModel().setValid(true);

        // Listen modify and valid to update the parent
        listenModelModify(activityUI.getModel());
        listenModelValid(activityUI.getModel());

        // Add activity ui component
        getUI().getActivityPanel().add(activityUI);
        // Kept in the same order as the rows added to the activity panel.
        getModel().getActivityUIs().add(activityUI);

        updateActivityUI(activityUI, firstActivity);

        // Listening vessel activity
        ObsdebUIUtil.addComponentTreeMouseListener(activityUI, mouseHoverDispatchListener);

        // Force add activity, to the appropriate background color
        getModel().firePropertyChanged(WeeklyLandingUIModel.PROPERTY_SELECTED, false, getModel().isSelected());
    }

    private void updateActivityUI(WeeklyVesselActivityUI activityUI, boolean firstActivity) {
        // Show vessel only for the first activity
        activityUI.getVesselLabel().setVisible(firstActivity);
        // Show add activity button only for the first activity
        activityUI.getWeeklyGearUseUI().getAddActivityButton().setVisible(firstActivity);
    }

    /**
     * Add an activity to the landing
     */
    public void addActivity() {
        // Create an activity for this landing
        WeeklyVesselActivityDTO newActivity = getContext().getObservationService().addWeeklyVesselActivity(getModel());

        // The new activity counts as first only if the landing now holds exactly one activity.
        addActivity(newActivity, getModel().sizeActivities() == 1);

        // Creating a default activity should not leave the landing marked as modified.
        getModel().setModify(false);

        fixActivityPanelHeight();
    }

    /**
     * Recomputes the height from the activity count and tells the parent model that the landings
     * changed.
     */
    private void fixActivityPanelHeight() {
        // Fix landing panel size
        getUI().setPreferredSize(new Dimension(getUI().getPreferredSize().width, getModel().sizeActivities() * WEEKLY_LANDING_PANEL_HEIGHT));

        // Update activity and gear of this vessel that contains landings
        getModel().getObservedVesselsUIModel().firePropertyChanged("weeklyLandingsUpdated", null, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCloseUI() {
        clearValidators();
        if (log.isDebugEnabled()) {
            log.debug("closing: " + ui);
        }
    }

    public SwingValidator<WeeklyLandingUIModel> getValidator() {
        return null;
    }

    protected JComponent getComponentToFocus() {
        return null;
    }
}
