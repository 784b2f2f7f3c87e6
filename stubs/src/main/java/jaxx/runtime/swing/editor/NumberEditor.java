/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.editor), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.editor;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import jaxx.runtime.JAXXContext;

/**
 * A text field for a number, with an optional reset button and an optional popup keypad.
 * <p>
 * Typed text that does not fit (the {@link #setNumberPattern(String) number pattern} when one is
 * set, else digits with an optional decimal part for decimal types, with a leading minus only when
 * {@link #setUseSign(boolean) signed}) is refused. The text is parsed into the
 * {@link #setModelType(Class) model type}; each change of the model fires {@code "model"} and is
 * written into {@link #setBean(Object) bean} through the setter of
 * {@link #setProperty(String) property}.
 */
public class NumberEditor extends JPanel {

    private static final long serialVersionUID = 1L;

    protected final NumberTextField textField = new NumberTextField();

    protected final JButton popupButton = new JButton("\u2026");

    protected final JButton resetButton = new JButton("\u00D7");

    protected final JPopupMenu popup = new JPopupMenu();

    protected Object bean;

    protected String property;

    protected Class<? extends Number> modelType;

    protected Number model;

    protected Pattern numberPattern;

    protected boolean useFloat;

    protected boolean useSign;

    protected boolean showReset;

    protected boolean showPopupButton;

    protected boolean autoPopup;

    protected boolean selectAllTextOnError;

    /** True while the program sets the text. */
    private boolean settingText;

    /** True while a typed change is being handled. */
    private boolean inTextChange;

