/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.editor.bean), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.editor.bean;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.swing.AbstractListModel;
import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import jaxx.runtime.JAXXContext;
import jaxx.runtime.swing.editor.BeanPropertyWriter;

import org.nuiton.decorator.Decorator;
import org.nuiton.decorator.MultiJXPathDecorator;

/**
 * A combo box of beans, shown through a decorator and sorted on the decorated text, with an
 * optional text filter (typed in the combo editor, on the decorated text, ignoring case and
 * accents), an optional reset button and an optional button choosing the decorator context and
 * the order.
 * <p>
 * When the selected item changes, it is written into {@link #setBean(Object) bean} through the
 * setter of {@link #setProperty(String) property}, and {@code "selectedItem"} is fired.
 * {@code "empty"} is fired when the data becomes empty or not empty. A {@code "data"} property
 * change, fired by {@link #setData(List)} or from outside, reloads the items from its new value.
 *
 * @param <O> type of the items
 */
public class BeanFilterableComboBox<O> extends JPanel {

    private static final long serialVersionUID = 1L;

    protected final JComboBox<O> combobox;

    protected final JButton resetButton;

    protected final SortContextButton decoratorButton;

    private final FilterModel model = new FilterModel();

    private final DecoratedEditor editor = new DecoratedEditor();

    protected Class<O> beanType;

    protected Object bean;

    protected String property;

    protected Decorator<O> decorator;

    protected List<O> data = new ArrayList<>();

    protected boolean showReset;

    protected boolean filterable;

    protected boolean showDecorator = true;

    protected boolean reverseSort;

    protected int index;

    private boolean empty = true;

    /** True while the editor text is set by the program (not typed). */
    private boolean textAdjusting;

    /** True while the filter changes the items: the combo must not reset the typed text then. */
    private boolean filtering;

    /** True while the popup is closed and reopened to fit a new filter. */
    private boolean refreshingPopup;

    /** True while {@link #setData(List)} fires "data" (already loaded). */
    private boolean settingData;

