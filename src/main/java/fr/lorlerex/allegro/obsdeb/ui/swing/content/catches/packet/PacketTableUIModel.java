/*
 * Holds the packet table state: allPackets keeps every packet of the catch, while the inherited
 * beans hold only those shown for selectedEffort. Changes to selectedEffort, effortDecoratorIndex
 * and effortDecoratorReverseSort fire property changes that the table handler reacts to, and
 * lastEffort and allPackets fire none.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet;

import com.google.common.collect.Lists;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedPacketDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableUIModel;

import java.util.List;

public class PacketTableUIModel extends AbstractObsdebTableUIModel<LandedPacketDTO, PacketRowModel, PacketTableUIModel> {

	/**
	 * Effort given to a newly created packet when no effort is selected; set by effort selection
	 * and by operation group edits in the table.
	 */
	private FishingOperationGroupDTO lastEffort;

	public static final String PROPERTY_SELECTED_EFFORT = "selectedEffort";

	private FishingOperationGroupDTO selectedEffort;

	public static final String PROPERTY_EFFORT_DECORATOR_INDEX = "effortDecoratorIndex";

	private int effortDecoratorIndex;

	public static final String PROPERTY_EFFORT_DECORATOR_REVERSE_SORT = "effortDecoratorReverseSort";

	private boolean effortDecoratorReverseSort;

	/**
	 * Starts empty; setAllPackets replaces the reference, while the save actions and the table
	 * handler change the returned list in place.
	 */
	private List<LandedPacketDTO> allPackets = Lists.newArrayList();

	public PacketTableUIModel() {
		super(PacketRowModel.class, null, null);
	}

	@Override
	protected LandedPacketDTO newBean() {
		return ObsdebBeanFactory.newLandedPacketDTO();
	}

	public List<LandedPacketDTO> getAllPackets() {
		return allPackets;
	}

	public void setAllPackets(List<LandedPacketDTO> allPackets) {
		this.allPackets = allPackets;
	}

	public FishingOperationGroupDTO getLastEffort() {
		return lastEffort;
	}

	public void setLastEffort(FishingOperationGroupDTO lastEffort) {
		this.lastEffort = lastEffort;
	}

	public FishingOperationGroupDTO getSelectedEffort() {
		return selectedEffort;
	}

	public void setSelectedEffort(FishingOperationGroupDTO selectedEffort) {
		Object oldValue = getSelectedEffort();
		this.selectedEffort = selectedEffort;
		firePropertyChange(PROPERTY_SELECTED_EFFORT, oldValue, selectedEffort);
		// Selecting an effort also makes it the last effort, so clearing the selection with null
		// clears lastEffort as well.
		setLastEffort(selectedEffort);
	}

	public int getEffortDecoratorIndex() {
		return effortDecoratorIndex;
	}

	public void setEffortDecoratorIndex(int effortDecoratorIndex) {
		int oldValue = getEffortDecoratorIndex();
		this.effortDecoratorIndex = effortDecoratorIndex;
		firePropertyChange(PROPERTY_EFFORT_DECORATOR_INDEX, oldValue, effortDecoratorIndex);
	}

	public boolean isEffortDecoratorReverseSort() {
		return effortDecoratorReverseSort;
	}

	public void setEffortDecoratorReverseSort(boolean effortDecoratorReverseSort) {
		boolean oldValue = isEffortDecoratorReverseSort();
		this.effortDecoratorReverseSort = effortDecoratorReverseSort;
		firePropertyChange(PROPERTY_EFFORT_DECORATOR_REVERSE_SORT, oldValue, effortDecoratorReverseSort);
	}
}
