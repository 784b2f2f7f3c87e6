/*
 * Defines the columns of the gear-characteristics tree table and which of them may be edited. Each
 * identifier names the node property the cell reads, an i18n label and tooltip key, and the value
 * class. columnList fixes the column order the base model exposes. The numerical value is the only
 * column a user can edit.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table;

import com.google.common.collect.ImmutableList;

import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.treetable.CatchesTreeTableUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.ObsdebColumnIdentifier;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebTreeTableModel;

import java.util.List;

import static org.nuiton.i18n.I18n.n;

public class GearCaracteristicsTreeTableModel extends AbstractObsdebTreeTableModel<GearCaracteristicsTreeTableNode, CatchesTreeTableUIHandler> {

    /**
     * Carries no label or tooltip key, unlike every other column.
     */
    public static final ObsdebColumnIdentifier<GearCaracteristicsTreeTableNode> ID =
            ObsdebColumnIdentifier.newId(
                    "id",
                    null,
                    null,
                    Integer.class);

    public static final ObsdebColumnIdentifier<GearCaracteristicsTreeTableNode> PARAMETER =
            ObsdebColumnIdentifier.newId(
                    "parameterName",
                    n("obsdeb.gearCaracteristics.column.parameter"),
                    n("obsdeb.gearCaracteristics.column.parameter.tip"),
                    String.class);

    public static final ObsdebColumnIdentifier<GearCaracteristicsTreeTableNode> UNIT =
            ObsdebColumnIdentifier.newId(
                    "unit",
                    n("obsdeb.gearCaracteristics.column.unit"),
                    n("obsdeb.gearCaracteristics.column.unit.tip"),
                    String.class);

    public static final ObsdebColumnIdentifier<GearCaracteristicsTreeTableNode> MATRIX =
            ObsdebColumnIdentifier.newId(
                    "matrixName",
                    n("obsdeb.gearCaracteristics.column.matrix"),
                    n("obsdeb.gearCaracteristics.column.matrix.tip"),
                    String.class);

    public static final ObsdebColumnIdentifier<GearCaracteristicsTreeTableNode> FRACTION =
            ObsdebColumnIdentifier.newId(
                    "fractionName",
                    n("obsdeb.gearCaracteristics.column.fraction"),
                    n("obsdeb.gearCaracteristics.column.fraction.tip"),
                    String.class);

    public static final ObsdebColumnIdentifier<GearCaracteristicsTreeTableNode> METHOD =
            ObsdebColumnIdentifier.newId(
                    "methodName",
                    n("obsdeb.gearCaracteristics.column.method"),
                    n("obsdeb.gearCaracteristics.column.method.tip"),
                    String.class);

    public static final ObsdebColumnIdentifier<GearCaracteristicsTreeTableNode> VALUE =
            ObsdebColumnIdentifier.newId(
                    "numericalValue",
                    n("obsdeb.gearCaracteristics.column.value"),
                    n("obsdeb.gearCaracteristics.column.value.tip"),
                    Double.class);

    /**
     * The order here, not the declaration order, sets the column order: VALUE comes second after
     * PARAMETER. The list is immutable, so columns cannot be added to it at run time.
     */
    private static final List<ObsdebColumnIdentifier<GearCaracteristicsTreeTableNode>> columnList = ImmutableList.of(ID, PARAMETER, VALUE, UNIT, MATRIX, FRACTION, METHOD);

    @Override
    protected List getInternalIdentifierList() {
        return columnList;
    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        // Looks the column up through getIdentifierList rather than by a fixed index, so an extra
        // leading column only shifts the indices. With the list above, index 2 is VALUE (ID 0,
        // PARAMETER 1), and the identity check against the shared constant then matches.
        if (getIdentifierList().get(column) == VALUE) { // the value column, with or without check column
            return true;
        }
        // Every other column, ID included, is read-only.
        return false;
    }
}
