/*
 * Controls the catches tab. beforeInit creates the model and copies the packet flag from
 * configuration into it; afterInit, only when that flag is set, adds a packet table to the catches
 * panel and a packet composition screen as a second card, then wires the tree table, effort
 * selector and validator together through property listeners. Effort selection and the combo's
 * decorator settings go to the tree table and, with packets, to the packet table. Leaving the tab
 * runs EditCatchesAction's checks, and switching cards swaps which screen's validators are
 * registered.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches;

import com.google.common.collect.Lists;

import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet.PacketCompositionUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet.PacketTableUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.treetable.CatchesTreeTableUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.landing.LandingUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JComponent;

import jaxx.runtime.swing.CardLayout2Ext;
import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.jaxx.application.swing.tab.TabHandler;

/**
 * Controleur de l'onglet des captures.
 */
public class CatchesUIHandler extends AbstractObsdebUIHandler<CatchesUIModel,CatchesUI> implements TabHandler {
    
    /** Logger. */
    private static final Log log =
            LogFactory.getLog(CatchesUIHandler.class);

    /**
     * Constantes pour les deux cartes de l'ecran
     */
    public static final String CARD_CATCHES = "catchesCard";

    /**
     * Card names must match the constraints used when the cards are added to the UI: afterInit
     * adds the composition screen under CARD_PACKET, and showCatchesCard/showPacketCompositionCard
     * show cards by these names.
     */
    public static final String CARD_PACKET = "packetCard";

    /**
     * Injected through setLandingUIHandler; the save actions use it to reach the tab panel and to
     * reload the landing, so it must be set before a save runs.
     */
    private LandingUIHandler landingUIHandler;
    
    /**
     * Both packet screens stay null unless the model's packet flag was set in beforeInit; callers
     * check isPacketEnabled before using them.
     */
    private PacketTableUI packetTableUI;

    private PacketCompositionUI packetCompositionUI;

    public PacketTableUI getPacketTableUI() {
        return packetTableUI;
    }

    public PacketCompositionUI getPacketCompositionUI() {
        return packetCompositionUI;
    }
    
    @Override
    public void beforeInit(CatchesUI ui) {
        // The model is built and stored as the context value before the UI initialises, so
        // afterInit can already read the packet flag from getModel().
        super.beforeInit(ui);
        CatchesUIModel model = new CatchesUIModel();
        model.setPacketEnabled(isPacketEnabled());
        ui.setContextValue(model);
    }

    public boolean isPacketEnabled() {
        // Read from configuration on each call; beforeInit copies the value once into the model,
        // and afterInit and the listeners go by the model's copy.
        return getConfig().isPacketCatchesEnable();
    }

