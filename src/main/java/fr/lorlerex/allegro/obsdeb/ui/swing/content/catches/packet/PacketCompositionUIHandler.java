package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedPacketDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.PacketCompositionDTO;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.CatchesUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.CatchesUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handler of the packet composition card of the catches tab: the number of fish of the packet,
 * its weight (entered, or computed from the sampled weights: number × their average), the
 * sampled weights (typed as numbers separated by spaces) and the composition table (taxon groups
 * and their ratios).
 */
public class PacketCompositionUIHandler extends AbstractObsdebUIHandler<PacketCompositionUIModel, PacketCompositionUI> {

    private static final Log log = LogFactory.getLog(PacketCompositionUIHandler.class);

    /** The packet as it was when its edition started (for the reset). */
    private LandedPacketDTO editedPacket;

    /** True while a packet is loaded (its values are not changes). */
    private boolean loading;

    @Override
    public void beforeInit(PacketCompositionUI ui) {
        super.beforeInit(ui);
        ui.setContextValue(new PacketCompositionUIModel());
    }

    @Override
    public void afterInit(PacketCompositionUI ui) {
        initUI(ui);
        PacketCompositionUIModel model = getModel();
        PacketCompositionTableUIModel tableModel = ui.getPacketCompositionTableUI().getModel();
        model.setCompositionTableUIModel(tableModel);
        model.firePropertyChanged("compositionTableUIModel", null, tableModel);

        // the buttons follow the composition table too
        PropertyChangeListener tableListener = evt -> model.firePropertyChanged("compositionTableUIModel", null, tableModel);
        tableModel.addPropertyChangeListener(PacketCompositionTableUIModel.PROPERTY_MODIFY, tableListener);
        tableModel.addPropertyChangeListener(PacketCompositionTableUIModel.PROPERTY_VALID, tableListener);
        tableModel.addPropertyChangeListener(PacketCompositionTableUIModel.PROPERTY_ROWS, tableListener);

        // the computed weight follows the number of fish
        model.addPropertyChangeListener("number", evt -> {
            if (!loading) {
                model.setComputedWeight(model.computeWeightFromSampledWeights());
            }
        });
    }

    /** Shows the packet in the card (a new packet gets one empty composition row). */
    public void editPacket(LandedPacketDTO packet) {
        editedPacket = EditPacketsAction.copy(packet);
        LandedPacketDTO edited = EditPacketsAction.copy(packet);
        PacketCompositionUIModel model = getModel();
        PacketCompositionTableUIModel tableModel = model.getCompositionTableUIModel();
        loading = true;
        try {
            model.fromBean(edited);
            model.setId(packet.getId());
            model.setSampledWeights(new ArrayList<>(edited.getSampledWeights()));
            model.setComposition(null);
            List<PacketCompositionDTO> composition = new ArrayList<>(edited.getComposition());
            if (composition.isEmpty() && edited.getRankOrder() == null) {
                composition.add(ObsdebBeanFactory.newPacketCompositionDTO());
            }
            tableModel.setBeans(composition);
            ui.getPacketCompositionTableUI().getHandler().recomputeRowsValidState();
            model.firePropertyChanged("sampledWeightsAsText", null, model.getSampledWeightsAsText());
            model.firePropertyChanged("weightComputableData", null, model.getWeightComputableData());
        } finally {
            loading = false;
        }
        tableModel.setModify(false);
        model.setModify(false);
        if (getValidator() != null) {
            getValidator().doValidate();
        }
    }

    /** Reads the sampled weights typed (numbers separated by spaces, semicolons or line breaks). */
    public void setSampledWeights() {
        PacketCompositionUIModel model = getModel();
        List<Double> weights = new ArrayList<>();
        String text = ui.getSampledWeightsEditor().getText();
        if (text != null) {
            for (String token : text.trim().split("[\\s;]+")) {
                if (token.isEmpty()) {
                    continue;
                }
                try {
                    double weight = Double.parseDouble(token.replace(',', '.'));
                    if (weight > 0) {
                        weights.add(weight);
                    }
                } catch (NumberFormatException e) {
                    if (log.isDebugEnabled()) {
                        log.debug("Not a weight: " + token);
                    }
                }
            }
        }
        if (weights.equals(model.getSampledWeights() == null ? new ArrayList<>() : new ArrayList<>(model.getSampledWeights()))) {
            return;
        }
        model.setSampledWeights(weights);
        model.setComputedWeight(model.computeWeightFromSampledWeights());
        model.setModify(true);
    }

    /** The packet number of a new packet: one more than the highest of the trip's packets. */
    public Integer generatePacketId() {
        int max = 0;
        for (LandedPacketDTO packet : getParentHandler().getPacketTableUI().getModel().getAllPackets()) {
            if (packet.getRankOrder() != null) {
                max = Math.max(max, packet.getRankOrder());
            }
        }
        return max + 1;
    }

    /** Leaves the card without keeping the changes. */
    public void cancelEdit() {
        getModel().setModify(false);
        getModel().getCompositionTableUIModel().setModify(false);
        getParentHandler().showCatchesCard();
    }

    /** Shows again the packet as it was when its edition started. */
    public void resetEdit() {
        if (editedPacket != null) {
            editPacket(editedPacket);
        }
    }

    /** The handler of the catches tab holding this card. */
    public CatchesUIHandler getParentHandler() {
        ObsdebUI<?, ?> parentUI = ObsdebUIUtil.getParentUI(ui);
        if (parentUI instanceof CatchesUI) {
            return ((CatchesUI) parentUI).getHandler();
        }
        throw new ObsdebTechnicalException("the CatchesUIHandler has not been found from " + getClass().getSimpleName());
    }

    /** Shows the messages of the card's validators; the model's validity follows its validator. */
    public void registerValidators() {
        registerValidators(getValidator(), ui.getPacketCompositionTableUI().getValidator());
        listenValidatorValid(getValidator(), getModel());
    }

    @Override
    public SwingValidator<PacketCompositionUIModel> getValidator() {
        return ui.getValidator();
    }

    @Override
    protected JComponent getComponentToFocus() {
        return ui.getPacketNbEditor();
    }

    @Override
    public void onCloseUI() {
        clearValidators();
    }
}
