package fr.lorlerex.allegro.obsdeb.ui.swing.util.computable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.JTextField;
import javax.swing.plaf.LayerUI;

import jaxx.runtime.JAXXContext;
import jaxx.runtime.swing.editor.NumberEditor;

/**
 * Number editor of a {@link ComputableData}: the typed number is the entered data of the bean;
 * while no number is typed, the computed data of the bean is shown in the field, in the computed
 * data color and in italics (it is not part of the text).
 *
 * @param <T> the number type
 */
public class ComputableDataEditor<T extends Number> extends NumberEditor {

    private static final long serialVersionUID = 1L;

    private Color computedDataColor = Color.BLUE;

    private final PropertyChangeListener computedListener = evt -> repaint();

    public ComputableDataEditor(JAXXContext context) {
        super(context);
        setProperty(ComputableData.PROPERTY_DATA);
        remove(textField);
        add(new JLayer<JTextField>(textField, new ComputedHintUI()), BorderLayout.CENTER);
    }

    /** The computable value edited (its entered data is written, its computed data shown). */
    @Override
    public void setBean(Object bean) {
        if (this.bean instanceof ComputableData) {
            ((ComputableData<?>) this.bean).removePropertyChangeListener(ComputableData.PROPERTY_COMPUTED_DATA,
                    computedListener);
        }
        super.setBean(bean);
        if (bean instanceof ComputableData) {
            ((ComputableData<?>) bean).addPropertyChangeListener(ComputableData.PROPERTY_COMPUTED_DATA,
                    computedListener);
        }
        repaint();
    }

    public Color getComputedDataColor() {
        return computedDataColor;
    }

    public void setComputedDataColor(Color computedDataColor) {
        this.computedDataColor = computedDataColor;
        repaint();
    }

    /** The computed number to show, when no number is typed. */
    private String getComputedText() {
        if (!(bean instanceof ComputableData) || !textField.getText().isEmpty()) {
            return null;
        }
        Object computed = ((ComputableData<?>) bean).getComputedData();
        if (!(computed instanceof Number)) {
            return null;
        }
        return new BigDecimal(computed.toString()).stripTrailingZeros().toPlainString();
    }

    /** Paints the computed number over the empty text field. */
    private final class ComputedHintUI extends LayerUI<JTextField> {

        private static final long serialVersionUID = 1L;

        @Override
        public void paint(Graphics g, JComponent c) {
            super.paint(g, c);
            String text = getComputedText();
            if (text == null) {
                return;
            }
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                Font font = textField.getFont().deriveFont(Font.ITALIC);
                g2.setFont(font);
                g2.setColor(computedDataColor);
                FontMetrics metrics = g2.getFontMetrics();
                Insets insets = textField.getInsets();
                int y = (c.getHeight() - metrics.getHeight()) / 2 + metrics.getAscent();
                g2.drawString(text, insets.left, y);
            } finally {
                g2.dispose();
            }
        }
    }
}
