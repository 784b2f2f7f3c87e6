/*
 * Holds the two candidate lists, the chosen source and target, and the delete flag, and each
 * setter fires a property change. Setting a source or a target recomputes validity, which is true
 * only when both are set and are not equal.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.replace;

import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebEmptyUIModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Model of a replace dialog: the temporary entities (sources) and the real ones (targets), the
 * chosen source and target, and whether the temporary one is deleted once replaced. The model is
 * valid when a source and a different target are chosen.
 *
 * @param <E> the referential type
 */
public abstract class AbstractReplaceTemporaryUIModel<E> extends AbstractObsdebEmptyUIModel<AbstractReplaceTemporaryUIModel<E>>
        implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String PROPERTY_SOURCE_LIST = "sourceList";

    public static final String PROPERTY_TARGET_LIST = "targetList";

    public static final String PROPERTY_SOURCE = "source";

    public static final String PROPERTY_TARGET = "target";

    public static final String PROPERTY_DELETE = "delete";

    /**
     * Never null, because the list setters turn null into a new empty list.
     */
    protected List<E> sourceList = new ArrayList<>();

    protected List<E> targetList = new ArrayList<>();

    protected E source;

    protected E target;

    protected boolean delete;

    protected AbstractReplaceTemporaryUIModel() {
        // nothing chosen yet: not valid
        setValid(false);
    }

    public List<E> getSourceList() {
        return sourceList;
    }

    /**
     * The given list is stored as it is, not copied, so later changes made by the caller show
     * through the model.
     */
    public void setSourceList(List<E> sourceList) {
        List<E> oldValue = this.sourceList;
        this.sourceList = sourceList == null ? new ArrayList<>() : sourceList;
        firePropertyChange(PROPERTY_SOURCE_LIST, oldValue, this.sourceList);
    }

    public List<E> getTargetList() {
        return targetList;
    }

    public void setTargetList(List<E> targetList) {
        List<E> oldValue = this.targetList;
        this.targetList = targetList == null ? new ArrayList<>() : targetList;
        firePropertyChange(PROPERTY_TARGET_LIST, oldValue, this.targetList);
    }

    public E getSource() {
        return source;
    }

    public void setSource(E source) {
        E oldValue = this.source;
        this.source = source;
        // Fires before updateValid, so listeners on source see the new value while validity still
        // reflects the old pair.
        firePropertyChange(PROPERTY_SOURCE, oldValue, source);
        updateValid();
    }

    public E getTarget() {
        return target;
    }

    public void setTarget(E target) {
        E oldValue = this.target;
        this.target = target;
        firePropertyChange(PROPERTY_TARGET, oldValue, target);
        updateValid();
    }

    public boolean isDelete() {
        return delete;
    }

    /**
     * The delete flag plays no part in validity.
     */
    public void setDelete(boolean delete) {
        boolean oldValue = this.delete;
        this.delete = delete;
        firePropertyChange(PROPERTY_DELETE, oldValue, delete);
    }

    private void updateValid() {
        // Example: source A and target A give false through equals, and source A with target B
        // gives true. If either is null the result is false, and the null checks come before
        // equals, so equals is never called on null.
        setValid(source != null && target != null && !source.equals(target));
    }
}
