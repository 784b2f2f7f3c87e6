package fr.lorlerex.allegro.obsdeb.ui.swing.content.landing;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedCatchDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.VesselOnSiteDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.TaxonGroupDTO;
import fr.lorlerex.allegro.obsdeb.service.referential.ReferentialService;
import fr.lorlerex.allegro.obsdeb.ui.swing.ProgramTestSupport;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.activity.ObservedActivityUI;

import java.awt.Component;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.JTable;

/**
 * The program of the landing and calendar tests: a database in a temporary directory (schema and
 * the stand-in server's referential data), a survey observing the vessel 925601, trips, efforts,
 * catches on demand, the activity screen, and the dialogs answered.
 */
public final class LandingTestSupport extends ProgramTestSupport {

    public static final String VESSEL_CODE = "925601";

    public final ReferentialService referential;

    private LandingTestSupport(Path dir, String... options) throws Exception {
        super(createDb(configure(dir, options)), true);
        context.getPersistenceService().close(); // a database an earlier test left open
        loadReferentialData();
        this.referential = context.getReferentialService();
        startUser();
    }

    /** A new program on a new database in the directory; options are name/value pairs. */
    public static LandingTestSupport open(Path dir, String... options) throws Exception {
        LandingTestSupport support = new LandingTestSupport(dir, options);
        support.newSurvey();
        return support;
    }

    private void newSurvey() {
        context.setSurveyType(ObsdebSurveyType.OBSERVATION);
        ObservationDTO observation = ObsdebBeanFactory.newObservationDTO();
        observation.setSurveyType(ObsdebSurveyType.OBSERVATION);
        observation.setStartDate(day(10));
        observation.setLandingLocation(location("FRBES"));
        context.getObservationService().saveObservation(observation);
        VesselOnSiteDTO vessel = context.getObservationService().newVesselOnSite(VESSEL_CODE);
        context.getObservationService().saveVesselOnSiteList(observation.getId(), List.of(vessel));
        context.setObservedLocationId(observation.getId());
        context.setVesselCode(VESSEL_CODE);
    }

    /** A saved trip from the 8th (5:30) to the 9th (18:00) of December 2026, metier OTB_CEP, now the context's. */
    public FishingTripDTO newTrip() {
        FishingTripDTO trip = ObsdebBeanFactory.newFishingTripDTO();
        trip.setVessel(context.getObservationService().newVesselOnSite(VESSEL_CODE).getVessel());
        trip.setStartDateTime(at(day(8), 5, 30));
        trip.setEndDateTime(at(day(9), 18, 0));
        trip.setDepartureLocation(location("FRBES"));
        trip.setReturnLocation(location("FRBES"));
        trip.setFishingArea(find(referential.getFishingAreaList(), LocationDTO::getLabel, "27.7.e"));
        trip.setMetier(new ArrayList<>(List.of(metier())));
        trip.setObservers(new ArrayList<>(List.of(referential.getAllPersons().get(0))));
        trip.setNbMenOnboard(3);
        context.getFishingTripService().saveFishingTrip(trip, context.getObservedLocationId());
        context.setFishingTripId(trip.getId());
        context.resetCachedFishingTrip();
        return trip;
    }

    /** Saves an effort of the context's trip on the day (of December 2026); returns the saved efforts. */
    public List<FishingOperationGroupDTO> addEffort(int day) {
        FishingOperationGroupDTO group = ObsdebBeanFactory.newFishingOperationGroupDTO();
        group.setDate(at(day(day), 6, 0));
        group.setMetier(metier());
        group.setGear(referential.findGearsByMetier(metier().getId()).get(0));
        group.setFishingArea(find(referential.getFishingAreaList(), LocationDTO::getLabel, "27.7.e"));
        group.setVesselFishingTime(10d);
        List<FishingOperationGroupDTO> groups = new ArrayList<>(context.getFishingOperationGroups());
        groups.add(group);
        context.saveFishingOperationGroup(groups);
        return context.getFishingOperationGroups();
    }

    /** Saves a catch of the taxon group (code) on the effort, added to the trip's. */
    public void addCatch(FishingOperationGroupDTO group, String taxonGroup, double weight) {
        LandedCatchDTO landedCatch = ObsdebBeanFactory.newLandedCatchDTO();
        landedCatch.setOperationGroup(group);
        landedCatch.setTaxonGroup(taxonGroup(taxonGroup));
        landedCatch.setWeight(weight);
        List<LandedCatchDTO> catches = new ArrayList<>(context.getLandedCatches());
        catches.add(landedCatch);
        context.saveLandedCatches(catches);
        context.updateSalesByFishingTrip();
    }

    /** The activity screen of the context's vessel on the tab (0 landing, 1 calendar), once loaded. */
    public ObservedActivityUI openActivity(int tab) {
        ObservedActivityUI ui = onEdt(() -> new ObservedActivityUI(new MainUI(context), tab));
        waitIdle();
        return ui;
    }

    /** Clicks the button (or check box) the table's editor shows in the cell, as the mouse does. */
    public void clickCell(JTable table, int row, int column) {
        onEdt(() -> {
            table.editCellAt(row, column);
            Component editor = table.getEditorComponent();
            AbstractButton button = editor instanceof AbstractButton ? (AbstractButton) editor
                    : find(editor, AbstractButton.class);
            button.doClick();
            return null;
        });
    }

    public MetierDTO metier() {
        return find(referential.getAllMetier(false), MetierDTO::getLabel, "OTB_CEP");
    }

    public TaxonGroupDTO taxonGroup(String code) {
        return find(referential.getAllTaxonGroup(), TaxonGroupDTO::getLabel, code);
    }

    public LocationDTO location(String label) {
        return find(referential.getAllLandingLocations(), LocationDTO::getLabel, label);
    }

    /** The day of December 2026, at midnight. */
    public static Date day(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2026, Calendar.DECEMBER, day);
        return calendar.getTime();
    }

    public static Date at(Date day, int hour, int minute) {
        return new Date(day.getTime() + (hour * 60L + minute) * 60000L);
    }

    private static <T> T find(List<T> list, Function<T, String> key, String value) {
        return list.stream().filter(item -> value.equals(key.apply(item))).findFirst()
                .orElseThrow(() -> new IllegalStateException("No " + value));
    }
}
