/*
 * Declares the columns of a flat table whose rows are GearCaracteristicsRowModel objects, one row
 * per gear physical-feature parameter with its numeric value, unit, matrix, fraction and method.
 * Each static identifier ties a row property name to an i18n label key, a tooltip key and the cell
 * value class. The base model uses these identifiers and calls createNewRow when it needs a blank
 * row. Cell editability is left entirely to the base class.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table;

import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.ObsdebColumnIdentifier;

import org.jdesktop.swingx.table.TableColumnModelExt;
import org.nuiton.jaxx.application.swing.table.ColumnIdentifier;

import static org.nuiton.i18n.I18n.n;

public class GearCaracteristicsTableModel extends AbstractObsdebTableModel<GearCaracteristicsRowModel> {

    /**
     * n(...) only marks the key for translation extraction and returns it unchanged, so the label
     * and tooltip are translated later, not here.
     */
    public static final ObsdebColumnIdentifier<GearCaracteristicsRowModel> PARAMETER = ObsdebColumnIdentifier.newId(
            GearCaracteristicsRowModel.PROPERTY_PARAMETER,
            n("obsdeb.property.gear.physical.feature.parameter"),
            n("obsdeb.property.gear.physical.feature.parameter.tip"),
            String.class);

    /**
     * The only numeric column: cells are Double, while every other column holds a String.
     */
    public static final ObsdebColumnIdentifier<GearCaracteristicsRowModel> VALUE = ObsdebColumnIdentifier.newId(
            GearCaracteristicsRowModel.PROPERTY_VALUE,
            n("obsdeb.property.gear.physical.feature.value"),
            n("obsdeb.property.gear.physical.feature.value.tip"),
            Double.class);

    public static final ObsdebColumnIdentifier<GearCaracteristicsRowModel> UNIT = ObsdebColumnIdentifier.newId(
            GearCaracteristicsRowModel.PROPERTY_UNIT,
            n("obsdeb.property.gear.physical.feature.unit"),
            n("obsdeb.property.gear.physical.feature.unit.tip"),
            String.class);

    public static final ObsdebColumnIdentifier<GearCaracteristicsRowModel> MATRIX = ObsdebColumnIdentifier.newId(
            GearCaracteristicsRowModel.PROPERTY_MATRIX,
            n("obsdeb.property.gear.physical.feature.matrix"),
            n("obsdeb.property.gear.physical.feature.matrix.tip"),
            String.class);

    public static final ObsdebColumnIdentifier<GearCaracteristicsRowModel> FRACTION = ObsdebColumnIdentifier.newId(
            GearCaracteristicsRowModel.PROPERTY_FRACTION,
            n("obsdeb.property.gear.physical.feature.fraction"),
            n("obsdeb.property.gear.physical.feature.fraction.tip"),
            String.class);

    public static final ObsdebColumnIdentifier<GearCaracteristicsRowModel> METHOD = ObsdebColumnIdentifier.newId(
            GearCaracteristicsRowModel.PROPERTY_METHOD,
            n("obsdeb.property.gear.physical.feature.method"),
            n("obsdeb.property.gear.physical.feature.method.tip"),
            String.class);


    public GearCaracteristicsTableModel(TableColumnModelExt columnModel) {
        // Passes false for both of the base constructor's boolean options; the column model comes
        // from the caller, who owns it.
        super(columnModel, false, false);
    }

    @Override
    public GearCaracteristicsRowModel createNewRow() {
        // Returns a new instance on each call, so rows never share one row model.
        return new GearCaracteristicsRowModel();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex, ColumnIdentifier propertyId) {

        // Editability comes only from the base class; no column is locked or unlocked in this
        // model.
        boolean editable = super.isCellEditable(rowIndex, columnIndex, propertyId);

        return editable;

    }
}
