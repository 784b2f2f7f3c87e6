/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.editor.bean), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.editor.bean;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import jaxx.runtime.JAXXUtil;

import org.nuiton.decorator.Decorator;
import org.nuiton.decorator.MultiJXPathDecorator;

/**
 * Chooses several beans: the universe on the left (optionally filtered), the selection on the
 * right, buttons (and double clicks) to move items from one to the other. Each change made by the
 * user writes the selected list (a new {@link java.util.List}) into {@link #setBean(Object) bean}
 * through the setter of {@link #setProperty(String) property}.
 * <p>
 * The remove button, the remove item of the selected list popup and the double click on the
 * selected list are wired through {@link JAXXUtil#getEventListener}, as generated JAXX code does,
 * so that code outside can replace them and still call the {@code do...} methods.
 *
 * @param <O> type of the items
 */
public class BeanDoubleList<O> extends JPanel {

    private static final long serialVersionUID = 1L;

    protected final BeanDoubleListModel<O> model = new BeanDoubleListModel<>();

    protected final BeanDoubleListHandler<O> handler;

    protected final JTextField filterField = new JTextField();

    protected final JList<O> universeList = new JList<>(model.universeModel);

    protected final JList<O> selectedList = new JList<>(model.selectedModel);

    protected final JButton addButton = new JButton("\u25B6");

    protected final JButton removeButton = new JButton("\u25C0");

    protected final JButton resetButton = new JButton("\u00D7");

    protected final SortContextButton decoratorButton;

    protected final JPopupMenu selectedListPopup = new JPopupMenu();

    protected final JMenuItem selectedListRemoveAction = new JMenuItem("Remove");

    protected Class<O> beanType;

    protected Object bean;

    protected String property;

    protected boolean filterable;

    protected boolean showDecorator = true;

    protected boolean showSelectPopupEnabled;

    protected boolean highlightFilterText;

    protected boolean useMultiSelect;

    protected boolean showReset;

