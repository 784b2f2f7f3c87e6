package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.select;

import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.CatchesUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.EffortUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.landing.LandingUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JComponent;

import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handler of the effort chooser of the catches tab: the combo lists the effort lines of the trip
 * (only those with catches when the chooser says so) and selects the one asked by the effort
 * table ("go to the catches of this effort"); its buttons edit the chosen effort line or create
 * one in the effort tab.
 */
public class SelectEffortUIHandler extends AbstractObsdebUIHandler<SelectEffortUIModel, SelectEffortUI> {

    private static final Log log = LogFactory.getLog(SelectEffortUIHandler.class);

    /** Index of the effort tab in the landing. */
    private static final int EFFORT_TAB = 1;

    @Override
    public void beforeInit(SelectEffortUI ui) {
        super.beforeInit(ui);
        ui.setContextValue(new SelectEffortUIModel());
    }

    @Override
    public void afterInit(SelectEffortUI ui) {
        initUI(ui);
        initBeanFilterableComboBox(ui.getEffortCombobox(), new ArrayList<FishingOperationGroupDTO>(),
                getModel().getSelectedEffort());

        // the effort table asks for the catches of one effort line
        PropertyChangeListener selectionListener = evt -> selectEffort((Integer) evt.getNewValue());
        getContext().addPropertyChangeListener("selectedFishingOperationGroupId", selectionListener);
    }

    /** Lists the effort lines of the trip in the combo, keeping the chosen one when still there. */
    public void populateFishingOperationGroupCombo() {
        List<FishingOperationGroupDTO> groups = new ArrayList<>();
        List<FishingOperationGroupDTO> contextGroups = getContext().getFishingOperationGroups();
        if (contextGroups != null) {
            for (FishingOperationGroupDTO group : contextGroups) {
                if (!ui.onlyWithCatchEnabled || !group.isNoCatch()) {
                    groups.add(group);
                }
            }
        }
        FishingOperationGroupDTO selected = getModel().getSelectedEffort();
        Integer selectedId = selected == null ? getContext().getSelectedFishingOperationGroupId() : selected.getId();
        ui.getEffortCombobox().setData(groups);
        ui.getEffortCombobox().firePropertyChange("empty", null, groups.isEmpty());
        getModel().setSelectedEffort(findGroup(groups, selectedId));
        ui.getEffortCombobox().setSelectedItem(getModel().getSelectedEffort());
    }

    /** Chooses the effort line of the id in the combo (none when absent). */
    protected void selectEffort(Integer fishingOperationGroupId) {
        if (fishingOperationGroupId == null) {
            return;
        }
        FishingOperationGroupDTO group = findGroup(ui.getEffortCombobox().getData(), fishingOperationGroupId);
        if (group == null) {
            // the combo may not list the trip's efforts yet
            populateFishingOperationGroupCombo();
            group = findGroup(ui.getEffortCombobox().getData(), fishingOperationGroupId);
        }
        getModel().setSelectedEffort(group);
        ui.getEffortCombobox().setSelectedItem(group);
    }

    /** Edits the chosen effort line in the effort tab. */
    public void editEffort() {
        FishingOperationGroupDTO selected = getModel().getSelectedEffort();
        EffortUIHandler effortUIHandler = showEffortTab();
        if (selected != null && selected.getId() != null && effortUIHandler != null) {
            effortUIHandler.editEffort(selected.getId());
        }
    }

    /** Starts a new effort line in the effort tab. */
    public void newEffort() {
        EffortUIHandler effortUIHandler = showEffortTab();
        if (effortUIHandler != null) {
            effortUIHandler.addEffort();
        }
    }

    /**
     * Selects the effort tab of the landing; its handler, null when the tab could not be left
     * (the user kept editing the catches) or is not reachable.
     */
    protected EffortUIHandler showEffortTab() {
        LandingUIHandler landingUIHandler = getLandingUIHandler();
        if (landingUIHandler == null) {
            return null;
        }
        if (!landingUIHandler.getTabPanel().isEnabledAt(EFFORT_TAB)) {
            return null;
        }
        landingUIHandler.getTabPanel().setSelectedIndex(EFFORT_TAB);
        if (landingUIHandler.getTabPanel().getSelectedIndex() != EFFORT_TAB) {
            return null;
        }
        return landingUIHandler.getUI().getEffortUI().getHandler();
    }

    private LandingUIHandler getLandingUIHandler() {
        ObsdebUI<?, ?> parentUI = ObsdebUIUtil.getParentUI(ui);
        if (parentUI instanceof CatchesUI) {
            return ((CatchesUI) parentUI).getHandler().getLandingUIHandler();
        }
        log.warn("The effort chooser is not in the catches tab");
        return null;
    }

    private static FishingOperationGroupDTO findGroup(List<FishingOperationGroupDTO> groups, Integer id) {
        if (id == null || groups == null) {
            return null;
        }
        for (FishingOperationGroupDTO group : groups) {
            if (Objects.equals(id, group.getId())) {
                return group;
            }
        }
        return null;
    }

    @Override
    public SwingValidator<SelectEffortUIModel> getValidator() {
        return null;
    }

    @Override
    protected JComponent getComponentToFocus() {
        return ui.getEffortCombobox();
    }

    @Override
    public void onCloseUI() {
    }
}
