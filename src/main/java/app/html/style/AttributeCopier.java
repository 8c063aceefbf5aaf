/*
 * Copies each attribute pair of the old set into the mutable set by listing the pairs through
 * AttributeSetUtils.toPairs.
 */
package app.html.style;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;

public final class AttributeCopier {

    public static void copyAttributes(MutableAttributeSet attributeSet, AttributeSet oldAttributeSet) {
        for (final AttributePair ap : AttributeSetUtils.toPairs(oldAttributeSet)) {
            attributeSet.addAttribute(ap.getKey(), ap.getValue());
        }
    }

}
