/*
 * Hands out new beans for the DTO interfaces. Each static method constructs the one bean class
 * behind one interface and returns it typed as that interface, so callers depend only on the
 * interface. The class holds no state, and each call returns a fresh object, so two calls never
 * share a bean. A new DTO type is added by one more method of the same two-line pattern.
 */
package fr.lorlerex.allegro.obsdeb.dto;

import fr.lorlerex.allegro.obsdeb.dto.data.MeasurementDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.MeasurementDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.data.calendar.AggregateMetierActivityDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.calendar.AggregateMetierActivityDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.data.calendar.CalendarDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.calendar.CalendarDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.data.calendar.DailyActivityDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.calendar.DailyActivityDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedCatchDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedCatchDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedPacketDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedPacketDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.PacketCompositionDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.PacketCompositionDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.data.expenses.ExpenseDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.expenses.ExpenseDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.data.expenses.FluidExpenseDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.expenses.FluidExpenseDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.data.expenses.FuelExpenseDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.expenses.FuelExpenseDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.data.expenses.GenericOverallExpenseDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.expenses.GenericOverallExpenseDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.PhysicalGearDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.PhysicalGearDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.PhysicalGearMeasurementDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.PhysicalGearMeasurementDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.data.history.RecordedItemHistoryDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.history.RecordedItemHistoryDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.PortStatusDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.PortStatusDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.VesselOnSiteDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.VesselOnSiteDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.data.sales.OverallSaleDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.sales.OverallSaleDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.data.sales.SaleDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.sales.SaleDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.data.sales.SalePacketDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.sales.SalePacketDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity.WeeklyGearUseDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity.WeeklyGearUseDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity.WeeklyLandingDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity.WeeklyLandingDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity.WeeklyVesselActivityDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity.WeeklyVesselActivityDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.referential.FuelTypeDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.FuelTypeDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.referential.GearDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.GearDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.referential.GradientDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.GradientDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationLevelDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationLevelDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.referential.PmfmDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PmfmDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.referential.StatusDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.StatusDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.referential.TaxonGroupDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.TaxonGroupDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselOwnerDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselOwnerDTOBean;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselTypeDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselTypeDTOBean;

/**
 * Creates the beans behind the DTO interfaces, so callers never name the implementation classes.
 */
public final class ObsdebBeanFactory {

    /**
     * Private, and the class is final, so the helpers are reached only through the class name and
     * the class can be neither instantiated nor extended.
     */
    private ObsdebBeanFactory() {
        // static helpers only
    }

    /**
     * The referential types come first, from locations down to vessels, and the data types follow;
     * the order only groups them and has no effect on behaviour.
     */
    public static LocationDTO newLocationDTO() {
        return new LocationDTOBean();
    }

    public static LocationLevelDTO newLocationLevelDTO() {
        return new LocationLevelDTOBean();
    }

    public static PersonDTO newPersonDTO() {
        return new PersonDTOBean();
    }

    public static MetierDTO newMetierDTO() {
        return new MetierDTOBean();
    }

    public static GearDTO newGearDTO() {
        return new GearDTOBean();
    }

    public static GradientDTO newGradientDTO() {
        return new GradientDTOBean();
    }

    public static QualitativeValueDTO newQualitativeValueDTO() {
        return new QualitativeValueDTOBean();
    }

    public static StatusDTO newStatusDTO() {
        return new StatusDTOBean();
    }

    public static TaxonGroupDTO newTaxonGroupDTO() {
        return new TaxonGroupDTOBean();
    }

    public static VesselTypeDTO newVesselTypeDTO() {
        return new VesselTypeDTOBean();
    }

    public static VesselOwnerDTO newVesselOwnerDTO() {
        return new VesselOwnerDTOBean();
    }

    public static FuelTypeDTO newFuelTypeDTO() {
        return new FuelTypeDTOBean();
    }

    public static PmfmDTO newPmfmDTO() {
        return new PmfmDTOBean();
    }

    public static VesselDTO newVesselDTO() {
        return new VesselDTOBean();
    }

    /**
     * The data types start here: measurements, observations, fishing trips and gear, catches,
     * sales, expenses, calendars and weekly activity.
     */
    public static MeasurementDTO newMeasurementDTO() {
        return new MeasurementDTOBean();
    }

    /**
     * ObsdebEntities.transformToObservedLocation takes its observed location from here, then
     * copies the id and the other fields onto it from a history entry.
     */
    public static ObservationDTO newObservationDTO() {
        return new ObservationDTOBean();
    }

    public static VesselOnSiteDTO newVesselOnSiteDTO() {
        return new VesselOnSiteDTOBean();
    }

    public static PortStatusDTO newPortStatusDTO() {
        return new PortStatusDTOBean();
    }

    public static RecordedItemHistoryDTO newRecordedItemHistoryDTO() {
        return new RecordedItemHistoryDTOBean();
    }

    public static FishingTripDTO newFishingTripDTO() {
        return new FishingTripDTOBean();
    }

    public static FishingOperationGroupDTO newFishingOperationGroupDTO() {
        return new FishingOperationGroupDTOBean();
    }

    public static PhysicalGearDTO newPhysicalGearDTO() {
        return new PhysicalGearDTOBean();
    }

    public static PhysicalGearMeasurementDTO newPhysicalGearMeasurementDTO() {
        return new PhysicalGearMeasurementDTOBean();
    }

    public static PacketCompositionDTO newPacketCompositionDTO() {
        return new PacketCompositionDTOBean();
    }

    public static LandedPacketDTO newLandedPacketDTO() {
        return new LandedPacketDTOBean();
    }

    public static LandedCatchDTO newLandedCatchDTO() {
        return new LandedCatchDTOBean();
    }

    public static SaleDTO newSaleDTO() {
        return new SaleDTOBean();
    }

    public static SalePacketDTO newSalePacketDTO() {
        return new SalePacketDTOBean();
    }

    public static OverallSaleDTO newOverallSaleDTO() {
        return new OverallSaleDTOBean();
    }

    public static ExpenseDTO newExpenseDTO() {
        return new ExpenseDTOBean();
    }

    public static FluidExpenseDTO newFluidExpenseDTO() {
        return new FluidExpenseDTOBean();
    }

    public static FuelExpenseDTO newFuelExpenseDTO() {
        return new FuelExpenseDTOBean();
    }

    public static GenericOverallExpenseDTO newGenericOverallExpenseDTO() {
        return new GenericOverallExpenseDTOBean();
    }

    public static AggregateMetierActivityDTO newAggregateMetierActivityDTO() {
        return new AggregateMetierActivityDTOBean();
    }

    public static DailyActivityDTO newDailyActivityDTO() {
        return new DailyActivityDTOBean();
    }

    public static CalendarDTO newCalendarDTO() {
        return new CalendarDTOBean();
    }

    public static WeeklyGearUseDTO newWeeklyGearUseDTO() {
        return new WeeklyGearUseDTOBean();
    }

    public static WeeklyVesselActivityDTO newWeeklyVesselActivityDTO() {
        return new WeeklyVesselActivityDTOBean();
    }

    public static WeeklyLandingDTO newWeeklyLandingDTO() {
        return new WeeklyLandingDTOBean();
    }
}
