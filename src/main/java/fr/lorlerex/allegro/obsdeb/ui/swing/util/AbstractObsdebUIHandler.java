package fr.lorlerex.allegro.obsdeb.ui.swing.util;

import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.UIMessageNotifier;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractChangeScreenAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToPreviousScreenAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.component.ToolTipListCellRenderer;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.editor.FilterableComboBoxCellEditor;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.ObsdebDecoratorCellRenderer;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.ObsdebNumberCellEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

import jaxx.runtime.swing.editor.NumberEditor;
import jaxx.runtime.swing.editor.bean.BeanDoubleList;
import jaxx.runtime.swing.editor.bean.BeanFilterableComboBox;
import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.nuiton.decorator.Decorator;
import org.nuiton.i18n.I18n;
import org.nuiton.jaxx.application.swing.AbstractApplicationUIHandler;
import org.nuiton.jaxx.application.swing.action.AbstractApplicationAction;

/**
 * Base of the program's screen handlers: access to the application context and configuration,
 * decorators, editors initialisation, validators, confirmation dialogs and the cell renderers and
 * editors shared by the tables.
 *
 * @param <M>  the model type
 * @param <UI> the UI type
 */
public abstract class AbstractObsdebUIHandler<M, UI extends ObsdebUI<M, ?>> extends AbstractApplicationUIHandler<M, UI>
        implements UIMessageNotifier {

    private static final Log log = LogFactory.getLog(AbstractObsdebUIHandler.class);

    /** The validator whose validity is copied into {@link #validatorModel}. */
    private SwingValidator<?> listenedValidator;

    private AbstractObsdebBeanUIModel<?, ?> validatorModel;

    private final PropertyChangeListener validatorValidListener = evt -> recomputeValid(validatorModel);

    /** Sub models whose validity takes part in the model's one. */
    private final Set<AbstractObsdebBeanUIModel<?, ?>> validSubModels = Collections.newSetFromMap(new IdentityHashMap<>());

    private final PropertyChangeListener subModelValidListener = evt -> recomputeValid(getBeanModel());

    /** A sub model becoming modified marks the model as modified. */
    private final PropertyChangeListener subModelModifyListener = evt -> {
        AbstractObsdebBeanUIModel<?, ?> model = getBeanModel();
        if (model != null && Boolean.TRUE.equals(evt.getNewValue())) {
            model.setModify(true);
        }
    };

    // ------------------------------------------------------------------------------------------
    // context, configuration, title
    // ------------------------------------------------------------------------------------------

    /** The application context (available before the UI is built). */
    @Override
    public ObsdebUIContext getContext() {
        return ObsdebUIContext.getInstance();
    }

    public ObsdebConfiguration getConfig() {
        return getContext().getConfig();
    }

    /**
     * The i18n key of the screen title: {@code obsdeb.screen.<UI simple name>.title}.
     */
    public String getTitle() {
        String name = ui != null ? ui.getClass().getSimpleName() : getClass().getSimpleName().replaceFirst("Handler$", "");
        return "obsdeb.screen." + name + ".title";
    }

    // ------------------------------------------------------------------------------------------
    // decorators and survey type labels
    // ------------------------------------------------------------------------------------------

    /** The decorator of a type for a context (null: the type's default one). */
    protected <O> Decorator<O> getDecorator(Class<O> type, String name) {
        return getContext().getDecoratorService().getDecoratorByType(type, name);
    }

    /** The bean as its default decorator shows it ("" for null). */
    public String decorate(Object bean) {
        return decorate(bean, null);
    }

    /** The bean as its decorator for the context shows it ("" for null). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String decorate(Object bean, String context) {
        if (bean == null) {
            return "";
        }
        Decorator decorator = getDecorator((Class) bean.getClass(), context);
        return decorator == null ? String.valueOf(bean) : decorator.toString(bean);
    }

    /** The label of the current survey type. */
    public String getSurveyType() {
        return getSurveyType(getContext().getSurveyType());
    }

    public String getSurveyType(ObsdebSurveyType surveyType) {
        return decorate(orNotDefined(surveyType));
    }

    /** The current survey type with its definite article ("the" decorator context). */
    public String getTheSurveyType() {
        return getTheSurveyType(getContext().getSurveyType());
    }

    public String getTheSurveyType(ObsdebSurveyType surveyType) {
        return decorate(orNotDefined(surveyType), "the");
    }

    /** The plural label of a survey type ("many" decorator context). */
    public String getManySurveyType(ObsdebSurveyType surveyType) {
        return decorate(orNotDefined(surveyType), "many");
    }

    /** The current survey type with its indefinite article ("one" decorator context). */
    public String getOneSurveyType() {
        return decorate(orNotDefined(getContext().getSurveyType()), "one");
    }

    /** The fragment of the i18n keys and icon names of the current survey type. */
    public String getSurveyTypeI18n() {
        return ObsdebEntities.getSurveyTypeI18n(getContext().getSurveyType());
    }

    private static ObsdebSurveyType orNotDefined(ObsdebSurveyType surveyType) {
        return surveyType == null ? ObsdebSurveyType.NOT_DEFINED : surveyType;
    }

    // ------------------------------------------------------------------------------------------
    // dialogs
    // ------------------------------------------------------------------------------------------

    /** Asks a yes/no question; true on yes. */
    public boolean askBefore(String title, String message) {
        return getContext().getDialogHelper().showConfirmDialog(message, title, JOptionPane.YES_NO_OPTION)
                == JOptionPane.YES_OPTION;
    }

    /** Asks a yes/no question with an explanation under it; true on yes. */
    public boolean askBefore(String title, String message, String help) {
        return askBefore(title, ObsdebUIUtil.getHtmlString(message + "<hr/><i>" + help + "</i>"));
    }

    /** Asks to confirm a deletion; true on yes. */
    public boolean askBeforeDelete(String title, String message) {
        return askBefore(title, message);
    }

    /**
     * Asks whether to save before leaving: {@link JOptionPane#YES_OPTION} (save),
     * {@link JOptionPane#NO_OPTION} (leave without saving) or {@link JOptionPane#CANCEL_OPTION}.
     */
    public int askSaveBeforeLeaving(String message) {
        return getContext().getDialogHelper().showConfirmDialog(message,
                I18n.t("obsdeb.action.common.askSaveBeforeLeaving.title"), JOptionPane.YES_NO_CANCEL_OPTION);
    }

    /** Shows an information dialog. */
    public void showSuccessMessage(String title, String message) {
        getContext().getDialogHelper().showMessageDialog(message, title);
    }

    /** Closes the window holding this handler's UI. */
    public void closeDialog() {
        Component component = (Component) ui;
        Window window = component instanceof Window ? (Window) component : SwingUtilities.getWindowAncestor(component);
        if (window != null) {
            window.dispose();
        }
    }

    /**
     * Shows a modal dialog above every window and returns once it is closed. A component that is
     * not a dialog is shown in a new dialog over the main window.
     */
    public void openDialogForceOnTop(Component content) {
        Window owner = getContext().getMainUI();
        JDialog dialog;
        if (content instanceof JDialog) {
            dialog = (JDialog) content;
        } else {
            dialog = new JDialog(owner);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.getContentPane().add(content);
            if (content instanceof ObsdebUI) {
                dialog.setTitle(I18n.t(((ObsdebUI<?, ?>) content).getHandler().getTitle()));
            }
        }
        if (!dialog.isModal()) {
            dialog.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        }
        dialog.setAlwaysOnTop(true);
        if (getContext().getActionUI() != null) {
            // the busy window of the running action would cover the dialog
            getContext().getActionUI().setVisible(false);
        }
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }

    /** The first container of the given type holding this handler's UI. */
    public <O extends Container> O getParentContainer(Class<O> type) {
        return ui.getParentContainer(type);
    }

    // ------------------------------------------------------------------------------------------
    // actions and buttons
    // ------------------------------------------------------------------------------------------

    /** Runs the screen change action of the given type. */
    public void changeScreenAction(Class<? extends AbstractChangeScreenAction> actionType) {
        AbstractApplicationAction<?, ?, ?> action = getContext().getActionFactory().createLogicAction(this, actionType);
        getContext().getActionEngine().runAction(action);
    }

    /** Makes the key stroke (such as {@code "ctrl F3"}), anywhere in the window, click the button. */
    public void affectKeyStroke(AbstractButton button, String keyStroke) {
        button.putClientProperty(APPLICATION_ACTION_KEY, keyStroke);
        bindKeyStroke(button, keyStroke);
    }

    /** Makes the cancel button of an activity screen leave it for the previous screen. */
    public void initCancelActivityButton(AbstractButton button) {
        if (button.getAction() == null) {
            initAction(button, GoToPreviousScreenAction.class);
        }
    }

    /** A combo model whose items are the buttons (see {@link #initActionComboBox(JComboBox)}). */
    @SuppressWarnings("rawtypes")
    public ComboBoxModel newActionComboBoxModel(AbstractButton... buttons) {
        return new DefaultComboBoxModel<>(buttons);
    }

    /**
     * Makes a combo of buttons an action menu: each item shows its button, choosing an enabled
     * one clicks it, then the combo shows its first item again.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void initActionComboBox(JComboBox comboBox) {
        comboBox.setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                          boolean cellHasFocus) {
                if (!(value instanceof AbstractButton)) {
                    return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                }
                AbstractButton button = (AbstractButton) value;
                super.getListCellRendererComponent(list, button.getText(), index, isSelected && button.isEnabled(),
                        cellHasFocus);
                setIcon(button.getIcon());
                setToolTipText(button.getToolTipText());
                setEnabled(button.isEnabled() && list.isEnabled());
                return this;
            }
        });
        // arrow keys move in the popup without choosing
        comboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
        boolean[] resetting = {false};
        comboBox.addActionListener(e -> {
            if (resetting[0]) {
                return;
            }
            Object item = comboBox.getSelectedItem();
            resetting[0] = true;
            try {
                if (comboBox.getItemCount() > 0) {
                    comboBox.setSelectedIndex(0);
                }
            } finally {
                resetting[0] = false;
            }
            if (item instanceof AbstractButton && ((AbstractButton) item).isEnabled()) {
                ((AbstractButton) item).doClick();
            }
        });
    }

    // ------------------------------------------------------------------------------------------
    // editors
    // ------------------------------------------------------------------------------------------

    public <O> void initBeanFilterableComboBox(BeanFilterableComboBox<O> comboBox, List<? extends O> data, Object selected) {
        initBeanFilterableComboBox(comboBox, data, selected, null, null);
    }

    public <O> void initBeanFilterableComboBox(BeanFilterableComboBox<O> comboBox, List<? extends O> data, Object selected,
                                               String decoratorContext) {
        initBeanFilterableComboBox(comboBox, data, selected, decoratorContext, null);
    }

    /**
     * Gives the combo its decorator (of its bean type, for the decorator context), its items and
     * its selected item. With a tool tip context, the combo's tool tip shows the selected item as
     * decorated for that context.
     */
    public <O> void initBeanFilterableComboBox(BeanFilterableComboBox<O> comboBox, List<? extends O> data, Object selected,
                                               String decoratorContext, String tooltipContext) {
        Class<O> beanType = getBeanType(comboBox.getBeanType(), data);
        Decorator<O> decorator = beanType == null ? null : getDecorator(beanType, decoratorContext);
        comboBox.init(decorator, data == null ? new ArrayList<>() : new ArrayList<>(data));
        comboBox.setSelectedItem(selected);
        if (tooltipContext != null) {
            comboBox.getCombobox().setToolTipText(selected == null ? null : decorate(selected, tooltipContext));
            comboBox.addPropertyChangeListener("selectedItem", evt -> comboBox.getCombobox().setToolTipText(
                    evt.getNewValue() == null ? null : decorate(evt.getNewValue(), tooltipContext)));
        }
    }

    public <O> void initBeanList(BeanDoubleList<O> list, List<? extends O> universe, List<? extends O> selected) {
        Class<O> beanType = getBeanType(list.getBeanType(), universe);
        Decorator<O> decorator = beanType == null ? null : getDecorator(beanType, null);
        list.getHandler().init(decorator,
                universe == null ? new ArrayList<>() : new ArrayList<>(universe),
                selected == null ? new ArrayList<>() : new ArrayList<>(selected));
        list.getSelectedList().setCellRenderer(new ToolTipListCellRenderer(decorator));
    }

    /** As {@link #initBeanList(BeanDoubleList, List, List)}, with lists of the given height (pixels). */
    public <O> void initBeanList(BeanDoubleList<O> list, List<? extends O> universe, List<? extends O> selected, int listHeight) {
        initBeanList(list, universe, selected);
        for (JList<O> jList : List.of(list.getUniverseList(), list.getSelectedList())) {
            Component scroll = SwingUtilities.getAncestorOfClass(JScrollPane.class, jList);
            Component sized = scroll != null ? scroll : jList;
            sized.setPreferredSize(new Dimension(sized.getPreferredSize().width, listHeight));
        }
    }

    /**
     * Besides the wiring of the base class, a date picker commits its text when its field is left
     * as on Enter: its action (the handler's {@link #setDate}) takes the date shown.
     */
    @Override
    protected void initUI(UI ui) {
        super.initUI(ui);
        for (Object component : ui.get$objectMap().values()) {
            if (component instanceof JXDatePicker) {
                JXDatePicker picker = (JXDatePicker) component;
                picker.getEditor().addFocusListener(new FocusAdapter() {
                    @Override
                    public void focusLost(FocusEvent e) {
                        try {
                            if (!e.isTemporary()) {
                                picker.commitEdit();
                            }
                        } catch (ParseException ex) {
                            // the field puts back the date it held
                        }
                    }
                });
            }
        }
    }

    /** Applies to a number editor built by the program what the generated UIs apply to theirs. */
    public void initNumberEditor(NumberEditor editor) {
        editor.setAutoPopup(getConfig().isAutoPopupNumberEditor());
        editor.setShowPopupButton(getConfig().isShowNumberEditorButton());
        if (Boolean.TRUE.equals(editor.getClientProperty(SELECT_ON_FOCUS))) {
            initSelectOnFocus(editor);
        }
    }

    /**
     * Writes the day chosen in the date picker source of the event into the model property; the
     * time of day the property had stays (the picker gives its day at midnight).
     */
    public void setDate(ActionEvent event, String property) {
        Date date = ((JXDatePicker) event.getSource()).getDate();
        Object old = getModelProperty(property);
        if (date != null && old instanceof Date) {
            Calendar day = Calendar.getInstance();
            day.setTime(date);
            Calendar time = Calendar.getInstance();
            time.setTime((Date) old);
            for (int field : new int[]{Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND}) {
                day.set(field, time.get(field));
            }
            date = day.getTime();
        }
        setModelProperty(property, date);
    }

    /** Writes the selected state of the button source of the event into the model property. */
    public void setBoolean(ItemEvent event, String property) {
        setModelProperty(property, ((AbstractButton) event.getSource()).isSelected());
    }

    /** Writes the text of the text component source of the event into the model property. */
    public void setText(KeyEvent event, String property) {
        setModelProperty(property, ((JTextComponent) event.getSource()).getText());
    }

    /** The value of the model property, null when the model has no readable such property. */
    private Object getModelProperty(String property) {
        PropertyDescriptor descriptor = getModelPropertyDescriptor(property);
        try {
            return descriptor == null || descriptor.getReadMethod() == null ? null : descriptor.getReadMethod().invoke(getModel());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not read " + property + " on " + getModel(), e);
        }
    }

    private void setModelProperty(String property, Object value) {
        Object model = getModel();
        PropertyDescriptor descriptor = getModelPropertyDescriptor(property);
        if (descriptor == null || descriptor.getWriteMethod() == null) {
            throw new IllegalArgumentException("No writable property " + property + " on " + model.getClass().getName());
        }
        try {
            descriptor.getWriteMethod().invoke(model, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not set " + property + " on " + model, e);
        }
    }

    private PropertyDescriptor getModelPropertyDescriptor(String property) {
        Object model = getModel();
        try {
            for (PropertyDescriptor descriptor : Introspector.getBeanInfo(model.getClass()).getPropertyDescriptors()) {
                if (descriptor.getName().equals(property)) {
                    return descriptor;
                }
            }
        } catch (IntrospectionException e) {
            throw new IllegalStateException("Could not read the properties of " + model, e);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <O> Class<O> getBeanType(Class<O> type, List<? extends O> data) {
        if (type != null) {
            return type;
        }
        if (data != null && !data.isEmpty() && data.get(0) != null) {
            return (Class<O>) data.get(0).getClass();
        }
        return null;
    }

    // ------------------------------------------------------------------------------------------
    // validators and models
    // ------------------------------------------------------------------------------------------

    /** Shows the messages of the validators in the main window (added to the ones shown). */
    public void registerValidators(SwingValidator<?>... validators) {
        MainUI mainUI = getContext().getMainUI();
        if (mainUI == null) {
            return;
        }
        for (SwingValidator<?> validator : validators) {
            if (validator != null) {
                mainUI.getHandler().registerValidator(validator);
            }
        }
    }

    /** Stops showing any validator message in the main window. */
    public void clearValidators() {
        MainUI mainUI = getContext().getMainUI();
        if (mainUI != null) {
            mainUI.getHandler().clearValidators();
        }
    }

    /** Validates with the rules of another context. */
    public void changeValidatorContext(String context, SwingValidator<?> validator) {
        if (validator != null) {
            validator.setContext(context);
        }
    }

    /**
     * Keeps the valid state of the model equal to the validator's (and to the validity of the sub
     * models given to {@link #listenModelValid}). Replaces the validator listened before.
     */
    public void listenValidatorValid(SwingValidator<?> validator, AbstractObsdebBeanUIModel<?, ?> model) {
        if (listenedValidator != null) {
            listenedValidator.removePropertyChangeListener(SwingValidator.VALID_PROPERTY, validatorValidListener);
        }
        listenedValidator = validator;
        validatorModel = validator == null ? null : model;
        if (validator != null) {
            validator.addPropertyChangeListener(SwingValidator.VALID_PROPERTY, validatorValidListener);
            recomputeValid(model);
        }
    }

    public void stopListenValidatorValid(SwingValidator<?> validator) {
        if (validator != null && validator == listenedValidator) {
            validator.removePropertyChangeListener(SwingValidator.VALID_PROPERTY, validatorValidListener);
            listenedValidator = null;
            validatorModel = null;
        }
    }

    /** Marks this handler's model as modified whenever the sub model becomes modified. */
    public void listenModelModify(AbstractObsdebBeanUIModel<?, ?> subModel) {
        subModel.removePropertyChangeListener(AbstractObsdebBeanUIModel.PROPERTY_MODIFY, subModelModifyListener);
        subModel.addPropertyChangeListener(AbstractObsdebBeanUIModel.PROPERTY_MODIFY, subModelModifyListener);
    }

    public void stopListenModelModify(AbstractObsdebBeanUIModel<?, ?> subModel) {
        subModel.removePropertyChangeListener(AbstractObsdebBeanUIModel.PROPERTY_MODIFY, subModelModifyListener);
    }

    /** Makes this handler's model valid only while the sub model (and the other ones) is. */
    public void listenModelValid(AbstractObsdebBeanUIModel<?, ?> subModel) {
        if (validSubModels.add(subModel)) {
            subModel.addPropertyChangeListener(AbstractObsdebBeanUIModel.PROPERTY_VALID, subModelValidListener);
        }
        recomputeValid(getBeanModel());
    }

    private AbstractObsdebBeanUIModel<?, ?> getBeanModel() {
        M model = getModel();
        return model instanceof AbstractObsdebBeanUIModel ? (AbstractObsdebBeanUIModel<?, ?>) model : null;
    }

    private void recomputeValid(AbstractObsdebBeanUIModel<?, ?> model) {
        if (model == null) {
            return;
        }
        boolean valid = true;
        if (listenedValidator != null && model == validatorModel) {
            valid = listenedValidator.isValid();
        }
        if (model == getBeanModel()) {
            for (AbstractObsdebBeanUIModel<?, ?> subModel : validSubModels) {
                valid &= subModel.isValid();
            }
        }
        model.setValid(valid);
    }

    // ------------------------------------------------------------------------------------------
    // table cells
    // ------------------------------------------------------------------------------------------

    /** A renderer showing the values with the type's default decorator. */
    protected <O> TableCellRenderer newTableCellRender(Class<O> type) {
        return newTableCellRender(type, null);
    }

    /** A renderer showing the values with the type's decorator for the context. */
    protected <O> TableCellRenderer newTableCellRender(Class<O> type, String name) {
        Decorator<O> decorator = getDecorator(type, name);
        return decorator == null ? new DefaultTableCellRenderer() : new ObsdebDecoratorCellRenderer(decorator);
    }

    protected <E extends Number> ObsdebNumberCellEditor<E> newNumberCellEditor(Class<E> type, boolean useSign, String pattern) {
        return new ObsdebNumberCellEditor<>(type, useSign, pattern);
    }

    /** A number editor keeping the values within [min, max]. */
    protected <E extends Number> ObsdebNumberCellEditor<E> newNumberCellEditor(Class<E> type, boolean useSign, String pattern,
                                                                             E min, E max) {
        return new ObsdebNumberCellEditor<>(type, useSign, pattern, min, max);
    }

    /** An editor choosing the cell value in a filterable combo of the data, shown by the type's decorator. */
    protected <T> FilterableComboBoxCellEditor<T> newFilterableComboBoxCellEditor(List<T> data, Class<T> type, boolean showReset) {
        return new FilterableComboBoxCellEditor<>(type, getDecorator(type, null), data, showReset);
    }

    /** A right-aligned renderer of numbers with the given number of decimals. */
    protected TableCellRenderer newNumberCellRenderer(int decimals) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setGroupingUsed(false);
        format.setMinimumFractionDigits(decimals);
        format.setMaximumFractionDigits(decimals);
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void setValue(Object value) {
                setText(value == null ? "" : value instanceof Number ? format.format(value) : String.valueOf(value));
            }
        };
        renderer.setHorizontalAlignment(SwingConstants.RIGHT);
        return renderer;
    }

    /** A renderer of dates with the given pattern. */
    protected TableCellRenderer newDateCellRenderer(String pattern) {
        DateFormat format = new SimpleDateFormat(pattern);
        return new DefaultTableCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void setValue(Object value) {
                setText(value == null ? "" : value instanceof Date ? format.format((Date) value) : String.valueOf(value));
            }
        };
    }

    /**
     * Opens the row menu of the table source of the event, under its selected cell, on the menu
     * key or shift F10.
     */
    public void openRowMenu(KeyEvent event, JPopupMenu popup) {
        boolean menuKey = event.getKeyCode() == KeyEvent.VK_CONTEXT_MENU
                || event.getKeyCode() == KeyEvent.VK_F10 && event.isShiftDown();
        if (!menuKey || !(event.getSource() instanceof JTable)) {
            return;
        }
        JTable table = (JTable) event.getSource();
        int row = Math.max(table.getSelectedRow(), 0);
        int column = Math.max(table.getSelectedColumn(), 0);
        Rectangle cell = table.getRowCount() == 0 ? new Rectangle() : table.getCellRect(row, column, true);
        event.consume();
        popup.show(table, cell.x, cell.y + cell.height);
    }

    /**
     * On a right click in the table source of the event: selects the row under the pointer (unless
     * it is already selected) and opens the row menu there.
     */
    public void autoSelectRowInTable(MouseEvent event, JPopupMenu popup) {
        if (!SwingUtilities.isRightMouseButton(event) || !(event.getSource() instanceof JTable)) {
            return;
        }
        JTable table = (JTable) event.getSource();
        Point point = event.getPoint();
        int row = table.rowAtPoint(point);
        if (row != -1 && !table.isRowSelected(row)) {
            table.setRowSelectionInterval(row, row);
        }
        popup.show(table, point.x, point.y);
    }

    /**
     * Colours the odd rows, the read-only cells and the selected rows of the table as configured.
     * The selection colour is the table's own. A DefaultTableCellRenderer keeps the colours last set
     * on it for the rows not selected, and the highlighters set the selected row's colours on it
     * again: the rows not selected get the table's colours back first.
     */
    protected void addHighlighters(JXTable table) {
        table.addHighlighter(new ColorHighlighter(new HighlightPredicate.AndHighlightPredicate(
                new HighlightPredicate.NotHighlightPredicate(HighlightPredicate.IS_SELECTED),
                (renderer, adapter) -> renderer instanceof DefaultTableCellRenderer),
                table.getBackground(), table.getForeground()));
        table.addHighlighter(new ColorHighlighter(HighlightPredicate.ODD, getConfig().getColorAlternateRow(), null));
        table.addHighlighter(new ColorHighlighter(HighlightPredicate.READ_ONLY, getConfig().getColorRowReadOnly(), null));
        table.setSelectionBackground(getConfig().getColorSelectedRow());
    }
}
