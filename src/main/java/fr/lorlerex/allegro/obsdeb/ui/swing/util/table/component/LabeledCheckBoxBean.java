package fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component;

/**
 * Value of a check box cell that also shows a label.
 */
public class LabeledCheckBoxBean {

    private final boolean checked;

    private final String text;

    public LabeledCheckBoxBean(boolean checked, String text) {
        this.checked = checked;
        this.text = text;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
