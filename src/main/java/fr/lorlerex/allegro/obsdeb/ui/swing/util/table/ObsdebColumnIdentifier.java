package fr.lorlerex.allegro.obsdeb.ui.swing.util.table;

import java.beans.PropertyChangeListener;
import java.util.Objects;

import org.nuiton.jaxx.application.swing.table.ColumnIdentifier;

/**
 * A table column: the row property it shows, its header keys, the type of its values, the
 * decorator context used to show them, and whether a row needs a value there to be valid.
 *
 * <p>Writing a value through {@link #setValue(Object, Object)} does nothing when the value does
 * not change, and makes the change observable: when the row is an {@link AbstractObsdebRowUIModel}
 * whose setter does not fire the property itself, the change is fired on the row, so the handlers
 * watching the rows see every cell edit.</p>
 *
 * @param <R> the row type
 */
public class ObsdebColumnIdentifier<R> extends ColumnIdentifier<R> {

    /** Type of the values of the column (used for renderers, sorting and decorators). */
    private final Class<?> propertyType;

    /** Context of the decorator used to show the values, null for the default one. */
    private final String decoratorName;

    /** A row needs a value in this column to be valid. */
    private final boolean mandatory;

    /** Values of this column are never written. */
    private final boolean readOnly;

    protected ObsdebColumnIdentifier(String propertyName, String headerI18nKey, String headerTipI18nKey,
                                     Class<?> propertyType, String decoratorName, boolean mandatory,
                                     boolean readOnly) {
        super(propertyName, headerI18nKey, headerTipI18nKey);
        this.propertyType = propertyType;
        this.decoratorName = decoratorName;
        this.mandatory = mandatory;
        this.readOnly = readOnly;
    }

    public static <R> ObsdebColumnIdentifier<R> newId(String propertyName, String headerI18nKey,
                                                      String headerTipI18nKey, Class<?> propertyType) {
        return newId(propertyName, headerI18nKey, headerTipI18nKey, propertyType, null, false);
    }

    public static <R> ObsdebColumnIdentifier<R> newId(String propertyName, String headerI18nKey,
                                                      String headerTipI18nKey, Class<?> propertyType,
                                                      String decoratorName) {
        return newId(propertyName, headerI18nKey, headerTipI18nKey, propertyType, decoratorName, false);
    }

    public static <R> ObsdebColumnIdentifier<R> newId(String propertyName, String headerI18nKey,
                                                      String headerTipI18nKey, Class<?> propertyType,
                                                      boolean mandatory) {
        return newId(propertyName, headerI18nKey, headerTipI18nKey, propertyType, null, mandatory);
    }

    public static <R> ObsdebColumnIdentifier<R> newId(String propertyName, String headerI18nKey,
                                                      String headerTipI18nKey, Class<?> propertyType,
                                                      String decoratorName, boolean mandatory) {
        return new ObsdebColumnIdentifier<>(propertyName, headerI18nKey, headerTipI18nKey, propertyType,
                decoratorName, mandatory, false);
    }

    /**
     * A column whose values are shown but never written ({@link #setValue(Object, Object)} does
     * nothing and the table models do not let its cells be edited).
     */
    public static <R> ObsdebColumnIdentifier<R> newReadOnlyId(String propertyName, String headerI18nKey,
                                                              String headerTipI18nKey, Class<?> propertyType) {
        return new ObsdebColumnIdentifier<>(propertyName, headerI18nKey, headerTipI18nKey, propertyType,
                null, false, true);
    }

    public Class<?> getPropertyType() {
        return propertyType;
    }

    public String getDecoratorName() {
        return decoratorName;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public void setValue(Object entry, Object value) {
        if (readOnly || entry == null) {
            return;
        }
        Object oldValue = getValue(entry);
        if (Objects.equals(oldValue, value)) {
            // nothing changes (a button cell gives back its value, for example)
            return;
        }
        if (!(entry instanceof AbstractObsdebRowUIModel)) {
            super.setValue(entry, value);
            return;
        }
        AbstractObsdebRowUIModel<?, ?> row = (AbstractObsdebRowUIModel<?, ?>) entry;
        // Notice whether the row fires the property itself while its setter runs.
        boolean[] fired = new boolean[1];
        PropertyChangeListener watcher = evt -> fired[0] = true;
        row.addPropertyChangeListener(propertyName, watcher);
        try {
            super.setValue(entry, value);
        } finally {
            row.removePropertyChangeListener(propertyName, watcher);
        }
        if (!fired[0]) {
            row.firePropertyChanged(propertyName, oldValue, value);
        }
    }
}
