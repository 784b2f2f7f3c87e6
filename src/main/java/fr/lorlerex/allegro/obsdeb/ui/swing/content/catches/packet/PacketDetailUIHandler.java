/*
 * Drives a dialog that edits one landed packet: its count, its weight, a row of sampled weight
 * editors and a composition table backed by a child UI model. afterInit links the composition
 * model, installs property listeners and registers validators. The load event rebuilds the sampled
 * weight editors, recomputes the weight and copies the composition into the table. Later edits to
 * the count or the sampled weights recompute the weight and notify the composition model. The
 * model's loading flag stops these listeners from reacting to changes made during a load or while
 * they are themselves updating the model. cancel and valid both stop validator listening and close
 * the dialog, and valid first copies the table rows back into the model.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedPacketDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AfterRenderUIHandlerNotifier;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.beans.IndexedPropertyChangeEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

import jaxx.runtime.swing.editor.NumberEditor;
import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXTable;
import org.nuiton.i18n.I18n;
import org.nuiton.jaxx.application.swing.util.Cancelable;
import org.nuiton.util.CollectionUtil;

/**
 * Packet detail ui handler.
 */
public class PacketDetailUIHandler extends AbstractObsdebUIHandler<PacketDetailUIModel, PacketDetailUI> implements Cancelable, AfterRenderUIHandlerNotifier {

    /**
     * Logger.
     */
    private static final Log log =
            LogFactory.getLog(PacketDetailUIHandler.class);

    /** Sampled weights editors. */
    private List<NumberEditor> sampledWeightsEditors = new ArrayList<>();

    @Override
    public void beforeInit(PacketDetailUI ui) {
        super.beforeInit(ui);
        // A new model is created for each UI and stored as its context value before afterInit
        // runs.
        ui.setContextValue(new PacketDetailUIModel());
    }

    @Override
    public void afterInit(PacketDetailUI ui) {

        initUI(ui);

        // The composition model must be linked before initListeners, because several listeners are
        // registered on it.
        getModel().setCompositionUIModel(ui.getCompositionUI().getModel());

        initListeners();
        registerValidators();

    }

