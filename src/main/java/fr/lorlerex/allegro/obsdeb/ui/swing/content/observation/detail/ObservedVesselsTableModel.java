/*
 * Table model for the observed-vessels grid. A set of static column identifiers ties each column
 * to a row property path, header and tooltip message keys, and a value type. New rows are created
 * as ObservedVesselsRowModel instances. VESSEL, VESSEL_STATUS and VESSEL_REGISTRATION_CODE all
 * bind the same "vessel" property with type VesselDTO; they differ only in their keys and in an
 * optional extra string argument. Dotted paths such as "vessel.code" or
 * "vessel.registrationEndDate" reach into the nested vessel, and VESSEL_TYPE binds the row's
 * synthetic vesselType property. Editability is decided cell by cell: the calendar, fishing-trip
 * and inactive-calendar columns are locked on rows with a refused observation, and every other
 * case is left to the parent class.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail;

import fr.lorlerex.allegro.obsdeb.dto.data.EditStatus;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselTypeDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.ObsdebColumnIdentifier;

import java.util.Date;

import org.jdesktop.swingx.table.TableColumnModelExt;
import org.nuiton.i18n.I18n;
import org.nuiton.jaxx.application.swing.table.ColumnIdentifier;

/**
 * Rows are ObservedVesselsRowModel instances. Column layout comes from the TableColumnModelExt
 * given to the constructor, and cells are identified by the static identifiers below.
 */