    public BeanDoubleList() {
        super(new BorderLayout());
        handler = new BeanDoubleListHandler<>(this);

        decoratorButton = new SortContextButton(new SortContextButton.Callback() {
            @Override
            public void contextChosen(int index) {
                handler.setIndex(index);
            }

            @Override
            public void reverseChosen(boolean reverse) {
                handler.setReverseSort(reverse);
            }
        }, new SortContextButton.Source() {
            @Override
            public Decorator<?> getDecorator() {
                return handler.getDecorator();
            }

            @Override
            public int getIndex() {
                return handler.index;
            }

            @Override
            public boolean isReverseSort() {
                return handler.reverseSort;
            }

            @Override
            public Object getSample() {
                return model.universe.isEmpty() ? null : model.universe.get(0);
            }
        });

        // top: filter, decorator choice, reset
        Box top = Box.createHorizontalBox();
        top.add(filterField);
        top.add(decoratorButton);
        top.add(resetButton);
        filterField.setVisible(false);
        decoratorButton.setVisible(false);
        resetButton.setVisible(false);
        resetButton.setToolTipText("Reset");
        resetButton.setFocusable(false);
        resetButton.setMargin(new Insets(0, 2, 0, 2));
        add(top, BorderLayout.NORTH);

        // center: universe | buttons | selection
        JPanel center = new JPanel(new GridBagLayout());
        JPanel buttons = new JPanel();
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.Y_AXIS));
        buttons.add(addButton);
        buttons.add(removeButton);
        addButton.setToolTipText("Add");
        removeButton.setToolTipText("Remove");
        addButton.setEnabled(false);
        removeButton.setEnabled(false);
        JScrollPane universePane = new JScrollPane(universeList);
        JScrollPane selectedPane = new JScrollPane(selectedList);
        universePane.setPreferredSize(new Dimension(150, 100));
        selectedPane.setPreferredSize(new Dimension(150, 100));
        center.add(universePane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        center.add(buttons, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                                   GridBagConstraints.NONE, new Insets(0, 3, 0, 3), 0, 0));
        center.add(selectedPane, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(center, BorderLayout.CENTER);

        selectedListPopup.add(selectedListRemoveAction);
        setUseMultiSelect(false);

        // wiring
        addButton.addActionListener(e -> handler.select(universeList.getSelectedValuesList()));
        resetButton.addActionListener(e -> handler.reset());
        removeButton.addActionListener(
                JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this,
                                          "doActionPerformed__on__removeButton"));
        selectedListRemoveAction.addActionListener(
                JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this,
                                          "doActionPerformed__on__selectedListRemoveAction"));
        selectedList.addMouseListener(
                JAXXUtil.getEventListener(MouseListener.class, "mouseClicked", this,
                                          "doMouseClicked__on__selectedList"));
        universeList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && isEnabled()) {
                    int i = universeList.locationToIndex(e.getPoint());
                    if (i >= 0) {
                        handler.select(Collections.singletonList(model.universeModel.getElementAt(i)));
                    }
                }
            }
        });
        universeList.addListSelectionListener(e -> updateButtons());
        selectedList.addListSelectionListener(e -> updateButtons());
        filterField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                handler.setFilterText(filterField.getText());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                handler.setFilterText(filterField.getText());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    public BeanDoubleListHandler<O> getHandler() {
        return handler;
    }

    public BeanDoubleListModel<O> getModel() {
        return model;
    }

    public JList<O> getUniverseList() {
        return universeList;
    }

    public JList<O> getSelectedList() {
        return selectedList;
    }

    public AbstractButton getRemoveButton() {
        return removeButton;
    }

    public JMenuItem getSelectedListRemoveAction() {
        return selectedListRemoveAction;
    }

    /** Removes the items chosen in the selected list. */
    public void doActionPerformed__on__removeButton(ActionEvent event) {
        handler.unselect(selectedList.getSelectedValuesList());
    }

    /** Removes the items chosen in the selected list (popup menu). */
    public void doActionPerformed__on__selectedListRemoveAction(ActionEvent event) {
        handler.unselect(selectedList.getSelectedValuesList());
    }

    /** A double click removes the clicked item from the selection. */
    public void doMouseClicked__on__selectedList(MouseEvent event) {
        if (event.getClickCount() != 2 || !isEnabled()) {
            return;
        }
        int i = selectedList.locationToIndex(event.getPoint());
        if (i >= 0) {
            handler.unselect(Collections.singletonList(model.selectedModel.getElementAt(i)));
        }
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

    public Object getBean() {
        return bean;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getProperty() {
        return property;
    }

    public void setFilterable(boolean filterable) {
        this.filterable = filterable;
        filterField.setVisible(filterable);
        if (!filterable) {
            filterField.setText("");
        }
        revalidate();
    }

    public void setShowDecorator(boolean showDecorator) {
        this.showDecorator = showDecorator;
        updateDecoratorButton();
    }

    /** Whether the selected list has its popup menu (with the remove item). */
    public void setShowSelectPopupEnabled(boolean showSelectPopupEnabled) {
        this.showSelectPopupEnabled = showSelectPopupEnabled;
        selectedList.setComponentPopupMenu(showSelectPopupEnabled ? selectedListPopup : null);
    }

    public void setHighlightFilterText(boolean highlightFilterText) {
        this.highlightFilterText = highlightFilterText;
        universeList.repaint();
    }

    public boolean isHighlightFilterText() {
        return highlightFilterText;
    }

    /** Whether several items can be chosen at once in each list. */
    public void setUseMultiSelect(boolean useMultiSelect) {
        this.useMultiSelect = useMultiSelect;
        int mode = useMultiSelect ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                : ListSelectionModel.SINGLE_SELECTION;
        universeList.setSelectionMode(mode);
        selectedList.setSelectionMode(mode);
    }

    public void setShowReset(boolean showReset) {
        this.showReset = showReset;
        resetButton.setVisible(showReset);
        revalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        filterField.setEnabled(enabled);
        universeList.setEnabled(enabled);
        selectedList.setEnabled(enabled);
        resetButton.setEnabled(enabled);
        decoratorButton.setEnabled(enabled);
        selectedListRemoveAction.setEnabled(enabled);
        updateButtons();
    }

    void updateDecoratorButton() {
        Decorator<O> decorator = handler.getDecorator();
        boolean several = decorator instanceof MultiJXPathDecorator
                && ((MultiJXPathDecorator<O>) decorator).getNbContext() > 1;
        decoratorButton.setVisible(showDecorator && several);
        revalidate();
    }

    private void updateButtons() {
        addButton.setEnabled(isEnabled() && !universeList.isSelectionEmpty());
        removeButton.setEnabled(isEnabled() && !selectedList.isSelectionEmpty());
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(text);
        universeList.setToolTipText(text);
        selectedList.setToolTipText(text);
    }
}
