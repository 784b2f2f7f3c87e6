package fr.lorlerex.allegro.obsdeb.decorator;

import java.text.Collator;
import java.util.Comparator;

import org.nuiton.decorator.Decorator;

/**
 * Orders objects on their decorated text (through the decorator's current context), in the
 * default locale's order, ignoring case; null comes first.
 *
 * @param <O> the compared type
 */
public class DecoratorComparator<O> implements Comparator<O> {

    protected final Decorator<O> decorator;

    protected final Collator collator;

    public DecoratorComparator(Decorator<O> decorator) {
        this.decorator = decorator;
        this.collator = Collator.getInstance();
        this.collator.setStrength(Collator.SECONDARY);
    }

    public Decorator<O> getDecorator() {
        return decorator;
    }

    @Override
    public int compare(O o1, O o2) {
        if (o1 == o2) {
            return 0;
        }
        if (o1 == null) {
            return -1;
        }
        if (o2 == null) {
            return 1;
        }
        return compareTexts(decorator.toString(o1), decorator.toString(o2));
    }

    protected int compareTexts(String text1, String text2) {
        return collator.compare(text1, text2);
    }
}
