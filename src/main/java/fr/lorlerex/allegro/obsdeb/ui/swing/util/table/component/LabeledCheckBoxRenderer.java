/*
 * Renders a table cell as a check box with an optional label. A LabeledCheckBoxBean value gives
 * both the checked state and the text, while any other value is taken as a Boolean with no text.
 * The box is enabled only when the table reports the cell as editable.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;

public class LabeledCheckBoxRenderer extends CheckBoxRenderer {

	public LabeledCheckBoxRenderer() {
		super();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		boolean checked;
		String text;
		if (value instanceof LabeledCheckBoxBean) {
			LabeledCheckBoxBean bean = (LabeledCheckBoxBean) value;
			checked = bean.isChecked();
			text = bean.getText();
		} else {
			// The value is cast and unboxed, so a null value here throws NullPointerException.
			checked = (Boolean) value;
			text = null;
		}
	    JCheckBox render = 
	    	(JCheckBox) super.getTableCellRendererComponent(
	    			table, checked, isSelected, hasFocus, row, column);
	    boolean editable = table.isCellEditable(row, column);
	    render.setEnabled(editable);
	    render.setText(text);
		return render;
	}

}
