package fr.lorlerex.allegro.obsdeb.ui.swing.content.calendar;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.calendar.AggregateMetierActivityDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.calendar.CalendarDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.calendar.DailyActivityDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.activity.ObservedActivityUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.time.DateUtils;
import org.nuiton.i18n.I18n;
import org.nuiton.jaxx.application.swing.tab.TabContentModel;

/**
 * Model of the activity calendar of a vessel (second tab of the activity screen).
 * <p>
 * The calendar covers the days from {@link #getStartDate()} to {@link #getEndDate()}: its period
 * is their number (between {@link #getMinPeriod()} and {@link #getMaxPeriod()}); changing the
 * period or the end date moves the start date, changing the start date changes the period.
 * <p>
 * Its rows are its metiers ({@link #getAvailableMetier()}), each with its aggregate activity
 * ({@link #getAggregateMetierActivity()}: practised or not, number of trips). Unless only the
 * aggregate is entered ({@link #isAggregateOnly()}), the metiers active each day are ticked
 * ({@link #getDailyActivity()}) and the aggregate and the number of activity days are computed
 * from them.
 * <p>
 * A change of the user (period, dates, metiers, aggregate, days) marks the model modified.
 */
public class CalendarUIModel extends AbstractObsdebBeanUIModel<CalendarDTO, CalendarUIModel> implements TabContentModel {

    public static final String PROPERTY_PERIOD = "period";

    public static final String PROPERTY_MIN_PERIOD = "minPeriod";

    public static final String PROPERTY_MAX_PERIOD = "maxPeriod";

    public static final String PROPERTY_START_DATE = "startDate";

    public static final String PROPERTY_END_DATE = "endDate";

    public static final String PROPERTY_ACTIVITY_DAYS_NB = "activityDaysNb";

    public static final String PROPERTY_AGGREGATE_ONLY = "aggregateOnly";

    public static final String PROPERTY_AVAILABLE_METIER = "availableMetier";

    public static final String PROPERTY_SELECTED_METIER = "selectedMetier";

    public static final String PROPERTY_AGGREGATE_METIER_ACTIVITY = "aggregateMetierActivity";

    public static final String PROPERTY_DAILY_ACTIVITY = "dailyActivity";

    public static final String PROPERTY_FILTER_PREDOC_METIER = "filterPredocMetier";

    public static final String PROPERTY_FILTER_VESSEL_METIER = "filterVesselMetier";

    /** The changes of these properties are changes of the user. */
    private static final Set<String> MODIFYING = new HashSet<>(Arrays.asList(PROPERTY_PERIOD, PROPERTY_START_DATE,
            PROPERTY_END_DATE, PROPERTY_AGGREGATE_ONLY, PROPERTY_AVAILABLE_METIER, PROPERTY_AGGREGATE_METIER_ACTIVITY));

    private ObservedActivityUIModel activityUIModel;

    private int defaultPeriod = 7;

    private int minPeriod = 1;

    private int maxPeriod = 366;

    private int period = 7;

    private Date startDate;

    private Date endDate;

    private boolean aggregateOnly;

    /** The number of activity days entered (only the aggregate is entered). */
    private int activityDaysNb;

    private List<MetierDTO> availableMetier = new ArrayList<>();

    private List<MetierDTO> selectedMetier = new ArrayList<>();

    private List<AggregateMetierActivityDTO> aggregateMetierActivity = new ArrayList<>();

    private List<DailyActivityDTO> dailyActivity = new ArrayList<>();

    private boolean filterPredocMetier;

    private boolean filterVesselMetier;

    /** Plain flag: set while the handler changes values that should not react. */
    private boolean modelAdjusting;

    /** True while a calendar is loaded (its values are not changes). */
    private boolean loading;

    public CalendarUIModel() {
        super(null, null);
        addPropertyChangeListener(evt -> {
            if (!loading && MODIFYING.contains(evt.getPropertyName())
                    || !loading && aggregateOnly && PROPERTY_ACTIVITY_DAYS_NB.equals(evt.getPropertyName())) {
                setModify(true);
            }
        });
    }

    @Override
    protected CalendarDTO newBean() {
        return null;
    }

    public ObservedActivityUIModel getActivityUIModel() {
        return activityUIModel;
    }

    public void setActivityUIModel(ObservedActivityUIModel activityUIModel) {
        this.activityUIModel = activityUIModel;
    }

    // ------------------------------------------------------------------ period

