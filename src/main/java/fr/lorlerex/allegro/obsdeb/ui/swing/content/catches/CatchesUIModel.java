/*
 * Holds the catches tab's state: the sub-models of the effort selector, the catches tree table and
 * the packet table, which CatchesUIHandler.afterInit links in, and the packet flag set in
 * beforeInit. It also supplies the tab's title key, icon name and closeable flag.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet.PacketTableUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.treetable.CatchesTreeTableUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.select.SelectEffortUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;

import org.nuiton.i18n.I18n;
import org.nuiton.jaxx.application.swing.tab.TabContentModel;

/**
 * Modele pour l'onglet des captures.
 */
public class CatchesUIModel extends AbstractObsdebBeanUIModel<ObsdebEntity,CatchesUIModel> implements TabContentModel {

    /**
     * The sub-models are null until afterInit sets them.
     */
    private SelectEffortUIModel selectEffortUIModel;
    
    private CatchesTreeTableUIModel catchesTreeTableUIModel;

    private boolean packetEnabled;

    /**
     * Stays null when packets are disabled, because afterInit sets it only then.
     */
    private PacketTableUIModel packetTableUIModel;

    public SelectEffortUIModel getSelectEffortUIModel() {
        return selectEffortUIModel;
    }

    public void setSelectEffortUIModel(
            SelectEffortUIModel selectEffortUIModel) {
        this.selectEffortUIModel = selectEffortUIModel;
    }

    public void setCatchesTreeTableUIModel(CatchesTreeTableUIModel catchesTreeTableUIModel) {
        this.catchesTreeTableUIModel = catchesTreeTableUIModel;
    }

    public CatchesTreeTableUIModel getCatchesTreeTableUIModel() {
        return catchesTreeTableUIModel;
    }

    public boolean isPacketEnabled() {
        return packetEnabled;
    }

    public void setPacketEnabled(boolean packetEnabled) {
        this.packetEnabled = packetEnabled;
    }

    public PacketTableUIModel getPacketTableUIModel() {
        return packetTableUIModel;
    }

    public void setPacketTableUIModel(PacketTableUIModel packetTableUIModel) {
        this.packetTableUIModel = packetTableUIModel;
    }

    public CatchesUIModel() {
        super(null, null);
    }

    @Override
    public boolean isValid() {
        return super.isValid();
    }

    @Override
    protected ObsdebEntity newBean() {
        return null;
    }

    @Override
    public boolean isEmpty() {
        // Empty when the tree table model is not set yet or has no rows; EditCatchesAction uses
        // this to choose between its create and save prompts.
        return catchesTreeTableUIModel == null || catchesTreeTableUIModel.getRowCount() == 0;
    }

    @Override
    public String getTitle() {
        // I18n.n returns the key without translating it.
        return I18n.n("obsdeb.tab.catches.title");
    }

    @Override
    public String getIcon() {
        return "catches";
    }

    @Override
    public boolean isCloseable() {
        // The catches tab cannot be closed.
        return false;
    }

}
