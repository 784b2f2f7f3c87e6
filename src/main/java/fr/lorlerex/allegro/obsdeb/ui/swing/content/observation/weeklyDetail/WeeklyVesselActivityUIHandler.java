/*
 * Builds and drives one vessel's block on the weekly activity screen. The block has a bold vessel
 * label, seven situation combo boxes, a comment button placed with a SpringLayout, and an embedded
 * gear-use table. afterInit attaches the parent landing model and the gear-use model, then builds
 * the panel, then adds listeners and validators; the panel and listeners need both models already
 * set. On the loaded event the widgets are filled with modelAdjusting set, so situation and
 * comment events don't mark the landing dirty. On the update-UI event the situations label is
 * realigned with the table's first day column.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.weeklyDetail;

import com.google.common.collect.Lists;

import fr.lorlerex.allegro.obsdeb.dto.CommentAware;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.comment.ButtonComment;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.IndexedPropertyChangeEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

import jaxx.runtime.swing.editor.bean.BeanFilterableComboBox;
import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnExt;
import org.nuiton.decorator.MultiJXPathDecorator;
import org.nuiton.i18n.I18n;

/**
 * Controleur de l'ecran d'edition des activites hebdomadaires
 */
public class WeeklyVesselActivityUIHandler extends AbstractObsdebUIHandler<WeeklyVesselActivityUIModel, WeeklyVesselActivityUI> {

    /** Logger. */
    private static final Log log = LogFactory.getLog(WeeklyVesselActivityUIHandler.class);

    /**
     * One combo per day, index 0 to 6, filled by initSituationsPanel; the load and situation
     * listeners index into it by day, so it must hold seven entries before either fires.
     */
    private List<BeanFilterableComboBox<QualitativeValueDTO>> situationEditors = Lists.newArrayList();

    /**
     * Created in initSituationsPanel and used by updateButtonComment, so it is null until the
     * panel has been built.
     */
    private ButtonComment buttonComment;

    @Override
    public void beforeInit(WeeklyVesselActivityUI ui) {
        super.beforeInit(ui);
        // A fresh, empty model is set as the UI context value before the UI is built.
        ui.setContextValue(new WeeklyVesselActivityUIModel());
    }

    @Override
    public void afterInit(WeeklyVesselActivityUI ui) {
        initUI(ui);

        // attache le model du parent
        WeeklyLandingUIModel landingUIModel = (WeeklyLandingUIModel) ObsdebUIUtil.getParentUI(ui).getModel();
        // The parent UI's model is cast to WeeklyLandingUIModel; a parent with another model type
        // throws ClassCastException here.
        getModel().setLandingUIModel(landingUIModel);

        // attache le model de l'ecran des engins a l'ecran du detail d'un navire.
        WeeklyGearUseUIModel gearUseUIModel = ui.getWeeklyGearUseUI().getModel();
        // setGearUseUIModel also links the gear-use model back to this model.
        getModel().setGearUseUIModel(gearUseUIModel);

        // Must come after the landing model is attached, because the panel reads the list of all
        // situations from it.
        initSituationsPanel();

        // attache des listener aux donnees
        initListeners();

        // register all validators
        registerValidators();

    }

