package fr.lorlerex.allegro.obsdeb.ui.swing.util;

import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import jaxx.runtime.JAXXObject;
import jaxx.runtime.JAXXUtil;

import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.decorator.Highlighter;
import org.nuiton.i18n.I18n;

/**
 * Static helpers of the screens.
 */
public final class ObsdebUIUtil {

    /** Name under which a UI keeps its parent UI in its JAXX context. */
    public static final String PARENT_UI = "parentUI";

    private ObsdebUIUtil() {
    }

    /**
     * Makes {@code parent} the parent of the {@code child} UI: the child's JAXX context falls back
     * on the parent's (so the child finds the application context and the parent's values) and the
     * child remembers its parent (see {@link #getParentUI(ObsdebUI)}).
     */
    public static void setParentUI(JAXXObject child, ObsdebUI<?, ?> parent) {
        if (parent == null) {
            return;
        }
        JAXXUtil.initContext(child, parent);
        child.setContextValue(parent, PARENT_UI);
    }

    /** The parent given to {@link #setParentUI}, or null. */
    @SuppressWarnings("rawtypes")
    public static ObsdebUI getParentUI(ObsdebUI<?, ?> ui) {
        return ui.getContextValue(ObsdebUI.class, PARENT_UI);
    }

    /** The application context, as seen from a UI. */
    public static ObsdebUIContext getApplicationContext(ObsdebUI<?, ?> ui) {
        ObsdebUIContext context = ui == null ? null : ui.getContextValue(ObsdebUIContext.class);
        return context == null ? ObsdebUIContext.getInstance() : context;
    }

    /** The text as html (line breaks kept), for labels and tool tips. */
    public static String getHtmlString(String text) {
        if (text == null || text.regionMatches(true, 0, "<html>", 0, 6)) {
            return text;
        }
        return "<html>" + text.replace("\n", "<br/>") + "</html>";
    }

    /** The desktop, able to open files. */
    public static Desktop getDesktopForOpen() {
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            throw new ObsdebTechnicalException(I18n.t("obsdeb.error.desktop.open.notSupported"));
        }
        return Desktop.getDesktop();
    }

    /** Opens the link in the system browser. */
    public static void openLink(URL url) {
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            throw new ObsdebTechnicalException(I18n.t("obsdeb.error.desktop.browse.notSupported"));
        }
        try {
            Desktop.getDesktop().browse(url.toURI());
        } catch (IOException | URISyntaxException e) {
            throw new ObsdebTechnicalException(I18n.t("obsdeb.error.openLink", url), e);
        }
    }

    /** Paints the background of the cells the predicate accepts (selected or not). */
    public static Highlighter newBackgroundColorHighlighter(HighlightPredicate predicate, Color color) {
        return new ColorHighlighter(predicate, color, null, color, null);
    }

    /** Paints the text of the cells the predicate accepts (selected or not). */
    public static Highlighter newForegroundColorHighlighter(HighlightPredicate predicate, Color color) {
        return new ColorHighlighter(predicate, null, color, null, color);
    }

    /** Adds the listener to the component and to every component inside it. */
    public static void addComponentTreeMouseListener(Component component, MouseListener listener) {
        component.addMouseListener(listener);
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                addComponentTreeMouseListener(child, listener);
            }
        }
    }

    /**
     * Sets the background of the component and of every component inside it (null: back to the
     * default background).
     */
    public static void setComponentTreeBackground(Component component, Color color) {
        component.setBackground(color);
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                setComponentTreeBackground(child, color);
            }
        }
    }
}
