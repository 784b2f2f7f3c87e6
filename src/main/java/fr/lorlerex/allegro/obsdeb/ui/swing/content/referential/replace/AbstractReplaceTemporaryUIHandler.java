package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.replace;

import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;

import javax.swing.JComponent;

import jaxx.runtime.swing.editor.bean.BeanFilterableComboBox;
import jaxx.runtime.validator.swing.SwingValidator;

/**
 * Handler of a replace dialog: wires the replace action and fills the combos from the model (the
 * temporary entities as sources, the real ones as targets); a choice in a combo goes into the
 * model.
 *
 * @param <E>  the referential type
 * @param <M>  the model type
 * @param <UI> the dialog type
 */
public abstract class AbstractReplaceTemporaryUIHandler<E, M extends AbstractReplaceTemporaryUIModel<E>, UI extends AbstractReplaceTemporaryUI<E, M> & ObsdebUI<M, ?>>
        extends AbstractObsdebUIHandler<M, UI> {

    @Override
    @SuppressWarnings("unchecked")
    public void afterInit(UI ui) {
        initUI(ui);

        M model = getModel();

        BeanFilterableComboBox<E> sourceCombo = ui.getSourceListComboBox();
        initBeanFilterableComboBox(sourceCombo, model.getSourceList(), model.getSource());
        sourceCombo.addPropertyChangeListener("selectedItem", evt -> model.setSource((E) evt.getNewValue()));

        BeanFilterableComboBox<E> targetCombo = ui.getTargetListComboBox();
        initBeanFilterableComboBox(targetCombo, model.getTargetList(), model.getTarget());
        targetCombo.addPropertyChangeListener("selectedItem", evt -> model.setTarget((E) evt.getNewValue()));
    }

    @Override
    public void onCloseUI() {
        clearValidators();
    }

    @Override
    protected JComponent getComponentToFocus() {
        return getUI().getSourceListComboBox();
    }

    @Override
    public SwingValidator<M> getValidator() {
        return null;
    }
}
