package fr.lorlerex.allegro.obsdeb.ui.swing.util.component;

import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;

import javax.swing.JLabel;

/**
 * A label showing the currency unit of the configuration (such as €).
 */
public class CurrencyUnitLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    public CurrencyUnitLabel() {
        ObsdebConfiguration config = ObsdebConfiguration.getInstance();
        setText(config == null ? null : config.getLocaleCurrencyUnit());
    }
}
