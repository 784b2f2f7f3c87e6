package fr.lorlerex.allegro.obsdeb.ui.swing.util;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JLayer;
import javax.swing.JTabbedPane;

import jaxx.runtime.SwingUtil;

import org.nuiton.i18n.I18n;
import org.nuiton.jaxx.application.swing.tab.TabContentModel;
import org.nuiton.jaxx.application.swing.tab.TabHandler;

/**
 * Base of the handlers of screens made of tabs. The handler of the screen shown in a tab, when it
 * is a {@link TabHandler}, is asked before its tab is left ({@link TabHandler#onHideTab}, which
 * may refuse) and told when its tab is shown ({@link TabHandler#onShowTab}). A tab given a
 * {@link TabContentModel} ({@link #setCustomTab}) shows the model's title and icon, a star while
 * the model is modified and a red title while it is not valid.
 *
 * @param <M>  the model type
 * @param <UI> the UI type
 */
public abstract class AbstractObsdebTabContainerUIHandler<M, UI extends ObsdebUI<M, ?>> extends AbstractObsdebUIHandler<M, UI> {

    /** Mark added to the title of a modified tab. */
    private static final String MODIFIED_MARK = " *";

    /** The tabbed pane of the screen. */
    public abstract JTabbedPane getTabPanel();

    /** Shows the model's title and icon on the tab, and keeps its modified and valid marks. */
    public void setCustomTab(int index, TabContentModel model) {
        JTabbedPane tabPanel = getTabPanel();
        installSelectionModel(tabPanel);
        if (model.getIcon() != null) {
            tabPanel.setIconAt(index, SwingUtil.createActionIcon(model.getIcon()));
        }
        refreshTab(tabPanel, index, model);
        if (model instanceof AbstractObsdebBeanUIModel) {
            PropertyChangeListener listener = evt -> refreshTab(tabPanel, index, model);
            AbstractObsdebBeanUIModel<?, ?> beanModel = (AbstractObsdebBeanUIModel<?, ?>) model;
            beanModel.addPropertyChangeListener(AbstractObsdebBeanUIModel.PROPERTY_MODIFY, listener);
            beanModel.addPropertyChangeListener(AbstractObsdebBeanUIModel.PROPERTY_VALID, listener);
        }
    }

    /**
     * Called when the user (or the program) selects another tab: asks the handler of the current
     * tab to leave it, selects the new tab and tells its handler.
     *
     * @return false when the current tab refused to be left (the selection does not change)
     */
    public boolean onTabChanged(int currentIndex, int newIndex) {
        TabHandler current = getTabHandler(currentIndex);
        if (current != null && !current.onHideTab(currentIndex, newIndex)) {
            return false;
        }
        ((TabSelectionModel) getTabPanel().getModel()).select(newIndex);
        TabHandler next = getTabHandler(newIndex);
        if (next != null) {
            next.onShowTab(currentIndex, newIndex);
        }
        return true;
    }

    /** The handler of the screen shown in the tab, when it is a {@link TabHandler}. */
    protected TabHandler getTabHandler(int index) {
        JTabbedPane tabPanel = getTabPanel();
        if (index < 0 || index >= tabPanel.getTabCount()) {
            return null;
        }
        Component component = tabPanel.getComponentAt(index);
        if (component instanceof JLayer) {
            component = ((JLayer<?>) component).getView();
        }
        if (component instanceof ObsdebUI) {
            Object handler = ((ObsdebUI<?, ?>) component).getHandler();
            if (handler instanceof TabHandler) {
                return (TabHandler) handler;
            }
        }
        return null;
    }

    private void installSelectionModel(JTabbedPane tabPanel) {
        if (!(tabPanel.getModel() instanceof TabSelectionModel)) {
            TabSelectionModel selectionModel = new TabSelectionModel(this);
            selectionModel.select(tabPanel.getSelectedIndex());
            tabPanel.setModel(selectionModel);
        }
    }

    private static void refreshTab(JTabbedPane tabPanel, int index, TabContentModel model) {
        String title = I18n.t(model.getTitle());
        tabPanel.setTitleAt(index, model.isModify() ? title + MODIFIED_MARK : title);
        tabPanel.setForegroundAt(index, model.isValid() ? null : Color.RED);
    }

    /**
     * The selection of the tabbed pane: a change of selected tab goes through
     * {@link #onTabChanged(int, int)}.
     */
    private static class TabSelectionModel extends DefaultSingleSelectionModel {

        private static final long serialVersionUID = 1L;

        private final transient AbstractObsdebTabContainerUIHandler<?, ?> handler;

        TabSelectionModel(AbstractObsdebTabContainerUIHandler<?, ?> handler) {
            this.handler = handler;
        }

        @Override
        public void setSelectedIndex(int index) {
            int current = getSelectedIndex();
            if (current == -1 || index == -1 || current == index) {
                select(index);
            } else {
                handler.onTabChanged(current, index);
            }
        }

        /** Selects the tab without asking anything. */
        void select(int index) {
            super.setSelectedIndex(index);
        }
    }
}
