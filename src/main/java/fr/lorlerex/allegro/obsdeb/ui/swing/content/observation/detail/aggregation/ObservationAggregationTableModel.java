/*
 * Declares the four columns of the aggregation table and builds a new row model for each added
 * line. Each column identifier names the row property it binds to, along with its label key,
 * tooltip key and value type. The three referential columns pass a trailing true flag, and the
 * situation column also names a fullDescription property. The two booleans in the constructor are
 * passed through to the parent table model.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail.aggregation;

import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselTypeDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.ObsdebColumnIdentifier;

import org.jdesktop.swingx.table.TableColumnModelExt;

import static org.nuiton.i18n.I18n.n;

/**
 * The column property names vesselCount, vesselSituation, vesselType and mainMetier match the
 * getters on ObservationAggregationRowModel, and that match is what links each column to its row
 * values.
 */
public class ObservationAggregationTableModel extends AbstractObsdebTableModel<ObservationAggregationRowModel> {

    /**
     * Identifiant de la colonne
     */
    public static final ObsdebColumnIdentifier<ObservationAggregationRowModel> VESSEL_COUNT = ObsdebColumnIdentifier.newId(
            "vesselCount",
            n("obsdeb.property.vesselCount"),
            n("obsdeb.property.vesselCount.tip"),
            Integer.class
    );

    /**
     * Identifiant de la colonne
     */
    public static final ObsdebColumnIdentifier<ObservationAggregationRowModel> VESSEL_SITUATION = ObsdebColumnIdentifier.newId(
            "vesselSituation",
            n("obsdeb.property.vesselSituation"),
            n("obsdeb.property.vesselSituation.tip"),
            QualitativeValueDTO.class,
            "fullDescription",
            true
    );

    /**
     * Identifiant de la colonne
     */
    public static final ObsdebColumnIdentifier<ObservationAggregationRowModel> VESSEL_TYPE = ObsdebColumnIdentifier.newId(
            "vesselType",
            n("obsdeb.property.vesselType"),
            n("obsdeb.property.vesselType.tip"),
            VesselTypeDTO.class,
            true
    );

    /**
     * Identifiant de la colonne
     */
    public static final ObsdebColumnIdentifier<ObservationAggregationRowModel> MAIN_METIER = ObsdebColumnIdentifier.newId(
            "mainMetier",
            n("obsdeb.property.mainMetier"),
            n("obsdeb.property.mainMetier.tip"),
            MetierDTO.class,
            true
    );

    /**
     * Constructor of ObservationAggregationTableModel
     * @param columnModel le modèle de colonne
     */
    public ObservationAggregationTableModel(TableColumnModelExt columnModel) {
        super(columnModel, true, false);
    }

    @Override
    public ObservationAggregationRowModel createNewRow() {
        // Each call builds a new row instance, so no two lines of the table share the same row
        // object.
        return new ObservationAggregationRowModel();
    }
}
