/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.session), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.session;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * Keeps the state of components (window bounds, split pane divider, table columns, plus the
 * states given for other component types) in a JSON file, and sets it again on them.
 * <p>
 * A component is known by its path: {@code "/" + rootName + "/" + childName ...}, made of the
 * names of the registered (root) component and of its named descendants; unnamed components
 * add nothing to the path and have no state of their own. A registered component with no name
 * is given its class' simple name.
 * <p>
 * The states of all paths ever saved stay in the file, so a screen closed and opened again gets
 * its state back. Registering a root whose name is already registered replaces the older one.
 */
public class SwingSession {

    private static final Log log = LogFactory.getLog(SwingSession.class);

    private static final Type STATES_TYPE = new TypeToken<Map<String, Object>>() {
    }.getType();

    /** Something done on each named component of a walk (see {@link #walkThrowComponent}). */
    public interface Action {

        void doAction(SwingSession session, String path, Component c);
    }

    /** Stores the state of the component (if its type has one) under its path. */
    public static class SaveStateAction implements Action {

        @Override
        public void doAction(SwingSession session, String path, Component c) {
            State state = session.getStateFor(c);
            if (state == null) {
                return;
            }
            Object value = state.getState(c);
            if (value != null) {
                session.states.put(path, value);
            }
        }
    }

    /** Sets again on the component the state stored under its path, if any. */
    public static class RestoreStateAction implements Action {

        @Override
        public void doAction(SwingSession session, String path, Component c) {
            Object value = session.states.get(path);
            if (value == null) {
                return;
            }
            State state = session.getStateFor(c);
            if (state == null) {
                return;
            }
            try {
                state.setState(c, value);
            } catch (RuntimeException e) {
                // a state of another shape (the component changed since): skip it
                log.warn("Could not restore state of " + path + ": " + e);
            }
        }
    }

    protected final File file;

    protected final boolean autoSave;

    /** State by component type: the built-in ones, then the additional ones. */
    protected final Map<Class<?>, State> stateTypes = new LinkedHashMap<>();

    /** Saved states by component path. */
    protected final Map<String, Object> states = new TreeMap<>();

    /** Registered components by name. */
    protected final Map<String, Component> roots = new LinkedHashMap<>();

    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    private final WindowAdapter autoSaver = new WindowAdapter() {

        @Override
        public void windowClosing(WindowEvent e) {
            saveQuietly();
        }

        @Override
        public void windowClosed(WindowEvent e) {
            saveQuietly();
        }
    };

    /**
     * @param file             the session file, read now if it exists
     * @param autoSave         also save when a registered window is closing or closed
     * @param additionalStates states for other component types (they win over the built-in ones)
     * @throws IOException if the file cannot be read or is not a session file
     */
    @SuppressWarnings("rawtypes")
    public SwingSession(File file, boolean autoSave, Map<Class, State> additionalStates) throws IOException {
        this.file = file;
        this.autoSave = autoSave;
        stateTypes.put(Window.class, new WindowState());
        stateTypes.put(JSplitPane.class, new SplitPaneState());
        stateTypes.put(JTable.class, new TableState());
        if (additionalStates != null) {
            for (Map.Entry<Class, State> entry : additionalStates.entrySet()) {
                stateTypes.put(entry.getKey(), entry.getValue());
            }
        }
        load();
    }

    /** Registers the component and sets its stored state again now. */
    public void add(Component c) {
        add(c, true);
    }

    /**
     * Registers the component (its state and its descendants' states are saved by
     * {@link #save()}).
     *
     * @param restoreNow also set its stored state again now
     */
    public void add(Component c, boolean restoreNow) {
        if (c.getName() == null) {
            c.setName(c.getClass().getSimpleName());
        }
        roots.put(c.getName(), c);
        if (autoSave && c instanceof Window) {
            Window window = (Window) c;
            window.removeWindowListener(autoSaver);
            window.addWindowListener(autoSaver);
        }
        if (restoreNow) {
            walkThrowComponent("", Collections.singletonList(c), new RestoreStateAction());
        }
    }

