/*
 * Names the columns of the effort table and how each one is shown. Every identifier ties a
 * property of EffortRowModel to a header key, a tooltip key and the class of its values.
 * createNewRow gives the base model empty rows of that type.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table;

import fr.lorlerex.allegro.obsdeb.dto.referential.GearDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.GradientDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.ObsdebColumnIdentifier;

import java.util.Date;

import org.jdesktop.swingx.table.TableColumnModelExt;

import static org.nuiton.i18n.I18n.n;

/**
 * Columns of the effort table (the lines are edited in the form, the table only shows them; its
 * "no catch" column holds the button going to the catches of the line).
 */
public class EffortTableModel extends AbstractObsdebTableModel<EffortRowModel> {

    private static final long serialVersionUID = 1L;

    /**
     * n() marks the header and tooltip keys for translation and hands the keys themselves to the
     * identifier. The first argument is the name of a property of EffortRowModel, here date.
     */
    public static final ObsdebColumnIdentifier<EffortRowModel> DATE = ObsdebColumnIdentifier.newId(
            "date", n("obsdeb.property.date"), n("obsdeb.property.effort.date.tip"), Date.class);

    /**
     * Referential columns hold DTO objects, declared as MetierDTO here, rather than a plain value.
     */
    public static final ObsdebColumnIdentifier<EffortRowModel> METIER = ObsdebColumnIdentifier.newId(
            "metier", n("obsdeb.property.metier"), n("obsdeb.property.effort.metier.tip"), MetierDTO.class);

    public static final ObsdebColumnIdentifier<EffortRowModel> GEAR = ObsdebColumnIdentifier.newId(
            "gear", n("obsdeb.property.gear"), n("obsdeb.property.effort.gear.tip"), GearDTO.class);

    /**
     * Fishing area is declared with LocationDTO, the type returned by getFishingArea.
     */
    public static final ObsdebColumnIdentifier<EffortRowModel> FISHING_AREA = ObsdebColumnIdentifier.newId(
            "fishingArea", n("obsdeb.property.fishingArea"), n("obsdeb.property.effort.fishingArea.tip"), LocationDTO.class);

    /**
     * The two gradient columns declared here share GradientDTO as their class, and only their
     * property names tell them apart; proximityGradient has no column.
     */
    public static final ObsdebColumnIdentifier<EffortRowModel> DISTANCE_TO_COAST_GRADIENT = ObsdebColumnIdentifier.newId(
            "distanceToCoastGradient", n("obsdeb.property.distanceToCoastGradient"),
            n("obsdeb.property.effort.distanceToCoastGradient.tip"), GradientDTO.class);

    public static final ObsdebColumnIdentifier<EffortRowModel> DEPTH_GRADIENT = ObsdebColumnIdentifier.newId(
            "depthGradient", n("obsdeb.property.depthGradient"), n("obsdeb.property.effort.depthGradient.tip"),
            GradientDTO.class);

    /**
     * Size and count columns are Integer and the fishing times below are Double, the boxed types
     * of the row getters, so an empty cell can hold null.
     */
    public static final ObsdebColumnIdentifier<EffortRowModel> GEAR_SIZE = ObsdebColumnIdentifier.newId(
            "gearSize", n("obsdeb.property.gearSize"), n("obsdeb.property.effort.gearSize.tip"), Integer.class);

    public static final ObsdebColumnIdentifier<EffortRowModel> OPERATION_NB = ObsdebColumnIdentifier.newId(
            "operationNb", n("obsdeb.property.operationNb"), n("obsdeb.property.effort.operationNb.tip"), Integer.class);

    public static final ObsdebColumnIdentifier<EffortRowModel> VESSEL_FISHING_TIME = ObsdebColumnIdentifier.newId(
            "vesselFishingTime", n("obsdeb.property.vesselFishingTime"), n("obsdeb.property.effort.vesselFishingTime.tip"),
            Double.class);

    public static final ObsdebColumnIdentifier<EffortRowModel> GEAR_FISHING_TIME = ObsdebColumnIdentifier.newId(
            "gearFishingTime", n("obsdeb.property.gearFishingTime"), n("obsdeb.property.effort.gearFishingTime.tip"),
            Double.class);

    /**
     * Bound to the boolean noCatch property, yet its header and tip use the catches keys.
     */
    public static final ObsdebColumnIdentifier<EffortRowModel> NO_CATCH = ObsdebColumnIdentifier.newId(
            "noCatch", n("obsdeb.property.catches"), n("obsdeb.property.effort.catches.tip"), Boolean.class);

    public static final ObsdebColumnIdentifier<EffortRowModel> COMMENT = ObsdebColumnIdentifier.newId(
            "comment", n("obsdeb.property.comment"), n("obsdeb.property.effort.comment.tip"), String.class);

    public EffortTableModel(TableColumnModelExt columnModel) {
        super(columnModel, false, false);
    }

    @Override
    public EffortRowModel createNewRow() {
        // Each call returns a fresh row whose binders are the static ones shared by all rows.
        return new EffortRowModel();
    }
}
