package fr.lorlerex.allegro.obsdeb.ui.swing.util.component.time;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import jaxx.runtime.JAXXContext;
import jaxx.runtime.swing.editor.BeanPropertyWriter;

/**
 * Editor of a duration given in hours as a decimal number (1.5 is 1 h 30), shown and typed as
 * hours and minutes; the hours are not limited to a day. Each change by the user fires
 * {@code "time"} and is written into the {@link #setBean(Object) bean} through the setter of
 * {@link #setProperty(String) property}. The reset button empties the duration.
 */
public class ExtendedTimeEditor extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final int MAX_HOURS = 9999;

    private final SpinnerNumberModel hoursModel = new SpinnerNumberModel(0, 0, MAX_HOURS, 1);

    private final SpinnerNumberModel minutesModel = new SpinnerNumberModel(0, 0, 59, 1);

    private final JSpinner hoursSpinner = new JSpinner(hoursModel);

    private final JSpinner minutesSpinner = new JSpinner(minutesModel);

    private final JButton resetButton = new JButton("\u00D7");

    private Object bean;

    private String property;

    private Double time;

    /** True while the program sets the spinners. */
    private boolean adjusting;

    public ExtendedTimeEditor(JAXXContext context) {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        hoursSpinner.setEditor(new JSpinner.NumberEditor(hoursSpinner, "0"));
        minutesSpinner.setEditor(new JSpinner.NumberEditor(minutesSpinner, "00"));
        add(hoursSpinner);
        add(new JLabel("h"));
        add(minutesSpinner);
        add(new JLabel("min"));
        resetButton.setFocusable(false);
        resetButton.setMargin(new Insets(0, 2, 0, 2));
        resetButton.setToolTipText("Reset");
        resetButton.setVisible(false);
        resetButton.addActionListener(e -> changeTime(null));
        add(resetButton);
        hoursSpinner.addChangeListener(e -> spinnersChanged());
        minutesSpinner.addChangeListener(e -> spinnersChanged());
        showTime(null);
    }

    public void setBean(Object bean) {
        this.bean = bean;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setShowReset(boolean showReset) {
        resetButton.setVisible(showReset);
        revalidate();
    }

    /** Shows the duration (hours as a decimal number, null for none); does not write the bean. */
    public void setTime(Double time) {
        Double oldValue = this.time;
        this.time = time;
        showTime(time);
        firePropertyChange("time", oldValue, time);
    }

    public Double getTime() {
        return time;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        hoursSpinner.setEnabled(enabled);
        minutesSpinner.setEnabled(enabled);
        resetButton.setEnabled(enabled);
    }

    private void showTime(Double value) {
        int totalMinutes = value == null ? 0 : (int) Math.round(value * 60);
        adjusting = true;
        try {
            hoursModel.setValue(Math.min(totalMinutes / 60, MAX_HOURS));
            minutesModel.setValue(totalMinutes % 60);
        } finally {
            adjusting = false;
        }
    }

    private void spinnersChanged() {
        if (adjusting) {
            return;
        }
        int hours = ((Number) hoursModel.getValue()).intValue();
        int minutes = ((Number) minutesModel.getValue()).intValue();
        changeTime(hours + minutes / 60d);
    }

    private void changeTime(Double newTime) {
        if (Objects.equals(newTime, time)) {
            if (newTime == null) {
                showTime(null);
            }
            return;
        }
        Double oldValue = time;
        time = newTime;
        if (newTime == null) {
            showTime(null);
        }
        firePropertyChange("time", oldValue, newTime);
        BeanPropertyWriter.write(bean, property, newTime);
    }
}
