/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.editor.bean), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.editor.bean;

import java.awt.Component;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import jaxx.runtime.swing.editor.BeanPropertyWriter;
import jaxx.runtime.swing.renderer.DecoratorListCellRenderer;

import org.nuiton.decorator.Decorator;
import org.nuiton.decorator.MultiJXPathDecorator;

/**
 * Logic of a {@link BeanDoubleList}: fills the two lists, moves items between them, filters and
 * sorts the universe, and writes the selection into the bean after each change made by the user.
 *
 * @param <O> type of the items
 */
public class BeanDoubleListHandler<O> {

    protected final BeanDoubleList<O> ui;

    protected final BeanDoubleListModel<O> model;

    protected Decorator<O> decorator;

    protected String filterText = "";

    protected int index;

    protected boolean reverseSort;

    /** True while the handler itself changes the selected list model. */
    private boolean adjusting;

    public BeanDoubleListHandler(BeanDoubleList<O> ui) {
        this.ui = ui;
        this.model = ui.getModel();
        // code outside may edit the selected model (and the selected list) directly, e.g. to
        // reorder: follow it and save
        model.selectedModel.addListDataListener(new ListDataListener() {
            @Override
            public void intervalAdded(ListDataEvent e) {
                selectedModelChanged();
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
                selectedModelChanged();
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                selectedModelChanged();
            }
        });
    }

    /**
     * Installs the decorator (used by both lists) and the items. Does not write into the bean.
     */
    public void init(Decorator<O> decorator, List<O> universe, List<O> selected) {
        this.decorator = decorator;
        if (decorator instanceof MultiJXPathDecorator) {
            index = ((MultiJXPathDecorator<O>) decorator).getContextIndex();
        }
        ui.getUniverseList().setCellRenderer(new UniverseRenderer());
        if (decorator != null) {
            ui.getSelectedList().setCellRenderer(new DecoratorListCellRenderer(decorator));
        }
        ui.updateDecoratorButton();
        setUniverse(universe);
        setSelected(selected);
    }

    public Decorator<O> getDecorator() {
        return decorator;
    }

    /** Sets all the items that can be chosen. */
    public void setUniverse(List<O> universe) {
        model.universe.clear();
        if (universe != null) {
            model.universe.addAll(universe);
        }
        sortUniverse();
        refreshUniverse();
    }

    /** Sets the selected items (a copy of the list is kept). Does not write into the bean. */
    public void setSelected(List<O> selected) {
        model.selected.clear();
        if (selected != null) {
            model.selected.addAll(selected);
        }
        refreshSelected();
        refreshUniverse();
    }

    /** Adds items to the selection (user action). */
    public void select(List<O> items) {
        boolean changed = false;
        for (O item : items) {
            if (!model.selected.contains(item)) {
                model.selected.add(item);
                changed = true;
            }
        }
        if (changed) {
            selectionChangedByUser();
        }
    }

    /** Removes items from the selection (user action). */
    public void unselect(List<O> items) {
        if (model.selected.removeAll(items)) {
            selectionChangedByUser();
        }
    }

    /** Empties the selection (user action). */
    public void reset() {
        if (!model.selected.isEmpty()) {
            model.selected.clear();
            selectionChangedByUser();
        }
    }

    /** Shows only the universe items whose decorated text contains the text, ignoring case and accents. */
    public void setFilterText(String text) {
        filterText = text == null ? "" : text.trim();
        refreshUniverse();
    }

    /** Chooses the decorator context used to show and sort the items. */
    public void setIndex(int index) {
        this.index = index;
        if (decorator instanceof MultiJXPathDecorator) {
            MultiJXPathDecorator<O> multi = (MultiJXPathDecorator<O>) decorator;
            if (index >= 0 && index < multi.getNbContext()) {
                multi.setContextIndex(index);
            }
        }
        sortUniverse();
        refreshUniverse();
        ui.getSelectedList().repaint();
    }

