/*
 * Declares the ten column identifiers of the vessel search result table and the table model over
 * VesselRowModel rows. Each identifier pairs a row property name with label and tooltip message
 * keys and the value class its cell holds. The keys are only marked for translation here.
 * SelectVesselUIHandler adds these identifiers to a column model, builds this model on it and
 * sorts by NAME. Rows are only selected, never edited: the selected rows become the chosen
 * vessels.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel;

import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.StatusDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselTypeDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.ObsdebColumnIdentifier;

import java.util.Date;

import org.jdesktop.swingx.table.TableColumnModelExt;
import org.nuiton.i18n.I18n;

/**
 * Columns of the table of the vessels found by a vessel search ({@link SelectVesselUI}); the
 * table is read-only (its rows are chosen, not edited).
 */
public class VesselTableModel extends AbstractObsdebTableModel<VesselRowModel> {

    /**
     * The cell holds a StatusDTO, which the handler draws as an icon in a 60-pixel fixed column,
     * with a tooltip built from the status code; a null status gets the null-code icon and no
     * tooltip.
     */
    public static final ObsdebColumnIdentifier<VesselRowModel> STATUS = ObsdebColumnIdentifier.newId(
            "status",
            I18n.n("obsdeb.property.status"),
            I18n.n("obsdeb.property.status.tip"),
            StatusDTO.class);

    public static final ObsdebColumnIdentifier<VesselRowModel> CODE = ObsdebColumnIdentifier.newId(
            "code",
            I18n.n("obsdeb.property.vessel/code"),
            I18n.n("obsdeb.property.vessel/code.tip"),
            String.class);

    public static final ObsdebColumnIdentifier<VesselRowModel> REGISTRATION_CODE = ObsdebColumnIdentifier.newId(
            "registrationCode",
            I18n.n("obsdeb.property.vessel/registrationCode"),
            I18n.n("obsdeb.property.vessel/registrationCode.tip"),
            String.class);

    public static final ObsdebColumnIdentifier<VesselRowModel> INT_REGISTRATION_CODE = ObsdebColumnIdentifier.newId(
            "intRegistrationCode",
            I18n.n("obsdeb.property.vessel/intRegistrationCode"),
            I18n.n("obsdeb.property.vessel/intRegistrationCode.tip"),
            String.class);

    /**
     * The handler sorts the table ascending on this column once it is set up.
     */
    public static final ObsdebColumnIdentifier<VesselRowModel> NAME = ObsdebColumnIdentifier.newId(
            "name",
            I18n.n("obsdeb.property.vessel/name"),
            I18n.n("obsdeb.property.vessel/name.tip"),
            String.class);

    public static final ObsdebColumnIdentifier<VesselRowModel> TYPE = ObsdebColumnIdentifier.newId(
            "type",
            I18n.n("obsdeb.property.vesselType"),
            I18n.n("obsdeb.property.vesselType.tip"),
            VesselTypeDTO.class);

    public static final ObsdebColumnIdentifier<VesselRowModel> FLAG_LOCATION = ObsdebColumnIdentifier.newId(
            "flagLocation",
            I18n.n("obsdeb.property.vessel/flagLocation"),
            I18n.n("obsdeb.property.vessel/flagLocation.tip"),
            LocationDTO.class);

    public static final ObsdebColumnIdentifier<VesselRowModel> REGISTRATION_LOCATION = ObsdebColumnIdentifier.newId(
            "registrationLocation",
            I18n.n("obsdeb.property.vessel/registrationLocation"),
            I18n.n("obsdeb.property.vessel/registrationLocation.tip"),
            LocationDTO.class);

    /**
     * The handler shows this column only when the configuration enables the base port column.
     */
    public static final ObsdebColumnIdentifier<VesselRowModel> BASE_PORT_LOCATION = ObsdebColumnIdentifier.newId(
            "basePortLocation",
            I18n.n("obsdeb.property.vessel/basePortLocation"),
            I18n.n("obsdeb.property.vessel/basePortLocation.tip"),
            LocationDTO.class);

    /**
     * A Date, drawn by the handler with the configured date format.
     */
    public static final ObsdebColumnIdentifier<VesselRowModel> REGISTRATION_END_DATE = ObsdebColumnIdentifier.newId(
            "registrationEndDate",
            I18n.n("obsdeb.property.vessel/registrationEndDate"),
            I18n.n("obsdeb.property.vessel/registrationEndDate.tip"),
            Date.class);

    public VesselTableModel(TableColumnModelExt columnModel) {
        super(columnModel, false, false);
        // Every identifier declared above is listed here, so no cell can be edited; a column added
        // above must be listed here too to stay read-only.
        setNoneEditableCols(STATUS, CODE, REGISTRATION_CODE, INT_REGISTRATION_CODE, NAME, TYPE, FLAG_LOCATION,
                REGISTRATION_LOCATION, BASE_PORT_LOCATION, REGISTRATION_END_DATE);
    }

    @Override
    public VesselRowModel createNewRow() {
        // An empty row with no values set.
        return new VesselRowModel();
    }
}
