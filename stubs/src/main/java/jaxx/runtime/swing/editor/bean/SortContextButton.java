/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.editor.bean), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.editor.bean;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import org.nuiton.decorator.Decorator;
import org.nuiton.decorator.MultiJXPathDecorator;

/**
 * Small button of the bean editors: its menu chooses the decorator context (how items are shown
 * and sorted) and the reverse order.
 */
class SortContextButton extends JButton {

    private static final long serialVersionUID = 1L;

    /** Told what the user chose. */
    interface Callback {

        void contextChosen(int index);

        void reverseChosen(boolean reverse);
    }

    SortContextButton(Callback callback, Source source) {
        super("\u2195");
        setToolTipText("Display and sort order");
        setFocusable(false);
        setMargin(new java.awt.Insets(0, 2, 0, 2));
        addActionListener(e -> showMenu(callback, source));
    }

    /** What the menu is built from. */
    interface Source {

        Decorator<?> getDecorator();

        int getIndex();

        boolean isReverseSort();

        /** An item to show as example of each context, may be null. */
        Object getSample();
    }

    private void showMenu(Callback callback, Source source) {
        JPopupMenu menu = new JPopupMenu();
        Decorator<?> decorator = source.getDecorator();
        if (decorator instanceof MultiJXPathDecorator) {
            MultiJXPathDecorator<?> multi = (MultiJXPathDecorator<?>) decorator;
            ButtonGroup group = new ButtonGroup();
            Object sample = source.getSample();
            int current = multi.getContextIndex();
            for (int i = 0; i < multi.getNbContext(); i++) {
                String label;
                if (sample != null) {
                    multi.setContextIndex(i);
                    label = multi.toString(sample);
                } else {
                    label = "#" + (i + 1);
                }
                JRadioButtonMenuItem item = new JRadioButtonMenuItem(label, i == source.getIndex());
                int index = i;
                item.addActionListener(e -> callback.contextChosen(index));
                group.add(item);
                menu.add(item);
            }
            multi.setContextIndex(current);
            menu.addSeparator();
        }
        JCheckBoxMenuItem reverse = new JCheckBoxMenuItem("Reverse order", source.isReverseSort());
        reverse.addActionListener(e -> callback.reverseChosen(reverse.isSelected()));
        menu.add(reverse);
        menu.show(this, 0, getHeight());
    }
}
