/*
 * Builds a Swing panel that steps a user through a synchronization, showing one of five cards at a
 * time: a report, a date-range choice, a start confirmation, an apply confirmation and a progress
 * view. Every constructor ends in initialize(), which creates all components, registers three
 * property bindings, then calls completeSetup() to lay the components out, apply the bindings and
 * style them, with the handler called before and after. The model is a SynchroUIContext read from
 * the panel's JAXX context, and its importDataStartDate and importDataEndDate properties drive the
 * two date pickers and the enabled state of the date-choice button. Buttons either call handler
 * methods through action listeners or carry an action class in a client property, and every built
 * component can be looked up by id through $objectMap.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.ImportSynchroApplyAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import jaxx.runtime.JAXXBinding;
import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObject;
import jaxx.runtime.JAXXObjectDescriptor;
import jaxx.runtime.JAXXUtil;
import jaxx.runtime.SwingUtil;
import jaxx.runtime.binding.DefaultJAXXBinding;
import jaxx.runtime.context.DefaultJAXXContext;
import jaxx.runtime.swing.CardLayout2Ext;
import jaxx.runtime.swing.Table;
import jaxx.runtime.swing.help.JAXXHelpUI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXLabel;
import org.nuiton.i18n.I18n;

/**
 * Serves at once as its own JAXX context holder, as a help-enabled UI tied to an ObsdebHelpBroker,
 * and as an ObsdebUI exposing its SynchroUIContext model and SynchroUIHandler.
 */
@SuppressWarnings({
        "all"
})
public class SynchroUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<SynchroUIContext, SynchroUIHandler>, JAXXObject {
    // Records parentUI through ObsdebUIUtil before initialize() runs, so whatever setParentUI
    // stores is already in place when createModel looks up the model; unlike the JAXXContext
    // constructors it makes no JAXXUtil.initContext call.
    public SynchroUI(ObsdebUI parentUI) {
        ObsdebUIUtil.setParentUI(this, parentUI);
        initialize();
    }