public class ObservedVesselsTableModel extends
		AbstractObsdebTableModel<ObservedVesselsRowModel> {

    /** Constant <code>LATEST_OBSERVATION_DATE</code> */
    public static final ObsdebColumnIdentifier<ObservedVesselsRowModel> LATEST_OBSERVATION_DATE = ObsdebColumnIdentifier
            .newId(
                    "latestObservationDate",
                    I18n.n("obsdeb.property.latestObservationDate.short"),
                    I18n.n("obsdeb.property.latestObservationDate.tip"),
                    Date.class);

    /** Constant <code>HAS_REFUSED_OBSERVATION</code> */
    public static final ObsdebColumnIdentifier<ObservedVesselsRowModel> HAS_REFUSED_OBSERVATION = ObsdebColumnIdentifier
    		.newId(
    				"hasRefusedObservation",
    				I18n.n("obsdeb.property.hasRefusedObservation"),
    				I18n.n("obsdeb.property.hasRefusedObservation.tip"),
    				Boolean.class);

    /** Constant <code>HAS_INACTIVE_CALENDAR</code> */
    public static final ObsdebColumnIdentifier<ObservedVesselsRowModel> HAS_INACTIVE_CALENDAR = ObsdebColumnIdentifier
    		.newId(
    				"hasInactiveCalendar",
    				I18n.n("obsdeb.property.hasInactiveCalendar"),
    				I18n.n("obsdeb.property.hasInactiveCalendar.tip"),
    				Boolean.class);

    /** The vessel, shown by its name (the default sort column). */
    public static final ObsdebColumnIdentifier<ObservedVesselsRowModel> VESSEL = ObsdebColumnIdentifier
    		.newId("vessel", I18n.n("obsdeb.property.vessel"), I18n.n("obsdeb.property.vessel.tip"), VesselDTO.class, "onlyName");

    /** Constant <code>VESSEL_STATUS</code> */
    public static final ObsdebColumnIdentifier<ObservedVesselsRowModel> VESSEL_STATUS = ObsdebColumnIdentifier
    		.newId(
    				"vessel",
    				I18n.n("obsdeb.property.status"),
    				I18n.n("obsdeb.property.status.tip"),
    				VesselDTO.class);

    /** Constant <code>VESSEL_CODE</code> */
    public static final ObsdebColumnIdentifier<ObservedVesselsRowModel> VESSEL_CODE = ObsdebColumnIdentifier
    		.newId(
    				"vessel.code",
    				I18n.n("obsdeb.property.vessel/code"),
    				I18n.n("obsdeb.property.vessel/code.tip"),
    				String.class);

    /** Constant <code>VESSEL_NAME</code> */
    public static final ObsdebColumnIdentifier<ObservedVesselsRowModel> VESSEL_NAME = ObsdebColumnIdentifier
    		.newId(
    				"vessel.name",
    				I18n.n("obsdeb.property.vessel/name"),
    				I18n.n("obsdeb.property.vessel/name.tip"),
    				String.class);

    /** Constant <code>VESSEL_REGISTRATION_CODE</code> */
    public static final ObsdebColumnIdentifier<ObservedVesselsRowModel> VESSEL_REGISTRATION_CODE = ObsdebColumnIdentifier
    		.newId(
    				"vessel",
    				I18n.n("obsdeb.property.registrationCode"),
    				I18n.n("obsdeb.property.registrationCode.tip"),
    				VesselDTO.class,
    				"vesselRegistrationCode");

    /** Constant <code>VESSEL_NATIONAL_REGISTRATION_CODE</code> */
    public static final ObsdebColumnIdentifier<ObservedVesselsRowModel> VESSEL_NATIONAL_REGISTRATION_CODE = ObsdebColumnIdentifier
    		.newId(
    				"vessel.registrationCode",
    				I18n.n("obsdeb.property.vessel/registrationCode"),
    				I18n.n("obsdeb.property.vessel/registrationCode.tip"),
    				String.class);

    /** Constant <code>VESSEL_INTERNATIONAL_REGISTRATION_CODE</code> */
    public static final ObsdebColumnIdentifier<ObservedVesselsRowModel> VESSEL_INTERNATIONAL_REGISTRATION_CODE = ObsdebColumnIdentifier
    		.newId(
    				"vessel.intRegistrationCode",
    				I18n.n("obsdeb.property.vessel/intRegistrationCode"),
    				I18n.n("obsdeb.property.vessel/intRegistrationCode.tip"),
    				String.class);

    /** Constant <code>VESSEL_REGISTRATION_LOCATION</code> */
    public static final ObsdebColumnIdentifier<ObservedVesselsRowModel> VESSEL_REGISTRATION_LOCATION = ObsdebColumnIdentifier
    		.newId(
    				"vessel.registrationLocation",
    				I18n.n("obsdeb.property.vessel/registrationLocation"),
    				I18n.n("obsdeb.property.vessel/registrationLocation.tip"),
    				LocationDTO.class);

    /** Constant <code>VESSEL_REGISTRATION_END_DATE</code> */
    public static final ObsdebColumnIdentifier<ObservedVesselsRowModel> VESSEL_REGISTRATION_END_DATE = ObsdebColumnIdentifier
    		.newId(
    				"vessel.registrationEndDate",
    				I18n.n("obsdeb.property.vessel/registrationEndDate"),
    				I18n.n("obsdeb.property.vessel/registrationEndDate.tip"),
    				Date.class);

    /** Constant <code>MAIN_METIER</code> */
    public static final ObsdebColumnIdentifier<ObservedVesselsRowModel> MAIN_METIER = ObsdebColumnIdentifier
    		.newId(
    				"mainMetier",
    				I18n.n("obsdeb.property.mainMetier"),
    				I18n.n("obsdeb.property.mainMetier.tip"),
    				MetierDTO.class);

    /** Constant <code>VESSEL_TYPE</code> */
    public static final ObsdebColumnIdentifier<ObservedVesselsRowModel> VESSEL_TYPE = ObsdebColumnIdentifier
    		.newId(
    				ObservedVesselsRowModel.PROPERTY_VESSEL_TYPE,
    				I18n.n("obsdeb.property.vesselType"),
    				I18n.n("obsdeb.property.vesselType.tip"),
    				VesselTypeDTO.class);

    /** Constant <code>VESSEL_SITUATION</code> */
    public static final ObsdebColumnIdentifier<ObservedVesselsRowModel> VESSEL_SITUATION = ObsdebColumnIdentifier
    		.newId(
    				"vesselSituation",
    				I18n.n("obsdeb.property.vesselSituation"),
    				I18n.n("obsdeb.property.vesselSituation.tip"),
    				QualitativeValueDTO.class,
    				"fullDescription");

    /** Constant <code>ACTIVITY_CALENDAR</code> */
    public static final ObsdebColumnIdentifier<ObservedVesselsRowModel> ACTIVITY_CALENDAR = ObsdebColumnIdentifier
    		.newId(
    				"calendarEditStatus",
    				I18n.n("obsdeb.property.activityCalendar.short"),
    				I18n.n("obsdeb.property.activityCalendar.tip"),
    				EditStatus.class);

    /** Constant <code>FISHING_TRIP</code> */
    public static final ObsdebColumnIdentifier<ObservedVesselsRowModel> FISHING_TRIP = ObsdebColumnIdentifier
    		.newId(
    				"fishingTripEditStatus",
    				I18n.n("obsdeb.property.fishingTrip"),
    				I18n.n("obsdeb.property.fishingTrip.tip"),
    				EditStatus.class);


    /**
     * <p>Constructor for ObservedVesselsTableModel.</p>
     *
     * @param columnModel a {@link org.jdesktop.swingx.table.TableColumnModelExt} object.
     */
    public ObservedVesselsTableModel(TableColumnModelExt columnModel) {
		// The column model goes unchanged to the parent, and both of the parent's boolean options
		// are turned off.
		super(columnModel, false, false);
	}

	@Override
	public ObservedVesselsRowModel createNewRow() {
		// Each call returns a separate row object, while the static binders are shared among all
		// rows.
		return new ObservedVesselsRowModel();
	}

	/**
	 * Column identifiers are compared with equals against the constants ACTIVITY_CALENDAR,
	 * FISHING_TRIP and HAS_INACTIVE_CALENDAR. For example, a FISHING_TRIP cell on a row whose
	 * hasRefusedObservation is TRUE returns false, while the same cell on a row with FALSE or null
	 * is decided by the parent.
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex,
			ColumnIdentifier propertyName) {
		// these columns are read-only on rows with a refused observation
		if (propertyName.equals(ACTIVITY_CALENDAR)
				|| propertyName.equals(FISHING_TRIP)
				|| propertyName.equals(HAS_INACTIVE_CALENDAR)) {
			// The row is fetched only for the three guarded columns; other columns never look it
			// up.
			ObservedVesselsRowModel row = getEntry(rowIndex);

			// The null check comes before unboxing, because unboxing a null Boolean would throw
			// NullPointerException. A null value is therefore treated as not refused.
			if (row.getHasRefusedObservation() != null && row.getHasRefusedObservation()) {
				// Returns before the parent is consulted, so a refused observation overrides
				// anything the parent would allow for these columns.
				return false;
			}
		}

		// Unguarded columns, and guarded columns on rows without a refusal, follow the parent's
		// editability rule.
		return super.isCellEditable(rowIndex, columnIndex, propertyName);
	}
}
