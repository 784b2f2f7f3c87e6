/*
 * A toggle button that opens and closes a floating dialog holding the synchronization UI, and that
 * shows the current synchronization status through its own icon and tooltip. The constructor wires
 * everything: one listener on the context enables the button only while the user is authenticated,
 * and one on the synchronization model maps status changes to icons and direction changes to the
 * popup title. The popup is undecorated, always on top and draggable. Its screen position is kept
 * in popupPosition, which is updated when the popup is dragged and shifted when the window hosting
 * the button moves. The toggle, the Escape key, the close button in the title bar and closing the
 * window keep the popup's visibility and the button's selected state in step.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchronization;

import fr.lorlerex.adagio.core.vo.synchro.SynchroProgressionStatus;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import jaxx.runtime.SwingUtil;
import jaxx.runtime.swing.ComponentMover;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXTitledPanel;
import org.nuiton.i18n.I18n;

/**
 * The selected state mirrors whether the popup is open: selecting the button shows the popup, and
 * every close path also unselects the button.
 */
public class SynchronizationWidget extends JToggleButton{

    private static final Log log = LogFactory.getLog(SynchronizationWidget.class);

    /**
     * Shared application context; it supplies the authentication flag and receives the
     * synchronization UI built here.
     */
    protected ObsdebUIContext context;

    protected SynchronizationUI synchronizationUI;

    /**
     * Dialog showing the synchronization UI. Closing it calls dispose rather than hiding it, and
     * setVisible(true) shows it again with the same content.
     */
    protected JDialog popup;

    /**
     * Screen location of the popup. It is null until the first show; after that, setVisible no
     * longer places the popup, and the move listeners keep this value current.
     */
    protected Point popupPosition = null;

    /**
     * Last known screen location of the moved ancestor window, used as the baseline for computing
     * how far that window moved.
     */
    protected Point parentPosition = null;

    /** Le nom de l'action pour fermer la popup. */
    public static final String CLOSE_DIALOG_ACTION = "closeDialog";