    // Ids of the three bindings built in registerDefaultBindings; they are the keys of $bindings
    // and the strings that applyDataBinding, processDataBinding and removeDataBinding accept.
    public static final String BINDING_DATA_END_DATE_EDITOR_DATE = "dataEndDateEditor.date";
    public static final String BINDING_DATA_START_DATE_EDITOR_DATE = "dataStartDateEditor.date";
    public static final String BINDING_VALID_CHOICE_BUTTON_ENABLED = "validChoiceButton.enabled";
    // Compressed, encoded object descriptor; it is only read through $getJAXXObjectDescriptor,
    // which decodes it.
    private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAN1XW28bRRSeuLVz7S3pLfTmthFNUbvpDalS73ETNcFtUR1ERSTKeHdibzPe2c6OG0dWET+BnwDvvCDxxhPigWceeEH8BYR44BVxzux6b17HJqYvRMnG3jPnO5f55pwz3/xO8p4kZ1/SVsuQTUfZDWasPnj+/Gn1JTPVQ+aZ0naVkMT/GcmR3DqZtML3niLn18uovhCoL5REwxUOc2Lat8pkwlPbnHl1xpQip5IapuctVELxrZbblB3U0Kks1K/+/CP3pfXF1zlCWi54V4RQiv20okj2lknOthSZBkuv6QKnTg3ckLZTA3/34bsSp573hDbYK/I5GS2TgkslgClybvCQNYbWb7mKjM2tfkgdxq8ocntDGvaGZA0mDco5q0lhiKpnsarRtA1vC/wwTOEogDW8bcesg7zi//9oxXU1ZkGRfENYjCtSGgauhIKWilALVSk2mVTk+gCwT/X3R4y7i1orgpkOLOmYy3RbNCF5Sbb5ECUqLV9+bSnux1QcAPBwV1qBjp9JXDgeru/k9yp+P4aPI6Fs39xqxZSCc1wBG3AsARaJcPnxUGu/ZK6Qag3Sg0JFjiTUOu9x9Tuh0iFfqcSFxxYhZkgvmUno+W+Tpg4GwT6kioWxpYIYt0BYplXMxgkha8ZLOIybSrg+cMtYfa6luPx8qDU6t0arHIM+npF8LUsqHDA5oxIdiRw9h4/5cMkMeEIrikqFy5YsG1ivSDHbJx2SbQI5kiCHEGTJsSIIFCykFr2m3LZKdWGbaXfOd+38tYykwUkEN8O8XMDHjXRyNGXeS4omtWLK5s3IMZM6JuOVHRd1HLue5Rh1Xb6ddOxu2rFroWORaFIrpmwuph17sOOijmM3MhwLTF8PTT+KqAE5UU2vYlsdHiZPZRjNaiKNoJKMMyZ2pahJ5nmLkEdkaPyMR6KkEuypcFOxgVSSEwmGQ28xot4SFf+RdZKXTXgNBte729EzEPmN6HiqESGglv59dOaX73/7brnTfWbB9pHMpbHmCV0BgnWhstpo+oDfeprK5guPqXtrnYx7jEPn1Z31ZIZjlUAMzoG9Q6huoLrxiHp1gMiP/vrDj0c/+3kPyS2TCS6otUxx/QoZV3VIZF1wq+Xeu689mtoag+dB+MthyRfSwpJ/ub2oP/mK24YpGZ7Ohqu2fcH8jUvF4PfiG+ARtx32saTQ3gptJZvsTQvydjIjb6Hz1fGf/pqpfHu/k7sRiGW25/Iof/lPSMF20J7u3UFbzuzVk67HmpaI2m9WQybg82hQMYOms66fL7oyNAKt4IW/OU+dZWE2vVi4qMJ0HPiphrBT8aLXHzvMfqHtNDnPxpyMdakBIHnQcA+3u9twhoFUt3X7WMgPQZmCcOmrJpzH/AblHvwfY1D8seJEryaq1NyEcaPpwIx2rO2wrWJJcCHnr1wqBr8INc502/jAhkDPtOvUsTiMKjWmnrAtJOVSRzx/MTPmVH/vF/UeyJJ99abz2GEN4dgmnNJgHDJFA94YJvZ8oxGKJyAltnBWcPYiU1p62bIpFzVF9uLQBZ00AyHL1e6pop+3I6GNYmCjM/rhGGGYuqUaHOmfZTAaNvoZyqUCzUOpwUk/sH4my7pe0tt4egQZJFbEhVjbeiZGEqw0MGMP45NKDx5kjTODmzydZTKYa3oY7B59+pkrdHHvTJI5ek7C1Pag33TTRfFlyTYYXmSAhnAZe4GzhG1SXPdEOItcmJvQex9oRUUq7V3cLPwkBPeLUp2Zmz4ckBuq75uQGEezA4BSp4Tga7a7ppdd2IG9YdDKxmrOHCwjUDKetc/O78yD4p07RSy2xU+LO+1eZ1mPbewaTnd/KDWUoWfO3uciNsz2s7S3izCnUqVGj4m96FLwxaG7h7OU01s1m4opMAGbk5m9rgl6gLYz3CEYi0j29qmvAxuK+qd34EiPpMZvLcOSUd8zdiBjdIH535Axdmt6G2ScjpOuw7TVQZjmpyNJMO1simC96P5fEM/nQy/i0cFTB8TbZzsWU0w2bEfbH23r0S+zzMbviP9+V3bHtH7lobyb8hAWBuFm14W3QOzYXXmAbQnvDftv44hSrMI2QSR3u5BH8DnRFxFej7yLjwvZCLNDI8wNjfD+0Aj3hkZYAYR/AC+k99+RFwAA";
    private static final Log log = LogFactory.getLog(SynchroUI.class);
    private static final long serialVersionUID = 1L;
    // Ids of bindings currently being processed; processDataBinding checks this list so that a
    // model change fired while a binding runs does not re-enter that same binding.
    protected List<Object> $activeBindings = new ArrayList<>();
    protected Map<String, Object> $bindingSources = new HashMap<>();
    // A TreeMap keeps ids sorted, so getDataBindings and the applyDataBinding call in
    // completeSetup walk them in the order dataEndDateEditor.date, dataStartDateEditor.date,
    // validChoiceButton.enabled.
    protected final Map<String, JAXXBinding> $bindings = new TreeMap<>();
    // Id-to-object registry filled during initialize; named components use their field name,
    // unnamed containers use ids such as "$JPanel1" or "$Table0", and getObjectById reads it.
    protected Map<String, Object> $objectMap = new HashMap<>();
    protected Map<?, ?> $previousValues = new HashMap<>();
    // Stays false until completeSetup begins; while false the binding methods and the
    // addChildrenTo methods do nothing, and once true a second initialize() returns at once.
    private boolean allComponentsCreated;
    // Backing store for every getContextValue, setContextValue and removeContextValue call;
    // createModel reads the SynchroUIContext from here.
    protected final JAXXContext delegateContext = new DefaultJAXXContext();
    protected JButton applyButton;
    protected JXLabel applyLabel;
    protected ObsdebHelpBroker broker;
    protected JButton cancelApplyButton;
    protected JButton cancelStartButton;
    protected JButton clearDateButton;
    protected JXDatePicker dataEndDateEditor;
    protected JXDatePicker dataStartDateEditor;
    protected JXLabel dateLabel;
    // Created by the field initializer, so it already exists when initialize() calls
    // handler.beforeInit(this).
    protected final SynchroUIHandler handler = new SynchroUIHandler();
    // May be null when no SynchroUIContext is in the context; every binding checks getModel() for
    // null before touching it.
    protected SynchroUIContext model;
    protected JProgressBar progressBar;
    protected JButton reportCloseButton;
    protected JTextPane reportTextPane;
    protected JButton startButton;
    protected JXLabel startLabel;
    protected JXLabel statusLabel;
    protected JLabel statusSideLabel;
    protected JButton stopButton;
    protected JPanel synchroDatePanel;
    protected JPanel synchroPanel;
    protected CardLayout2Ext synchroPanelLayout;
    protected JButton validChoiceButton;
    // Alias of this panel, registered in $objectMap under "$JPanel0", the same name setName gives
    // the panel in initialize.
    private SynchroUI rootPanel = this;
    private JPanel reportPanel;
    private JPanel startPanel;
    private JPanel applyPanel;
    private JPanel progressPanel;
    private JScrollPane reportScrollPane;
    private Table dateTable;
    private Table startTable;
    private Table applyTable;
    private Table progressTable;

