/*
 * Drives the packet table of the catches screen. afterInit builds the columns and wires the
 * listeners, then keeps the shown rows in step with the selected effort by filtering the model's
 * full packet list. The model keeps two lists: allPackets with every packet, and the beans shown
 * in the table. Because of that, an operation group edited in a shown row is copied back into
 * allPackets by rank order. Opening a packet, by its composition button or by a double-click,
 * selects that row and passes its bean to the composition handler, which is reached through the
 * parent catches screen.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet;

import com.google.common.collect.Lists;

import fr.lorlerex.allegro.obsdeb.decorator.ObsdebDecorator;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.EditStatus;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedPacketDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.CatchesUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.CatchesUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.computable.ComputableDataTableCell;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.comment.CommentCellRenderer;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.ButtonCellEditor;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.ButtonCellRenderer;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.ComboBoxCellRenderer;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.FilterableComboBoxCellEditor;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.ObsdebDecoratorCellRenderer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import jaxx.runtime.SwingUtil;
import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.DefaultTableColumnModelExt;
import org.jdesktop.swingx.table.TableColumnExt;
import org.nuiton.jaxx.application.swing.table.ColumnIdentifier;

public class PacketTableUIHandler extends
        AbstractObsdebTableUIHandler<PacketRowModel, PacketTableUIModel, PacketTableUI> {

	private static final Log log = LogFactory.getLog(PacketTableUIHandler.class);

	public PacketTableUIHandler() {
		super("number", "weight", "operationGroup", "composition");
	}

	@Override
	public void beforeInit(PacketTableUI ui) {
		super.beforeInit(ui);

		// Each handler instance gets its own empty model here, before afterInit attaches listeners
		// to it.
		ui.setContextValue(new PacketTableUIModel());

	}

	@Override
	public void afterInit(PacketTableUI ui) {
		initUI(ui);
		initPacketTable();

		((PacketTableUIModel) getModel()).addPropertyChangeListener(PacketTableUIModel.PROPERTY_SELECTED_EFFORT,
				new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						// When the selected effort changes, the table is refilled from allPackets:
						// a null effort shows every packet, any other shows only the packets whose
						// operation group id matches.
						List<LandedPacketDTO> filteredPackets = getFilteredPackets((FishingOperationGroupDTO) evt.getNewValue());
						((PacketTableUIModel) getModel()).setBeans(filteredPackets);
						boolean isNewEffortNull = (evt.getNewValue() == null);
						// The operation group column is editable only when no effort is selected,
						// since with an effort chosen every shown packet already belongs to it.
						getTable().getColumnExt(PacketTableModel.OPERATION_GROUP).setEditable(isNewEffortNull);

					}
				});

		ui.applyDataBinding("saveButton.enabled");
		ui.applyDataBinding("resetButton.enabled");

		((PacketTableUIModel) getModel()).addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// The save and reset bindings and the parent's save-and-continue binding are
				// re-evaluated only on "modify" and "valid" changes; other model properties leave
				// them untouched.
				if ("modify".equals(evt.getPropertyName()) || "valid".equals(evt.getPropertyName())) {
					((PacketTableUI) getUI()).applyDataBinding("saveButton.enabled");
					((PacketTableUI) getUI()).applyDataBinding("resetButton.enabled");
					((CatchesUI) getParentHandler().getUI()).applyDataBinding("saveAndContinueButton.enabled");
				}
			}
		});
	}

	@Override
	public AbstractObsdebTableModel<PacketRowModel> getTableModel() {
		return (PacketTableModel) this.getTable().getModel();
	}

	@Override
	public JXTable getTable() {
		return ui.getTable();
	}

	@Override
	protected boolean isRowValid(PacketRowModel row) {
		// A row counts as valid only when its composition edit status is COMPLETE and the base
		// checks pass, so a packet with an unfinished composition keeps its row invalid.
		boolean valid = EditStatus.COMPLETE.equals(row.getCompositionEditStatus()) && super.isRowValid(row);
		return valid;
	}

	@Override
	public void onCloseUI() {
		if (log.isDebugEnabled()) {
			log.debug("Closing: " + ui);
		}
	}

	public SwingValidator<PacketTableUIModel> getValidator() {
		return null;
	}

	protected JComponent getComponentToFocus() {
		return getTable();
	}

	private void initPacketTable() {

		final JXTable table = ui.getTable();


		final DefaultTableColumnModelExt columnModel = new DefaultTableColumnModelExt();

		// The pattern limits input to at most seven digits, and three for the number column; both
		// columns are also listed as non-editable on the table model further down.
		final TableColumnExt idCol = addIntegerColumnToModel(columnModel, PacketTableModel.ID, "\\d{0,7}", table);
		idCol.setSortable(true);
		idCol.setMaxWidth(100);
		idCol.setWidth(100);

		final TableColumnExt numberCol = addIntegerColumnToModel(columnModel, PacketTableModel.NUMBER, "\\d{0,3}", table);
		numberCol.setSortable(true);
		numberCol.setMaxWidth(100);
		numberCol.setWidth(100);

		TableColumnExt weightCol = addColumnToModel(columnModel, PacketTableModel.WEIGHT);
		// Weights are shown with two decimals, and the wrapper colours computed weights with the
		// configured colour.
		weightCol.setCellRenderer(ComputableDataTableCell.newRender(newNumberCellRenderer(2),
				getConfig().getColorComputedWeights()));
		weightCol.setSortable(true);
		weightCol.setMaxWidth(120);
		weightCol.setWidth(120);

		final TableColumnExt operationGroupCol = addFilterableComboDataColumnToModel(columnModel,
				PacketTableModel.OPERATION_GROUP, getFishingOperationGroupList(), true);
		// getList asks the parent handler for the list on every render, so shown values follow
		// list changes without the renderer being rebuilt.
		ComboBoxCellRenderer cellRenderer = new ComboBoxCellRenderer<FishingOperationGroupDTO>(
				newTableCellRender(FishingOperationGroupDTO.class)) {
			@Override
			protected List<FishingOperationGroupDTO> getList() {
				return getFishingOperationGroupList();
			}
		};
		operationGroupCol.setCellRenderer(cellRenderer);
		operationGroupCol.setSortable(true);

		// The cast relies on addFilterableComboDataColumnToModel having installed a
		// FilterableComboBoxCellEditor on this column.
		final FilterableComboBoxCellEditor cellEditor = (FilterableComboBoxCellEditor) operationGroupCol.getCellEditor();
		// When the data context's fishingOperationGroup changes, the editor combo is reloaded from
		// the parent list, and "data" is fired so the combo redraws.
		getContext().getDataContext().addPropertyChangeListener("fishingOperationGroup",
				new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						List<FishingOperationGroupDTO> newList = getFishingOperationGroupList();
						cellEditor.getCombo().setData(newList);
						cellEditor.getCombo().firePropertyChange("data", null, newList);
					}
				});

		((PacketTableUIModel) getModel()).addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (null != evt.getPropertyName()) {
					// Decorator settings on the model are pushed to the editor combo; the index is
					// also set on the renderer's decorator so rendered text matches the editor's.
					switch (evt.getPropertyName()) {
						case PacketTableUIModel.PROPERTY_EFFORT_DECORATOR_INDEX:
							int index = (int) evt.getNewValue();
							cellEditor.getCombo().setIndex(index);
							final ObsdebDecoratorCellRenderer decoratorRenderer =
									(ObsdebDecoratorCellRenderer) cellRenderer.getDelegateRenderer();
							final ObsdebDecorator decorator = (ObsdebDecorator) decoratorRenderer.getDecorator();
							decorator.setContextIndex(index);
							break;
						case PacketTableUIModel.PROPERTY_EFFORT_DECORATOR_REVERSE_SORT:
							boolean reverseSort = (boolean) evt.getNewValue();
							cellEditor.getCombo().setReverseSort(reverseSort);
							break;
					}
				}
			}

		});

		cellEditor.addCellEditorListener(new CellEditorListener() {
			@Override
			public void editingStopped(ChangeEvent e) {
				// The group chosen in a finished edit becomes the model's last effort, which
				// SavePacketCompositionAction assigns to a new packet when no effort is selected.
				FishingOperationGroupDTO opGroup = (FishingOperationGroupDTO) cellEditor.getCellEditorValue();
				((PacketTableUIModel) getModel()).setLastEffort(opGroup);
			}

			@Override
			public void editingCanceled(ChangeEvent e) {
			}
		});

		final Icon catchesIcon = SwingUtil.createActionIcon("catches");
		TableColumnExt compositionCol =
				addColumnToModel(columnModel, new ButtonCellEditor() {
					@Override
					public void onButtonCellAction(int row, int column) {
						// The view row is converted to a model index because sorting can reorder
						// rows; without it the wrong packet would open.
						int rowModelIndex = getTable().convertRowIndexToModel(row);
						PacketRowModel rowModel = getTableModel().getEntry(rowModelIndex);
						((PacketTableUIModel) getModel()).setSingleSelectedRow(rowModel);
						editPacket();
					}
				}, new ButtonCellRenderer(catchesIcon, true), PacketTableModel.COMPOSITION);
		compositionCol.setMaxWidth(150);
		compositionCol.setMinWidth(110);
		compositionCol.setWidth(150);

		TableColumnExt detailCol =
				addColumnToModel(columnModel, null, CommentCellRenderer.newRender(), PacketTableModel.DETAIL);
		detailCol.setMaxWidth(150);
		detailCol.setWidth(150);

		final PacketTableModel tableModel = new PacketTableModel(columnModel);

		// ID, number, weight and detail are read-only in the table, while operation group stays
		// editable and composition is reached through its button.
		tableModel.setNoneEditableCols(new ColumnIdentifier[]{PacketTableModel.ID, PacketTableModel.NUMBER,
				PacketTableModel.WEIGHT, PacketTableModel.DETAIL});

		table.setModel(tableModel);
		table.setColumnModel(columnModel);
		table.setHorizontalScrollEnabled(false);

		initTable(table);


		addCommentHighlighter(table, PacketTableModel.DETAIL);

		addEditStatusHighlighter(table, PacketTableModel.COMPOSITION);

		getTable().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only double-clicks open a packet, through the same path as the composition
				// button.
				if (e.getClickCount() == 2) {
					int rowIdx = getTable().rowAtPoint(e.getPoint());
					// double-click outside of any row
					if (rowIdx < 0) {
						return;
					}
					int rowModelIndex = getTable().convertRowIndexToModel(rowIdx);
					PacketRowModel rowModel = getTableModel().getEntry(rowModelIndex);
					((PacketTableUIModel) getModel()).setSingleSelectedRow(rowModel);
					editPacket();
				}
			}
		});
	}

	@Override
	protected void onRowModified(int rowIndex, PacketRowModel row, String propertyName, Object oldValue, Object newValue) {
		super.onRowModified(rowIndex, row, propertyName, oldValue, newValue);

		// Operation group edits are copied into the allPackets entry with the same rank order, so
		// the change survives refiltering and reaches SavePacketsAction, which saves allPackets
		// rather than the shown rows; only the first match is updated.
		if (propertyName.equals("operationGroup")) {
			for (LandedPacketDTO p : getModel().getAllPackets()) {
				if (p.getRankOrder().equals(row.getRankOrder())) {
					p.setOperationGroup((FishingOperationGroupDTO) newValue);
					break;
				}
			}
		}
	}

	public List<FishingOperationGroupDTO> getFishingOperationGroupList() {
		return getParentHandler().getFishingOperationGroupList();
	}

	/**
	 * Returns a new list. Packets without an operation group never match a non-null effort, and a
	 * null or empty allPackets with a non-null effort gives an empty list. Example: effort id 5
	 * over packets with groups 5, 7 and none keeps only the first.
	 */
	public List<LandedPacketDTO> getFilteredPackets(FishingOperationGroupDTO effort)  {
		List<LandedPacketDTO> filteredPackets = Lists.newArrayList();
		List<LandedPacketDTO> allPackets = getModel().getAllPackets();
		if (effort == null) {
			filteredPackets.addAll(allPackets);
		} else if (allPackets != null && !allPackets.isEmpty()) {
			for (LandedPacketDTO row : allPackets) {
				if (row.getOperationGroup() != null && effort.getId().equals(row.getOperationGroup().getId())) {
					filteredPackets.add(row);
				}
			}
		}
		return filteredPackets;
	}

	/**
	 * Walks up to the enclosing UI; anything other than a CatchesUI raises
	 * ObsdebTechnicalException, so every method relying on the parent fails the same way outside
	 * the catches screen.
	 */
	private CatchesUIHandler getParentHandler() {
		final ObsdebUI parentUI = ObsdebUIUtil.getParentUI((ObsdebUI) getUI());
		if (parentUI instanceof CatchesUI) {
			CatchesUI catchesUI = (CatchesUI) parentUI;
			return catchesUI.getHandler();
		} else {
			throw new ObsdebTechnicalException("the CatchesUIHandler has not been found from "
					+ PacketTableUIHandler.class.getSimpleName());
		}
	}

	/**
	 * A blank packet goes to the composition editor, and rank order and operation group are
	 * assigned only when that composition is saved.
	 */
	protected void addPacket() {
		final LandedPacketDTO packet = ObsdebBeanFactory.newLandedPacketDTO();
		PacketCompositionUIHandler compHandler = getParentHandler().getPacketCompositionUI().getHandler();

		compHandler.editPacket(packet);
		getParentHandler().showPacketCompositionCard();
	}

	/**
	 * Does nothing without a single selected row; callers set that selection just before calling.
	 */
	protected void editPacket() {
		if (getModel().getSingleSelectedRow() == null) {
			return;
		}

		PacketCompositionUIHandler compHandler = getParentHandler().getPacketCompositionUI().getHandler();

		compHandler.editPacket(getModel().getSingleSelectedRow().toBean());
		getParentHandler().showPacketCompositionCard();
	}

}
