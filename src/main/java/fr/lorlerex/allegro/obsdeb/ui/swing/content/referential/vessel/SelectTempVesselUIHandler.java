/*
 * Wires the temporary vessel selector. The model is created before initialisation. Afterwards,
 * temporary vessels are loaded from the service into a filterable combo box, and the combo box
 * data follows the model's tempVessels property. A selection change in the combo box starts the
 * edit action unless the model is adjusting. editTempVessel has two paths: on the Swing event
 * thread it defers a full run of the action engine, and elsewhere it first runs the previous-edit
 * check and then the action internally.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.vessel;

import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.service.referential.vessel.VesselService;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SelectTempVesselUIHandler extends AbstractObsdebUIHandler<SelectTempVesselUIModel, SelectTempVesselUI> {

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(SelectTempVesselUIHandler.class);

    /**
     * Created in afterInit, so the field is null until then.
     */
    private EditTempVesselAction editTempVesselAction;

    public SelectTempVesselUIHandler() {
    }

    public EditTempVesselAction getEditTempVesselAction() {
        return editTempVesselAction;
    }

    @Override
    public void beforeInit(SelectTempVesselUI ui) {
        super.beforeInit(ui);

        SelectTempVesselUIModel model = new SelectTempVesselUIModel();
        // The model is set as the UI context value here, and afterInit reads it back through
        // getModel.
        ui.setContextValue(model);

    }

    @Override
    public void afterInit(SelectTempVesselUI ui) {
        initUI(ui);

        VesselService vs = getContext().getVesselService();
        // setTempVessels stores a copy, and the combo box is initialised with that copy and the
        // current selection.
        getModel().setTempVessels(vs.getTemporaryVessels());
        initBeanFilterableComboBox(ui.getTempVesselComboBox(), getModel().getTempVessels(), getModel().getSelectedTempVessel());

        // The action is created before any listener that can call editTempVessel is registered.
        editTempVesselAction = getContext().getActionFactory().createLogicAction(this, EditTempVesselAction.class);

        ui.getTempVesselComboBox().addPropertyChangeListener(
                "selectedItem", new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        // Force repaint to refresh action combo box state
                        getUI().getActionCombobox().repaint();

                        // Programmatic updates, such as those in SaveTempVesselAction and
                        // ReplaceTempVesselAction, set the adjusting flag so that they skip this
                        // edit.
                        if (!getModel().isModelAdjusting()) {
                            editTempVessel();
                        }
                    }
                }
        );

        getModel().addPropertyChangeListener(SelectTempVesselUIModel.PROPERTY_TEMP_VESSELS, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Each list set on the model becomes the combo box data, and a "data" change is
                // fired so that bindings on that property refresh.
                List<VesselDTO> newList = (List<VesselDTO>) evt.getNewValue();
                getUI().getTempVesselComboBox().setData(newList);
                getUI().getTempVesselComboBox().firePropertyChange("data", null, newList);
            }
        });

        // This listener is added after the first setTempVessels call, so the initial data change
        // is fired manually.
        ui.getTempVesselComboBox().firePropertyChange("data", null, getModel().getTempVessels());

        ui.getEditTempVesselButton().setEnabled(false);

        ui.applyDataBinding("tempVesselComboBox.data");
        ui.applyDataBinding("actionCombobox.enabled");
        initActionComboBox(ui.getActionCombobox());
    }

    @Override
    protected JComponent getComponentToFocus() {
        return ui.getTempVesselComboBox();
    }

    @Override
    public SwingValidator<SelectTempVesselUIModel> getValidator() {
        return null; // No validator
    }

    @Override
    public void onCloseUI() {
        if (log.isDebugEnabled()) {
            log.debug("closing: " + ui);
        }
    }

    public void onNewTempVessel() {
        getModel().setSelectedTempVessel(null);
    }

    /**
     * Delegates to the enclosing AddTempVesselUI handler, so this UI must be placed inside an
     * AddTempVesselUI or the cast fails.
     */
    public boolean isMainScreen() {
        return ((AddTempVesselUI) ObsdebUIUtil.getParentUI(getUI())).getHandler().isMainScreen();
    }

    public void editTempVessel() {
        // On the event thread the action goes through runAction later, and this method does not
        // call checkPreviousEdit on that path. Off the event thread it runs internally only when
        // the check passes.
        if (SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    getContext().getActionEngine().runAction(editTempVesselAction);
                }
            });
        } else {
            if (checkPreviousEdit()) {
                getContext().getActionEngine().runInternalAction(
                        editTempVesselAction
                );
            }
        }
    }

    /**
     * Prepares the action with the previous-edit check enabled. Any exception is logged and
     * treated as a refusal, and releaseAction runs on every exit.
     */
    private boolean checkPreviousEdit() {
        editTempVesselAction.setCheckPreviousEdit(true);
        try {
            boolean result = editTempVesselAction.prepareAction();
            return result;
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            return false;
        } finally {
            editTempVesselAction.releaseAction();
        }
    }

}
