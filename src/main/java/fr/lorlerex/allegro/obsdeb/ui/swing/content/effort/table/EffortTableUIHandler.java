/*
 * Builds and drives the Swing table that lists fishing effort rows inside the effort screen. The
 * constructor hands the row property names to the base table handler. beforeInit installs a fresh
 * EffortTableUIModel as the context value, and afterInit runs the generic UI setup before building
 * the columns, table model, sort order and highlighters. The catches button, addEffort and
 * editEffort all reach the enclosing effort screen's handler through getParentHandler, so this
 * handler only works when its UI sits inside an EffortUI. Rows whose entry reports isUndefined are
 * drawn in bold.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table;

import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.EffortUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.EffortUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.comment.CommentCellEditor;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.comment.CommentCellRenderer;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.ButtonCellEditor;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.ButtonCellRenderer;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SortOrder;

import jaxx.runtime.SwingUtil;
import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.FontHighlighter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.table.DefaultTableColumnModelExt;
import org.jdesktop.swingx.table.TableColumnExt;
import org.nuiton.jaxx.application.swing.table.ColumnIdentifier;

public class EffortTableUIHandler extends
        AbstractObsdebTableUIHandler<EffortRowModel, EffortTableUIModel, EffortTableUI> {

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(EffortTableUIHandler.class);

    public EffortTableUIHandler() {
        // Passes the base handler the row property names it works with; keep this list in step
        // with the row model and the columns built in initEffortTable when adding or removing a
        // property.
        super("date", "gear", "metier", "fishingArea",
              "distanceToCoastGradient", "depthGradient", "meshSize",
              "operationNb", "vesselFishingTime", "gearFishingTime", "noCatch",
              "comment");
    }

    @Override
    public void beforeInit(EffortTableUI ui) {
        // The base setup runs first, then the table's own UI model is stored as the context value,
        // so it already exists when initialisation later reads the model.
        super.beforeInit(ui);
        ui.setContextValue(new EffortTableUIModel());
    }

    @Override
    public void afterInit(EffortTableUI ui) {

        // Generic UI wiring happens before the table is built, so the column model and table model
        // are created on an already initialised UI.
        initUI(ui);
        initEffortTable();
    }

    public AbstractObsdebTableModel<EffortRowModel> getTableModel() {
        // The cast only holds once initEffortTable has installed an EffortTableModel; before that,
        // the table's default model would make it throw ClassCastException.
        return (EffortTableModel) getTable().getModel();
    }

    public JXTable getTable() {
        return ui.getTable();
    }

    @Override
    protected boolean isRowValid(EffortRowModel row) {
        // Rows that are not editable always count as valid, whatever their content; only editable
        // rows are checked by the base validation.
        boolean valid = !row.isEditable() || super.isRowValid(row);
        return valid;
    }

    @Override
    public void onCloseUI() {
        // Only logs at debug level; nothing is released or saved on close.
        if (log.isDebugEnabled()) {
            log.debug("Closing: " + ui);
        }
    }

    public SwingValidator<EffortTableUIModel> getValidator() {
        return null;
    }

    protected JComponent getComponentToFocus() {
        return getTable();
    }

    private void initEffortTable() {
        // init table model
        JXTable table = ui.getTable();
        // Each column is added to this fresh column model in the order of the calls below, and the
        // model is later handed to both the table model and the table.
        DefaultTableColumnModelExt columnModel = new DefaultTableColumnModelExt();

        // Passing null as the editor leaves the date column without an editor; its renderer uses
        // the date-time format from the configuration.
        TableColumnExt dateCol = addColumnToModel(columnModel, null,
                newDateCellRenderer(getConfig().getDateTimeFormat()), EffortTableModel.DATE);
        dateCol.setSortable(true);

        TableColumnExt metierTypeCol = addColumnToModel(columnModel, null,
                newTableCellRender(EffortTableModel.METIER.getPropertyType()),
                EffortTableModel.METIER);
        metierTypeCol.setSortable(true);

        // The reference-data columns get a renderer chosen from the property type of their
        // identifier.
        TableColumnExt gearTypeCol = addColumnToModel(columnModel, null,
                newTableCellRender(EffortTableModel.GEAR.getPropertyType()),
                EffortTableModel.GEAR);
        gearTypeCol.setSortable(true);

        TableColumnExt fishingAreaTypeCol = addColumnToModel(columnModel, null,
                newTableCellRender(EffortTableModel.FISHING_AREA.getPropertyType()),
                EffortTableModel.FISHING_AREA);
        fishingAreaTypeCol.setSortable(true);

        TableColumnExt dtcGradientTypeCol = addColumnToModel(columnModel, null,
                newTableCellRender(EffortTableModel.DISTANCE_TO_COAST_GRADIENT.getPropertyType()),
                EffortTableModel.DISTANCE_TO_COAST_GRADIENT);
        dtcGradientTypeCol.setSortable(true);

        // The depth gradient, gear size and operation count columns are only created when the
        // configuration enables them, so the column count varies between setups.
        if (getConfig().isEffortDepthGradientColumnEnable()) {
            TableColumnExt depthGradientTypeCol = addColumnToModel(columnModel,
                    null,
                    newTableCellRender(EffortTableModel.DEPTH_GRADIENT.getPropertyType()),
                    EffortTableModel.DEPTH_GRADIENT);
            depthGradientTypeCol.setSortable(true);
        }

        if (getConfig().isEffortGearSizeColumnEnable()) {
            TableColumnExt gearSizeCol = addColumnToModel(columnModel, null,
                    newNumberCellRenderer(0), EffortTableModel.GEAR_SIZE);
            gearSizeCol.setSortable(true);
        }

        if (getConfig().isEffortOperationNbColumnEnable()) {
            TableColumnExt operationNbCol = addColumnToModel(columnModel, null,
                    newNumberCellRenderer(0), EffortTableModel.OPERATION_NB);
            operationNbCol.setSortable(true);
        }

        // Unlike the reference columns above, this renderer is built from the column identifier
        // itself rather than from its property type.
        TableColumnExt vesselFishingTimeCol = addColumnToModel(
                columnModel,
                null,
                newTableCellRender(EffortTableModel.VESSEL_FISHING_TIME),
                EffortTableModel.VESSEL_FISHING_TIME);
            vesselFishingTimeCol.setSortable(true);

        TableColumnExt gearFishingTimeCol = addColumnToModel(columnModel,
                null, newTableCellRender(EffortTableModel.GEAR_FISHING_TIME),
                EffortTableModel.GEAR_FISHING_TIME);
        gearFishingTimeCol.setSortable(true);

        Icon catchesIcon = SwingUtil.createActionIcon("catches");
        // The no-catch column shows a button; clicking it selects that row's fishing operation
        // group in the shared context and then switches to the catches tab.
        TableColumnExt catchesCol = addColumnToModel(columnModel,
                new ButtonCellEditor() {

                    @Override
                    public void onButtonCellAction(int row, int column) {
                        // The view row must be converted because sorting reorders rows; with the
                        // descending date sort, view row 0 can be model row 5, and using it
                        // unconverted would select the wrong group.
                        int rowModelIndex = getTable().convertRowIndexToModel(row);
                        EffortRowModel rowModel = getTableModel().getEntry(rowModelIndex);
                        // The context value must be set before the tab switch, so the catches tab
                        // finds the selected group when it is shown.
                        getContext().setSelectedFishingOperationGroupId(rowModel.getId());
                        switchToCatchesTab();
                    }
                }, new ButtonCellRenderer(catchesIcon, true),
                EffortTableModel.NO_CATCH);
        // The button column is capped at 50 pixels and the comment column at 150.
        catchesCol.setMaxWidth(50);
        catchesCol.setWidth(50);

        // The comment column uses a dedicated editor bound to this UI, plus a matching renderer.
        TableColumnExt commentCol = addColumnToModel(columnModel,
                CommentCellEditor.newEditor((ObsdebUI) ui),
                CommentCellRenderer.newRender(), EffortTableModel.COMMENT);
        commentCol.setMaxWidth(150);
        commentCol.setWidth(150);

        EffortTableModel tableModel = new EffortTableModel(columnModel);
        // Every built column except NO_CATCH is listed here, which leaves the button column as the
        // only one not declared read-only.
        tableModel.setNoneEditableCols(new ColumnIdentifier[]{EffortTableModel.DATE,
                EffortTableModel.GEAR, EffortTableModel.METIER,
                EffortTableModel.FISHING_AREA,
                EffortTableModel.DISTANCE_TO_COAST_GRADIENT,
                EffortTableModel.DEPTH_GRADIENT, EffortTableModel.GEAR_SIZE,
                EffortTableModel.OPERATION_NB,
                EffortTableModel.VESSEL_FISHING_TIME,
                EffortTableModel.GEAR_FISHING_TIME, EffortTableModel.COMMENT});
        // The data model is set first and the custom column model second, so the columns built
        // above replace any that JTable would create from the new model.
        table.setModel(tableModel);
        table.setColumnModel(columnModel);

        // Base table setup runs only after both models are in place.
        initTable(table);

        addCommentHighlighter(table, EffortTableModel.COMMENT);

        // sort by dateTime on Effort table
        table.setSortOrder(EffortTableModel.DATE, SortOrder.DESCENDING);

        // init undefined highlighter
        HighlightPredicate undefinedPredicate = new HighlightPredicate() {
            @Override
            public boolean isHighlighted(Component renderer,
                    ComponentAdapter adapter) {
                // adapter.row is a view index, so it is converted to a model index before reading
                // the entry.
                int modelRow = adapter.convertRowIndexToModel(adapter.row);
                return getTableModel().getEntry(modelRow).isUndefined();
            }
        };
        // The bold font is derived from the table's current font, so size and family stay the
        // same.
        table.addHighlighter(new FontHighlighter(undefinedPredicate, table.getFont().deriveFont(Font.BOLD)));
    }

    public EffortUIHandler getParentHandler() {
        // Walks up to the parent UI; outside an EffortUI this throws ObsdebTechnicalException, so
        // the tab switch, addEffort and editEffort all fail there.
        ObsdebUI parentUI = ObsdebUIUtil.getParentUI((ObsdebUI) getUI());
        if (parentUI instanceof EffortUI) {
            EffortUI effortUI = (EffortUI) parentUI;
            return effortUI.getHandler();
        } else {
            throw new ObsdebTechnicalException(
                    "the EffortUIHandler has not been found from EffortTableUIHandler");
        }
    }

    private void switchToCatchesTab() {
        EffortUIHandler effortUIHandler = getParentHandler();
        // Should avoid hard coded index on a Tab
        effortUIHandler.getLandingUIHandler().getTabPanel().setSelectedIndex(2);
    }

    protected void addEffort() {
        // Adding is left entirely to the parent effort handler.
        getParentHandler().addEffort();
    }

    protected void editEffort() {
        // Editing does nothing unless the model reports a single selected row.
        if (getModel().getSingleSelectedRow() == null) {
            return;
        }

        getParentHandler().editEffort();
    }

}
