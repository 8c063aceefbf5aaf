package app.html.style;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.text.AttributeSet;

public final class AttributeSetUtils {

    /**
     * @return the set's own pairs in the set's order: the list order of a PlainAttributeSet, else
     * the order of getAttributeNames.
     */
    public static AttributePair[] toPairs(final AttributeSet attributeSet) {
        if (attributeSet instanceof PlainAttributeSet) {
            return ((PlainAttributeSet) attributeSet).getAttributeList().toArray();
        }
        final List<AttributePair> pairs = new ArrayList<AttributePair>();
        final Enumeration<?> names = attributeSet.getAttributeNames();
        while (names.hasMoreElements()) {
            final Object key = names.nextElement();
            pairs.add(AttributePair.of(key, attributeSet.getAttribute(key)));
        }
        return pairs.toArray(new AttributePair[pairs.size()]);
    }

    /**
     * @return true when the set contains every pair of the other set.
     */
    public static boolean containsAttributes(final AttributeSet attributeSet, final AttributeSet attributes) {
        for (final AttributePair ap : toPairs(attributes)) {
            if (!attributeSet.containsAttribute(ap.getKey(), ap.getValue())) {
                return false;
            }
        }
        return true;
    }
}
