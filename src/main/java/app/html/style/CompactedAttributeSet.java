/*
 * A read-only AttributeSet that knows only the class attribute, holding the value it was built
 * with. Set comparisons go pair by pair through AttributeSetUtils.
 */
package app.html.style;

import java.util.Collections;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;

/**
 * An immutable attribute set that holds a single class attribute.
 */
public final class CompactedAttributeSet implements AttributeSet {

    private final Object classValue;

    public CompactedAttributeSet(final Object classValue) {
        this.classValue = classValue;
    }

    @Override
    public int getAttributeCount() {
        return 1;
    }

    @Override
    public boolean isDefined(final Object attrName) {
        // This compares identity, so only the HTML.Attribute.CLASS constant itself counts as
        // defined.
        return attrName == HTML.Attribute.CLASS;
    }

    @Override
    public boolean isEqual(final AttributeSet attr) {
        // It is equal only to a set with exactly one attribute, class, holding the same value. For
        // example, a set with class=x and id=y fails the count check.
        return attr.getAttributeCount() == 1 && containsAttributes(attr);
    }

    @Override
    public AttributeSet copyAttributes() {
        // The set never changes, so it serves as its own copy.
        return this;
    }

    @Override
    public Object getAttribute(final Object key) {
        return isDefined(key) ? classValue : null;
    }

    @Override
    public Enumeration<?> getAttributeNames() {
        return Collections.enumeration(Collections.singletonList(HTML.Attribute.CLASS));
    }

    @Override
    public boolean containsAttribute(final Object name, final Object value) {
        return isDefined(name) && Equality.areEqual(classValue, value);
    }

    @Override
    public boolean containsAttributes(final AttributeSet attributes) {
        return AttributeSetUtils.containsAttributes(this, attributes);
    }

    @Override
    public AttributeSet getResolveParent() {
        return null;
    }

    @Override
    public String toString() {
        return "class=" + classValue;
    }
}
