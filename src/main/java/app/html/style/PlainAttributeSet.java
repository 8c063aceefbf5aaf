/*
 * Implements Swing's MutableAttributeSet over an ordered DefaultAttributeSetList, and getAttribute
 * falls through to a resolve parent that is itself kept in that list as the ResolveAttribute
 * entry. Because the parent is an entry, it counts in getAttributeCount and shows in
 * getAttributeNames. Sets are added through AttributeCopier, and removal and containment work on
 * the pairs from AttributeSetUtils. isEqual compares counts, then containment.
 */
package app.html.style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * A mutable attribute set that keeps its pairs in order in a DefaultAttributeSetList. The resolve
 * parent is the list's ResolveAttribute.
 */
public final class PlainAttributeSet implements MutableAttributeSet {

    /**
     * The only storage: the resolve parent lives here too, so it adds one to the size.
     */
    private final DefaultAttributeSetList attributes = new DefaultAttributeSetList();

    final DefaultAttributeSetList getAttributeList() {
        return attributes;
    }

    /**
     * A set that holds only a resolve parent is not empty.
     */
    public boolean isEmpty() {
        return attributes.size() == 0;
    }

    @Override
    public void addAttribute(final Object name, final Object value) {
        attributes.addAttribute(name, value);
    }

    @Override
    public void addAttributes(final AttributeSet attributeSet) {
        AttributeCopier.copyAttributes(this, attributeSet);
    }

    @Override
    public void removeAttribute(final Object name) {
        attributes.removeAttribute(name);
    }

    /**
     * Uses up the enumeration, removing each name in turn.
     */
    @Override
    public void removeAttributes(final Enumeration<?> names) {
        while (names.hasMoreElements()) {
            removeAttribute(names.nextElement());
        }
    }

    /**
     * Passes both the key and the value of each pair, so the list decides whether a stored value
     * must match before it is removed.
     */
    @Override
    public void removeAttributes(final AttributeSet attributeSet) {
        for (final AttributePair ap : AttributeSetUtils.toPairs(attributeSet)) {
            attributes.removeAttributeValue(ap.getKey(), ap.getValue());
        }
    }

    /**
     * Removing first keeps at most one ResolveAttribute entry; a null parent only clears it.
     */
    @Override
    public void setResolveParent(final AttributeSet parent) {
        attributes.removeAttribute(StyleConstants.ResolveAttribute);
        if (parent != null) {
            attributes.addAttribute(StyleConstants.ResolveAttribute, parent);
        }
    }

    @Override
    public int getAttributeCount() {
        return attributes.size();
    }

    /**
     * Checks the list alone, unlike getAttribute, so a name defined only in the resolve parent
     * gives false.
     */
    @Override
    public boolean isDefined(final Object attrName) {
        return attributes.getAttribute(attrName) != null;
    }

    @Override
    public boolean isEqual(final AttributeSet attr) {
        // Both counts include any resolve parent entry, so sets that differ only by having a
        // parent are never equal.
        return getAttributeCount() == attr.getAttributeCount() && containsAttributes(attr);
    }

    @Override
    public AttributeSet copyAttributes() {
        final PlainAttributeSet copy = new PlainAttributeSet();
        copy.addAttributes(this);
        return copy;
    }

    /**
     * Looks in the list, then in the resolve parent.
     */
    @Override
    public Object getAttribute(final Object key) {
        // A local value hides the parent's; a key missing here, say with the parent mapping it to
        // "red", gives "red".
        final Object value = attributes.getAttribute(key);
        final AttributeSet parent = getResolveParent();
        return value == null && parent != null ? parent.getAttribute(key) : value;
    }

    @Override
    public Enumeration<?> getAttributeNames() {
        // The names are copied into a new list, so changing the set while enumerating does not
        // change the enumeration.
        final List<Object> names = new ArrayList<Object>();
        for (final AttributePair ap : attributes.toArray()) {
            names.add(ap.getKey());
        }
        return Collections.enumeration(names);
    }

    @Override
    public boolean containsAttribute(final Object name, final Object value) {
        // Compares against the resolved value, so a value inherited from the resolve parent counts
        // as contained.
        return Equality.areEqual(value, getAttribute(name));
    }

    @Override
    public boolean containsAttributes(final AttributeSet attributeSet) {
        return AttributeSetUtils.containsAttributes(this, attributeSet);
    }

    @Override
    public AttributeSet getResolveParent() {
        return (AttributeSet) attributes.getResolveParent();
    }

    @Override
    public String toString() {
        return attributes.toString();
    }
}
