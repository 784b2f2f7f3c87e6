/*
 * Declares the six columns of the fishing trip table and creates its rows. Each column identifier
 * ties a row property name to a header label key, a tooltip key and the column's value class. The
 * selection handler adds these identifiers to its own column model, which it then passes to this
 * constructor.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.fishingtrip.list;

import fr.lorlerex.allegro.obsdeb.dto.referential.GradientDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.ObsdebColumnIdentifier;

import java.util.Date;

import org.jdesktop.swingx.table.TableColumnModelExt;
import org.nuiton.i18n.I18n;

/**
 * Le modèle du tableau des marées.
 *
 */
public class FishingTripTableModel extends AbstractObsdebTableModel<FishingTripRowModel> {

    /**
     * The first argument is the row property that the column shows, here startDateTime. The two
     * I18n keys give the header label and its tooltip.
     */
    public static final ObsdebColumnIdentifier<FishingTripRowModel> START_DATE_TIME = ObsdebColumnIdentifier.newId(
            "startDateTime",
            I18n.n("obsdeb.property.fishingTrip/startDateTime"),
            I18n.n("obsdeb.property.fishingTrip/startDateTime.tip"),
            Date.class);

    public static final ObsdebColumnIdentifier<FishingTripRowModel> END_DATE_TIME = ObsdebColumnIdentifier.newId(
            "endDateTime",
            I18n.n("obsdeb.property.fishingTrip/endDateTime"),
            I18n.n("obsdeb.property.fishingTrip/endDateTime.tip"),
            Date.class);

    /**
     * Keyed on the derived mainMetier property, so the cell holds only the trip's first metier, or
     * null when the trip has none.
     */
    public static final ObsdebColumnIdentifier<FishingTripRowModel> METIER = ObsdebColumnIdentifier.newId(
            FishingTripRowModel.PROPERTY_MAIN_METIER,
            I18n.n("obsdeb.property.fishingTrip/metier"),
            I18n.n("obsdeb.property.fishingTrip/metier.tip"),
            MetierDTO.class);
    
    /**
     * Declared as Integer to match the boxed crew count, which may be null.
     */
    public static final ObsdebColumnIdentifier<FishingTripRowModel> NB_MEN_ONBOARD = ObsdebColumnIdentifier.newId(
            "nbMenOnboard",
            I18n.n("obsdeb.property.fishingTrip/nbMenOnboard"),
            I18n.n("obsdeb.property.fishingTrip/nbMenOnboard.tip"),
            Integer.class);
    
    public static final ObsdebColumnIdentifier<FishingTripRowModel> FISHING_AREA = ObsdebColumnIdentifier.newId(
            "fishingArea",
            I18n.n("obsdeb.property.fishingTrip/fishingArea"),
            I18n.n("obsdeb.property.fishingTrip/fishingArea.tip"),
            LocationDTO.class);
    
    public static final ObsdebColumnIdentifier<FishingTripRowModel> DISTANCE_TO_COAST_GRADIENT = ObsdebColumnIdentifier.newId(
            "distanceToCoastGradient",
            I18n.n("obsdeb.property.fishingTrip/gradiant"),
            I18n.n("obsdeb.property.fishingTrip/gradiant.tip"),
            GradientDTO.class);


    public FishingTripTableModel(TableColumnModelExt columnModel) {
        // Takes the column model that the handler built, with both base-class flags set to false.
        super(columnModel, false, false);
    }

    @Override
    public FishingTripRowModel createNewRow() {
        // Returns a new row model that wraps no loaded trip data yet.
        return new FishingTripRowModel();
    }
}