    @Override
    public void afterInit(final CatchesUI ui) {
        
        if (getModel().isPacketEnabled()) {

            // Tableau des lots
            packetTableUI = new PacketTableUI(ui);
            packetTableUI.setName("packetTableUI");
            ui.getCatchesPanel().add(packetTableUI);

            // Ecran de composition des lots
            packetCompositionUI = new PacketCompositionUI(ui);
            packetCompositionUI.setName("packetCompositionUI");
            ui.add(packetCompositionUI, CARD_PACKET);

        }

        // Runs after the packet components have been added to the panel and the card layout.
        initUI(ui);

        if (getModel().isPacketEnabled()) {
            // Guarded because packetTableUI is null when packets are disabled.
            getModel().setPacketTableUIModel(packetTableUI.getModel());
        }

        //
        // Combo des strates
        //
        getModel().setSelectEffortUIModel(ui.getSelectEffortUI().getModel());

        //
        // Tableau des captures
        //
        final CatchesTreeTableUIModel catchesTreeTableUIModel = ui.getCatchesTreeTableUI().getModel();
        listenModelModify(catchesTreeTableUIModel);
        getModel().setCatchesTreeTableUIModel(catchesTreeTableUIModel);
        // Gives the tree table handler a reference back to this handler.
        ui.getCatchesTreeTableUI().getHandler().setCatchesUIHandler(this);

        // On ecoute les modifications du model du tableau des captures
        catchesTreeTableUIModel.addPropertyChangeListener("rows", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Re-evaluates the save-and-continue button's enabled binding whenever the table
                // rows change.
                getUI().applyDataBinding("saveAndContinueButton.enabled");
            }
        });
        catchesTreeTableUIModel.addPropertyChangeListener("valid", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Re-runs the tab validator so the tab's validity follows the tree table's.
                getValidator().doValidate();
            }
        });

        // On ecoute les changement d'effort de pêche dans la combo des efforts
        // (propagera au tableau des captures)
        getModel().getSelectEffortUIModel().addPropertyChangeListener("selectedEffort", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // The same selected group is pushed to both tables so they show the same effort; a
                // null new value is passed on as is.
                getModel().getCatchesTreeTableUIModel().setSelectedEffort((FishingOperationGroupDTO) evt.getNewValue());
                if (getModel().isPacketEnabled()) {
                    getPacketTableUI().getModel().setSelectedEffort((FishingOperationGroupDTO) evt.getNewValue());
                }
            }
        });

        getUI().getSelectEffortUI().getEffortCombobox().addPropertyChangeListener(new PropertyChangeListener(){
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // The combo fires many property changes; only index and reverseSort are forwarded,
                // and only with a non-null new value.
                if ("index".equals(evt.getPropertyName()) && evt.getNewValue() != null) {
                    CatchesUIHandler.this.getModel().getCatchesTreeTableUIModel().setEffortDecoratorIndex((Integer)evt.getNewValue());
                    if (getModel().isPacketEnabled()) {
                        CatchesUIHandler.this.getPacketTableUI().getModel().setEffortDecoratorIndex((Integer) evt.getNewValue());
                    }
                } else if ("reverseSort".equals(evt.getPropertyName()) && evt.getNewValue() != null) {
                    CatchesUIHandler.this.getModel().getCatchesTreeTableUIModel().setEffortDecoratorReverseSort((Boolean)evt.getNewValue());
                    if (getModel().isPacketEnabled()) {
                        CatchesUIHandler.this.getPacketTableUI().getModel().setEffortDecoratorReverseSort((Boolean)evt.getNewValue());
                    }
                }
            }
        });

        // Gestion du boutons d'annulation de saisie
        ui.applyDataBinding("saveAndContinueButton.enabled");
        initCancelActivityButton(ui.getCancelButton());

        // Registered last, once all listeners and models are wired.
        registerValidators();
    }

    @Override
    public void onCloseUI() {
        // Removes this screen's validators when the tab closes.
        clearValidators();
        if (log.isDebugEnabled()) {
            log.debug("closing: " + ui);
        }
    }

    public SwingValidator<CatchesUIModel> getValidator() {
        return ui.getValidator();
    }

    @Override
    protected JComponent getComponentToFocus() {
        return ui;
    }

    @Override
    public boolean onHideTab(int currentIndex, int newIndex) {
        // The tab change is allowed only if prepareAction agrees, which may prompt to save or
        // discard the edit. Any exception is logged and the change refused by returning false.
        EditCatchesAction editCatchesAction = new EditCatchesAction(this);
        try {
            editCatchesAction.setTabChange(true);
            return editCatchesAction.prepareAction();
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        }
        return false;
    }

    @Override
    public void onShowTab(int currentIndex, int newIndex) {
        // Validators are registered again each time the tab is shown.
        registerValidators();
    }

    public void registerValidators() {
        registerValidators(getValidator());
        // Ties the validator's validity to the model's valid property.
        listenValidatorValid(getValidator(), getModel());
    }

    public LandingUIHandler getLandingUIHandler() {
        return landingUIHandler;
    }

    public void setLandingUIHandler(LandingUIHandler landingUIHandler) {
        this.landingUIHandler = landingUIHandler;
    }

    @Override
    public boolean onRemoveTab() {
        // Returns false for every removal request.
        return false;
    }

    /**
     * @return la liste des groupes d'efforts de l'activité observée, à
     * l'exclusion du groupe correspondant aux captures nulles de l'activité
     */
    public List<FishingOperationGroupDTO> getFishingOperationGroupList() {
        // Example: context groups A (noCatch false) and B (noCatch true) give [A]. A null group
        // list gives an empty list, never null.
        List<FishingOperationGroupDTO> groups = Lists.newArrayList();
        if (getContext().getFishingOperationGroups() != null) {
            for (FishingOperationGroupDTO group : getContext().getFishingOperationGroups()) {
                if (!group.isNoCatch()) {
                    groups.add(group);
                }
            }
        }
        return groups;
    }

    public void showPacketCompositionCard() {
        // Assumes the UI's layout is a CardLayout2Ext.
        CardLayout2Ext cl = (CardLayout2Ext) ui.getLayout();
        // Expects packets to be enabled, since packetCompositionUI only exists then. The catches
        // validators are cleared before the composition handler registers its own, so only one
        // screen validates at a time.
        cl.show(ui, CARD_PACKET);

        // on désenregistre les validateurs de l'écran de saisie des captures
        clearValidators();

        // on fait appel au handler de saisie de composition des lots
        getPacketCompositionUI().getHandler().registerValidators();
    }

    public void showCatchesCard() {
        CardLayout2Ext cl = (CardLayout2Ext) ui.getLayout();
        // Mirror of showPacketCompositionCard: shows the catches card, clears the current
        // validators and registers the catches validators again.
        cl.show(ui, CARD_CATCHES);

        // on désenregistre les validateurs de la composition des lots
        clearValidators();

        // on enregistre les validateurs de la saisie des captures
        registerValidators();
    }

}