    public NumberEditor() {
        super(new BorderLayout());
        // a usable width where the layout keeps the preferred size (flow layouts)
        textField.setColumns(6);
        add(textField, BorderLayout.CENTER);
        Box buttons = Box.createHorizontalBox();
        for (JButton button : new JButton[]{popupButton, resetButton}) {
            button.setFocusable(false);
            button.setMargin(new Insets(0, 2, 0, 2));
            button.setVisible(false);
            buttons.add(button);
        }
        popupButton.setToolTipText("Keypad");
        resetButton.setToolTipText("Reset");
        add(buttons, BorderLayout.EAST);

        ((AbstractDocument) textField.getDocument()).setDocumentFilter(new NumberFilter());
        textField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                textChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                textChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
        textField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                if (autoPopup && !e.isTemporary()) {
                    SwingUtilities.invokeLater(NumberEditor.this::showPopup);
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                if (!e.isTemporary()) {
                    popup.setVisible(false);
                }
            }
        });
        resetButton.addActionListener(e -> setModel(null));
        popupButton.addActionListener(e -> {
            if (popup.isVisible()) {
                popup.setVisible(false);
            } else {
                textField.requestFocusInWindow();
                showPopup();
            }
        });
        buildKeypad();
    }

    public NumberEditor(JAXXContext context) {
        this();
    }

    public JTextField getTextField() {
        return textField;
    }

    public void setBean(Object bean) {
        this.bean = bean;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getProperty() {
        return property;
    }

    public void setModelType(Class<? extends Number> modelType) {
        this.modelType = modelType;
    }

    /**
     * Sets the number (converted to the model type), shows it and, when it changed, fires
     * {@code "model"} and writes it into the bean.
     */
    public void setModel(Number value) {
        Number converted = convert(value);
        if (!sameNumber(parseQuietly(textField.getText()), converted)) {
            if (inTextChange) {
                SwingUtilities.invokeLater(() -> showText(model));
            } else {
                showText(converted);
            }
        }
        changeModel(converted);
    }

    public Number getModel() {
        return model;
    }

    /** Regular expression the whole text must match (without its leading minus when signed). */
    public void setNumberPattern(String numberPattern) {
        this.numberPattern = numberPattern == null || numberPattern.isEmpty() ? null : Pattern.compile(numberPattern);
    }

    /** Allows a decimal part whatever the model type. */
    public void setUseFloat(boolean useFloat) {
        this.useFloat = useFloat;
    }

    /** Allows a leading minus. */
    public void setUseSign(boolean useSign) {
        this.useSign = useSign;
    }

    public void setShowReset(boolean showReset) {
        this.showReset = showReset;
        resetButton.setVisible(showReset);
        revalidate();
    }

    public void setShowPopupButton(boolean showPopupButton) {
        this.showPopupButton = showPopupButton;
        popupButton.setVisible(showPopupButton);
        revalidate();
    }

    /** Opens the keypad when the text field gets the focus. */
    public void setAutoPopup(boolean autoPopup) {
        this.autoPopup = autoPopup;
    }

    /** Selects the whole text after a refused entry, so that the next one replaces it. */
    public void setSelectAllTextOnError(boolean selectAllTextOnError) {
        this.selectAllTextOnError = selectAllTextOnError;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textField.setEnabled(enabled);
        popupButton.setEnabled(enabled);
        resetButton.setEnabled(enabled);
        if (!enabled) {
            popup.setVisible(false);
        }
    }

    /**
     * Keys sent to this editor while its text field has not the focus (a table starting to edit a
     * cell with a key stroke) go to the text field.
     */
    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        if (condition == WHEN_FOCUSED && textField.isEnabled() && !textField.hasFocus()
                && textField.processKeyBindingFromEditor(ks, e, pressed)) {
            return true;
        }
        return super.processKeyBinding(ks, e, condition, pressed);
    }

    protected boolean isDecimal() {
        Class<? extends Number> type = getEffectiveType();
        return useFloat || type == Double.class || type == Float.class || type == BigDecimal.class;
    }

    protected Class<? extends Number> getEffectiveType() {
        if (modelType != null) {
            return modelType;
        }
        return useFloat ? Double.class : Integer.class;
    }

    /**
     * @return the number of the text, null for an empty or unfinished text ("", "-", ".")
     * @throws NumberFormatException   when the text is not a number
     * @throws ArithmeticException     when the number does not fit the model type
     */
    protected Number parse(String text) {
        String t = text == null ? "" : text.trim();
        if (t.isEmpty() || t.equals("-") || t.equals(".") || t.equals("-.")) {
            return null;
        }
        BigDecimal value = new BigDecimal(t);
        Class<? extends Number> type = getEffectiveType();
        if (type == Integer.class) {
            return value.intValueExact();
        }
        if (type == Long.class) {
            return value.longValueExact();
        }
        if (type == Short.class) {
            return value.shortValueExact();
        }
        if (type == Byte.class) {
            return value.byteValueExact();
        }
        if (type == Float.class) {
            return value.floatValue();
        }
        if (type == BigDecimal.class) {
            return value;
        }
        return value.doubleValue();
    }

    protected String format(Number value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Double || value instanceof Float) {
            double d = value.doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                return String.valueOf(d);
            }
            return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        }
        return value.toString();
    }

    private Number convert(Number value) {
        if (value == null) {
            return null;
        }
        Class<? extends Number> type = getEffectiveType();
        if (type.isInstance(value)) {
            return value;
        }
        if (type == Integer.class) {
            return value.intValue();
        }
        if (type == Long.class) {
            return value.longValue();
        }
        if (type == Short.class) {
            return value.shortValue();
        }
        if (type == Byte.class) {
            return value.byteValue();
        }
        if (type == Float.class) {
            return value.floatValue();
        }
        if (type == BigDecimal.class) {
            return new BigDecimal(value.toString());
        }
        return value.doubleValue();
    }

    private Number parseQuietly(String text) {
        try {
            return parse(text);
        } catch (NumberFormatException | ArithmeticException e) {
            return null;
        }
    }

    private static boolean sameNumber(Number a, Number b) {
        if (a == null || b == null) {
            return a == b;
        }
        try {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
        } catch (NumberFormatException e) {
            return a.equals(b);
        }
    }

    private void showText(Number value) {
        settingText = true;
        try {
            textField.setText(format(value));
        } finally {
            settingText = false;
        }
    }

    private void changeModel(Number value) {
        Number old = model;
        model = value;
        if (!Objects.equals(old, value)) {
            firePropertyChange("model", old, value);
            BeanPropertyWriter.write(bean, property, value);
        }
    }

    private void textChanged() {
        if (settingText) {
            return;
        }
        inTextChange = true;
        try {
            changeModel(parseQuietly(textField.getText()));
        } finally {
            inTextChange = false;
        }
    }

    /** Whether the text would be a valid (maybe unfinished) entry. */
    private boolean accept(String text) {
        boolean signed = text.startsWith("-");
        String body = signed ? text.substring(1) : text;
        if (signed && !useSign) {
            return false;
        }
        boolean fits;
        if (numberPattern != null) {
            fits = numberPattern.matcher(body).matches() || numberPattern.matcher(text).matches();
        } else {
            fits = body.matches(isDecimal() ? "\\d*(\\.\\d*)?" : "\\d*");
        }
        if (!fits) {
            return false;
        }
        try {
            parse(text);
            return true;
        } catch (NumberFormatException | ArithmeticException e) {
            return false;
        }
    }

    private void refused() {
        UIManager.getLookAndFeel().provideErrorFeedback(textField);
        if (selectAllTextOnError) {
            SwingUtilities.invokeLater(textField::selectAll);
        }
    }

    private void showPopup() {
        if (isEnabled() && textField.isShowing() && !popup.isVisible()) {
            popup.show(textField, 0, textField.getHeight());
        }
    }

    private void buildKeypad() {
        JPanel keys = new JPanel(new GridLayout(4, 4, 2, 2));
        String[] labels = {"7", "8", "9", "\u2190", "4", "5", "6", "C", "1", "2", "3", "-", "0", ".", "", "OK"};
        for (String label : labels) {
            if (label.isEmpty()) {
                keys.add(Box.createGlue());
                continue;
            }
            JButton key = new JButton(label);
            key.setFocusable(false);
            key.setMargin(new Insets(2, 4, 2, 4));
            key.addActionListener(e -> keyPressed(label));
            keys.add(key);
        }
        popup.setFocusable(false);
        popup.add(keys);
    }

    private void keyPressed(String label) {
        switch (label) {
            case "OK":
                popup.setVisible(false);
                break;
            case "C":
                textField.setText("");
                break;
            case "\u2190":
                String text = textField.getText();
                int start = textField.getSelectionStart();
                int end = textField.getSelectionEnd();
                if (start != end) {
                    textField.replaceSelection("");
                } else if (start > 0) {
                    textField.setText(text.substring(0, start - 1) + text.substring(start));
                    textField.setCaretPosition(start - 1);
                }
                break;
            case "-":
                String current = textField.getText();
                textField.setText(current.startsWith("-") ? current.substring(1) : "-" + current);
                break;
            default:
                textField.replaceSelection(label);
        }
    }

    /** Refuses the edits that would not give a number. */
    private final class NumberFilter extends DocumentFilter {

        @Override
        public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
                throws BadLocationException {
            replace(fb, offset, 0, string, attr);
        }

        @Override
        public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
            replace(fb, offset, length, "", null);
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
                throws BadLocationException {
            if (settingText) {
                fb.replace(offset, length, text, attrs);
                return;
            }
            String inserted = text == null ? "" : text.trim();
            if (isDecimal()) {
                inserted = inserted.replace(',', '.');
            }
            String current = fb.getDocument().getText(0, fb.getDocument().getLength());
            String proposed = current.substring(0, offset) + inserted + current.substring(offset + length);
            if (accept(proposed)) {
                fb.replace(offset, length, inserted, attrs);
            } else {
                refused();
            }
        }
    }

    /** The text field, which can take the key strokes sent to the editor. */
    protected static class NumberTextField extends JTextField {

        private static final long serialVersionUID = 1L;

        boolean processKeyBindingFromEditor(KeyStroke ks, KeyEvent e, boolean pressed) {
            return super.processKeyBinding(ks, e, WHEN_FOCUSED, pressed);
        }
    }
}
