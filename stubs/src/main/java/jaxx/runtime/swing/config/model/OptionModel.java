/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.config), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.config.model;

import java.awt.Color;
import java.io.File;
import java.util.Objects;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.config.ApplicationConfig;
import org.nuiton.config.ConfigOptionDef;
import org.nuiton.converter.ConverterUtil;

/**
 * One option in the editor: its definition, how it is shown and edited, its saved value and the
 * value being edited.
 */
public class OptionModel {

    private static final Log log = LogFactory.getLog(OptionModel.class);

    protected final ConfigOptionDef def;

    protected final CategoryModel category;

    protected String shortLabel;

    protected TableCellEditor editor;

    protected TableCellRenderer renderer;

    /** The value in the configuration. */
    protected Object savedValue;

    /** The value being edited. */
    protected Object value;

    public OptionModel(ConfigOptionDef def, CategoryModel category, ApplicationConfig config) {
        this.def = def;
        this.category = category;
        this.savedValue = readValue(config);
        this.value = savedValue;
    }

    public ConfigOptionDef getDef() {
        return def;
    }

    public CategoryModel getCategory() {
        return category;
    }

    public String getKey() {
        return def.getKey();
    }

    public Class<?> getType() {
        return def.getType() == null ? String.class : def.getType();
    }

    public String getShortLabel() {
        return shortLabel == null ? def.getKey() : shortLabel;
    }

    public void setShortLabel(String shortLabel) {
        this.shortLabel = shortLabel;
    }

    public TableCellEditor getEditor() {
        return editor;
    }

    public void setEditor(TableCellEditor editor) {
        this.editor = editor;
    }

    public TableCellRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(TableCellRenderer renderer) {
        this.renderer = renderer;
    }

    public boolean isEditable() {
        return !def.isFinal();
    }

    public Object getValue() {
        return value;
    }

    /**
     * Sets the edited value, converted to the option's type.
     *
     * @return false when the value cannot be converted (it is then left unchanged)
     */
    public boolean setValue(Object newValue) {
        try {
            value = convert(newValue);
            return true;
        } catch (RuntimeException e) {
            if (log.isInfoEnabled()) {
                log.info(String.format("Bad value for %s: %s (%s)", getKey(), newValue, e.getMessage()));
            }
            return false;
        }
    }

    public boolean isModified() {
        return !Objects.equals(toText(savedValue), toText(value));
    }

    /** Forgets the edit. */
    public void reset() {
        value = savedValue;
    }

    /** Writes the edited value into the configuration (not into its file). */
    public void save(ApplicationConfig config) {
        config.setOption(getKey(), toText(value));
        savedValue = value;
    }

    protected Object readValue(ApplicationConfig config) {
        try {
            return config.getOption(def);
        } catch (RuntimeException e) {
            log.warn("Could not read option " + getKey() + " as " + getType().getName() + ": " + e.getMessage());
            return config.getOption(getKey());
        }
    }

    protected Object convert(Object newValue) {
        Class<?> type = ClassUtils.primitiveToWrapper(getType());
        if (newValue == null || type.isInstance(newValue)) {
            return newValue;
        }
        String text = newValue.toString().trim();
        if (text.isEmpty()) {
            return null;
        }
        if (type == String.class) {
            return newValue.toString();
        }
        if (type == Boolean.class) {
            if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false")) {
                throw new IllegalArgumentException("not a boolean");
            }
            return Boolean.valueOf(text);
        }
        if (Number.class.isAssignableFrom(type)) {
            // strict: the general converter turns bad numbers into 0
            try {
                return type.getConstructor(String.class).newInstance(text);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("not a " + type.getSimpleName(), e);
            }
        }
        Object converted = ConverterUtil.convert(type, text);
        if (converted == null) {
            throw new IllegalArgumentException("not a " + type.getSimpleName());
        }
        return converted;
    }

    /** The text of a value in the configuration file. */
    public static String toText(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Color) {
            return String.format("#%06x", ((Color) value).getRGB() & 0xffffff);
        }
        if (value instanceof File) {
            return ((File) value).getPath();
        }
        if (value instanceof Class) {
            return ((Class<?>) value).getName();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return value.toString();
    }
}