    public SynchronizationWidget(ObsdebUI parentUI) {
        super(SwingUtil.createActionIcon("update-referential"));
        setToolTipText(I18n.t("obsdeb.synchronizationWidget.alert.none"));
        context = parentUI.getHandler().getContext();
        // Start from the current authentication state, because the listener below only reacts to
        // later changes.
        setEnabled(context.isAuthenticated());
        context.addPropertyChangeListener("authenticated", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                setEnabled(context.isAuthenticated());
            }
        });
        synchronizationUI = new SynchronizationUI(parentUI);
        // Registers the UI in the context so that code elsewhere can reach the same instance.
        context.setSynchronizationUI(synchronizationUI);
        synchronizationUI.getModel().addPropertyChangeListener(new PropertyChangeListener() {
            @Override public void propertyChange(PropertyChangeEvent evt) {
                if (null != evt.getPropertyName()) {
                    switch (evt.getPropertyName()) {
                        case "status":
                            SynchroProgressionStatus status = (SynchroProgressionStatus) evt.getNewValue();
                            switch (status) {
                                case RUNNING:
                                    setIcon(SwingUtil.createImageIcon("loading.gif"));
                                    setToolTipText(I18n.t("obsdeb.synchronizationWidget.alert.running"));
                                    break;
                                case SUCCESS:
                                    setIcon(SwingUtil.createImageIcon("flash-green.gif"));
                                    setToolTipText(I18n.t("obsdeb.synchronizationWidget.alert.success"));
                                    break;
                                case FAILED:
                                    setIcon(SwingUtil.createImageIcon("flash-red.gif"));
                                    setToolTipText(I18n.t("obsdeb.synchronizationWidget.alert.failed"));
                                    break;
                                // Any status other than these three restores the idle icon and
                                // tooltip set at construction.
                                default:
                                    setIcon(SwingUtil.createActionIcon("update-referential"));
                                    setToolTipText(I18n.t("obsdeb.synchronizationWidget.alert.none"));
                                    break;
                            }
                            break;
                        case "direction":
                            SynchronizationDirection direction = (SynchronizationDirection) evt.getNewValue();
                            if (direction != null) {
                                // setTitle fires the "title" property change handled below, which
                                // copies the text into the titled panel's header.
                                popup.setTitle(direction.getLabel());
                            } else {
                                popup.setTitle(I18n.t("obsdeb.synchronizationWidget.title"));
                            }
                            break;
                    }
                }
            }
        });

        // The fixed 500x150 size can be smaller than the content, so the UI is wrapped in a scroll
        // pane.
        JScrollPane scrollPanel = new JScrollPane(synchronizationUI);

        // on first display, place the popup just above the widget, right-aligned with it
        popup = new JDialog() {
            @Override
            public void setVisible(boolean visible) {
                super.setVisible(visible);

                if (popupPosition == null) {
                    // Inside this anonymous dialog, getWidth and getHeight are the dialog's own
                    // size. Example: a button at screen (800,600), 40 wide, with a 500x150 popup
                    // gives (800+40-500, 600-150) = (340, 450).
                    popupPosition = new Point(SynchronizationWidget.this.getLocationOnScreen().x + SynchronizationWidget.this.getWidth() - getWidth(), SynchronizationWidget.this.getLocationOnScreen().y - getHeight());
                    setLocation(popupPosition);
                }
            }
        };
        JXTitledPanel titledPanel = new JXTitledPanel(I18n.t("obsdeb.synchronizationWidget.title"), scrollPanel);
        popup.add(titledPanel);
        popup.setTitle(I18n.t("obsdeb.synchronizationWidget.title"));
        // pack() further down can replace this size with the content's preferred size.
        popup.setSize(500, 150);
        popup.setMaximumSize(new Dimension(500, 150));
        popup.setAlwaysOnTop(true);
        // Must run before the dialog is first made displayable, since Swing rejects changing
        // decoration after that.
        popup.setUndecorated(true);
        // if the popup title change
        popup.addPropertyChangeListener("title", new PropertyChangeListener() {
            @Override public void propertyChange(PropertyChangeEvent evt) {
                titledPanel.setTitle((String) evt.getNewValue());
            }
        });

        // add moving
        ComponentMover cm = new ComponentMover();
        // The dialog has no title bar to drag, so ComponentMover supplies dragging; every drag
        // ends up in the componentMoved listener below.
        cm.registerComponent(popup);

        // if the popup is closed using close cross (window closing), unselect the widget.
        popup.addWindowListener(new WindowAdapter() {
            @Override public void windowClosing(WindowEvent e) {
                setSelected(false);
            }
        });

        // conserve popup position
        popup.addComponentListener(new ComponentAdapter() {
            @Override public void componentMoved(ComponentEvent e) {
                Component component = e.getComponent();
                // getLocationOnScreen throws IllegalComponentStateException on a component that is
                // not showing, hence this guard.
                if (component.isShowing()) {
                    popupPosition = component.getLocationOnScreen();
                }
            }
        });

        // if the popup is shown or hidden using widget, show or hide the popup
        addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                // Closing uses dispose, and reopening goes through setVisible, which keeps the
                // stored position because popupPosition is no longer null.
                if (isSelected()) {
                    popup.setVisible(true);
                } else {
                    popup.dispose();
                }
            }
        });

        // moving popup when hosting dialog is moved
        addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
            // The popup follows the host window by the host's move delta. Example: host goes from
            // (100,100) to (130,90), so the popup shifts by (30,-10). Moves made before the popup
            // has a position only record the baseline, so the popup does not follow those.
            @Override public void ancestorMoved(HierarchyEvent e) {
                if (e.getID() == HierarchyEvent.ANCESTOR_MOVED) {
                    if ((parentPosition == null || popupPosition == null) && e.getChanged().isShowing()) {
                        parentPosition = e.getChanged().getLocationOnScreen();
                    }
                    // isShowing here refers to the button, so the popup follows the host only
                    // while the button is on screen.
                    if (popupPosition != null && isShowing()) {
                        Point newParentPosition = e.getChanged().getLocationOnScreen();
                        popupPosition.translate(newParentPosition.x - parentPosition.x, newParentPosition.y - parentPosition.y);
                        parentPosition = newParentPosition;
                        popup.setLocation(popupPosition);
                    }
                }
            }
        });

        // add close button
        JRootPane rootPane = popup.getRootPane();

        // add close action on shortcut
        KeyStroke shortcutClosePopup = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW lets Escape close the popup wherever focus lies inside it.
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(shortcutClosePopup, CLOSE_DIALOG_ACTION);
        Action closeAction = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                popup.dispose();
                // setSelected does not fire action listeners, so unselecting here does not trigger
                // a second dispose through the toggle's listener.
                setSelected(false);
            }
        };
        ImageIcon actionIcon = SwingUtil.createActionIcon("close-dialog");
        closeAction.putValue(Action.SMALL_ICON, actionIcon);
        closeAction.putValue(Action.LARGE_ICON_KEY, actionIcon);
        closeAction.putValue(Action.ACTION_COMMAND_KEY, "close");
        closeAction.putValue(Action.NAME, "close");
        closeAction.putValue(Action.SHORT_DESCRIPTION, I18n.t("validator.messageWidget.closeDialog.tip"));
        // The same action serves the Escape shortcut and the title-bar button.
        rootPane.getActionMap().put(CLOSE_DIALOG_ACTION, closeAction);

        // remove focus on close button
        JButton closeButton = new JButton(closeAction);
        closeButton.setText(null);
        closeButton.setFocusPainted(false);
        closeButton.setRequestFocusEnabled(false);
        closeButton.setFocusable(false);

        JToolBar jToolBar = new JToolBar();
        jToolBar.setOpaque(false);
        // The toolbar builds its own button from the action; it sits at the right of the titled
        // panel's header.
        jToolBar.add(closeAction);
        jToolBar.setBorderPainted(false);
        jToolBar.setFloatable(false);
        titledPanel.setRightDecoration(jToolBar);
    }

    /**
     * Every icon state is set to the same icon, so the status icon stays unchanged when pressed,
     * selected or hovered. The model listener's status updates also pass through here.
     */
    @Override public void setIcon(Icon defaultIcon) {
        super.setIcon(defaultIcon);
        // set pressed icon to avoid icon changing when the button is pressed
        setPressedIcon(defaultIcon);
        setSelectedIcon(defaultIcon);
        setRolloverIcon(defaultIcon);
        setRolloverSelectedIcon(defaultIcon);
    }

    /**
     * Opens the popup from code. The button is selected afterwards without firing its action
     * listener, so the popup is shown only once.
     */
    public void showPopup() {
        popup.setVisible(true);
        setSelected(true);
    }

    /**
     * Programmatic counterpart of the close action: disposes the popup and unselects the button.
     */
    public void hidePopup() {
        popup.dispose();
        setSelected(false);
    }

    /**
     * Resizes the popup to its content's preferred size, replacing the fixed 500x150 set at
     * construction.
     */
    public void pack() {
        popup.pack();
    }
}