    // Decodes the descriptor string afresh on every call; nothing is cached.
    public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
        return JAXXUtil.decodeCompressedJAXXObjectDescriptor(SynchroUI.$jaxxObjectDescriptor);
    }

    // First attaches the binding's listeners, but only after all components exist and when the id
    // is registered, then always calls processDataBinding, which copies the current model value
    // into the component; an unknown id ends up doing nothing because processDataBinding repeats
    // the same checks.
    public void applyDataBinding(String binding) {
        if (allComponentsCreated && $bindings.containsKey(binding)) {
            getDataBinding(binding).applyDataBinding();
        }
        processDataBinding(binding);
    }

    @Override
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        super.firePropertyChange(propertyName, oldValue, newValue);
    }

    public Map<String, Object> get$objectMap() {
        return $objectMap;
    }

    public JAXXBinding getDataBinding(String bindingId) {
        return $bindings.get(bindingId);
    }

    public JAXXBinding[] getDataBindings() {
        return $bindings.values().toArray(new JAXXBinding[$bindings.size()]);
    }

    public Object getObjectById(String id) {
        return $objectMap.get(id);
    }

    // Unless force is true, returns at once if the id is already active, which stops recursion
    // when processing triggers a property change that feeds the same binding; the finally block
    // clears the id even if processing throws, so a failure does not block the binding for good.
    public void processDataBinding(String binding, boolean force) {
        if (!force && $activeBindings.contains(binding)) {
            return;
        }
        $activeBindings.add(binding);
        try {
            if (allComponentsCreated && $bindings.containsKey(binding)) {
                getDataBinding(binding).processDataBinding();
            }
        }
        finally {
            $activeBindings.remove(binding);
        }
    }

    public void processDataBinding(String binding) {
        processDataBinding(binding, false);
    }

    // Stores the binding under its own id, replacing any earlier binding with that id; it does not
    // attach listeners, which waits for applyDataBinding.
    public void registerDataBinding(JAXXBinding binding) {
        $bindings.put(binding.getId(), binding);
    }

    // Detaches the binding's listeners but leaves it registered in $bindings, so a later
    // applyDataBinding with the same id can attach it again.
    public void removeDataBinding(String binding) {
        if (allComponentsCreated && $bindings.containsKey(binding)) {
            getDataBinding(binding).removeDataBinding();
        }
    }

    // Single-argument forms use a null name, so they read and write the unnamed entry for the
    // class in delegateContext.
    public <T> T getContextValue(Class<T> clazz) {
        return (T) delegateContext.getContextValue(clazz, null);
    }

    @Override
    public <T> T getContextValue(Class<T> clazz, String name) {
        return (T) delegateContext.getContextValue(clazz, name);
    }

    public JAXXContext getDelegateContext() {
        return delegateContext;
    }

    // Walks up the Swing hierarchy from this panel until a container of the requested class is
    // found.
    public <O extends Container> O getParentContainer(Class<O> klazz) {
        return (O) SwingUtil.getParentContainer(this, klazz);
    }

    public <O extends Container> O getParentContainer(Object start, Class<O> klazz) {
        return (O) SwingUtil.getParentContainer(start, klazz);
    }

    public <T> void removeContextValue(Class<T> clazz) {
        delegateContext.removeContextValue(clazz, null);
    }

    @Override
    public <T> void removeContextValue(Class<T> clazz, String name) {
        delegateContext.removeContextValue(clazz, name);
    }

    public <T> void setContextValue(T o) {
        delegateContext.setContextValue(o, null);
    }

    @Override
    public <T> void setContextValue(T o, String name) {
        delegateContext.setContextValue(o, name);
    }

    // The cancel buttons on the apply and start cards and the report close button all end in
    // handler.cancelSynchro(), so any of them leaves the current step the same way.
    public void doActionPerformed__on__cancelApplyButton(ActionEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        handler.cancelSynchro();
    }

    public void doActionPerformed__on__cancelStartButton(ActionEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        handler.cancelSynchro();
    }

    public void doActionPerformed__on__clearDateButton(ActionEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        handler.clearDataDates();
    }

    // Passes the raw picker event together with the model property name; "importDataEndDate" and
    // "importDataStartDate" are the same property names the bindings listen to, so a handler
    // update flows back to the pickers and to validChoiceButton.
    public void doActionPerformed__on__dataEndDateEditor(ActionEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        handler.setDate(event, "importDataEndDate");
    }

    public void doActionPerformed__on__dataStartDateEditor(ActionEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        handler.setDate(event, "importDataStartDate");
    }

    public void doActionPerformed__on__reportCloseButton(ActionEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        handler.cancelSynchro();
    }

    // Every constructor ends in initialize(); those taking a JAXXContext call JAXXUtil.initContext
    // first so that createModel can find a SynchroUIContext in it.
    public SynchroUI(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        initialize();
    }

    public SynchroUI(JAXXContext context, LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        JAXXUtil.initContext(this, context);
        initialize();
    }

    public SynchroUI(LayoutManager layout) {
        super(layout);
        initialize();
    }

    public SynchroUI(JAXXContext context, LayoutManager layout) {
        super(layout);
        JAXXUtil.initContext(this, context);
        initialize();
    }

    public SynchroUI() {
        initialize();
    }

    public SynchroUI(JAXXContext context) {
        JAXXUtil.initContext(this, context);
        initialize();
    }

    public SynchroUI(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        initialize();
    }

    public SynchroUI(JAXXContext context, boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        JAXXUtil.initContext(this, context);
        initialize();
    }

    public JButton getApplyButton() {
        return applyButton;
    }

    public JXLabel getApplyLabel() {
        return applyLabel;
    }

    @Override
    public ObsdebHelpBroker getBroker() {
        return broker;
    }

    public JButton getCancelApplyButton() {
        return cancelApplyButton;
    }

    public JButton getCancelStartButton() {
        return cancelStartButton;
    }

    public JButton getClearDateButton() {
        return clearDateButton;
    }

    public JXDatePicker getDataEndDateEditor() {
        return dataEndDateEditor;
    }

    public JXDatePicker getDataStartDateEditor() {
        return dataStartDateEditor;
    }

    public JXLabel getDateLabel() {
        return dateLabel;
    }

    @Override
    public SynchroUIHandler getHandler() {
        return handler;
    }

    @Override
    public SynchroUIContext getModel() {
        return model;
    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }

    public JButton getReportCloseButton() {
        return reportCloseButton;
    }

    public JTextPane getReportTextPane() {
        return reportTextPane;
    }

    public JButton getStartButton() {
        return startButton;
    }

    public JXLabel getStartLabel() {
        return startLabel;
    }

    public JXLabel getStatusLabel() {
        return statusLabel;
    }

    public JLabel getStatusSideLabel() {
        return statusSideLabel;
    }

    public JButton getStopButton() {
        return stopButton;
    }

    public JPanel getSynchroDatePanel() {
        return synchroDatePanel;
    }

    public JPanel getSynchroPanel() {
        return synchroPanel;
    }

    public CardLayout2Ext getSynchroPanelLayout() {
        return synchroPanelLayout;
    }

    public JButton getValidChoiceButton() {
        return validChoiceButton;
    }

    // Installs help on the component through the broker passed in, not through the broker field.
    @Override
    public void registerHelpId(ObsdebHelpBroker broker1, Component c, String helpId) {
        broker1.installUI(c, helpId);
    }

    // Depends on the broker field, which exists only once createBroker has run inside initialize.
    public void showHelp(String helpId) {
        getBroker().showHelp(this, helpId);
    }

    protected JPanel getReportPanel() {
        return reportPanel;
    }

    protected JPanel getStartPanel() {
        return startPanel;
    }

    protected JPanel getApplyPanel() {
        return applyPanel;
    }

    protected JPanel getProgressPanel() {
        return progressPanel;
    }

    protected JScrollPane getReportScrollPane() {
        return reportScrollPane;
    }

    protected Table getDateTable() {
        return dateTable;
    }

    protected Table getStartTable() {
        return startTable;
    }

    protected Table getApplyTable() {
        return applyTable;
    }

    protected Table getProgressTable() {
        return progressTable;
    }

    // No-op until allComponentsCreated is set in completeSetup; then places the label above the
    // date table and the validate button below it in the panel's BorderLayout.
    protected void addChildrenToSynchroDatePanel() {
        if (!allComponentsCreated) {
            return;
        }
        synchroDatePanel.add(dateLabel, BorderLayout.NORTH);
        synchroDatePanel.add(dateTable, BorderLayout.CENTER);
        synchroDatePanel.add(validChoiceButton, BorderLayout.SOUTH);
    }

    // Each card is added under a string name, reportCard, dateChoiceCard, validStartCard,
    // validApplyCard and progressCard, which is the key used to bring that card to the front in
    // synchroPanelLayout.
    protected void addChildrenToSynchroPanel() {
        if (!allComponentsCreated) {
            return;
        }
        synchroPanel.add(reportPanel, "reportCard");
        synchroPanel.add(synchroDatePanel, "dateChoiceCard");
        synchroPanel.add(startPanel, "validStartCard");
        synchroPanel.add(applyPanel, "validApplyCard");
        synchroPanel.add(progressPanel, "progressCard");
    }

    // No action listener is attached; the button only carries ImportSynchroApplyAction under the
    // "applicationAction" client property, while the start, stop and date-choice buttons use
    // "applicationNonBlockingAction".
    protected void createApplyButton() {
        applyButton = new JButton();
        $objectMap.put("applyButton", applyButton);
        applyButton.setName("applyButton");
        applyButton.setText(I18n.t("obsdeb.common.validate"));
        applyButton.setToolTipText(I18n.t("obsdeb.synchro.valid.apply.tip", new Object[]{}));
        applyButton.putClientProperty("applicationAction", ImportSynchroApplyAction.class);
    }

    protected void createApplyLabel() {
        applyLabel = new JXLabel();
        $objectMap.put("applyLabel", applyLabel);
        applyLabel.setName("applyLabel");
        applyLabel.setText(I18n.t("obsdeb.synchro.valid.apply.label", new Object[]{}));
    }

    // Help broker keyed on "obsdeb.synchro.help"; its prepareUI(this) call is the last step of
    // completeSetup.
    protected void createBroker() {
        broker = new ObsdebHelpBroker("obsdeb.synchro.help");
        $objectMap.put("broker", broker);
    }

    protected void createCancelApplyButton() {
        cancelApplyButton = new JButton();
        $objectMap.put("cancelApplyButton", cancelApplyButton);
        cancelApplyButton.setName("cancelApplyButton");
        cancelApplyButton.setText(I18n.t("obsdeb.common.cancel"));
        cancelApplyButton.setToolTipText(I18n.t("obsdeb.synchro.cancel.tip", new Object[]{}));
        cancelApplyButton.addActionListener((java.awt.event.ActionListener) JAXXUtil.getEventListener(
                java.awt.event.ActionListener.class, "actionPerformed", this,
                "doActionPerformed__on__cancelApplyButton"));
    }

    protected void createCancelStartButton() {
        cancelStartButton = new JButton();
        $objectMap.put("cancelStartButton", cancelStartButton);
        cancelStartButton.setName("cancelStartButton");
        cancelStartButton.setText(I18n.t("obsdeb.common.cancel"));
        cancelStartButton.setToolTipText(I18n.t("obsdeb.synchro.cancel.tip", new Object[]{}));
        cancelStartButton.addActionListener((java.awt.event.ActionListener) JAXXUtil.getEventListener(
                java.awt.event.ActionListener.class, "actionPerformed", this,
                "doActionPerformed__on__cancelStartButton"));
    }

    protected void createClearDateButton() {
        clearDateButton = new JButton();
        $objectMap.put("clearDateButton", clearDateButton);
        clearDateButton.setName("clearDateButton");
        clearDateButton.setText(I18n.t("obsdeb.synchro.date.reset.label", new Object[]{}));
        clearDateButton.addActionListener((java.awt.event.ActionListener) JAXXUtil.getEventListener(
                java.awt.event.ActionListener.class, "actionPerformed", this,
                "doActionPerformed__on__clearDateButton"));
    }

    // Picker edits reach the model only through this action listener and handler.setDate; the
    // reverse direction, model to picker, goes through the dataEndDateEditor.date binding.
    protected void createDataEndDateEditor() {
        dataEndDateEditor = new JXDatePicker();
        $objectMap.put("dataEndDateEditor", dataEndDateEditor);
        dataEndDateEditor.setName("dataEndDateEditor");
        dataEndDateEditor.addActionListener((java.awt.event.ActionListener) JAXXUtil.getEventListener(
                java.awt.event.ActionListener.class, "actionPerformed", this,
                "doActionPerformed__on__dataEndDateEditor"));
        dataEndDateEditor.putClientProperty("selectOnFocus", Boolean.valueOf(true));
    }

    protected void createDataStartDateEditor() {
        dataStartDateEditor = new JXDatePicker();
        $objectMap.put("dataStartDateEditor", dataStartDateEditor);
        dataStartDateEditor.setName("dataStartDateEditor");
        dataStartDateEditor.addActionListener((java.awt.event.ActionListener) JAXXUtil.getEventListener(
                java.awt.event.ActionListener.class, "actionPerformed", this,
                "doActionPerformed__on__dataStartDateEditor"));
        dataStartDateEditor.putClientProperty("selectOnFocus", Boolean.valueOf(true));
    }

    protected void createDateLabel() {
        dateLabel = new JXLabel();
        $objectMap.put("dateLabel", dateLabel);
        dateLabel.setName("dateLabel");
        dateLabel.setText(I18n.t("obsdeb.synchro.date.choice.label", new Object[]{}));
    }

    // Called first among the create methods, before any binding can read the model; the lookup may
    // return null, which the bindings tolerate.
    protected void createModel() {
        model = getContextValue(SynchroUIContext.class);
        $objectMap.put("model", model);
    }

    protected void createProgressBar() {
        progressBar = new JProgressBar();
        $objectMap.put("progressBar", progressBar);
        progressBar.setName("progressBar");
    }

    protected void createReportCloseButton() {
        reportCloseButton = new JButton();
        $objectMap.put("reportCloseButton", reportCloseButton);
        reportCloseButton.setName("reportCloseButton");
        reportCloseButton.setText(I18n.t("obsdeb.common.close"));
        reportCloseButton.addActionListener((java.awt.event.ActionListener) JAXXUtil.getEventListener(
                java.awt.event.ActionListener.class, "actionPerformed", this,
                "doActionPerformed__on__reportCloseButton"));
    }

    // Transparent and read-only here; completeSetup also gives it a fully transparent background
    // colour, an empty 4-pixel border and the editor kit from handler.getNewWrapEditorKit().
    protected void createReportTextPane() {
        reportTextPane = new JTextPane();
        $objectMap.put("reportTextPane", reportTextPane);
        reportTextPane.setName("reportTextPane");
        reportTextPane.setOpaque(false);
        reportTextPane.setEditable(false);
    }

    // Like validChoiceButton and stopButton, it has no listener of its own and exposes its action
    // class through the "applicationNonBlockingAction" client property.
    protected void createStartButton() {
        startButton = new JButton();
        $objectMap.put("startButton", startButton);
        startButton.setName("startButton");
        startButton.setText(I18n.t("obsdeb.common.validate"));
        startButton.setToolTipText(I18n.t("obsdeb.synchro.valid.start.tip", new Object[]{}));
        startButton.putClientProperty("applicationNonBlockingAction", ImportSynchroStartAction.class);
    }

    protected void createStartLabel() {
        startLabel = new JXLabel();
        $objectMap.put("startLabel", startLabel);
        startLabel.setName("startLabel");
        startLabel.setText(I18n.t("obsdeb.synchro.valid.start.label", new Object[]{}));
    }

    protected void createStatusLabel() {
        statusLabel = new JXLabel();
        $objectMap.put("statusLabel", statusLabel);
        statusLabel.setName("statusLabel");
    }

    protected void createStatusSideLabel() {
        statusSideLabel = new JLabel();
        $objectMap.put("statusSideLabel", statusSideLabel);
        statusSideLabel.setName("statusSideLabel");
    }

    protected void createStopButton() {
        stopButton = new JButton();
        $objectMap.put("stopButton", stopButton);
        stopButton.setName("stopButton");
        stopButton.setText(I18n.t("obsdeb.common.cancel"));
        stopButton.setToolTipText(I18n.t("obsdeb.synchro.cancel.tip", new Object[]{}));
        stopButton.putClientProperty("applicationNonBlockingAction", SynchroStopAction.class);
    }

    protected void createSynchroDatePanel() {
        synchroDatePanel = new JPanel();
        $objectMap.put("synchroDatePanel", synchroDatePanel);
        synchroDatePanel.setName("synchroDatePanel");
        synchroDatePanel.setLayout(new BorderLayout());
    }

    // Relies on createSynchroPanelLayout having run, which initialize calls just before, so that
    // setLayout receives the card layout rather than null.
    protected void createSynchroPanel() {
        synchroPanel = new JPanel();
        $objectMap.put("synchroPanel", synchroPanel);
        synchroPanel.setName("synchroPanel");
        synchroPanel.setLayout(synchroPanelLayout);
    }

    protected void createSynchroPanelLayout() {
        synchroPanelLayout = new CardLayout2Ext(this, "synchroPanel");
        $objectMap.put("synchroPanelLayout", synchroPanelLayout);
    }

    // Its enabled state is not set here; the validChoiceButton.enabled binding sets it from the
    // two model dates once completeSetup applies the bindings.
    protected void createValidChoiceButton() {
        validChoiceButton = new JButton();
        $objectMap.put("validChoiceButton", validChoiceButton);
        validChoiceButton.setName("validChoiceButton");
        validChoiceButton.setText(I18n.t("obsdeb.common.validate"));
        validChoiceButton.setToolTipText(I18n.t("obsdeb.synchro.date.choice.validate.tip", new Object[]{}));
        validChoiceButton.putClientProperty("applicationNonBlockingAction", ImportSynchroCheckAction.class);
    }

    // Sets allComponentsCreated first so that the addChildrenTo methods and the binding calls it
    // triggers are no longer skipped; then it lays out components, applies bindings and finally
    // sets borders, icons, mnemonics and help.
    private void completeSetup() {
        allComponentsCreated = true;
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        // The root panel uses BorderLayout, set in initialize, so adding synchroPanel with no
        // constraint puts it in the center.
        this.add(synchroPanel);
        addChildrenToSynchroPanel();
        reportPanel.add(reportScrollPane, BorderLayout.CENTER);
        reportPanel.add(reportCloseButton, BorderLayout.SOUTH);
        reportScrollPane.getViewport().add(reportTextPane);
        addChildrenToSynchroDatePanel();
        // Date row at grid row 0: the clear button in column 0 takes no extra width (weightx 0.0)
        // while the two pickers share the extra width equally at 0.5 each.
        dateTable.add(clearDateButton,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        3, 3, 3, 3), 0, 0));
        dateTable.add(dataStartDateEditor,
                new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        3, 3, 3, 3), 0, 0));
        dateTable.add(dataEndDateEditor,
                new GridBagConstraints(2, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        3, 3, 3, 3), 0, 0));
        // No constraint is given, so in the BorderLayout the label goes to the center with the
        // two-button table to the south; applyPanel is built the same way.
        startPanel.add(startLabel);
        startPanel.add(startTable, BorderLayout.SOUTH);
        startTable.add(startButton,
                new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        3, 3, 3, 3), 0, 0));
        startTable.add(cancelStartButton,
                new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        3, 3, 3, 3), 0, 0));
        applyPanel.add(applyLabel);
        applyPanel.add(applyTable, BorderLayout.SOUTH);
        applyTable.add(applyButton,
                new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        3, 3, 3, 3), 0, 0));
        applyTable.add(cancelApplyButton,
                new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        3, 3, 3, 3), 0, 0));
        progressPanel.add(progressTable, BorderLayout.CENTER);
        // Progress grid: row 0 has the side label (weightx 0.0) and the status label (weightx 1.0,
        // taking all extra width), row 1 is the progress bar spanning both columns, row 2 is the
        // stop button spanning both columns.
        progressTable.add(statusSideLabel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(3, 3, 3, 3), 0, 0));
        progressTable.add(statusLabel,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        3, 3, 3, 3), 0, 0));
        progressTable.add(progressBar,
                new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        3, 3, 3, 3), 0, 0));
        progressTable.add(stopButton,
                new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        3, 3, 3, 3), 0, 0));
        // Applies every registered binding in key order, attaching the model listeners and pushing
        // the current dates into the pickers and the enabled state into validChoiceButton; it has
        // to follow registerDefaultBindings and the flag set above, or each call would be skipped.
        JAXXUtil.applyDataBinding(this, $bindings.keySet());

        // ui.reportScrollPane.border
        reportScrollPane.setBorder(null);

        // ui.reportTextPane.border
        reportTextPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        // ui.reportTextPane.background
        reportTextPane.setBackground(new Color(0, 0, 0, 0));

        // ui.reportTextPane.editorKit
        reportTextPane.setEditorKit(handler.getNewWrapEditorKit());

        // ui.reportCloseButton.mnemonic
        reportCloseButton.setMnemonic(SwingUtil.getFirstCharAt(
                I18n.t("obsdeb.common.close.mnemonic"), 'Z'));

        // ui.reportCloseButton.icon
        reportCloseButton.setIcon(SwingUtil.createActionIcon("close-dialog"));

        // ui.dateLabel.border
        dateLabel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        // ui.dateLabel.lineWrap
        dateLabel.setLineWrap(true);

        // ui.clearDateButton.icon
        clearDateButton.setIcon(SwingUtil.createActionIcon("reset"));

        // ui.validChoiceButton.mnemonic
        validChoiceButton.setMnemonic(SwingUtil.getFirstCharAt(
                I18n.t("obsdeb.common.validate.mnemonic"), 'Z'));

        // ui.validChoiceButton.icon
        validChoiceButton.setIcon(SwingUtil.createActionIcon("update-referential"));

        // ui.startLabel.border
        startLabel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        // ui.startLabel.lineWrap
        startLabel.setLineWrap(true);

        // ui.startButton.mnemonic
        startButton.setMnemonic(SwingUtil.getFirstCharAt(
                I18n.t("obsdeb.common.validate.mnemonic"), 'Z'));

        // ui.startButton.icon
        startButton.setIcon(SwingUtil.createActionIcon("validate"));

        // ui.cancelStartButton.mnemonic
        cancelStartButton.setMnemonic(SwingUtil.getFirstCharAt(
                I18n.t("obsdeb.common.cancel.mnemonic"), 'Z'));

        // ui.cancelStartButton.icon
        cancelStartButton.setIcon(SwingUtil.createActionIcon("cancel"));

        // ui.applyLabel.border
        applyLabel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        // ui.applyLabel.lineWrap
        applyLabel.setLineWrap(true);

        // ui.applyButton.mnemonic
        applyButton.setMnemonic(SwingUtil.getFirstCharAt(
                I18n.t("obsdeb.common.validate.mnemonic"), 'Z'));

        // ui.applyButton.icon
        applyButton.setIcon(SwingUtil.createActionIcon("validate"));

        // ui.cancelApplyButton.mnemonic
        cancelApplyButton.setMnemonic(SwingUtil.getFirstCharAt(
                I18n.t("obsdeb.common.cancel.mnemonic"), 'Z'));

        // ui.cancelApplyButton.icon
        cancelApplyButton.setIcon(SwingUtil.createActionIcon("cancel"));

        // ui.statusLabel.border
        statusLabel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        // ui.statusLabel.lineWrap
        statusLabel.setLineWrap(true);

        // ui.progressBar.indeterminate
        progressBar.setIndeterminate(false);

        // ui.stopButton.mnemonic
        stopButton.setMnemonic(SwingUtil.getFirstCharAt(
                I18n.t("obsdeb.common.cancel.mnemonic"), 'Z'));

        // ui.stopButton.icon
        stopButton.setIcon(SwingUtil.createActionIcon("cancel"));

        // F1 shows the synchronization help
        broker.prepareUI(this);
    }

    // Returns at once if the components already exist, so only the first call builds the panel.
    private void initialize() {
        if (allComponentsCreated) {
            return;
        }
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        // The handler sees the panel before any component or model exists and again, through
        // afterInit, after layout, bindings and help are in place.
        handler.beforeInit(this);
        $objectMap.put("$JPanel0", rootPanel);
        // Model and broker come first, then the card layout before the panel that uses it; each
        // card's container is created before its children.
        createModel();
        createBroker();
        createSynchroPanelLayout();
        createSynchroPanel();
        reportPanel = new JPanel();
        $objectMap.put("$JPanel1", reportPanel);
        reportPanel.setName("$JPanel1");
        reportPanel.setLayout(new BorderLayout());
        reportScrollPane = new JScrollPane();
        $objectMap.put("$JScrollPane0", reportScrollPane);
        reportScrollPane.setName("$JScrollPane0");
        createReportTextPane();
        createReportCloseButton();
        createSynchroDatePanel();
        createDateLabel();
        dateTable = new Table();
        $objectMap.put("$Table0", dateTable);
        dateTable.setName("$Table0");
        createClearDateButton();
        createDataStartDateEditor();
        createDataEndDateEditor();
        createValidChoiceButton();
        startPanel = new JPanel();
        $objectMap.put("$JPanel2", startPanel);
        startPanel.setName("$JPanel2");
        startPanel.setLayout(new BorderLayout());
        createStartLabel();
        startTable = new Table();
        $objectMap.put("$Table1", startTable);
        startTable.setName("$Table1");
        createStartButton();
        createCancelStartButton();
        applyPanel = new JPanel();
        $objectMap.put("$JPanel3", applyPanel);
        applyPanel.setName("$JPanel3");
        applyPanel.setLayout(new BorderLayout());
        createApplyLabel();
        applyTable = new Table();
        $objectMap.put("$Table2", applyTable);
        applyTable.setName("$Table2");
        createApplyButton();
        createCancelApplyButton();
        progressPanel = new JPanel();
        $objectMap.put("$JPanel4", progressPanel);
        progressPanel.setName("$JPanel4");
        progressPanel.setLayout(new BorderLayout());
        progressTable = new Table();
        $objectMap.put("$Table3", progressTable);
        progressTable.setName("$Table3");
        createStatusSideLabel();
        createStatusLabel();
        createProgressBar();
        createStopButton();
        // Root name and BorderLayout are set before completeSetup adds synchroPanel to this panel.
        this.setName("$JPanel0");
        this.setLayout(new BorderLayout());
        // Must precede completeSetup, which applies only the bindings already in $bindings.
        registerDefaultBindings();
        completeSetup();
        handler.afterInit(this);
    }

    private void registerDefaultBindings() {
        // Listens on the model for importDataStartDate and copies getImportDataStartDate() into
        // the start picker; with a null model it neither listens nor copies.
        registerDataBinding(new DefaultJAXXBinding(this, "dataStartDateEditor.date", true) {
            @Override
            public void applyDataBinding() {
                if (getModel() != null) {
                    getModel().addPropertyChangeListener("importDataStartDate", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (getModel() != null) {
                    dataStartDateEditor.setDate(getModel().getImportDataStartDate());
                }
            }

            @Override
            public void removeDataBinding() {
                if (getModel() != null) {
                    getModel().removePropertyChangeListener("importDataStartDate", this);
                }
            }
        });
        // Mirror of the start-date binding for importDataEndDate and the end picker.
        registerDataBinding(new DefaultJAXXBinding(this, "dataEndDateEditor.date", true) {
            @Override
            public void applyDataBinding() {
                if (getModel() != null) {
                    getModel().addPropertyChangeListener("importDataEndDate", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (getModel() != null) {
                    dataEndDateEditor.setDate(getModel().getImportDataEndDate());
                }
            }

            @Override
            public void removeDataBinding() {
                if (getModel() != null) {
                    getModel().removePropertyChangeListener("importDataEndDate", this);
                }
            }
        });
        // Listens on both date properties because the button state depends on both of them
        // together.
        registerDataBinding(new DefaultJAXXBinding(this, "validChoiceButton.enabled", true, true) {
            @Override
            public void applyDataBinding() {
                if (getModel() != null) {
                    getModel().addPropertyChangeListener("importDataStartDate", this);
                }
                if (getModel() != null) {
                    getModel().addPropertyChangeListener("importDataEndDate", this);
                }
            }

            @Override
            public void processDataBinding() {
                // Worked cases: start set and end null makes the XOR true, so the button is
                // disabled; both null or both set make it false, so the button is enabled.
                if (getModel() != null) {
                    // enabled when both dates are set or both are empty
                    validChoiceButton.setEnabled(!(getModel().getImportDataStartDate() == null ^ getModel().getImportDataEndDate() == null));
                }
            }

            @Override
            public void removeDataBinding() {
                // Removes both listeners added in applyDataBinding, each guarded by the same null
                // check on the model.
                if (getModel() != null) {
                    getModel().removePropertyChangeListener("importDataStartDate", this);
                }
                if (getModel() != null) {
                    getModel().removePropertyChangeListener("importDataEndDate", this);
                }
            }
        });
    }
}
