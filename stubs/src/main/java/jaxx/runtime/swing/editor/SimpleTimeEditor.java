/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.editor), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.editor;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

import jaxx.runtime.JAXXContext;

/**
 * Edits the hours and minutes (HH:mm) of a date. When the user changes the time, the date keeps
 * its day (today when no date is set), takes the new hours and minutes, fires {@code "date"} and
 * is written into {@link #setBean(Object) bean} through the setter of
 * {@link #setProperty(String) property}.
 */
public class SimpleTimeEditor extends JPanel {

    private static final long serialVersionUID = 1L;

    protected final SpinnerDateModel spinnerModel = new SpinnerDateModel();

    protected final JSpinner spinner = new JSpinner(spinnerModel);

    protected Object bean;

    protected String property;

    protected Date date;

    /** True while the program sets the spinner. */
    private boolean adjusting;

    public SimpleTimeEditor(JAXXContext context) {
        super(new BorderLayout());
        spinnerModel.setCalendarField(Calendar.MINUTE);
        spinner.setEditor(new JSpinner.DateEditor(spinner, "HH:mm"));
        add(spinner, BorderLayout.CENTER);
        showTime(null);
        spinner.addChangeListener(e -> {
            if (!adjusting) {
                timeChanged((Date) spinner.getValue());
            }
        });
    }

    public void setBean(Object bean) {
        this.bean = bean;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    /** Shows the time of the date (00:00 for null); does not write into the bean. */
    public void setDate(Date date) {
        Date old = this.date;
        this.date = date;
        showTime(date);
        firePropertyChange("date", old, date);
    }

    public Date getDate() {
        return date;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        spinner.setEnabled(enabled);
    }

    private void showTime(Date value) {
        Calendar calendar = Calendar.getInstance();
        if (value != null) {
            calendar.setTime(value);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
        }
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        adjusting = true;
        try {
            spinner.setValue(calendar.getTime());
        } finally {
            adjusting = false;
        }
    }

    private void timeChanged(Date time) {
        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.setTime(time);
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        calendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date newDate = calendar.getTime();
        if (Objects.equals(newDate, date)) {
            return;
        }
        Date old = date;
        date = newDate;
        firePropertyChange("date", old, newDate);
        BeanPropertyWriter.write(bean, property, newDate);
    }
}
