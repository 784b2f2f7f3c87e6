/*
 * Gives out one shared instance of each service of the program, all through a single locator
 * created when the class loads. Every getter is synchronized on the locator, checks its field and
 * builds the service only on the first call, so later calls and other threads receive the same
 * object. The data synchronization service alone is not built with new: it is looked up through
 * ServiceLoader, and a missing provider becomes an ObsdebTechnicalException.
 */
package fr.lorlerex.allegro.obsdeb.service;

import fr.lorlerex.adagio.core.service.data.synchro.DataSynchroService;
import fr.lorlerex.allegro.obsdeb.service.cache.CacheService;
import fr.lorlerex.allegro.obsdeb.service.data.CalendarService;
import fr.lorlerex.allegro.obsdeb.service.data.FishingTripService;
import fr.lorlerex.allegro.obsdeb.service.data.LandingService;
import fr.lorlerex.allegro.obsdeb.service.data.ObservationService;
import fr.lorlerex.allegro.obsdeb.service.persistence.PersistenceService;
import fr.lorlerex.allegro.obsdeb.service.referential.ReferentialImportExportService;
import fr.lorlerex.allegro.obsdeb.service.referential.ReferentialService;
import fr.lorlerex.allegro.obsdeb.service.referential.vessel.VesselService;
import fr.lorlerex.allegro.obsdeb.service.synchro.SynchroClientService;
import fr.lorlerex.allegro.obsdeb.service.synchro.SynchroRestClientService;

import java.util.ServiceLoader;

/**
 * Gives the services of the program, one instance each, created on first use.
 */
public class ObsdebServiceLocator {

    /**
     * Created eagerly at class initialization, so instance() needs no locking and always returns
     * the same locator.
     */
    private static final ObsdebServiceLocator INSTANCE = new ObsdebServiceLocator();

    public static ObsdebServiceLocator instance() {
        return INSTANCE;
    }

    /**
     * Each service field stays null until its getter's first call; the fields are read and written
     * only inside synchronized getters, which makes a newly built instance visible to every
     * thread.
     */
    private PersistenceService persistenceService;

    private CacheService cacheService;

    private ReferentialService referentialService;

    private VesselService vesselService;

    private ObservationService observationService;

    private LandingService landingService;

    private FishingTripService fishingTripService;

    private CalendarService calendarService;

    private ReferentialImportExportService referentialImportExportService;

    private SynchroClientService synchroClientService;

    private SynchroRestClientService synchroRestClientService;

    private DataSynchroService dataSynchroService;

    /**
     * Protected, so a subclass can override the getters; callers otherwise go through instance().
     */
    protected ObsdebServiceLocator() {
    }

    /**
     * All getters share the locator's monitor. A service constructor that itself calls another
     * getter on this locator re-enters the lock on the same thread without blocking, while other
     * threads wait until it finishes.
     */
    public synchronized PersistenceService getPersistenceService() {
        if (persistenceService == null) {
            // The constructor runs while the lock is held; a constructor that throws leaves the
            // field null, so the next call tries again.
            persistenceService = new PersistenceService();
        }
        return persistenceService;
    }

    public synchronized CacheService getCacheService() {
        if (cacheService == null) {
            cacheService = new CacheService();
        }
        return cacheService;
    }

    public synchronized ReferentialService getReferentialService() {
        if (referentialService == null) {
            referentialService = new ReferentialService();
        }
        return referentialService;
    }

    public synchronized VesselService getVesselService() {
        if (vesselService == null) {
            vesselService = new VesselService();
        }
        return vesselService;
    }

    public synchronized ObservationService getObservationService() {
        if (observationService == null) {
            observationService = new ObservationService();
        }
        return observationService;
    }

    public synchronized LandingService getLandingService() {
        if (landingService == null) {
            landingService = new LandingService();
        }
        return landingService;
    }

    public synchronized FishingTripService getFishingTripService() {
        if (fishingTripService == null) {
            fishingTripService = new FishingTripService();
        }
        return fishingTripService;
    }

    public synchronized CalendarService getCalendarService() {
        if (calendarService == null) {
            calendarService = new CalendarService();
        }
        return calendarService;
    }

    public synchronized ReferentialImportExportService getReferentialImportExportService() {
        if (referentialImportExportService == null) {
            referentialImportExportService = new ReferentialImportExportService();
        }
        return referentialImportExportService;
    }

    public synchronized SynchroClientService getSynchroClientService() {
        if (synchroClientService == null) {
            synchroClientService = new SynchroClientService();
        }
        return synchroClientService;
    }

    public synchronized SynchroRestClientService getSynchroRestClientService() {
        if (synchroRestClientService == null) {
            synchroRestClientService = new SynchroRestClientService();
        }
        return synchroRestClientService;
    }

    /**
     * The row copier between two databases of the maker's synchronization library, an interface:
     * its implementation is the first one registered as a {@link ServiceLoader} provider
     * ({@code META-INF/services/fr.lorlerex.adagio.core.service.data.synchro.DataSynchroService}).
     *
     * @throws ObsdebTechnicalException when none is registered
     */
    public synchronized DataSynchroService getDataSynchroService() {
        if (dataSynchroService == null) {
            // findFirst takes the first provider in ServiceLoader's iteration order when several
            // are registered. The found instance is kept, but when none is found the field stays
            // null, so each later call searches again and throws again.
            dataSynchroService = ServiceLoader.load(DataSynchroService.class).findFirst()
                    .orElseThrow(() -> new ObsdebTechnicalException("No data synchronization service is installed"));
        }
        return dataSynchroService;
    }
}
