/*
 * Drives the Swing form for editing one fishing trip. beforeInit creates the model and stores it
 * as the UI context value; afterInit loads the location, fishing area, gradient, metier and
 * observer lists from the referential service, then registers validators and binds the save
 * button. Property listeners on the model tie the pieces together: fishingArea reloads the
 * gradient combo, filterMetier repopulates the metier list, and noEffort/noCatch enable or disable
 * tabs of the landing handler, which must therefore be set before those properties change. The
 * handler also replaces the JAXX listeners on the metier remove controls and the two checkboxes so
 * that deleting data asks for confirmation first.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.fishingtrip;

import com.google.common.collect.Lists;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.referential.GradientDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.landing.LandingUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.component.ToolTipListCellRenderer;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import jaxx.runtime.swing.editor.bean.BeanDoubleList;
import jaxx.runtime.swing.model.JaxxDefaultListModel;
import jaxx.runtime.swing.renderer.DecoratorListCellRenderer;
import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.decorator.Decorator;
import org.nuiton.i18n.I18n;
import org.nuiton.jaxx.application.swing.tab.TabHandler;

import static org.nuiton.i18n.I18n.t;

/**
 * Controller of the FishingTripUI
 */
public class FishingTripUIHandler extends AbstractObsdebUIHandler<FishingTripUIModel, FishingTripUI> implements TabHandler {


    /** Logger */
    private static final Log log =  LogFactory.getLog(FishingTripUIHandler.class);

    /**
     * Parent landing screen handler; the noEffort and noCatch listeners read its tab panel, so
     * setLandingUIHandler must run before either property changes.
     */
    private LandingUIHandler landingUIHandler;

    static {
        // Declare the observers i18n keys of each survey type
        I18n.n("obsdeb.property.observers." + ObsdebEntities.getSurveyTypeI18n(ObsdebSurveyType.OBSERVATION));
        I18n.n("obsdeb.property.observers." + ObsdebEntities.getSurveyTypeI18n(ObsdebSurveyType.PHONE_SURVEY));
        I18n.n("obsdeb.property.observers." + ObsdebEntities.getSurveyTypeI18n(ObsdebSurveyType.OPPORTUNISTIC_SURVEY));
    }

    @Override
    public void beforeInit(final FishingTripUI ui) {
        super.beforeInit(ui);
        // The model is built here and published as the context value so that getModel() and the UI
        // bindings resolve the same instance during afterInit.
        FishingTripUIModel model = new FishingTripUIModel(this);
        ui.setContextValue(model);
    }

