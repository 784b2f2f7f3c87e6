package fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.tmp;

import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.service.data.VesselService;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JComponent;

import jaxx.runtime.swing.editor.bean.BeanFilterableComboBox;
import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handler des information de navires provisoires (création/modification).
 * 
 * 
 */
public class SelectTempVesselUIHandler extends AbstractObsdebUIHandler<SelectTempVesselUIModel, SelectTempVesselUI> {

    /** Logger */
    private static final Log log = LogFactory.getLog(SelectTempVesselUIHandler.class);

    /**
     * This field is null until afterInit has run.
     */
    private EditTempVesselAction editTempVesselAction;

    public EditTempVesselAction getEditTempVesselAction() {
        return editTempVesselAction;
    }

    @Override
    public void beforeInit(SelectTempVesselUI ui) {
        super.beforeInit(ui);
        SelectTempVesselUIModel model = new SelectTempVesselUIModel();
        // The model is created before the UI components are built and is stored as the UI context
        // value.
        ui.setContextValue(model);
    }

    @Override
    public void afterInit(SelectTempVesselUI ui) {
        initUI(ui);

        // on alimente la liste des navires temporaires
        VesselService vs = getContext().getVesselService();

        // TODO ne pas recharger de la base s'il n'y a pas eu de modification
        getModel().setTempVessels(vs.getTemporaryVessels());

        // init ComboBox (BeanFilterableComboBox)
        initBeanFilterableComboBox(ui.getTempVesselComboBox(),
                getModel().getTempVessels(), getModel()
                        .getSelectedTempVessel());

        // The action is created before the combobox listener below is registered, because that
        // listener runs it.
        editTempVesselAction = getContext().getActionFactory().createLogicAction(this, EditTempVesselAction.class);

        //quand on change la sélection dans le combobox, on ouvre son détail si les données ont été sauvegardé 
        ui.getTempVesselComboBox().addPropertyChangeListener("selectedItem", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // petit repaint déclenché pour le bon fonctionnement du bandeau
                ((SelectTempVesselUI) getUI()).getActionCombobox().repaint();
                // Selection changes made while the model is being adjusted are ignored, so a reset
                // or a reselection done by code never opens the edit form.
                if (!getModel().isModelAdjusting()) {
                    getContext().getActionEngine().runAction(editTempVesselAction);
                }
            }
        });

        // setTempVessels always fires with a null old value, so this listener runs on every call.
        // BeanFilterableComboBox does not follow the model by itself, so its data is set here and
        // a "data" change is fired.
        getModel().addPropertyChangeListener(SelectTempVesselUIModel.PROPERTY_TEMP_VESSELS, new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // BeanFilterableComboBox doit être mis à jour manuellement
                List<VesselDTO> newList = (List<VesselDTO>) evt.getNewValue();
                ((BeanFilterableComboBox) ((SelectTempVesselUI) getUI()).getTempVesselComboBox()).setData(newList);
                ((SelectTempVesselUI) getUI()).getTempVesselComboBox().firePropertyChange("data", null, newList);
            }
        });

        // signale les données initiales au combobox
        ui.getTempVesselComboBox().firePropertyChange("data", null, getModel().getTempVessels());

        // The edit button starts disabled.
        ui.getEditTempVesselButton().setEnabled(false);

        // bind the ComBox
        ui.applyDataBinding("tempVesselComboBox.data");
        // bind l'état actif du bouton action
        ui.applyDataBinding("actionCombobox.enabled");

        // initialise les menus du bouton action
        initActionComboBox(ui.getActionCombobox());
    }

    protected JComponent getComponentToFocus() {
        return ((SelectTempVesselUI) ui).getTempVesselComboBox();
    }

    public SwingValidator<SelectTempVesselUIModel> getValidator() {
        // This screen has no validator.
        return null;
    }

    @Override
    public void onCloseUI() {
        if (log.isDebugEnabled()) {
            log.debug("closing: " + ui);
        }
    }

    public void onNewTempVessel() {
        ((SelectTempVesselUIModel) getModel()).setSelectedTempVessel(null);

    }

    /**
     * Détermine si le composant appelant est l'écran principal ou l'écran des
     * observations
     */
    public boolean isMainScreen() {
        // This method assumes the parent UI is an AddTempVesselUI and uses the answer from that
        // UI's handler.
        return ((AddTempVesselUI) ObsdebUIUtil.getParentUI((ObsdebUI) getUI())).getHandler().isMainScreen();
    }

}