    public int getDefaultPeriod() {
        return defaultPeriod;
    }

    public void setDefaultPeriod(int defaultPeriod) {
        this.defaultPeriod = defaultPeriod;
    }

    public int getMinPeriod() {
        return minPeriod;
    }

    public void setMinPeriod(int minPeriod) {
        int oldValue = this.minPeriod;
        this.minPeriod = minPeriod;
        firePropertyChange(PROPERTY_MIN_PERIOD, oldValue, minPeriod);
    }

    public int getMaxPeriod() {
        return maxPeriod;
    }

    public void setMaxPeriod(int maxPeriod) {
        int oldValue = this.maxPeriod;
        this.maxPeriod = maxPeriod;
        firePropertyChange(PROPERTY_MAX_PERIOD, oldValue, maxPeriod);
    }

    /** The number of days of the calendar. */
    public int getPeriod() {
        return period;
    }

    /** Changes the number of days; the start date follows (the end date stays). */
    public void setPeriod(Integer period) {
        if (period == null || period == this.period) {
            return;
        }
        int oldValue = this.period;
        this.period = period;
        firePropertyChange(PROPERTY_PERIOD, oldValue, period);
        if (endDate != null) {
            changeStartDate(DateUtils.addDays(endDate, 1 - period));
        }
    }

    public Date getStartDate() {
        return startDate;
    }

    /** Changes the first day; the period follows (kept within its bounds: the start date then moves). */
    public void setStartDate(Date startDate) {
        Date day = startDate == null ? null : DateUtils.truncate(startDate, Calendar.DATE);
        if (day == null || endDate == null) {
            changeStartDate(day);
            return;
        }
        long days = Math.round((endDate.getTime() - day.getTime()) / (double) DateUtils.MILLIS_PER_DAY) + 1;
        int newPeriod = (int) Math.max(minPeriod, Math.min(maxPeriod, days));
        if (newPeriod != period) {
            int oldValue = period;
            period = newPeriod;
            firePropertyChange(PROPERTY_PERIOD, oldValue, newPeriod);
        }
        changeStartDate(DateUtils.addDays(endDate, 1 - period));
    }

    public Date getEndDate() {
        return endDate;
    }

    /** Changes the last day; the start date follows (the period stays). */
    public void setEndDate(Date endDate) {
        Date day = endDate == null ? null : DateUtils.truncate(endDate, Calendar.DATE);
        Date oldValue = this.endDate;
        this.endDate = day;
        firePropertyChange(PROPERTY_END_DATE, oldValue, day);
        if (day != null) {
            changeStartDate(DateUtils.addDays(day, 1 - period));
        }
    }

    private void changeStartDate(Date startDate) {
        Date oldValue = this.startDate;
        this.startDate = startDate;
        firePropertyChange(PROPERTY_START_DATE, oldValue, startDate);
    }

    /** The day of the column (0: the start date). */
    public Date getDay(int index) {
        return startDate == null ? null : DateUtils.addDays(startDate, index);
    }

    // ------------------------------------------------------------------ activity

    public boolean isAggregateOnly() {
        return aggregateOnly;
    }

    public void setAggregateOnly(boolean aggregateOnly) {
        boolean oldValue = this.aggregateOnly;
        if (aggregateOnly && !oldValue) {
            // the aggregate starts from what the days give
            activityDaysNb = getComputedActivityDaysNb();
            updateAggregateFromDays();
        }
        this.aggregateOnly = aggregateOnly;
        firePropertyChange(PROPERTY_AGGREGATE_ONLY, oldValue, aggregateOnly);
        firePropertyChange(PROPERTY_ACTIVITY_DAYS_NB, null, getActivityDaysNb());
    }

    /** The number of activity days: entered, or the days with an active metier. */
    public int getActivityDaysNb() {
        return aggregateOnly ? activityDaysNb : getComputedActivityDaysNb();
    }

    public void setActivityDaysNb(int activityDaysNb) {
        int oldValue = getActivityDaysNb();
        this.activityDaysNb = activityDaysNb;
        firePropertyChange(PROPERTY_ACTIVITY_DAYS_NB, oldValue, getActivityDaysNb());
    }

    /** The days of the period with an active metier. */
    public int getComputedActivityDaysNb() {
        int days = 0;
        for (DailyActivityDTO daily : dailyActivity) {
            if (isInPeriod(daily.getDate()) && !daily.isActiveMetierEmpty()) {
                days++;
            }
        }
        return days;
    }

