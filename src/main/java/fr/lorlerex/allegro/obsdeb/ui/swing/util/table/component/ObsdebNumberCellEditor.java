/*
 * Edits Integer or Double table cells through the jaxx number editor and clamps the edited value
 * into a minimum and maximum when it is read back. The three-argument constructor derives default
 * bounds from the type and the sign flag. The five-argument constructor then replaces either bound
 * that is not null.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component;

import java.awt.Color;

import javax.swing.border.LineBorder;

import jaxx.runtime.swing.editor.cell.NumberCellEditor;

public class ObsdebNumberCellEditor<E extends Number> extends NumberCellEditor<E> {

	private E minValue;
	private E maxValue;
	private Class<E> type;

	public ObsdebNumberCellEditor(Class<E> type, boolean useSign,
			String numberPattern) {
		super(type, useSign);
		this.type = type;
		getNumberEditor().setSelectAllTextOnError(true);
		getNumberEditor().setNumberPattern(numberPattern);
		getNumberEditor().getTextField().setBorder(new LineBorder(Color.GRAY, 2));
		// Bounds are set only for Integer and Double; for any other type both stay null, and
		// getCellEditorValue leaves the value unchanged.
		if (type.equals(Integer.class)) {
			minValue = useSign ? (E) (Integer) Integer.MIN_VALUE : (E) (Integer) 0;
			maxValue = (E) (Integer) Integer.MAX_VALUE;
		} else if (type.equals(Double.class)) {
			minValue = useSign ? (E) (Double) (-Double.MAX_VALUE) : (E) (Integer) (int)0;
			maxValue = (E) (Double) Double.MAX_VALUE;
		}	
	}

	public ObsdebNumberCellEditor(Class<E> type, boolean useSign,
			String numberPattern, E minValue, E maxValue) {
		this(type, useSign, numberPattern);
		// A null argument keeps the default bound, so a caller can override just one side.
		if (minValue!=null) {
			this.minValue = minValue;
		}
		if (maxValue!=null) {
			this.maxValue = maxValue;
		}
	}

	@Override
	public E getCellEditorValue() {
		E value = (E) super.getCellEditorValue();
		if (value!=null) {
			if (type.equals(Integer.class)) {
				// Example: with bounds 0 and 100, an entered -5 reads back as 0 and 250 as 100,
				// while a null value is returned as is.
				value = (E) (Integer) (int) Math.min(maxValue.intValue(),
						Math.max(minValue.intValue(), value.intValue()));
			} else if (type.equals(Double.class)) {
				value = (E) (Double) Math.min(maxValue.doubleValue(),
						Math.max(minValue.doubleValue(), value.doubleValue()));
			}
		}
		return value;
	}

}
