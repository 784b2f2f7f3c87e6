package fr.lorlerex.allegro.obsdeb.ui.swing.util.component;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * A label that may become narrower than its text (the layout can shrink it; the text is then
 * cut with an ellipsis) and whose tool tip always shows the whole text.
 */
public class ShrinkableLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    @Override
    public void setText(String text) {
        super.setText(text);
        setToolTipText(text == null || text.isEmpty() ? null : text);
    }

    @Override
    public Dimension getMinimumSize() {
        if (isMinimumSizeSet()) {
            return super.getMinimumSize();
        }
        Dimension preferred = getPreferredSize();
        return new Dimension(0, preferred.height);
    }
}
