/*
 * Drives a tab that stacks one WeeklyLandingUI panel per vessel under a sorted vessel list that
 * scrolls to and highlights the chosen panel. afterInit sets the scroll policy, then the list's
 * renderer and comparator, then the model listeners. When the model's landings are replaced, every
 * panel is torn down and rebuilt; when landings are added, panels are built only for vessels that
 * lack one; an update event only recomputes the panel height. One shared listener reports each
 * child panel's valid and modify changes back to this tab's model, and it is detached when panels
 * are removed.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.weeklyDetail;

import fr.lorlerex.allegro.obsdeb.decorator.ObsdebDecorator;
import fr.lorlerex.allegro.obsdeb.decorator.PrefixedDecoratorComparator;
import fr.lorlerex.allegro.obsdeb.dto.data.weeklyActivity.WeeklyLandingDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.ObservationUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.ObservationUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.component.ToolTipListCellRenderer;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.jaxx.application.swing.tab.TabHandler;

/**
 * Controller of UI.
 */
public class WeeklyObservedVesselsUIHandler extends
        AbstractObsdebUIHandler<WeeklyObservedVesselsUIModel, WeeklyObservedVesselsUI> implements TabHandler {

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(WeeklyObservedVesselsUIHandler.class);

    /**
     * A single shared instance is attached to every child model, so removeAllWeeklyLandings can
     * detach it by identity.
     */
    private PropertyChangeListener weeklyLandingStateListener;

    /**
     * Built from the same decorator as the list renderer, so the sort order follows the displayed
     * text, and list order matches panel stacking order.
     */
    private Comparator<VesselDTO> vesselComparator;

    @Override
    public void beforeInit(WeeklyObservedVesselsUI ui) {
        super.beforeInit(ui);

        // Registers a fresh model in the UI context during beforeInit, before the components are
        // initialised.
        ui.setContextValue(new WeeklyObservedVesselsUIModel());
    }

    @Override
    public void afterInit(WeeklyObservedVesselsUI ui) {
        initUI(ui);

        // Situations are read from the referential service once per tab and kept on the model.
        getModel().setAllSituations(getContext().getReferentialService().getAllVesselSituations());

        // Horizontal scrolling is off because panels are stretched to the panel's width by their
        // WEST and EAST constraints. The vertical bar is always shown, so the available width does
        // not change when the bar would otherwise appear or disappear.
        ui.getWeeklyLandingScrollPane().setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        ui.getWeeklyLandingScrollPane().setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        ui.getWeeklyLandingScrollPane().getVerticalScrollBar().setUnitIncrement(10);

        // Must run before initListeners: vesselComparator is assigned here and is needed by
        // initWeeklyLandings as soon as a landings event arrives.
        initVesselList();

        initListeners();
    }

    private void initVesselList() {

        // Fixes the controls column at 150 px wide while keeping its current preferred height.
        ui.getControlsPanel().setPreferredSize(new Dimension(150, ui.getControlsPanel().getPreferredSize().height));

        // The configured context index picks the decorator's format; the renderer and the
        // comparator share this instance.
        ObsdebDecorator<VesselDTO> vesselDecorator = (ObsdebDecorator<VesselDTO>) getDecorator(VesselDTO.class, null);
        vesselDecorator.setContextIndex(getConfig().getVesselDecoratorIndex());
        vesselComparator = new PrefixedDecoratorComparator<>(vesselDecorator);
        ui.getVesselList().setCellRenderer(new ToolTipListCellRenderer(vesselDecorator));

        ui.getVesselList().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Every panel is deselected first, so at most one panel stays highlighted and none
                // does when the selection is cleared.
                for (WeeklyLandingUI weeklyLandingUI : getModel().getWeeklyLandingUIs()){
                    weeklyLandingUI.getModel().setSelected(false);
                }
                VesselDTO vessel = (VesselDTO) ui.getVesselList().getSelectedValue();
                if (vessel != null){
                    // Matches by comparing each panel model's vessel with equals; returns null
                    // when no panel has this vessel.
                    WeeklyLandingUI uiToScroll = getModel().getWeeklyLandingUIByVessel(vessel);
                    if (uiToScroll != null){
                        // The child's bounds are in the landing panel's coordinates, so this
                        // scrolls the enclosing scroll pane to that child.
                        ui.getWeeklyLandingPanel().scrollRectToVisible(uiToScroll.getBounds());
                        uiToScroll.getModel().setSelected(true);
                    }
                }
            }
        });
    }

    private void initListeners() {

        // Full replacement: old panels are detached before the new set is built, so none is
        // reused.
        getModel().addPropertyChangeListener(WeeklyObservedVesselsUIModel.PROPERTY_WEEKLY_LANDINGS, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                removeAllWeeklyLandings();
                initWeeklyLandings();
            }
        });

        // Addition: existing panels are kept and reordered, and only new vessels get a panel.
        getModel().addPropertyChangeListener(WeeklyObservedVesselsUIModel.PROPERTY_WEEKLY_LANDINGS_ADDED, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                initWeeklyLandings();
            }
        });

        getModel().addPropertyChangeListener(WeeklyObservedVesselsUIModel.PROPERTY_WEEKLY_LANDINGS_UPDATED, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                updatePanelHeight();
            }
        });

        weeklyLandingStateListener = new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Any valid or modify change in one child marks the tab modified and recomputes
                // validity as an AND over all children.
                if ("valid".equals(evt.getPropertyName()) || "modify".equals(evt.getPropertyName())) {
                    getModel().setModify(true);
                    getModel().setValid(getModel().isWeeklyLandingUIsValid());
                }
            }

        };

        // Each time a parent observation model is attached, its observers property is subscribed
        // to.
        getModel().addPropertyChangeListener(WeeklyObservedVesselsUIModel.PROPERTY_OBSERVATION_UI_MODEL, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                ObservationUIModel model = (ObservationUIModel) evt.getNewValue();
                if (model != null){
                    model.addPropertyChangeListener("observers", new PropertyChangeListener() {
                        @Override
                        public void propertyChange(PropertyChangeEvent evt) {
                            // set all weeklyLanding dirty to update ui (show/hide needed indicators)
                            getModel().setAllWeeklyLandingsUIDirty();
                        }
                    });
                }
            }
        });
    }

    private void initWeeklyLandings() {
        // One vessel per landing, sorted so the list and the panel stack share an order.
        VesselDTO[] vessels = getModel().getVessels().toArray(new VesselDTO[0]);
        Arrays.sort(vessels, vesselComparator);
        ui.getVesselList().setListData(vessels);
        JPanel panel = ui.getWeeklyLandingPanel();
        SpringLayout layout = ui.getWeeklyLandingLayout();
        // Index i serves as both the z-order slot and the stacking position.
        for (int i = 0; i < vessels.length; i++) {
            VesselDTO vessel = vessels[i];
            WeeklyLandingUI weeklyLandingUI = getModel().getWeeklyLandingUI(vessel);
            if (weeklyLandingUI != null) {
                // An existing panel is only moved to slot i, so its current edits survive the
                // re-sort.
                panel.setComponentZOrder(weeklyLandingUI, i);
            } else {
                WeeklyLandingDTO weeklyLanding = getModel().getWeeklyLanding(vessel);
                weeklyLandingUI = new WeeklyLandingUI((ObsdebUI) getUI());
                weeklyLandingUI.getModel().fromBean(weeklyLanding);
                // ui must be loaded when grid load is launch by the parent to avoid config panel height processing (during layout validation) and then asymmetric rendering
                weeklyLandingUI.getModel().setLoaded();
                // ui must be unmodified when grid load is launch by the parent
                weeklyLandingUI.getModel().setModify(false);
                // The state listener is attached only after these setters, so initialising a new
                // panel never marks the tab modified.
                weeklyLandingUI.getModel().setValid(true);
                weeklyLandingUI.getModel().addPropertyChangeListener(weeklyLandingStateListener);

                // Keyed by its DTO, so getWeeklyLandingUI(vessel) can find it through
                // getWeeklyLanding.
                getModel().addWeeklyLandingUI(weeklyLanding, weeklyLandingUI);
                panel.add(weeklyLandingUI, i);
            }
            // Old constraints are dropped so a re-sorted panel is not held by its former
            // neighbour. Each panel then hangs below the previous one: for vessels A, B, C, A is
            // pinned to the top, B to A's bottom and C to B's bottom.
            layout.removeLayoutComponent(weeklyLandingUI);
            layout.putConstraint(SpringLayout.WEST, weeklyLandingUI, 0, SpringLayout.WEST, panel);
            layout.putConstraint(SpringLayout.EAST, weeklyLandingUI, 0, SpringLayout.EAST, panel);
            if (i == 0) {
                layout.putConstraint(SpringLayout.NORTH, weeklyLandingUI, 0, SpringLayout.NORTH, panel);
            } else {
                // The previous vessel's panel exists here because it was created or placed in the
                // previous iteration.
                layout.putConstraint(SpringLayout.NORTH, weeklyLandingUI, 0, SpringLayout.SOUTH, getModel().getWeeklyLandingUI(vessels[i - 1]));
            }
        }
        // No constraint ties the container's bottom edge to the last panel, so its preferred
        // height is set by hand.
        updatePanelHeight();
    }

    private void removeAllWeeklyLandings() {
        for (WeeklyLandingUI weeklyLandingUI : getModel().getWeeklyLandingUIs()) {
            // Detaching first stops removed panels from updating this model. Clearing the map
            // afterwards makes the next build create every panel anew.
            weeklyLandingUI.getModel().removePropertyChangeListener(weeklyLandingStateListener);
            ui.getWeeklyLandingPanel().remove(weeklyLandingUI);
        }
        getModel().clearWeeklyLandingUIs();
    }

    private void updatePanelHeight() {
        // The height is the sum of the children's preferred heights, for example 120 + 80 + 200 =
        // 400, while the current preferred width is kept.
        int totalHeight = 0;
        for (WeeklyLandingUI landingUI : getModel().getWeeklyLandingUIs()) {
            totalHeight += landingUI.getPreferredSize().height;
        }
        JPanel panel = ui.getWeeklyLandingPanel();
        Dimension panelSize = new Dimension(panel.getPreferredSize().width, totalHeight);
        panel.setPreferredSize(panelSize);
        // Revalidating lets the scroll pane pick up the new preferred size.
        panel.revalidate();
        panel.repaint();
    }

    public void onAddButtonClicked() {
        // Vessel selection is delegated to the parent observation handler, so this tab must be
        // hosted inside that UI.
        ObservationUIHandler parentHandler = (ObservationUIHandler) ObsdebUIUtil.getParentUI((ObsdebUI) ui).getHandler();
        parentHandler.showSelectVessel();
    }

    @Override
    public void onCloseUI() {

        if (log.isDebugEnabled()) {
            log.debug("closing: " + ui);
        }
    }

    @Override
    public boolean onRemoveTab() {
        return false;
    }

    @Override
    public SwingValidator<WeeklyObservedVesselsUIModel> getValidator() {
        // No validator: validity comes from the children through weeklyLandingStateListener.
        return null;
    }

    @Override
    protected JComponent getComponentToFocus() {
        return null;
    }

    public boolean onHideTab(int currentIndex, int newIndex) {
        // Switching away from this tab is always allowed.
        return true;
    }

    public void onShowTab(int currentIndex, int newIndex) {
        // nothing to do
    }
}