    /** The days of the period on which the metier is active. */
    public int getActiveDaysNb(MetierDTO metier) {
        int days = 0;
        for (DailyActivityDTO daily : dailyActivity) {
            if (isInPeriod(daily.getDate()) && daily.getActiveMetier() != null && daily.getActiveMetier().contains(metier)) {
                days++;
            }
        }
        return days;
    }

    /** Whether the day lies in the calendar's period. */
    public boolean isInPeriod(Date day) {
        return day != null && startDate != null && endDate != null && !day.before(startDate) && !day.after(endDate);
    }

    /** The aggregate activity of the metier (made when missing). */
    public AggregateMetierActivityDTO getAggregateMetierActivity(MetierDTO metier) {
        for (AggregateMetierActivityDTO aggregate : aggregateMetierActivity) {
            if (Objects.equals(aggregate.getMetier(), metier)) {
                return aggregate;
            }
        }
        AggregateMetierActivityDTO aggregate = ObsdebBeanFactory.newAggregateMetierActivityDTO();
        aggregate.setMetier(metier);
        aggregateMetierActivity.add(aggregate);
        return aggregate;
    }

    /** Makes the aggregate activity of each metier what the days give (practised days as trips). */
    public void updateAggregateFromDays() {
        for (MetierDTO metier : availableMetier) {
            int days = getActiveDaysNb(metier);
            AggregateMetierActivityDTO aggregate = getAggregateMetierActivity(metier);
            aggregate.setActive(days > 0);
            aggregate.setTripsNb(days);
        }
    }

    public List<AggregateMetierActivityDTO> getAggregateMetierActivity() {
        return aggregateMetierActivity;
    }

    public void setAggregateMetierActivity(List<AggregateMetierActivityDTO> aggregateMetierActivity) {
        this.aggregateMetierActivity = aggregateMetierActivity == null ? new ArrayList<>() : new ArrayList<>(aggregateMetierActivity);
        firePropertyChange(PROPERTY_AGGREGATE_METIER_ACTIVITY, null, this.aggregateMetierActivity);
    }

    public List<DailyActivityDTO> getDailyActivity() {
        return dailyActivity;
    }

    public void setDailyActivity(List<DailyActivityDTO> dailyActivity) {
        this.dailyActivity = dailyActivity == null ? new ArrayList<>() : new ArrayList<>(dailyActivity);
        firePropertyChange(PROPERTY_DAILY_ACTIVITY, null, this.dailyActivity);
        firePropertyChange(PROPERTY_ACTIVITY_DAYS_NB, null, getActivityDaysNb());
    }

    // ------------------------------------------------------------------ metiers

    public List<MetierDTO> getAvailableMetier() {
        return availableMetier;
    }

    /** The metier of the row (0: the first metier), null out of range. */
    public MetierDTO getAvailableMetier(int index) {
        return index < 0 || index >= availableMetier.size() ? null : availableMetier.get(index);
    }

    /**
     * Makes the metiers of the calendar be these ones: the aggregate activity of the others goes,
     * and they are no longer active on any day.
     */
    public void setAvailableMetier(List<MetierDTO> availableMetier) {
        List<MetierDTO> metiers = availableMetier == null ? new ArrayList<>() : new ArrayList<>(availableMetier);
        this.availableMetier = metiers;
        aggregateMetierActivity.removeIf(aggregate -> !metiers.contains(aggregate.getMetier()));
        for (MetierDTO metier : metiers) {
            getAggregateMetierActivity(metier);
        }
        for (DailyActivityDTO daily : dailyActivity) {
            if (daily.getActiveMetier() != null) {
                daily.getActiveMetier().removeIf(metier -> !metiers.contains(metier));
            }
        }
        firePropertyChange(PROPERTY_AVAILABLE_METIER, null, metiers);
        firePropertyChange(PROPERTY_ACTIVITY_DAYS_NB, null, getActivityDaysNb());
    }

    /**
     * For the validation: the metiers of the calendar when the vessel was active (none: missing),
     * else a marker (an inactive vessel needs no metier).
     */
    public Object getAvailableMetierIfActive() {
        return getActivityDaysNb() > 0 ? availableMetier : Boolean.TRUE;
    }

    public List<MetierDTO> getSelectedMetier() {
        return selectedMetier;
    }

