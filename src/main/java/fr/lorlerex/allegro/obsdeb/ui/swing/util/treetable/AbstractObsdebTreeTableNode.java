/*
 * Tree table node that wraps an ObsDeb node UI model. The model's node id becomes the node id used
 * by findNode lookups. Each state query or change (selected, editable, calculated, modified,
 * valid, created) is delegated to the model, so the node keeps none of these flags itself.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable;

import jaxx.runtime.swing.nav.treetable.NavTreeTableNode;
import jaxx.runtime.swing.nav.treetable.NavTreeTableNodeChildLoador;

    public abstract class AbstractObsdebTreeTableNode<NM extends AbstractObsdebNodeUIModel, TN extends NavTreeTableNode<TN>> extends NavTreeTableNode<TN> {
        
        /**
         * Context labels for kinds of rows; the constructor passes the chosen one on to
         * NavTreeTableNode.
         */
        public static String CONTEXT_NORMAL_ROW = "normalRow";
        public static String CONTEXT_PARENT_ROW = "parentRow";
        public static String CONTEXT_CHILD_ROW = "childRow";
        public static String CONTEXT_NEW_ROW = "newRow";
        public static String DELETED_ROW = "deletedRow";
        
        
        /**
         * Returned as the user object, so helpers and the table model reach the row data through
         * getUserObject.
         */
        private final NM nodeModel;
        
        public AbstractObsdebTreeTableNode(NM object, String context, NavTreeTableNodeChildLoador<? extends AbstractObsdebNodeUIModel, ? extends AbstractObsdebNodeUIModel, TN> childLoador){
            // A null model gives a String-typed node with a null id; otherwise the node takes the
            // model's class and node id. The raw cast lets a child loader over any node model type
            // fit the parent's parameter.
            super(object != null ? object.getClass() : String.class, object != null ? object.getNodeId() : null,  context, (NavTreeTableNodeChildLoador) childLoador);
            nodeModel = object;
        }
        
        @Override
        public NM getUserObject() {
            return nodeModel;
        }
        
        /**
         * These delegates read the model directly, so on a node built with a null model they throw
         * NullPointerException.
         */
        public boolean isSelected() {
            return nodeModel.isSelected();
        }
        
        public void setSelected(boolean selected) {
            nodeModel.setSelected(selected);
        }
        
        public boolean isEditable() {
            return nodeModel.isEditable();
        }
        
        public void setEditable(boolean editable) {
            nodeModel.setEditable(editable);
        }
        
        public boolean isCalculated() {
            return nodeModel.isCalculated();
        }
        
        public void setCalculated(boolean calculated) {
            nodeModel.setCalculated(calculated);
        }
        
        public boolean isModify() {
            return nodeModel.isModify();
        }
        
        public void setModify(boolean modify) {
            nodeModel.setModify(modify);
        }
        
        public boolean isValid() {
            return nodeModel.isValid();
        }
        
        public void setValid(boolean valid) {
            nodeModel.setValid(valid);
        }
        
        public boolean isCreate() {
            return nodeModel.isCreate();
        }
    }
