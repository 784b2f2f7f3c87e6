/*
 * Stand-in for the JAXX runtime library (jaxx.runtime), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Collection;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.LayerUI;
import javax.swing.text.JTextComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Swing helpers called by the generated UIs and their handlers.
 */
public final class SwingUtil {

    private static final Log log = LogFactory.getLog(SwingUtil.class);

    /** Size of the blank icon given when an icon's image is missing. */
    public static final int PLACEHOLDER_ICON_SIZE = 16;

    private SwingUtil() {
    }

    /**
     * The icon of an action: the first of {@code /icons/action-<name>.png}, {@code /icons/<name>.png},
     * {@code /icons/<name>}, {@code /<name>} found on the class path, else a blank 16x16 icon.
     */
    public static ImageIcon createActionIcon(String name) {
        return loadIcon(name, "/icons/action-" + name + ".png", "/icons/" + name + ".png",
                "/icons/" + name, "/" + name);
    }

    /**
     * An image from the class path: the first of {@code /icons/<path>}, {@code /<path>} found,
     * else a blank 16x16 icon.
     */
    public static ImageIcon createImageIcon(String path) {
        return loadIcon(path, "/icons/" + path, "/" + path);
    }

    private static ImageIcon loadIcon(String name, String... resources) {
        for (String resource : resources) {
            URL url = SwingUtil.class.getResource(resource);
            if (url != null) {
                return new ImageIcon(url);
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("No image for icon " + name + ", using a blank one");
        }
        ImageIcon icon = new ImageIcon(new BufferedImage(PLACEHOLDER_ICON_SIZE, PLACEHOLDER_ICON_SIZE,
                BufferedImage.TYPE_INT_ARGB));
        icon.setDescription(name);
        return icon;
    }

    /**
     * The nearest ancestor of the source (a component) of the given type, or null.
     */
    public static <O extends Container> O getParentContainer(Object source, Class<O> type) {
        if (!(source instanceof Component)) {
            return null;
        }
        for (Container parent = ((Component) source).getParent(); parent != null; parent = parent.getParent()) {
            if (type.isInstance(parent)) {
                return type.cast(parent);
            }
        }
        return null;
    }

    /**
     * Wraps the component in a {@link JLayer} (with a default, do-nothing {@link LayerUI}) and
     * returns the layer, to be added in place of the component. The validation UI later sets its
     * own LayerUI on that layer to paint errors on the component.
     */
    public static JLayer<JComponent> boxComponentWithJxLayer(JComponent component) {
        return new JLayer<>(component);
    }

    /** The first character of the text, or the default one when the text is null or empty. */
    public static char getFirstCharAt(String text, char defaultChar) {
        return text == null || text.isEmpty() ? defaultChar : text.charAt(0);
    }

    /**
     * Sets the text of the component only when it differs (so the caret does not jump and no
     * document event comes back while the user types).
     */
    public static void setText(JTextComponent component, String text) {
        if (!Objects.equals(component.getText(), text == null ? "" : text)) {
            component.setText(text);
        }
    }

    /** Replaces the items of the combo box and selects the given one. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void fillComboBox(JComboBox<?> combo, Collection<?> items, Object selected) {
        JComboBox raw = combo;
        raw.removeAllItems();
        if (items != null) {
            for (Object item : items) {
                raw.addItem(item);
            }
        }
        raw.setSelectedItem(selected);
    }

    /** Sets the Nimbus look and feel. */
    public static void initNimbusLoookAndFeel() throws UnsupportedLookAndFeelException, ClassNotFoundException,
            InstantiationException, IllegalAccessException {
        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
            if ("Nimbus".equals(info.getName())) {
                UIManager.setLookAndFeel(info.getClassName());
                return;
            }
        }
        throw new UnsupportedLookAndFeelException("Nimbus look and feel is not installed");
    }

    /** Stops (removes the listeners of) the named bindings of the ui. */
    public static void removeDataBinding(JAXXObject ui, String... ids) {
        for (String id : ids) {
            ui.removeDataBinding(id);
        }
    }

    /** Sets the preferred width of the component, keeping its preferred height. */
    public static void setComponentWidth(Component component, int width) {
        Dimension size = component.getPreferredSize();
        component.setPreferredSize(new Dimension(width, size.height));
    }

    /** Sets the preferred height of the component, keeping its preferred width. */
    public static void setComponentHeight(Component component, int height) {
        Dimension size = component.getPreferredSize();
        component.setPreferredSize(new Dimension(size.width, height));
    }

    /**
     * Puts the layer UI over the component:
     * <ul>
     * <li>the component is a {@link JLayer}: the UI is set on it;</li>
     * <li>the component is the view of a JLayer: the UI is set on that layer;</li>
     * <li>the component is the content pane of a root pane: the content pane becomes a JLayer
     * over it;</li>
     * <li>otherwise the component is replaced in its parent by a JLayer over it, at the same place
     * (same index, and same constraints for a BorderLayout or GridBagLayout parent).</li>
     * </ul>
     *
     * @return the layer holding the UI
     * @throws IllegalArgumentException when the component has no parent and is not a layer
     */
    @SuppressWarnings("unchecked")
    public static JLayer<JComponent> setLayerUI(JComponent component, LayerUI<? super JComponent> layerUI) {
        if (component instanceof JLayer) {
            JLayer<JComponent> layer = (JLayer<JComponent>) component;
            layer.setUI(layerUI);
            return layer;
        }
        Container parent = component.getParent();
        if (parent instanceof JLayer && ((JLayer<?>) parent).getView() == component) {
            JLayer<JComponent> layer = (JLayer<JComponent>) parent;
            layer.setUI(layerUI);
            return layer;
        }
        if (parent == null) {
            throw new IllegalArgumentException("Cannot put a layer over a component without parent: " + component);
        }
        if (parent instanceof JLayeredPane) {
            JRootPane rootPane = SwingUtilities.getRootPane(parent);
            if (rootPane != null && rootPane.getContentPane() == component) {
                JLayer<JComponent> layer = new JLayer<>();
                rootPane.setContentPane(layer);
                layer.setView(component);
                layer.setUI(layerUI);
                return layer;
            }
        }
        LayoutManager layout = parent.getLayout();
        Object constraints = null;
        if (layout instanceof BorderLayout) {
            constraints = ((BorderLayout) layout).getConstraints(component);
        } else if (layout instanceof GridBagLayout) {
            constraints = ((GridBagLayout) layout).getConstraints(component);
        }
        int index = 0;
        while (parent.getComponent(index) != component) {
            index++;
        }
        parent.remove(index);
        JLayer<JComponent> layer = new JLayer<>(component);
        layer.setUI(layerUI);
        parent.add(layer, constraints, index);
        parent.revalidate();
        parent.repaint();
        return layer;
    }
}
