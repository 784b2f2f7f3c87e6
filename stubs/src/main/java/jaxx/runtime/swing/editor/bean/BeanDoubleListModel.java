/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.editor.bean), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.editor.bean;

import java.util.ArrayList;
import java.util.List;

import jaxx.runtime.swing.model.JaxxDefaultListModel;

/**
 * State of a {@link BeanDoubleList}: the universe (all the items, sorted), the selected items (in
 * the user's order) and the two list models shown.
 * <p>
 * {@link #getSelected()} is the live list; code that changes it directly must make the same change
 * on {@link #getSelectedModel()}, which the double list listens to.
 *
 * @param <O> type of the items
 */
public class BeanDoubleListModel<O> {

    final List<O> universe = new ArrayList<>();

    final List<O> selected = new ArrayList<>();

    /** The universe items not selected and matching the filter. */
    final JaxxDefaultListModel<O> universeModel = new JaxxDefaultListModel<>();

    final JaxxDefaultListModel<O> selectedModel = new JaxxDefaultListModel<>();

    public List<O> getSelected() {
        return selected;
    }

    public JaxxDefaultListModel<O> getSelectedModel() {
        return selectedModel;
    }
}
