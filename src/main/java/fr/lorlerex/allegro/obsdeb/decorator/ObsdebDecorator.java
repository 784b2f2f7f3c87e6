package fr.lorlerex.allegro.obsdeb.decorator;

import org.nuiton.decorator.MultiJXPathDecorator;

/**
 * The program's decorators: a {@link MultiJXPathDecorator} (templates of bean properties, one per
 * context, the current one chosen by {@link #setContextIndex(int)}) whose text is trimmed.
 *
 * @param <O> the decorated type
 */
public class ObsdebDecorator<O> extends MultiJXPathDecorator<O> {

    private static final long serialVersionUID = 1L;

    /**
     * @param type             the decorated type
     * @param expression       the templates, separated by {@code contextSeparator}
     * @param separator        the separator of the parts of a template (empty parts are left out)
     * @param contextSeparator the separator of the templates
     */
    public ObsdebDecorator(Class<O> type, String expression, String separator, String contextSeparator) {
        super(type, expression, separator, contextSeparator);
    }

    @Override
    public String toString(Object bean) {
        return super.toString(bean).trim();
    }
}
