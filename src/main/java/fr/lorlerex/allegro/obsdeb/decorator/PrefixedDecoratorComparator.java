package fr.lorlerex.allegro.obsdeb.decorator;

import java.math.BigInteger;

import org.nuiton.decorator.Decorator;

/**
 * Orders objects on their decorated text as {@link DecoratorComparator} does, but reading the
 * numbers in the text as numbers: texts made of a prefix and a number (registration codes such as
 * {@code "AC 45"} and {@code "AC 123"}) come in the order of their prefix, then of their number.
 *
 * @param <O> the compared type
 */
public class PrefixedDecoratorComparator<O> extends DecoratorComparator<O> {

    public PrefixedDecoratorComparator(Decorator<O> decorator) {
        super(decorator);
    }

    @Override
    protected int compareTexts(String text1, String text2) {
        int i1 = 0;
        int i2 = 0;
        while (i1 < text1.length() && i2 < text2.length()) {
            int end1 = endOfRun(text1, i1);
            int end2 = endOfRun(text2, i2);
            String run1 = text1.substring(i1, end1);
            String run2 = text2.substring(i2, end2);
            boolean digits1 = Character.isDigit(text1.charAt(i1));
            boolean digits2 = Character.isDigit(text2.charAt(i2));
            int result;
            if (digits1 && digits2) {
                result = new BigInteger(run1).compareTo(new BigInteger(run2));
            } else {
                result = collator.compare(run1, run2);
            }
            if (result != 0) {
                return result;
            }
            i1 = end1;
            i2 = end2;
        }
        int result = Integer.compare(text1.length() - i1, text2.length() - i2);
        return result != 0 ? result : collator.compare(text1, text2);
    }

    /** The end of the run of digits, or of other characters, starting at {@code start}. */
    private static int endOfRun(String text, int start) {
        boolean digits = Character.isDigit(text.charAt(start));
        int end = start + 1;
        while (end < text.length() && Character.isDigit(text.charAt(end)) == digits) {
            end++;
        }
        return end;
    }
}
