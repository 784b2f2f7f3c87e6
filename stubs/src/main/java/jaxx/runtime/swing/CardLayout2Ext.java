/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.LinkedHashMap;
import java.util.Map;

import jaxx.runtime.JAXXObject;

/**
 * A card layout that knows its container (by its id in a UI) and tells which card is shown.
 */
public class CardLayout2Ext extends CardLayout {

    private static final long serialVersionUID = 1L;

    protected final transient JAXXObject ui;

    protected final String containerName;

    /** Card name by card component, in the order they were added. */
    protected final transient Map<Component, String> cards = new LinkedHashMap<>();

    /** The container last seen using this layout. */
    protected transient Container lastContainer;

    /**
     * @param ui            the UI holding the container
     * @param containerName id of the container in the UI ({@link JAXXObject#getObjectById(String)})
     */
    public CardLayout2Ext(JAXXObject ui, String containerName) {
        this.ui = ui;
        this.containerName = containerName;
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        super.addLayoutComponent(comp, constraints);
        cards.remove(comp);
        cards.put(comp, constraints == null ? "" : (String) constraints);
        if (comp.getParent() != null) {
            lastContainer = comp.getParent();
        }
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        super.removeLayoutComponent(comp);
        cards.remove(comp);
    }

    @Override
    public void layoutContainer(Container parent) {
        lastContainer = parent;
        super.layoutContainer(parent);
    }

    /**
     * The container laid out by this layout: the UI object of that id, else the UI itself, else
     * the container last seen using it.
     */
    public Container getContainer() {
        Object named = ui == null ? null : ui.getObjectById(containerName);
        if (named instanceof Container && ((Container) named).getLayout() == this) {
            return (Container) named;
        }
        if (ui instanceof Container && ((Container) ui).getLayout() == this) {
            return (Container) ui;
        }
        return lastContainer;
    }

    /** The name of the card shown, or null when there is none. */
    public String getSelected() {
        Container container = getContainer();
        for (Map.Entry<Component, String> card : cards.entrySet()) {
            Component component = card.getKey();
            if (component.isVisible() && (container == null || component.getParent() == container)) {
                return card.getValue();
            }
        }
        return null;
    }

    /** Shows the card of that name in the container. */
    public void setSelected(String name) {
        Container container = getContainer();
        if (container == null) {
            throw new IllegalStateException("No container " + containerName + " uses this layout");
        }
        show(container, name);
    }
}
