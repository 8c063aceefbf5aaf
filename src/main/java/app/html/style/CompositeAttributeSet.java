/*
 * Shows a list of attribute sets as one set. Lookups start at the end of the list, so later layers
 * override earlier ones. Names, count and isDefined merge all the layers. The list passed in is
 * kept by reference, not copied, so later changes to it show through.
 */
package app.html.style;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.text.AttributeSet;

/**
 * An attribute set over a list of layers, where the layer with the highest index is asked first.
 * It answers from the layers alone and has no resolve parent of its own.
 */
public class CompositeAttributeSet implements AttributeSet {

    private final List<AttributeSet> attributeSets;

    public CompositeAttributeSet(final List<AttributeSet> attributeSets) {
        this.attributeSets = attributeSets;
    }

    @Override
    public Object getAttribute(final Object key) {
        // For example, layers [a: color=red, b: color=blue] give blue, and if b has no color the
        // lookup falls through to a.
        for (int i = attributeSets.size() - 1; i >= 0; i--) {
            final Object value = attributeSets.get(i).getAttribute(key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    @Override
    public boolean isDefined(final Object attrName) {
        // Returns true as soon as any layer defines the name, whatever its position.
        for (final AttributeSet attributeSet : attributeSets) {
            if (attributeSet.isDefined(attrName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Enumeration<?> getAttributeNames() {
        return Collections.enumeration(getNames());
    }

    @Override
    public int getAttributeCount() {
        return getNames().size();
    }

    private Set<Object> getNames() {
        // The LinkedHashSet keeps each name once, in first-seen order, even when several layers
        // share it.
        final Set<Object> names = new LinkedHashSet<Object>();
        for (final AttributeSet attributeSet : attributeSets) {
            names.addAll(Collections.list(attributeSet.getAttributeNames()));
        }
        return names;
    }

    @Override
    public boolean isEqual(final AttributeSet attr) {
        return getAttributeCount() == attr.getAttributeCount() && containsAttributes(attr);
    }

    @Override
    public AttributeSet copyAttributes() {
        return this;
    }

    @Override
    public boolean containsAttribute(final Object name, final Object value) {
        // This compares only against the top-most value, so a value hidden by a higher layer is
        // not contained.
        return Equality.areEqual(value, getAttribute(name));
    }

    @Override
    public boolean containsAttributes(final AttributeSet attributes) {
        return AttributeSetUtils.containsAttributes(this, attributes);
    }

    @Override
    public AttributeSet getResolveParent() {
        return null;
    }
}