    /** Stores the states of the registered components and writes the file. */
    public void save() throws IOException {
        walkThrowComponent("", new ArrayList<>(roots.values()), new SaveStateAction());
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            Files.createDirectories(parent.toPath());
        }
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            gson.toJson(states, STATES_TYPE, writer);
        }
    }

    /**
     * Runs the action on each named component among the roots and their descendants. A named
     * component's path is its parent path + "/" + its name; an unnamed one passes its parent path
     * to its children. Below the top level, registered components are skipped (they are walked
     * under their own path).
     *
     * @param path  the path of the components' parent ("" at the top)
     * @param roots the components to walk
     */
    protected void walkThrowComponent(String path, Collection<Component> roots, Action action) {
        for (Component c : roots) {
            if (!path.isEmpty() && this.roots.containsValue(c)) {
                continue;
            }
            String childPath = path;
            String name = c.getName();
            if (name != null) {
                childPath = path + "/" + name;
                action.doAction(this, childPath, c);
            }
            if (c instanceof Container) {
                Component[] children = ((Container) c).getComponents();
                if (children.length > 0) {
                    walkThrowComponent(childPath, Arrays.asList(children), action);
                }
            }
        }
    }

    /** The state of the most specific registered type the component is an instance of, or null. */
    protected State getStateFor(Component c) {
        Class<?> bestType = null;
        for (Class<?> type : stateTypes.keySet()) {
            if (type.isInstance(c) && (bestType == null || bestType.isAssignableFrom(type))) {
                bestType = type;
            }
        }
        return bestType == null ? null : stateTypes.get(bestType);
    }

    private void load() throws IOException {
        if (!file.isFile() || file.length() == 0) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            Map<String, Object> read = gson.fromJson(reader, STATES_TYPE);
            if (read != null) {
                states.putAll(read);
            }
        } catch (JsonParseException e) {
            throw new IOException("Not a session file: " + file, e);
        }
    }

    private void saveQuietly() {
        try {
            save();
        } catch (IOException e) {
            log.error("Could not save session to " + file, e);
        }
    }

    private static int intOf(Map<?, ?> map, String key) {
        return ((Number) map.get(key)).intValue();
    }

    /** Bounds of a window, plus the maximized state of a frame. */
    protected static class WindowState implements State {

        @Override
        public Object getState(Component component) {
            Window window = (Window) component;
            if (window.getWidth() <= 0 || window.getHeight() <= 0) {
                // not laid out yet
                return null;
            }
            Map<String, Object> state = new LinkedHashMap<>();
            state.put("x", window.getX());
            state.put("y", window.getY());
            state.put("width", window.getWidth());
            state.put("height", window.getHeight());
            if (window instanceof Frame) {
                state.put("extendedState", ((Frame) window).getExtendedState());
            }
            return state;
        }

        @Override
        public void setState(Component component, Object state) {
            Map<?, ?> map = (Map<?, ?>) state;
            Window window = (Window) component;
            window.setBounds(intOf(map, "x"), intOf(map, "y"), intOf(map, "width"), intOf(map, "height"));
            if (window instanceof Frame && map.get("extendedState") != null) {
                // maximized or not; never restored iconified
                ((Frame) window).setExtendedState(intOf(map, "extendedState") & Frame.MAXIMIZED_BOTH);
            }
        }
    }

    /** Divider location of a split pane. */
    protected static class SplitPaneState implements State {

        @Override
        public Object getState(Component component) {
            JSplitPane split = (JSplitPane) component;
            int location = split.getDividerLocation();
            if (location < 0 || split.getWidth() <= 0 || split.getHeight() <= 0) {
                return null;
            }
            Map<String, Object> state = new LinkedHashMap<>();
            state.put("dividerLocation", location);
            return state;
        }

        @Override
        public void setState(Component component, Object state) {
            ((JSplitPane) component).setDividerLocation(intOf((Map<?, ?>) state, "dividerLocation"));
        }
    }

    /**
     * Columns of a table, known by their model index: their order and widths, and for a
     * {@link JXTable} which ones are visible.
     */
    protected static class TableState implements State {

        @Override
        public Object getState(Component component) {
            JTable table = (JTable) component;
            List<TableColumn> columns = new ArrayList<>(Collections.list(table.getColumnModel().getColumns()));
            if (table instanceof JXTable) {
                // then the hidden ones
                for (TableColumn column : ((JXTable) table).getColumns(true)) {
                    if (!columns.contains(column)) {
                        columns.add(column);
                    }
                }
            }
            if (columns.isEmpty()) {
                return null;
            }
            List<Object> state = new ArrayList<>();
            for (TableColumn column : columns) {
                Map<String, Object> columnState = new LinkedHashMap<>();
                columnState.put("modelIndex", column.getModelIndex());
                columnState.put("width", column.getWidth());
                columnState.put("visible", !(column instanceof TableColumnExt) || ((TableColumnExt) column).isVisible());
                state.add(columnState);
            }
            return state;
        }

        @Override
        public void setState(Component component, Object state) {
            JTable table = (JTable) component;
            List<TableColumn> allColumns = table instanceof JXTable
                    ? ((JXTable) table).getColumns(true)
                    : Collections.list(table.getColumnModel().getColumns());
            List<Integer> visibleOrder = new ArrayList<>();
            for (Object o : (List<?>) state) {
                Map<?, ?> columnState = (Map<?, ?>) o;
                int modelIndex = intOf(columnState, "modelIndex");
                TableColumn column = findColumn(allColumns, modelIndex);
                if (column == null) {
                    continue;
                }
                boolean visible = !Boolean.FALSE.equals(columnState.get("visible"));
                if (column instanceof TableColumnExt) {
                    ((TableColumnExt) column).setVisible(visible);
                }
                int width = intOf(columnState, "width");
                if (width > 0) {
                    column.setPreferredWidth(width);
                    column.setWidth(width);
                }
                if (visible) {
                    visibleOrder.add(modelIndex);
                }
            }
            TableColumnModel columnModel = table.getColumnModel();
            int target = 0;
            for (int modelIndex : visibleOrder) {
                int from = viewIndexOf(columnModel, modelIndex);
                if (from < 0) {
                    continue;
                }
                if (from != target) {
                    columnModel.moveColumn(from, target);
                }
                target++;
            }
        }

        private static TableColumn findColumn(List<TableColumn> columns, int modelIndex) {
            for (TableColumn column : columns) {
                if (column.getModelIndex() == modelIndex) {
                    return column;
                }
            }
            return null;
        }

        private static int viewIndexOf(TableColumnModel columnModel, int modelIndex) {
            for (int i = 0; i < columnModel.getColumnCount(); i++) {
                if (columnModel.getColumn(i).getModelIndex() == modelIndex) {
                    return i;
                }
            }
            return -1;
        }
    }
}