    private void initListeners() {

        getModel().addPropertyChangeListener("load", new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Rebinds the packet count and weight editors to the newly loaded values.
                getUI().applyDataBinding("packetNbEditor.model");
                getUI().applyDataBinding("packetWeightEditor.model");

                // Render sampledWeights editors
                initSampledWeightsPanel();
                updateSampledWeightsEditors();

                // Recompute weight
                computeWeightFromSampledWeights();

                // Propagate packet composition from catch to detail model
                getModel().getCompositionUIModel().setBeans(getModel().getComposition());
                // An empty composition gets one blank row, so the table is never empty after a
                // load.
                if (getModel().getCompositionUIModel().getRowCount() == 0) {
                    getModel().getCompositionUIModel().addNewRow();
                }

                // do not consider detail model as modified (only data inside)
                getModel().setModify(false);

                // reset loading
                getModel().setLoading(false);
            }
        });
        getModel().addPropertyChangeListener("updateUI", new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Realigns the sampled weights label each time the model fires updateUI.
                updateSampledWeightsPanel();
            }
        });
        getModel().addPropertyChangeListener("number", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Count changes made while loading are ignored; otherwise a new count recomputes
                // the packet weight.
                if (getModel().isLoading()) {
                    return;
                }
                computeWeightFromSampledWeights();
            }
        });
        getModel().addPropertyChangeListener("sampledWeights", new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (getModel().isLoading()) {
                    return;
                }
                // The flag is raised so that the editor and weight updates below do not re-enter
                // this listener or the count and weight listeners.
                getModel().setLoading(true);

                // Only indexed events carry the position of the changed sampled weight, and any
                // other event skips the confirmation.
                if (evt instanceof IndexedPropertyChangeEvent) {

                    IndexedPropertyChangeEvent event = (IndexedPropertyChangeEvent) evt;

                    // Show dialog to ask confirmation to delete data
                    if (evt.getNewValue() == null && (
                            // There is current composition percent
                            ObsdebEntities.getCompositionRatio(getModel().getCompositionUIModel().getBeans(), event.getIndex()) > 0
                            // There is a next value
                            || (event.getIndex() < sampledWeightsEditors.size() - 1
                                    && sampledWeightsEditors.get(event.getIndex() + 1).getModel() != null)
                    )) {


                        // Clearing a value needs confirmation when the composition ratio at that
                        // index is positive or the next editor still holds a value, because
                        // updateSampledWeightsEditors then clears every later editor. For example,
                        // with editors holding 2.0, 3.0 and 1.5, clearing index 1 asks first, and
                        // confirming also clears the 1.5.
                        boolean canDelete = askBefore(
                                I18n.t("obsdeb.action.delete.catches.packet.composition.sampledWeight.title"),
                                I18n.t("obsdeb.action.delete.catches.packet.composition.sampledWeight.message"));

                        // if don't want to delete
                        if (!canDelete) {
                            // On refusal the editor gets its old value back and the flag is
                            // lowered before returning, so nothing is recomputed or propagated.
                            sampledWeightsEditors.get(event.getIndex()).setModel((Number) event.getOldValue());
                            getModel().setLoading(false);
                            return;
                        }
                    }

                }

                // Update sampledWeights editors
                updateSampledWeightsEditors();

                // Recompute weight
                computeWeightFromSampledWeights();

                // end of load
                getModel().setLoading(false);

                // Propagate change to composition model
                getModel().getCompositionUIModel().firePropertyChanged("sampledWeights", null, null);
                // Both events are fired only after loading is lowered, because the weight listener
                // ignored the weight change made above while the flag was up.
                getModel().getCompositionUIModel().firePropertyChanged("weight", null, null);

                // Recompute validator context
                getValidator().doValidate();
            }
        });
        getModel().addPropertyChangeListener("weight", new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Outside loading, a weight change is forwarded to the composition model under the
                // same property name.
                if (getModel().isLoading()) {
                    return;
                }
                // Propagate change to composition model
                getModel().getCompositionUIModel().firePropertyChanged(evt.getPropertyName(), null, null);
            }
        });
        getModel().getCompositionUIModel().addPropertyChangeListener("modify", new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {

                // Only a change to true is passed on; the composition becoming unmodified leaves
                // the packet's modify flag as it is.
                boolean compositionModified = (Boolean) evt.getNewValue();

                // composition is modified
                if (compositionModified) {

                    // catches is modified
                    getModel().setModify(true);
                }
            }
        });
        getModel().getCompositionUIModel().addPropertyChangeListener("valid", new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // When composition validity changes, the packet is revalidated and the valid
                // button binding is refreshed.
                getValidator().doValidate();
                getUI().applyDataBinding("validButton.enabled");
            }
        });
        getModel().getCompositionUIModel().addPropertyChangeListener("rowsInError", new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                getValidator().doValidate();
            }
        });

        listenModelModify(getModel().getCompositionUIModel());
    }

    private void initSampledWeightsPanel() {
        JPanel panel = getUI().getSampledWeightsPanel();
        SpringLayout layout = getUI().getSampledWeightsLayout();
        Container sampledWeightsLabel = getUI().getSampledWeightsLabel().getParent();

        // Vertical align label to top
        layout.putConstraint(SpringLayout.NORTH, sampledWeightsLabel, 7, SpringLayout.NORTH, panel);

        // Add dynamic number editor
        int defaultNbWeights = getConfig().getDefaultPacketCompositionNumber();
        // The editor count is the configured default or the number of stored sampled weights,
        // whichever is larger, and a null list counts as zero. For example, a default of 5 with 7
        // stored weights gives 7 editors, while 2 stored weights give 5 editors with the last
        // three empty.
        int nbWeights = Math.max(defaultNbWeights, CollectionUtils.size(getModel().getSampledWeights()));
        for (int i = 0; i < nbWeights; i++) {

            // Create editor
            NumberEditor editor = new NumberEditor(getUI());
            // Each editor is bound to the model property sampledWeight followed by its index, such
            // as sampledWeight0 for the first, and uses that as its component name.
            editor.setProperty(String.format("sampledWeight%s", i));
            editor.setName(editor.getProperty());
            editor.setBean(getModel());

            // Set value
            editor.setModelType(Double.class);
            // Values are Doubles. The pattern set next accepts up to six integer digits and an
            // optional fraction of up to two digits, as in 123456.78.
            editor.setModel((Number) CollectionUtil.getOrNull(getModel().getSampledWeights(), i));

            // Set pattern and style
            editor.setNumberPattern("\\d{0,6}(\\.\\d{0,2})?");

            editor.putClientProperty("selectOnFocus", true);

            // Init number editor
            initNumberEditor(editor);

            // Add to list
            sampledWeightsEditors.add(editor);

            // Preferred size
            Dimension editorDimension = new Dimension(80, 30);
            // Preferred and maximum sizes are both 80 by 30.
            editor.setPreferredSize(editorDimension);
            editor.setMaximumSize(editorDimension);

            // Add to panel
            panel.add(editor);

            // Horizontal align to previous editor
            layout.putConstraint(SpringLayout.WEST, editor, 0, SpringLayout.EAST,
                    (i == 0) ? sampledWeightsLabel : sampledWeightsEditors.get(i - 1));
        }

        // Horizontal align east of panel to last editor
        layout.putConstraint(SpringLayout.EAST, panel, 0, SpringLayout.EAST, sampledWeightsEditors.get(sampledWeightsEditors.size() - 1));

        // Vertical align south of panel to last editor
        layout.putConstraint(SpringLayout.SOUTH, panel, 0, SpringLayout.SOUTH, sampledWeightsEditors.get(sampledWeightsEditors.size() - 1));
    }

    private void updateSampledWeightsEditors() {

        // Editors are walked in order. Every editor up to and including the first empty one stays
        // enabled, and every editor after it is disabled and cleared. For example, values 1.0,
        // empty and 2.0 end as 1.0 enabled, empty enabled and empty disabled.
        boolean enabled = true;
        for (NumberEditor editor : sampledWeightsEditors) {

            // Enable editor
            editor.setEnabled(enabled);

            // Clean disabled editor
            if (!enabled) {
                editor.setModel(null);
            }

            if (editor.getModel() == null) {

                // The next ones are disabled
                enabled = false;
            }
        }

    }

    /**
     * Update sampledWeights panel when changing displayed composition tab
     * => Make sure sampledWeightsLabel is aligned with table header
     */
    public void updateSampledWeightsPanel() {
        JPanel panel = getUI().getSampledWeightsPanel();
        SpringLayout layout = getUI().getSampledWeightsLayout();
        Container sampledWeightsLabel = getUI().getSampledWeightsLabel().getParent();

        // Get first column width from composition table
        JXTable table = getUI().getCompositionUI().getTable();
        Point tablePoint = new Point(0, 0);
        // The table's origin is converted into panel coordinates so that the offset is measured
        // from the panel's west edge.
        Point refPoint = SwingUtilities.convertPoint(table, tablePoint, panel);
        int firstColumnWidth = table.getColumn(0).getWidth();

        // Update horizontal alignment
        int offsetX = refPoint.x + firstColumnWidth - 2;
        layout.putConstraint(SpringLayout.EAST, sampledWeightsLabel, offsetX, SpringLayout.WEST, panel);

        // revalidate
        SwingUtilities.invokeLater(new Runnable() {
            @Override public void run() {
                panel.revalidate();
                panel.repaint();
            }
        });

    }

    /**
     * The weight is derived from the model itself, cast to LandedPacketDTO. Its count and sampled
     * weights are why the count and sampledWeights listeners both call this.
     */
    private void computeWeightFromSampledWeights() {

        // Compute expected packet weight
        getModel().setWeight(ObsdebEntities.calculatePacketWeight((LandedPacketDTO) getModel()));
    }

    /**
     * Watches the validator's validity on the model and registers the validator with the parent;
     * cancel and valid stop the watching through stopListenValidatorValid.
     */
    public void registerValidators() {
        listenValidatorValid(getValidator(), (AbstractObsdebBeanUIModel) getModel());
        registerValidators(getValidator());
    }

    @Override
    public void onCloseUI() {
        // unregister validators
        clearValidators();
        if (log.isDebugEnabled()) {
            log.debug("Closing: " + ui);
        }
    }

    public SwingValidator<PacketDetailUIModel> getValidator() {
        return ui.getValidator();
    }

    @Override
    protected JComponent getComponentToFocus() {
        // The packet count editor is the component handed to the parent for focus.
        return ui.getPacketNbEditor();
    }

    @Override
    public void cancel() {
        // cancel leaves the model's composition untouched and marks the model invalid before the
        // dialog closes.
        stopListenValidatorValid(getValidator());
        getModel().setValid(false);
        closeDialog();
    }

    public void valid() {
        stopListenValidatorValid(getValidator());

        // Update composition data from table model
        getModel().setComposition(getModel().getCompositionUIModel().getBeans());
        getModel().setValid(true);
        closeDialog();
    }

    @Override
    public void onAfterRender() {
    }

}
