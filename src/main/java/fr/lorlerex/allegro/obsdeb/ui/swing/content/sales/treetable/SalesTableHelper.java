/*
 * Builds the nodes of the sales tree through SalesNodeLoador and the data provider. It also fills
 * in the new line made when a line is split. That line copies the source row's taxon group,
 * category and catch, then takes the share and number the other lines of its group leave.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.treetable;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebTreeTableHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the sales tree from its data provider. Splitting a line ({@link #duplicateSelectedNode()})
 * makes a new line of the same taxon group and category with what the other lines leave of the
 * catch (share and number).
 */
public class SalesTableHelper extends AbstractObsdebTreeTableHelper<SalesTableUIHandler, SalesRowModel, SalesTableNode,
        SalesDataProvider> {

    public SalesTableHelper(SalesDataProvider dataProvider, SalesTableUIHandler handler) {
        super(handler, dataProvider, false);
    }

    @Override
    protected SalesTableNode getNewRootNode() {
        return new SalesTableNode(null, null, getChildLoador(SalesNodeLoador.class));
    }

    @Override
    protected SalesTableNode getNewNode() {
        // A new node wraps a row the provider has just registered with a node id. It gets the
        // new-row context and no child loader.
        return new SalesTableNode(getDataProvider().getNewRow(), SalesTableNode.CONTEXT_NEW_ROW, null);
    }

    @Override
    protected void duplicateRow(SalesRowModel newRow, SalesRowModel rowToDuplicate) {
        super.duplicateRow(newRow, rowToDuplicate);
        newRow.setTaxonGroup(rowToDuplicate.getTaxonGroup());
        newRow.setCategory(rowToDuplicate.getCategory());
        newRow.setCatchWeight(rowToDuplicate.getCatchWeight());
        newRow.setCatchNumber(rowToDuplicate.getCatchNumber());
        newRow.setDirty(true);

        // the lines of this taxon group and category
        List<SalesRowModel> lines = new ArrayList<>();
        // A split started from an aggregate or from one of its lines counts the same group of
        // lines either way.
        if (rowToDuplicate.sizeChildren() > 0) {
            lines.addAll(rowToDuplicate.getChildren());
        } else {
            lines.add(rowToDuplicate);
            lines.addAll(rowToDuplicate.getSiblings());
        }
        // Example: two lines with shares 60 and 25 and numbers 8 and 5, with a catch number of 20,
        // leave a share of 15 and a number of 7, and both are set on the new line.
        double ratioLeft = 100;
        Integer numberLeft = rowToDuplicate.getCatchNumber();
        boolean anyRatio = false;
        for (SalesRowModel line : lines) {
            Double ratio = line.getRatioComputableData().getDataOrComputedData();
            if (ratio != null) {
                ratioLeft -= ratio;
                anyRatio = true;
            }
            if (numberLeft != null && line.getNumber() != null) {
                numberLeft -= line.getNumber();
            }
        }
        // If no line has a share, nothing is set, rather than a share of 100. Shares summing to
        // 100 or more also leave the share and the computed weight empty.
        if (anyRatio && ratioLeft > 0) {
            Double ratio = ObsdebEntities.roundDouble(ratioLeft);
            newRow.setRatio(ratio);
            newRow.setComputedWeight(ObsdebEntities.calculateWeight(ratio, newRow.getCatchWeight()));
        }
        // numberLeft is non-null only when the catch number is, so the catch number is always
        // there to unbox. A numberLeft equal to the catch number means no line had a number, and
        // then no number is set.
        if (numberLeft != null && numberLeft > 0 && numberLeft < rowToDuplicate.getCatchNumber()) {
            newRow.setNumber(numberLeft);
        }
    }
}