    public BeanFilterableComboBox() {
        super(new BorderLayout());
        combobox = new JComboBox<>(model);
        combobox.setEditor(editor);
        combobox.setRenderer(new DecoratedRenderer());
        combobox.setEditable(false);
        add(combobox, BorderLayout.CENTER);

        resetButton = new JButton("\u00D7");
        resetButton.setToolTipText("Reset");
        resetButton.setFocusable(false);
        resetButton.setMargin(new java.awt.Insets(0, 2, 0, 2));
        resetButton.addActionListener(e -> reset());
        resetButton.setVisible(false);

        decoratorButton = new SortContextButton(new SortContextButton.Callback() {
            @Override
            public void contextChosen(int newIndex) {
                setIndex(newIndex);
            }

            @Override
            public void reverseChosen(boolean reverse) {
                setReverseSort(reverse);
            }
        }, new SortContextButton.Source() {
            @Override
            public Decorator<?> getDecorator() {
                return decorator;
            }

            @Override
            public int getIndex() {
                return index;
            }

            @Override
            public boolean isReverseSort() {
                return reverseSort;
            }

            @Override
            public Object getSample() {
                return model.selected != null ? model.selected : (model.all.isEmpty() ? null : model.all.get(0));
            }
        });
        decoratorButton.setVisible(false);

        Box buttons = Box.createHorizontalBox();
        buttons.add(decoratorButton);
        buttons.add(resetButton);
        add(buttons, BorderLayout.EAST);

        JTextField field = (JTextField) editor.getEditorComponent();
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                onTextTyped();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                onTextTyped();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
        field.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                if (!e.isTemporary()) {
                    commitText();
                }
            }
        });
        combobox.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                if (!refreshingPopup) {
                    SwingUtilities.invokeLater(() -> applyFilter(""));
                }
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });

        addPropertyChangeListener("data", evt -> {
            if (settingData) {
                return;
            }
            @SuppressWarnings("unchecked")
            List<O> newData = (List<O>) evt.getNewValue();
            data = newData;
            reload();
        });
    }

    public BeanFilterableComboBox(JAXXContext context) {
        this();
    }

    /**
     * Installs the decorator and the items. When the decorator is a {@link MultiJXPathDecorator}
     * its current context becomes the {@link #setIndex(int) index}.
     */
    public void init(Decorator<O> decorator, List<O> data) {
        this.decorator = decorator;
        if (decorator instanceof MultiJXPathDecorator) {
            index = ((MultiJXPathDecorator<O>) decorator).getContextIndex();
        }
        updateDecoratorButton();
        setData(data);
        editor.setItem(model.selected);
    }

    public JComboBox<O> getCombobox() {
        return combobox;
    }

    public Class<O> getBeanType() {
        return beanType;
    }

    public void setBeanType(Class<O> beanType) {
        this.beanType = beanType;
    }

    public void setBean(Object bean) {
        this.bean = bean;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setShowReset(boolean showReset) {
        this.showReset = showReset;
        resetButton.setVisible(showReset);
        revalidate();
    }

    public void setFilterable(boolean filterable) {
        this.filterable = filterable;
        combobox.setEditable(filterable);
        editor.setItem(model.selected);
    }

    public void setShowDecorator(boolean showDecorator) {
        this.showDecorator = showDecorator;
        updateDecoratorButton();
    }

    /** Sets the items (fires {@code "data"}), sorted on their decorated text. */
    public void setData(List<O> data) {
        List<O> old = this.data;
        this.data = data;
        reload();
        settingData = true;
        try {
            firePropertyChange("data", old, data);
        } finally {
            settingData = false;
        }
    }

    public List<O> getData() {
        return data;
    }

    /** True when there is no item to choose from (bound property {@code "empty"}). */
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    public void setSelectedItem(Object item) {
        applyFilter("");
        model.setSelectedItem(item);
        editor.setItem(model.selected);
    }

    public Object getSelectedItem() {
        return model.selected;
    }

    /** Clears the selection and the filter. */
    public void reset() {
        setSelectedItem(null);
    }

    /**
     * Chooses the decorator context used to show and sort the items (fires {@code "index"}).
     */
    public void setIndex(int index) {
        int old = this.index;
        this.index = index;
        if (decorator instanceof MultiJXPathDecorator) {
            MultiJXPathDecorator<O> multi = (MultiJXPathDecorator<O>) decorator;
            if (index >= 0 && index < multi.getNbContext()) {
                multi.setContextIndex(index);
            }
        }
        reload();
        editor.setItem(model.selected);
        combobox.repaint();
        firePropertyChange("index", old, index);
    }

    /** Sorts the items in reverse order of their decorated text (fires {@code "reverseSort"}). */
    public void setReverseSort(boolean reverseSort) {
        boolean old = this.reverseSort;
        this.reverseSort = reverseSort;
        reload();
        firePropertyChange("reverseSort", old, reverseSort);
    }

    /** Public so that handlers can fire {@code "data"} to reload the items. */
    @Override
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        super.firePropertyChange(propertyName, oldValue, newValue);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        combobox.setEnabled(enabled);
        resetButton.setEnabled(enabled);
        decoratorButton.setEnabled(enabled);
    }

    protected String decorate(Object item) {
        if (item == null) {
            return "";
        }
        if (decorator == null) {
            return String.valueOf(item);
        }
        return decorator.toString(item);
    }

    private void updateDecoratorButton() {
        boolean several = decorator instanceof MultiJXPathDecorator
                && ((MultiJXPathDecorator<O>) decorator).getNbContext() > 1;
        decoratorButton.setVisible(showDecorator && several);
        revalidate();
    }

    /** Sorts the data into the model and fires "empty" when needed. */
    private void reload() {
        List<O> items = data == null ? new ArrayList<>() : new ArrayList<>(data);
        Collator collator = Collator.getInstance(Locale.getDefault());
        collator.setStrength(Collator.SECONDARY);
        List<String> keys = new ArrayList<>(items.size());
        List<Integer> order = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++) {
            keys.add(decorate(items.get(i)));
            order.add(i);
        }
        Comparator<Integer> comparator = (a, b) -> collator.compare(keys.get(a), keys.get(b));
        order.sort(reverseSort ? comparator.reversed() : comparator);
        List<O> sorted = new ArrayList<>(items.size());
        for (Integer i : order) {
            sorted.add(items.get(i));
        }
        filtering = true;
        try {
            model.setItems(sorted);
        } finally {
            filtering = false;
        }
        boolean old = empty;
        empty = isEmpty();
        firePropertyChange("empty", old, empty);
    }

    private void applyFilter(String text) {
        if (Objects.equals(model.filter, text)) {
            return;
        }
        filtering = true;
        try {
            model.setFilter(text);
        } finally {
            filtering = false;
        }
    }

    private void onTextTyped() {
        if (textAdjusting || !filterable) {
            return;
        }
        SwingUtilities.invokeLater(() -> {
            JTextField field = (JTextField) editor.getEditorComponent();
            applyFilter(field.getText().trim());
            if (combobox.isShowing() && field.hasFocus()) {
                refreshingPopup = true;
                try {
                    if (combobox.isPopupVisible()) {
                        combobox.setPopupVisible(false);
                    }
                    if (model.getSize() > 0) {
                        combobox.setPopupVisible(true);
                    }
                } finally {
                    refreshingPopup = false;
                }
            }
        });
    }

    /** Selects what the typed text designates, or puts back the text of the selection. */
    private void commitText() {
        Object item = editor.getItem();
        if (!Objects.equals(item, model.selected)) {
            model.setSelectedItem(item);
        }
        editor.setItem(model.selected);
    }

    /** Items whose decorated text contains the given text, ignoring case and accents. */
    private List<O> filter(List<O> items, String text) {
        if (text == null || text.isEmpty()) {
            return new ArrayList<>(items);
        }
        String part = FilterText.normalize(text);
        List<O> result = new ArrayList<>();
        for (O item : items) {
            if (FilterText.normalize(decorate(item)).contains(part)) {
                result.add(item);
            }
        }
        return result;
    }

    private void selectedItemChanged(Object oldItem, Object newItem) {
        firePropertyChange("selectedItem", oldItem, newItem);
        BeanPropertyWriter.write(bean, property, newItem);
    }

    /** The items: all of them sorted, and those matching the filter. */
    private final class FilterModel extends AbstractListModel<O> implements ComboBoxModel<O> {

        private static final long serialVersionUID = 1L;

        private List<O> all = new ArrayList<>();

        private List<O> visible = new ArrayList<>();

        private Object selected;

        private String filter = "";

        @Override
        public int getSize() {
            return visible.size();
        }

        @Override
        public O getElementAt(int i) {
            return visible.get(i);
        }

        @Override
        public Object getSelectedItem() {
            return selected;
        }

        @Override
        public void setSelectedItem(Object item) {
            if (Objects.equals(selected, item)) {
                return;
            }
            Object old = selected;
            selected = item;
            fireContentsChanged(this, -1, -1);
            selectedItemChanged(old, item);
        }

        void setItems(List<O> items) {
            all = items;
            show(filter(all, filter));
        }

        void setFilter(String text) {
            filter = text == null ? "" : text;
            show(filter(all, filter));
        }

        private void show(List<O> items) {
            int oldSize = visible.size();
            visible = Collections.emptyList();
            if (oldSize > 0) {
                fireIntervalRemoved(this, 0, oldSize - 1);
            }
            visible = items;
            if (!items.isEmpty()) {
                fireIntervalAdded(this, 0, items.size() - 1);
            }
        }
    }

    /** The text editor of the combo: shows the decorated text and finds the typed item. */
    private final class DecoratedEditor extends BasicComboBoxEditor {

        @Override
        public void setItem(Object item) {
            if (filtering) {
                return;
            }
            textAdjusting = true;
            try {
                editor.setText(decorate(item));
            } finally {
                textAdjusting = false;
            }
            // the text shows the selection again: forget the filter (when the popup is open, it is
            // forgotten when the popup closes)
            if (!combobox.isPopupVisible()) {
                SwingUtilities.invokeLater(() -> applyFilter(""));
            }
        }

        /**
         * The selected item while the text shows it; null for an empty text; otherwise the item whose
         * text is the typed one, or the only item containing it; else the selected item again.
         */
        @Override
        public Object getItem() {
            String text = editor.getText();
            Object selected = model.selected;
            if (selected != null && text.equals(decorate(selected))) {
                return selected;
            }
            String typed = text.trim();
            if (typed.isEmpty()) {
                return null;
            }
            for (O item : model.all) {
                if (decorate(item).equalsIgnoreCase(typed)) {
                    return item;
                }
            }
            List<O> matches = filter(model.all, typed);
            if (matches.size() == 1) {
                return matches.get(0);
            }
            return selected;
        }
    }

    /** Shows the decorated text of the items. */
    private final class DecoratedRenderer extends DefaultListCellRenderer {

        private static final long serialVersionUID = 1L;

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int i, boolean isSelected,
                                                      boolean cellHasFocus) {
            String text = decorate(value);
            return super.getListCellRendererComponent(list, text.isEmpty() ? " " : text, i, isSelected,
                                                      cellHasFocus);
        }
    }
}
