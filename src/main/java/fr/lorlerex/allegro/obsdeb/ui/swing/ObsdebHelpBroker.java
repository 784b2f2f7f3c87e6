package fr.lorlerex.allegro.obsdeb.ui.swing;

import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObject;
import jaxx.runtime.swing.help.JAXXHelpUI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Help of one UI: ties help ids to its components and shows the help page of an id.
 * <p>
 * <b>Help pages</b>: the page of the help id {@code <id>} (e.g. {@code obsdeb.home.help}) is the
 * file {@code <id>.html} looked up, first found wins, in
 * {@code <help directory>/<locale>/} (e.g. {@code help/fr_FR/}), {@code <help directory>/<language>/}
 * ({@code help/fr/}), then on the class path under {@code help/<locale>/} and {@code help/<language>/}.
 * The help directory is the configuration's ({@code obsdeb.help.directory}). The page is opened
 * through {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil#openLink(URL)}.
 * <p>
 * <b>Components</b>: {@link #installUI(Component, String)} puts the id in the component's
 * {@value #HELP_PROPERTY} client property; {@link #prepareUI(JAXXObject)} binds F1 on the UI to the
 * help of the focused component's screen ({@link #findHelpId(Component)}).
 */
public class ObsdebHelpBroker {

    private static final Log log = LogFactory.getLog(ObsdebHelpBroker.class);

    /** Client property holding the help id of a component. */
    public static final String HELP_PROPERTY = "help";

    /** Key stroke showing the help of the focused component. */
    public static final String HELP_KEY = "F1";

    protected final String defaultId;

    /** Help ids of the components that have no client properties (not JComponents). */
    protected final Map<Component, String> otherComponents = new WeakHashMap<>();

    public ObsdebHelpBroker(String defaultId) {
        this.defaultId = defaultId;
    }

    public String getDefaultId() {
        return defaultId;
    }

    /** Ties the help id to the component. */
    public void installUI(Component component, String helpId) {
        if (component == null) {
            return;
        }
        if (component instanceof JComponent) {
            ((JComponent) component).putClientProperty(HELP_PROPERTY, helpId);
        } else {
            otherComponents.put(component, helpId);
        }
    }

    /** The help id tied to the component itself, null when none. */
    public String getHelpId(Component component) {
        if (component instanceof JComponent) {
            Object id = ((JComponent) component).getClientProperty(HELP_PROPERTY);
            if (id instanceof String) {
                return (String) id;
            }
        }
        return otherComponents.get(component);
    }

    /**
     * The help id of the component's screen: the id of the component or of its nearest parent
     * that has a page of its own (a parent help UI counting with its broker's default id), e.g. a
     * button of the home screen leads to the home page; when none has a page, the nearest id (see
     * {@link #getHelpUrl} for its fallback); else the default id.
     */
    public String findHelpId(Component component) {
        ObsdebUIContext context = ObsdebUIContext.getInstance();
        return findHelpId(component, context == null ? Locale.getDefault() : context.getLocale());
    }

    /** {@link #findHelpId(Component)}, the pages looked up in the locale. */
    public String findHelpId(Component component, Locale locale) {
        String nearest = null;
        for (Component c = component; c != null; c = c.getParent()) {
            String id = getHelpId(c);
            if (id != null && nearest == null) {
                nearest = id;
            }
            if (id != null && findPage(id, locale) != null) {
                return id;
            }
            if (c instanceof JAXXHelpUI && ((JAXXHelpUI<?>) c).getBroker() instanceof ObsdebHelpBroker) {
                String uiId = ((ObsdebHelpBroker) ((JAXXHelpUI<?>) c).getBroker()).getDefaultId();
                if (uiId != null && findPage(uiId, locale) != null) {
                    return uiId;
                }
            }
        }
        return nearest != null ? nearest : defaultId;
    }

    /**
     * Binds {@value #HELP_KEY}, anywhere in the UI, to the help of the focused component. Call it
     * once every help id of the UI is installed.
     */
    public void prepareUI(JAXXObject ui) {
        JComponent root = null;
        if (ui instanceof JComponent) {
            root = (JComponent) ui;
        } else if (ui instanceof RootPaneContainer) {
            root = ((RootPaneContainer) ui).getRootPane();
        }
        if (root == null) {
            return;
        }
        final Component uiComponent = (Component) ui;
        root.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(HELP_KEY), "obsdebShowHelp");
        root.getActionMap().put("obsdebShowHelp", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                if (focused == null || !SwingUtilities.isDescendingFrom(focused, uiComponent)) {
                    focused = uiComponent;
                }
                showHelp(ui, findHelpId(focused));
            }
        });
    }

    /**
     * Shows the help page of the id (null: the default id) through the application context.
     *
     * @param ui     the UI asking (its JAXX context gives the application context)
     * @param helpId the help id, null for the default one
     */
    public void showHelp(JAXXContext ui, String helpId) {
        ObsdebUIContext context = ui == null ? null : ui.getContextValue(ObsdebUIContext.class);
        if (context == null) {
            context = ObsdebUIContext.getInstance();
        }
        if (context == null) {
            log.warn("No application context to show help " + helpId);
            return;
        }
        context.showHelp(ui, this, helpId);
    }

    /**
     * @return the URL of the help page of the id in the locale (see the class comment), else of
     * its nearest prefix id having one, null when there is none
     */
    public URL getHelpUrl(String helpId, Locale locale) {
        // An id without a page of its own falls back to the page of its prefix, e.g.
        // obsdeb.effort.save.continue.help, then obsdeb.effort.save.help, then obsdeb.effort.help.
        for (String id = helpId; id != null; id = parentId(id)) {
            URL url = findPage(id, locale);
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    /** The id one segment shorter ({@code a.b.c.help} gives {@code a.b.help}), null when none. */
    protected static String parentId(String helpId) {
        String base = helpId.endsWith(".help") ? helpId.substring(0, helpId.length() - 5) : helpId;
        int dot = base.lastIndexOf('.');
        return dot <= 0 || base.indexOf('.') == dot ? null : base.substring(0, dot) + ".help";
    }

    /** The page of exactly this id (see the class comment), null when there is none. */
    protected URL findPage(String helpId, Locale locale) {
        if (helpId == null) {
            return null;
        }
        String page = helpId + ".html";
        List<String> folders = new ArrayList<>();
        if (locale != null) {
            folders.add(locale.toString());
            folders.add(locale.getLanguage());
        }
        ObsdebConfiguration config = ObsdebConfiguration.getInstance();
        File helpDirectory = config == null ? null : config.getHelpDirectory();
        if (helpDirectory != null) {
            for (String folder : folders) {
                File file = new File(new File(helpDirectory, folder), page);
                if (file.isFile()) {
                    try {
                        return file.toURI().toURL();
                    } catch (MalformedURLException e) {
                        log.warn("Bad help file " + file, e);
                    }
                }
            }
        }
        for (String folder : folders) {
            URL resource = ObsdebHelpBroker.class.getClassLoader().getResource("help/" + folder + "/" + page);
            if (resource != null) {
                return resource;
            }
        }
        return null;
    }
}