    @Override
    public void afterInit(final FishingTripUI ui) {

        initUI(ui);

        // init departure location combo box
        List<LocationDTO> allLocation = getContext().getReferentialService().getAllLandingLocations();
        // One query result feeds both the departure and the return combos.
        initBeanFilterableComboBox(ui.getDepartureLocationCombobox(), allLocation, getModel().getDepartureLocation());

        // init return location combo box
        initBeanFilterableComboBox(ui.getReturnLocationCombobox(), allLocation, getModel().getReturnLocation());

        // init vessel Metier list
        final BeanDoubleList<MetierDTO> metierDoubleList = ui.getMetierDoubleList();
        // Starts with empty universe and selection; the real universe comes later from
        // populateMetierDoubleList.
        initBeanList(metierDoubleList, new ArrayList<MetierDTO>(), new ArrayList<MetierDTO>(), 100);
        installMetierDoubleListOverrides(ui);

        // Copies the configuration switch into the model, where it is read at validation time
        // instead of querying the configuration there.
        getModel().setDistanceToCoastGradientMandatory(getConfig().isFishingTripDistanceToCoastGradientMandatory());

        // Registered before the gradient combo is filled (it starts empty), so each later
        // fishingArea change reloads the gradients for that area's id, or for a null id when the
        // area is cleared.
        getModel().addPropertyChangeListener("fishingArea", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                Integer fishingAreaId = getModel().getFishingArea() == null ? null : getModel().getFishingArea().getId();
                List<GradientDTO> allGradient = getContext().getReferentialService().getDistanceToCoastGradientList(fishingAreaId);
                ui.getGradientCombobox().setData(allGradient);
            }
        });
        // init distance to coast gradient combo box
        initBeanFilterableComboBox(ui.getGradientCombobox(), new ArrayList<GradientDTO>(), getModel().getDistanceToCoastGradient());

        // init fishing area combo box
        List<LocationDTO> allFishingArea = getContext().getReferentialService().getFishingAreaList();
        initBeanFilterableComboBox(ui.getFishingAreaCombobox(), allFishingArea, getModel().getFishingArea());

        // Observers come from the observed location when one is filled and has at least one
        // observer; otherwise every person from the referential is offered.
        List<PersonDTO> availableObservers = Lists.newArrayList();

        if (getContext().isObservedLocationFilled() && CollectionUtils.isNotEmpty(getContext().getObservedLocation().getObservers())) {
            availableObservers.addAll(getContext().getObservedLocation().getObservers());
        } else {
            availableObservers.addAll(getContext().getReferentialService().getAllPersons());
        }

        // Observers list
        initBeanList(ui.getObserversList(), availableObservers, new ArrayList<PersonDTO>(), 100);

        // The validator context is switched first so that registerValidators binds the validator
        // under the current validation context.
        changeValidatorContext(getContext().getValidationContext(), getValidator());
        registerValidators();

        // Apply save button binding
        ui.applyDataBinding("saveButton.enabled");
        initCancelActivityButton(ui.getCancelButton());


        // Runs after the data binding so that the JAXX checkbox listeners it removes are already
        // installed.
        installCheckBoxesOverrides(ui);

        ui.getCommentEditor().setRows(5);

    }

    /**
     * Adds a move-to-top entry to the selected-list popup, bolds the first selected metier, reacts
     * to the metier filter toggle, and wraps the three removal paths (button, menu item, double
     * click) behind askBeforeDeleteMetier.
     */
    private void installMetierDoubleListOverrides(final FishingTripUI ui) {
        BeanDoubleList<MetierDTO> metierDoubleList = ui.getMetierDoubleList();
        JPopupMenu popupMenu = metierDoubleList.getSelectedList().getComponentPopupMenu();
        // Both inserts use index 0, so the move-to-top item ends up first, above the new
        // separator.
        popupMenu.add(new JSeparator(), 0);
        popupMenu.add(ui.getMoveMetierOnTop(), 0);

        // Add header renderer
        DecoratorListCellRenderer renderer = (ToolTipListCellRenderer) metierDoubleList.getSelectedList().getCellRenderer();
        // Wraps the existing renderer, keeping its decoration and tooltip, and only bolds the row
        // at index 0, so after moveMetierOnTop the new first metier is shown in bold.
        DecoratorListCellRenderer newRenderer = new ToolTipListCellRenderer(renderer, (Decorator<?>) metierDoubleList.getHandler().getDecorator()) {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

                JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                if (index == 0) {
                    label.setFont(label.getFont().deriveFont(Font.BOLD));
                }
                return label;
            }
        };
        metierDoubleList.getSelectedList().setCellRenderer(newRenderer);

        // Set before the listener below exists, so this initial value does not trigger a
        // repopulation.
        getModel().setFilterMetier(true);

        getModel().addPropertyChangeListener("filterMetier", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {

                // Do not perform if is adjusting (to avoid popup on init screen)
                if (!getModel().isModelAdjusting()) {

                    // Deferred to the event queue so the repopulation, and any warning dialog it
                    // may show, runs after the current property change has finished.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            populateMetierDoubleList();
                        }
                    });
                }
            }
        });

        // Override remove button
        AbstractButton removeButton = getUI().getMetierDoubleList().getRemoveButton();
        // Every existing listener is dropped so the original JAXX removal can only run through the
        // wrapper below, after the confirmation.
        ActionListener[] actionListeners = removeButton.getActionListeners();
        for (ActionListener listener : actionListeners) {
            removeButton.removeActionListener(listener);
        }
        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // In create mode nothing is saved yet, so removal happens without asking.
                if (getModel().isCreate() || askBeforeDeleteMetier(getUI().getMetierDoubleList().getSelectedList().getSelectedValuesList())) {
                    getUI().getMetierDoubleList().doActionPerformed__on__removeButton(e);
                }
            }
        });
        // Override remove button context menu (action: selectedListRemoveAction)
        JMenuItem removeMenuItem = getUI().getMetierDoubleList().getSelectedListRemoveAction();
        actionListeners = removeMenuItem.getActionListeners();
        for (ActionListener listener : actionListeners) {
            removeMenuItem.removeActionListener(listener);
        }
        removeMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                if (getModel().isCreate() || askBeforeDeleteMetier(getUI().getMetierDoubleList().getSelectedList().getSelectedValuesList())) {
                    getUI().getMetierDoubleList().doActionPerformed__on__selectedListRemoveAction(e);
                }
            }
        });

        // Replace the JAXX double-click listener of the selected list
        JList selectedList = getUI().getMetierDoubleList().getSelectedList();
        MouseListener[] mouseListeners = selectedList.getMouseListeners();
        for (MouseListener listener : mouseListeners) {
            // The JAXX double-click listener is a dynamic proxy; it is recognised by its
            // invocation handler class name containing "JAXXUtil", and only the first match is
            // removed.
            if (Proxy.isProxyClass(listener.getClass())) {
                InvocationHandler handler = Proxy.getInvocationHandler(listener);
                if (handler.getClass().getName().contains("JAXXUtil")) {
                    selectedList.removeMouseListener(listener);
                    break;
                }
            }
        }
        selectedList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    JList selectedList = getUI().getMetierDoubleList().getSelectedList();
                    // Maps the click point to a row; -1 (no row) skips both the prompt and the
                    // removal.
                    int index = selectedList.locationToIndex(e.getPoint());
                    if (index > -1) {
                        MetierDTO item = (MetierDTO) selectedList.getModel().getElementAt(index);
                        if (getModel().isCreate() || askBeforeDeleteMetier(Lists.newArrayList(item))) {
                            getUI().getMetierDoubleList().doMouseClicked__on__selectedList(e);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns false for a null or empty selection, so nothing is removed. For each non-null metier
     * it asks the service whether the metier is used in this trip and adds an <li> for each used
     * one. If none are used it returns true without a dialog; otherwise the result is true only
     * when the user answers OK. Example: two selected metiers, one used, gives a one-item list in
     * the dialog.
     */
    private boolean askBeforeDeleteMetier(List<MetierDTO> metierToDelete) {
        if (CollectionUtils.isEmpty(metierToDelete)) {
            return false;
        }
        String metierList = "";
        // collect the metiers used in this fishing trip
        for (MetierDTO metier : metierToDelete) {
            if (metier != null && getContext().getFishingTripService().isMetierUsedInFishingTrip(getModel().getId(), metier.getId())) {
                metierList += "<li>" + decorate(metier) + "</li>";
            }
        }
        if (StringUtils.isBlank(metierList)) {
            // no used metier, nothing to confirm
            return true;
        }
        String htmlMessage = String.format("<html>%s<hr/><br/>%s</html>",
                t("obsdeb.fishingTrip.metier.delete.message", "<ul>" + metierList + "</ul>"),
                t("obsdeb.action.common.askBeforeDelete.help"));
        int answer = getContext().getDialogHelper().showConfirmDialog(htmlMessage,
                t("obsdeb.fishingTrip.metier.delete.title"),
                JOptionPane.OK_CANCEL_OPTION);
        boolean result = answer == JOptionPane.OK_OPTION;
        return result;
    }

    /**
     * Fill the metier double list with the available metiers and the model selection.
     */
    public void populateMetierDoubleList() {

        // Get possible metier list
        List<MetierDTO> availableMetiers = getAllAvailableMetiersList();

        // Setup metier double list
        ui.getMetierDoubleList().getHandler().setUniverse(availableMetiers);
        // The universe is set before the selection so that the model's metiers can be matched
        // against the new universe.
        ui.getMetierDoubleList().getHandler().setSelected(getModel().getMetier());

    }

    private List<MetierDTO> getAllAvailableMetiersList() {
        List<MetierDTO> metiers;
        // When filtering is on, the list is the vessel's predocumentation metiers, looked up with
        // the trip id, the vessel code and the trip end date.
        if (getModel().isFilterMetier()) {

            Integer fishingTripId = getModel().getId();
            String vesselCode = getContext().getVesselCode();

            // Limit Predocumentation by the trip end date
            Date predocDate = getModel().getEndDateTime();

            // Predocumentation metiers of the vessel
            metiers = getContext().getFishingTripService().getPredocumentationMetiers(fishingTripId, vesselCode, predocDate);

            if (CollectionUtils.isEmpty(metiers)) {

                // Fallback when no predocumentation metier exists. The adjusting flag is forced on
                // so that clearing filterMetier does not fire the listener again, which would
                // repopulate in a loop; the previous value is saved so it can be restored.
                boolean oldModelAdjsuting = getModel().isModelAdjusting();
                getModel().setModelAdjusting(true);
                getModel().setFilterMetier(false);
                metiers = getContext().getReferentialService().getAllMetier(true);
                // The warning is only shown when the caller was not already adjusting, so no
                // dialog appears while the screen is being initialised.
                if (!oldModelAdjsuting) {
                    getContext().getDialogHelper().showWarningDialog(t("obsdeb.fishingTrip.metier.empty", getConfig().getPredocumentationPeriodLength()), t("obsdeb.fishingTrip.metier.title"));
                }
                // Re-applies the checkbox binding so the filter checkbox shows the cleared filter.
                getUI().applyDataBinding("filterMetierCheckbox.selected");

                getModel().setModelAdjusting(oldModelAdjsuting);
            }
        } else {
            metiers = getContext().getReferentialService().getAllMetier(true);
        }

        return metiers;
    }

    /**
     * Removes the selected metier from both the backing selection list and the visible list model,
     * then inserts it at index 0 in both, keeping the two in the same order.
     */
    protected void moveMetierOnTop() {
        MetierDTO selected = (MetierDTO) getUI().getMetierDoubleList().getSelectedList().getSelectedValue();
        List<MetierDTO> selectedMetier = getUI().getMetierDoubleList().getModel().getSelected();
        JaxxDefaultListModel selectedModel = (JaxxDefaultListModel) getUI().getMetierDoubleList().getModel().getSelectedModel();

        selectedMetier.remove(selected);
        selectedModel.removeElement(selected);

        selectedMetier.add(0, selected);
        selectedModel.insertElementAt(selected, 0);
    }

    private void installCheckBoxesOverrides(final FishingTripUI ui) {

        // All JAXX item listeners are replaced so that the generated handler only runs after the
        // checks below.
        ItemListener[] itemListeners = ui.getNoEffortCheckbox().getItemListeners();
        for (ItemListener listener : itemListeners) {
            ui.getNoEffortCheckbox().removeItemListener(listener);
        }
        ui.getNoEffortCheckbox().addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Ignores changes while the model is adjusting or when the checkbox does not have
                // focus, so only changes made by the user can lead to a prompt.
                if (getModel().isModelAdjusting() || !((Component) e.getItem()).hasFocus()) {
                    return;
                }
                // Affiche un avertisement que pour le cas où l'utilisateur avait indiqué des informations sur cette sortie
                // et qu'il décide ensuite de la passer en mode sans effort. On efface alors les informations liées à l'effort.
                if (getModel().isCreate() || e.getStateChange() == ItemEvent.DESELECTED || (e.getStateChange() == ItemEvent.SELECTED && askBeforeDeleteEfforts())) {
                    getUI().doItemStateChanged__on__noEffortCheckbox(e);
                }
            }
        });

        itemListeners = ui.getNoCatchCheckbox().getItemListeners();
        for (ItemListener listener : itemListeners) {
            ui.getNoCatchCheckbox().removeItemListener(listener);
        }
        ui.getNoCatchCheckbox().addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (getModel().isModelAdjusting() || !((Component) e.getItem()).hasFocus()) {
                    return;
                }
                // Affiche un avertisement que pour le cas où l'utilisateur avait indiqué des informations sur cette sortie
                // et qu'il décide ensuite de la passer en mode sans échantillon. On efface alors les informations liées à la capture.
                if (getModel().isCreate() || e.getStateChange() == ItemEvent.DESELECTED || getModel().isNoEffort() || (e.getStateChange() == ItemEvent.SELECTED && askBeforeDeleteCatches())) {
                    // Runs without a prompt in create mode, when unchecking, or when no-effort is
                    // already set; otherwise checking it needs a confirmation from
                    // askBeforeDeleteCatches.
                    getUI().doItemStateChanged__on__noCatchCheckbox(e);
                }
            }
        });

        // Keeps noCatch equal to noEffort, enables the landing tab at index 1 only when editing an
        // existing trip with effort, and relabels the save-and-continue button.
        getModel().addPropertyChangeListener("noEffort", new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {

                // No effort implies no catch
                getModel().setNoCatch(getModel().isNoEffort());

                boolean enabled = !getModel().isCreate() && !getModel().isNoEffort();
                getLandingUIHandler().getTabPanel().setEnabledAt(1, enabled);

                // Change save button text
                ui.getSaveAndContinueButton().setText(!getModel().isNoEffort() ?
                        t("obsdeb.action.save.continue.fishingTrip.label") :
                        t("obsdeb.action.save.continue.fishingTrip.goto.expenses.label"));

                // Repaint so the new label is shown at once.
                ui.getSaveAndContinueButton().repaint();
            }
        });

        getModel().addPropertyChangeListener("noCatch", new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // The tabs at indexes 2 and 3 are enabled only when editing an existing trip that
                // has catches.
                boolean enabled = !getModel().isCreate() && !getModel().isNoCatch();
                getLandingUIHandler().getTabPanel().setEnabledAt(2, enabled);
                getLandingUIHandler().getTabPanel().setEnabledAt(3, enabled);

            }
        });
    }

    /**
     * Asks only when the context already holds fishing operation groups; with none there is
     * nothing to lose and true is returned. Otherwise true means the user chose OK.
     */
    private boolean askBeforeDeleteEfforts() {
        if (CollectionUtils.isNotEmpty(getContext().getFishingOperationGroups())) {
            String htmlMessage = String.format("<html>%s<hr/><br/>%s</html>",
                    t("obsdeb.fishingTrip.efforts.delete.message"),
                    t("obsdeb.action.common.askBeforeDelete.help"));
            int answer = getContext().getDialogHelper().showConfirmDialog(htmlMessage,
                    t("obsdeb.fishingTrip.efforts.delete.title"),
                    JOptionPane.OK_CANCEL_OPTION);
            boolean result = answer == JOptionPane.OK_OPTION;
            return result;
        }
        return true;
    }

    /**
     * Same pattern as askBeforeDeleteEfforts, but the prompt depends on the landed catches in the
     * context.
     */
    private boolean askBeforeDeleteCatches() {
        if (CollectionUtils.isNotEmpty(getContext().getLandedCatches())) {
            String htmlMessage = String.format("<html>%s<hr/><br/>%s</html>",
                    t("obsdeb.fishingTrip.catches.delete.message"),
                    t("obsdeb.action.common.askBeforeDelete.help"));
            int answer = getContext().getDialogHelper().showConfirmDialog(htmlMessage,
                    t("obsdeb.fishingTrip.catches.delete.title"),
                    JOptionPane.OK_CANCEL_OPTION);
            boolean result = answer == JOptionPane.OK_OPTION;
            return result;
        }
        return true;
    }

    protected JComponent getComponentToFocus() {
        return getUI();
    }

    public SwingValidator<FishingTripUIModel> getValidator() {
        return getUI().getValidator();
    }

    @Override
    public void onCloseUI() {
        // Remove validators
        clearValidators();

        if (log.isDebugEnabled()) {
            log.debug("closing: " + ui);
        }
    }

    /**
     * Leaving the tab runs the edit action's preparation, flagged as a tab change; its result
     * decides whether the switch is allowed. Any exception is logged and keeps the user on this
     * tab by returning false.
     */
    public boolean onHideTab(int currentIndex, int newIndex) {

        boolean result;
        EditFishingTripAction editFishingTripAction = new EditFishingTripAction(this);
        try {
            editFishingTripAction.setTabChange(true);
            result = editFishingTripAction.prepareAction();
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            result = false;
        }
        return result;
    }

    /**
     * Always returns false.
     */
    public boolean onRemoveTab() {
        return false;
    }

    /**
     * Validators are registered again each time the tab is shown, since onCloseUI clears them.
     */
    public void onShowTab(int currentIndex, int newIndex) {
        // Rebind validators
        registerValidators();
    }

    /**
     * Registers the form validator, then links its validity to the model through
     * listenValidatorValid.
     */
    public void registerValidators() {
        registerValidators(getValidator());
        listenValidatorValid(getValidator(), getModel());
    }

    public LandingUIHandler getLandingUIHandler() {
        return landingUIHandler;
    }

    public void setLandingUIHandler(LandingUIHandler landingUIHandler) {
        this.landingUIHandler = landingUIHandler;
    }
}