    /**
     * Registers listeners on this model, on the gear-use model and on the gear-use UI; it needs
     * both models attached first.
     */
    private void initListeners() {
        // rafraichit l'UI si on charge l'activite
        getModel().addPropertyChangeListener(WeeklyVesselActivityUIModel.EVENT_LOADED, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Passe modelAdjusting a true pour eviter la cascade d'evenement pendant le chargement des champs
                getModel().setModelAdjusting(true);

                // Propriete Vessel
                {
                    @SuppressWarnings("unchecked")
                    MultiJXPathDecorator<VesselDTO> vesselDecorator = (MultiJXPathDecorator<VesselDTO>) getDecorator(VesselDTO.class, null);
                    // The configured context index picks which vessel display format the decorator
                    // uses.
                    vesselDecorator.setContextIndex(getConfig().getVesselDecoratorIndex());
                    // The vessel comes from the parent landing model, not from this activity
                    // model.
                    String vesselText = vesselDecorator.toString(getModel().getLandingUIModel().getVessel());
                    getUI().getVesselLabel().setText(vesselText);
                    getUI().getVesselLabel().setToolTipText(vesselText);
                }
                // propriete situation
                for (int i=0; i<7; ++i) {
                    // getSituation returns null for a day whose measurement is null, and that null
                    // is passed to the combo.
                    situationEditors.get(i).setSelectedItem(getModel().getSituation(i));
                }

                // The button is bound to this model, so editing it changes this activity's
                // comment.
                buttonComment.init((CommentAware) getModel());
                updateButtonComment();

                // charge le model des engins utilises
                getModel().getGearUseUIModel().setBeans(getModel().getGearUses());

                // Cleared only after every widget is filled, so later user edits are handled
                // again.
                getModel().setModelAdjusting(false);
            }
        });

        // repositionne le panneau des situations
        getModel().addPropertyChangeListener(WeeklyVesselActivityUIModel.EVENT_UPDATE_UI, new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                updateSituationsPanel();
            }
        });

        // Propriete situation
        getModel().addPropertyChangeListener(WeeklyVesselActivityUIModel.PROPERTY_SITUATION, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Skips events caused by the load listener filling the widgets.
                if (getModel().isModelAdjusting())
                    return; // ne tient pas compte des evenements pendant le rafraichissement de l'ecran
                // setSituation fires an indexed event, and its index is the day that picks which
                // combo to update.
                IndexedPropertyChangeEvent event = (IndexedPropertyChangeEvent)evt;

                // maj du component
                situationEditors.get(event.getIndex()).setSelectedItem(evt.getNewValue());

                // A real situation edit marks the parent landing as needing a save.
                getModel().getLandingUIModel().setDirty(true);
            }
        });

        // Propriete commentaire
        getModel().addPropertyChangeListener("comment", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (getModel().isModelAdjusting())
                    return; // ne tient pas compte des evenements pendant le rafraichissement de l'ecran
                updateButtonComment();
                getModel().getLandingUIModel().setDirty(true);
            }
        });

        // modification du gear use ui model
        getModel().getGearUseUIModel().addPropertyChangeListener("modify", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Only a true value is passed on; when the gear-use model's flag goes back to
                // false, this model's flag is left unchanged.
                if (getModel().getGearUseUIModel().isModify()) {
                    getModel().setModify(true);
                }
            }
        });

        // validation du gear use ui model
        getModel().getGearUseUIModel().addPropertyChangeListener("valid", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Revalidates this model each time the gear-use model's validity changes.
                getValidator().doValidate();
            }
        });

        // scroll vertical sur tout l'ecran
        getUI().getWeeklyGearUseUI().addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                // Wheel events over the gear-use UI are re-sent to the whole UI, with coordinates
                // converted to its space, so the wheel scrolls the whole screen.
                getUI().dispatchEvent(SwingUtilities.convertMouseEvent(getUI().getWeeklyGearUseUI(), e, getUI()));
            }
        });
    }

    /**
     * Initialise le panneau des situations et des comboboxes.
     * Le panneau suit le largeur de la table des engins en dessous.
     */
    private void initSituationsPanel() {
        // liste des situations possibles
        List<QualitativeValueDTO> allSituations = getModel().getLandingUIModel().getObservedVesselsUIModel().getAllSituations();

        JPanel panel = getUI().getSituationsPanel();
        SpringLayout layout = getUI().getSituationsLayout();
        JLabel situationsLabel = getUI().getSituationsLabel();
        JLabel vesselLabel = getUI().getVesselLabel();

        // mise en gras du vesselLabel
        Font vesselLabelsFont = vesselLabel.getFont();
        // Bold and 1.5 times the size; for example, a 12 pt font becomes 18 pt bold.
        vesselLabelsFont = vesselLabelsFont.deriveFont(Font.BOLD).deriveFont((float) (vesselLabelsFont.getSize() * 1.5));
        vesselLabel.setFont(vesselLabelsFont);

        // on ajoute un label vide pour décaller le vesselLabel
        JLabel emptyLabel = getUI().getEmptyLabel();
        // Zero width, 17 px tall: it offsets the vessel label without taking any horizontal room.
        Dimension dimension = new Dimension(0,17);
        emptyLabel.setPreferredSize(dimension);

        // repositionne l'étiquette du navire (next to emptyLabel)
        layout.putConstraint(SpringLayout.WEST, vesselLabel, 4, SpringLayout.EAST, emptyLabel);
        // The vessel label sits 4 px right of the empty label and 2 px below the panel top, and
        // its right edge meets the situations label.
        layout.putConstraint(SpringLayout.NORTH, vesselLabel, 2, SpringLayout.NORTH, panel);
        layout.putConstraint(SpringLayout.EAST, vesselLabel, 0, SpringLayout.WEST, situationsLabel);

        // repositionne l'étiquette des situations
        layout.putConstraint(SpringLayout.NORTH, situationsLabel, 7, SpringLayout.NORTH, panel);

        // ajoute les comboboxes des situations
        boolean first;
        // Seven editors, one per day, 0 through 6.
        for (int i = 0; i <= 6; i++) {
            BeanFilterableComboBox<QualitativeValueDTO> situationEditor = new BeanFilterableComboBox<QualitativeValueDTO>(getUI());

            situationEditor.setName("situationEditor" + i);
            // The property "situation" + i resolves to setSituation0 to setSituation6 on the
            // model, so each combo writes its own day.
            situationEditor.setProperty(WeeklyVesselActivityUIModel.PROPERTY_SITUATION + i); // need to be the name of method in UI model
            situationEditor.setBeanType(QualitativeValueDTO.class);
            // The combo reads from and writes to this activity model.
            situationEditor.setBean(getModel());
            situationEditor.setFilterable(true);
            situationEditor.setShowReset(true);
            situationEditor.setShowDecorator(false);

            // Each combo lists every situation and preselects the day's current value, which may
            // be null.
            initBeanFilterableComboBox(situationEditor, allSituations, getModel().getSituation(i), "onlyLabel", "fullDescription");
            // redimensionnement
            Dimension situationEditorDimension = new Dimension(100, 30);
            situationEditor.setPreferredSize(situationEditorDimension);
            situationEditor.setMaximumSize(situationEditorDimension);

            situationEditors.add(situationEditor);
            panel.add(situationEditor);
            first = (i == 0);
            // The first combo is attached to the right of the situations label, and each later
            // combo to the right of the one before it.
            layout.putConstraint(SpringLayout.WEST, situationEditor, 0, SpringLayout.EAST, first ? situationsLabel : situationEditors.get(i-1));
        }

        buttonComment = new ButtonComment(getContext(), null);
        buttonComment.setOpaque(true);
        // redimensionnement
        Dimension buttonCommentDimension = new Dimension(100, 30);
        buttonComment.setPreferredSize(buttonCommentDimension);
        buttonComment.setMaximumSize(buttonCommentDimension);
        // The button goes right after the last combo; the panel's east edge is 100 px past that
        // combo, matching the button's width, and its bottom follows the last combo.
        panel.add(buttonComment);

        // met le bouton du commentaire après la dernière combobox des situations
        layout.putConstraint(SpringLayout.WEST, buttonComment, 0, SpringLayout.EAST, Lists.reverse(situationEditors).get(0));
        // met la taille du panel en fonction de la taille du bouton de commentaire.
        layout.putConstraint(SpringLayout.EAST, panel, 100, SpringLayout.EAST, situationEditors.get(situationEditors.size()-1));
        layout.putConstraint(SpringLayout.SOUTH, panel, 0, SpringLayout.SOUTH, situationEditors.get(situationEditors.size()-1));
    }

    /**
     * Positionne l'étiquette des situations sur la colonne du premier jour de la table des engins.
     */
    private void updateSituationsPanel() {

        final JPanel panel = getUI().getSituationsPanel();

        SpringLayout layout = getUI().getSituationsLayout();
        JLabel label = getUI().getSituationsLabel();
        JXTable table = getUI().getWeeklyGearUseUI().getWeeklyGearUseTable();
        Point tablePoint = new Point(0, 0);
        // The table's origin is converted into panel coordinates, so the offset is measured from
        // the panel's left edge.
        Point refPoint = SwingUtilities.convertPoint(table, tablePoint, panel);
        int columnWidth = 0;
        // Sums the widths of the columns before DAY0; if no column has that identifier, every
        // column is summed.
        for (int i=0; i<table.getColumnCount(); ++i) {
            TableColumnExt column = table.getColumnExt(i);
            if (WeeklyGearUseTableModel.DAY0.equals(column.getIdentifier()))
                break;
            columnWidth += column.getWidth();
        }
        // Example: table at x = 10, with columns of 80 and 120 px before DAY0, gives 10 + 200 - 2
        // = 208.
        int offsetX = refPoint.x + columnWidth - 2;
        // The label's right edge is placed offsetX px from the panel's left edge, so it ends just
        // before the first day column.
        layout.putConstraint(SpringLayout.EAST, label, offsetX, SpringLayout.WEST, panel);

        // The revalidate and repaint are queued on the event dispatch thread to run later.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                panel.revalidate();
                panel.repaint();
            }
        });
    }

    /**
     * Mise à jour des informations du bouton pour le commentaire
     */
    private void updateButtonComment() {
        // A blank or null comment shows an italic "none" tooltip and the default background;
        // otherwise the tooltip is the comment text and the background is the configured colour.
        if (StringUtils.isBlank(getModel().getComment())) {
            buttonComment.setToolTipText(ObsdebUIUtil.getHtmlString("<i>" + I18n.t("obsdeb.commentEditor.none.tip") + "</i>"));
            buttonComment.setBackground(null);
        } else {
            buttonComment.setToolTipText(getModel().getComment());
            buttonComment.setBackground(getConfig().getColorCellWithValue());
        }
    }

    public void addActivity(){
        // Passes the request to the parent landing handler.
        getParentHandler().addActivity();
    }

    private WeeklyLandingUIHandler getParentHandler() {
        // The parent UI's handler is cast to WeeklyLandingUIHandler.
        return (WeeklyLandingUIHandler) ObsdebUIUtil.getParentUI((ObsdebUI)getUI()).getHandler();
    }

    @Override
    public void onCloseUI() {
        //
        // remove validators
        //
        clearValidators();
        if (log.isDebugEnabled()) {
            log.debug("closing: " + ui);
        }
    }

    public SwingValidator<WeeklyVesselActivityUIModel> getValidator() {
        return ((WeeklyVesselActivityUI)ui).getValidator();
    }

    public void registerValidators() {
        listenValidatorValid(getValidator(), this.getModel());

        // The validator's validity is tied to this model first, and then it is registered with the
        // handler.
        registerValidators(getValidator());
    }

    protected JComponent getComponentToFocus() {
        // Returns null, so there is no component to give focus to.
        return null;
    }
}
