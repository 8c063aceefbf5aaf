package app.html.style;

import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;

public final class CompactPairListUtils {

    /**
     * Appends the pair with its value replaced by a CompactedAttributeSet holding the same class.
     */
    public static void add(final List<AttributePair> pairs, final Object key, final Object value) {
        final Object classValue = ((AttributeSet) value).getAttribute(HTML.Attribute.CLASS);
        pairs.add(AttributePair.of(key, new CompactedAttributeSet(classValue)));
    }
}
