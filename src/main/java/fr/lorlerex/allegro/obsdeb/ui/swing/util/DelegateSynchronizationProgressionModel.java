/*
 * Mirrors a synchronization service's progression model into this screen progression model: copies
 * its total, current step and message once, then follows their later changes through a property
 * listener.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.util;

import fr.lorlerex.adagio.synchro.service.SynchroProgressionModel;

/**
 * Shows the progress of a synchronization service: follows the message, total and current step
 * of the service's own progression model.
 */
public class DelegateSynchronizationProgressionModel extends ProgressionModel {

    private static final long serialVersionUID = 1L;

    public DelegateSynchronizationProgressionModel(SynchroProgressionModel delegate) {
        // The current values are copied first because the listener only sees changes made after it
        // is added.
        setTotal(delegate.getTotal());
        setCurrent(delegate.getCurrent());
        setMessage(delegate.getMessage());
        delegate.addPropertyChangeListener(evt -> {
            switch (evt.getPropertyName()) {
                case "message":
                    setMessage((String) evt.getNewValue());
                    break;
                case "total":
                    setTotal((Integer) evt.getNewValue());
                    break;
                case "current":
                    setCurrent((Integer) evt.getNewValue());
                    break;
                default:
                    break;
            }
        });
    }
}
