/*
 * Edits a date pattern in a text field: each change to the text makes check format today's date
 * with it, then shows the result in the tool tip, or a red border when format gives null.
 * stopCellEditing applies the same format test, so an empty or invalid pattern cannot leave the
 * editor. The border saved at construction is put back once the pattern is valid again.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component;

import java.awt.Color;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.nuiton.i18n.I18n;

/**
 * Editor of a date pattern (such as {@code dd/MM/yyyy}): the tool tip shows today's date in the
 * typed pattern, and an invalid pattern is marked in red and cannot be validated.
 */
public class DatePatternCellEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;

    private final JTextField textField;

    private final Border normalBorder;

    private final Border errorBorder = BorderFactory.createLineBorder(Color.RED, 2);

    public DatePatternCellEditor() {
        // The text field has to be built inside the super call, so the next line reads it back
        // with getComponent.
        super(new JTextField());
        textField = (JTextField) getComponent();
        // Kept so that check can restore it when a pattern becomes valid again after showing the
        // red border.
        normalBorder = textField.getBorder();
        setClickCountToStart(2);
        textField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                check();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                check();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                check();
            }
        });
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                                                 int column) {
        Component component = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        // Runs after super has loaded the cell value, so the border and tip reflect the value just
        // loaded.
        check();
        return component;
    }

    @Override
    public boolean stopCellEditing() {
        if (format(textField.getText()) == null) {
            // Signals the refusal through the look and feel; returning false keeps the editor open
            // on the bad pattern.
            UIManager.getLookAndFeel().provideErrorFeedback(textField);
            return false;
        }
        return super.stopCellEditing();
    }

    private void check() {
        String example = format(textField.getText());
        textField.setBorder(example == null ? errorBorder : normalBorder);
        textField.setToolTipText(example == null
                ? I18n.t("obsdeb.config.datePattern.invalid.tip")
                : I18n.t("obsdeb.config.datePattern.example.tip", example));
    }

    /** Today's date in the pattern, null when the pattern is empty or invalid. */
    private static String format(String pattern) {
        // A blank pattern is refused here because SimpleDateFormat would accept it and format
        // every date as an empty string.
        if (pattern == null || pattern.trim().isEmpty()) {
            return null;
        }
        try {
            // A bad pattern such as yyyy-qq, whose q is not a pattern letter, makes the
            // constructor throw IllegalArgumentException.
            return new SimpleDateFormat(pattern).format(new Date());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