    public void setSelectedMetier(List<MetierDTO> selectedMetier) {
        List<MetierDTO> oldValue = this.selectedMetier;
        this.selectedMetier = selectedMetier == null ? new ArrayList<>() : new ArrayList<>(selectedMetier);
        firePropertyChange(PROPERTY_SELECTED_METIER, oldValue, this.selectedMetier);
    }

    public boolean isFilterPredocMetier() {
        return filterPredocMetier;
    }

    public void setFilterPredocMetier(boolean filterPredocMetier) {
        boolean oldValue = this.filterPredocMetier;
        this.filterPredocMetier = filterPredocMetier;
        firePropertyChange(PROPERTY_FILTER_PREDOC_METIER, oldValue, filterPredocMetier);
    }

    public boolean isFilterVesselMetier() {
        return filterVesselMetier;
    }

    public void setFilterVesselMetier(boolean filterVesselMetier) {
        boolean oldValue = this.filterVesselMetier;
        this.filterVesselMetier = filterVesselMetier;
        firePropertyChange(PROPERTY_FILTER_VESSEL_METIER, oldValue, filterVesselMetier);
    }

    public boolean isModelAdjusting() {
        return modelAdjusting;
    }

    public void setModelAdjusting(boolean modelAdjusting) {
        this.modelAdjusting = modelAdjusting;
    }

    // ------------------------------------------------------------------ bean

    /** Loads the calendar (its days must cover its period); this is not a change. */
    @Override
    public void fromBean(CalendarDTO calendar) {
        boolean wasLoading = loading;
        loading = true;
        try {
            setId(calendar == null ? null : calendar.getId());
            if (calendar != null && calendar.getStartDate() != null && calendar.getEndDate() != null) {
                long days = Math.round((calendar.getEndDate().getTime() - calendar.getStartDate().getTime())
                        / (double) DateUtils.MILLIS_PER_DAY) + 1;
                int oldPeriod = period;
                period = (int) Math.max(1, days);
                firePropertyChange(PROPERTY_PERIOD, oldPeriod, period);
            }
            // the days first: the period they cover is then known
            setDailyActivity(calendar == null ? null : calendar.getDailyActivity());
            setEndDate(calendar == null ? null : calendar.getEndDate());
            aggregateOnly = calendar != null && calendar.isAggregateOnly();
            activityDaysNb = calendar == null ? 0 : calendar.getActivityDaysNb();
            firePropertyChange(PROPERTY_AGGREGATE_ONLY, null, aggregateOnly);
            List<MetierDTO> metiers = new ArrayList<>();
            List<AggregateMetierActivityDTO> aggregates = calendar == null || calendar.getAggregateMetierActivity() == null
                    ? new ArrayList<>() : calendar.getAggregateMetierActivity();
            for (AggregateMetierActivityDTO aggregate : aggregates) {
                metiers.add(aggregate.getMetier());
            }
            setAggregateMetierActivity(aggregates);
            setAvailableMetier(metiers);
            setSelectedMetier(metiers);
        } finally {
            loading = wasLoading;
        }
    }

    /**
     * The calendar entered: its period, metiers with their aggregate activity (computed from the
     * days unless only the aggregate is entered), number of activity days and active metiers of
     * each day of the period.
     */
    @Override
    public CalendarDTO toBean() {
        if (!aggregateOnly) {
            updateAggregateFromDays();
        }
        CalendarDTO calendar = ObsdebBeanFactory.newCalendarDTO();
        calendar.setId(getId());
        calendar.setStartDate(startDate);
        calendar.setEndDate(endDate);
        calendar.setAggregateOnly(aggregateOnly);
        calendar.setActivityDaysNb(getActivityDaysNb());
        List<AggregateMetierActivityDTO> aggregates = new ArrayList<>();
        for (MetierDTO metier : availableMetier) {
            aggregates.add(getAggregateMetierActivity(metier));
        }
        calendar.setAggregateMetierActivity(aggregates);
        List<DailyActivityDTO> days = new ArrayList<>();
        for (DailyActivityDTO daily : dailyActivity) {
            if (isInPeriod(daily.getDate())) {
                days.add(daily);
            }
        }
        calendar.setDailyActivity(days);
        return calendar;
    }

    // ------------------------------------------------------------------ tab

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public String getTitle() {
        return I18n.n("obsdeb.tab.calendar.title");
    }

    @Override
    public String getIcon() {
        return "calendar";
    }

    @Override
    public boolean isCloseable() {
        return false;
    }
}