    public void setReverseSort(boolean reverseSort) {
        this.reverseSort = reverseSort;
        sortUniverse();
        refreshUniverse();
    }

    protected String decorate(Object item) {
        if (item == null) {
            return "";
        }
        return decorator == null ? String.valueOf(item) : decorator.toString(item);
    }

    private void selectionChangedByUser() {
        refreshSelected();
        refreshUniverse();
        save();
    }

    private void save() {
        BeanPropertyWriter.write(ui.getBean(), ui.getProperty(), new ArrayList<>(model.selected));
    }

    private void selectedModelChanged() {
        if (adjusting) {
            return;
        }
        model.selected.clear();
        for (int i = 0; i < model.selectedModel.getSize(); i++) {
            model.selected.add(model.selectedModel.getElementAt(i));
        }
        refreshUniverse();
        save();
    }

    private void sortUniverse() {
        Collator collator = Collator.getInstance(Locale.getDefault());
        collator.setStrength(Collator.SECONDARY);
        List<String> keys = new ArrayList<>();
        List<O> items = new ArrayList<>(model.universe);
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            keys.add(decorate(items.get(i)));
            order.add(i);
        }
        Comparator<Integer> comparator = (a, b) -> collator.compare(keys.get(a), keys.get(b));
        order.sort(reverseSort ? comparator.reversed() : comparator);
        model.universe.clear();
        for (Integer i : order) {
            model.universe.add(items.get(i));
        }
    }

    private void refreshSelected() {
        adjusting = true;
        try {
            model.selectedModel.clear();
            for (O item : model.selected) {
                model.selectedModel.addElement(item);
            }
        } finally {
            adjusting = false;
        }
    }

    private void refreshUniverse() {
        List<O> shown = new ArrayList<>();
        for (O item : model.universe) {
            if (model.selected.contains(item)) {
                continue;
            }
            if (!filterText.isEmpty() && !FilterText.contains(decorate(item), filterText)) {
                continue;
            }
            shown.add(item);
        }
        model.universeModel.clear();
        model.universeModel.addAll(shown);
    }

    /** Shows the universe items, the filter text in bold when asked. */
    private final class UniverseRenderer extends DefaultListCellRenderer {

        private static final long serialVersionUID = 1L;

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int i, boolean isSelected,
                                                      boolean cellHasFocus) {
            String text = decorate(value);
            if (BeanDoubleListHandler.this.ui.isHighlightFilterText() && !filterText.isEmpty()) {
                text = highlight(text, filterText);
            }
            return super.getListCellRendererComponent(list, text.isEmpty() ? " " : text, i, isSelected,
                                                      cellHasFocus);
        }

        /** Puts in bold the parts of the text that match the filter (ignoring case and accents). */
        private String highlight(String text, String part) {
            // normalized text, with for each of its chars the index of the original char
            StringBuilder normalized = new StringBuilder();
            List<Integer> origin = new ArrayList<>();
            for (int k = 0; k < text.length(); k++) {
                String n = FilterText.normalize(String.valueOf(text.charAt(k)));
                for (int m = 0; m < n.length(); m++) {
                    normalized.append(n.charAt(m));
                    origin.add(k);
                }
            }
            String target = FilterText.normalize(part);
            if (target.isEmpty()) {
                return text;
            }
            StringBuilder html = new StringBuilder("<html>");
            int from = 0;
            int searchFrom = 0;
            int at;
            while ((at = normalized.indexOf(target, searchFrom)) >= 0) {
                int start = origin.get(at);
                int end = origin.get(at + target.length() - 1) + 1;
                html.append(escape(text.substring(from, start)))
                    .append("<b>").append(escape(text.substring(start, end))).append("</b>");
                from = end;
                searchFrom = at + target.length();
            }
            html.append(escape(text.substring(from))).append("</html>");
            return html.toString();
        }

        private String escape(String s) {
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }
    }
}
