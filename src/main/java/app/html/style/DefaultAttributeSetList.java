package app.html.style;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

/**
 * Keeps the attribute pairs in a list and tracks the local attributes alongside them.
 * A tag whose attribute set holds only a class attribute is stored in compacted form.
 */
public final class DefaultAttributeSetList {

    /** Updated accordingly as attributes are added or removed from the list of attribute pairs. */
    private final LocalAttributeMap localAttributes;
    /**
     * Kept alongside the pair list so that ResolveAttribute can be answered without a search.
     */
    private Object resolveParent;
    private final List<AttributePair> attributePairs;

    /**
     * Constructs the DefaultAttributeSetList.
     */
    public DefaultAttributeSetList() {
        localAttributes = new LocalAttributeMap();
        attributePairs = new ArrayList<AttributePair>();
    }

    /**
     * @return the resolve parent of this list.
     */
    public final Object getResolveParent() {
        return resolveParent;
    }

    /**
     * @return a copy of the list of AttributePairs.  Guaranteed to be non-null, but may be a list of length 0.
     */
    public final AttributePair[] toArray() {
        return attributePairs.toArray(new AttributePair[attributePairs.size()]);
    }

    public final void addAttribute(final Object key, final Object value) {

        // A new NameAttribute replaces any earlier one rather than adding a second.
        if (key == StyleConstants.NameAttribute) {
            removeAttribute(StyleConstants.NameAttribute);
        } else if (key == StyleConstants.ResolveAttribute) {
            this.resolveParent = value;
        }

        //a tag whose attribute set holds only a class attribute is added in compacted form,
        //every other pair is added as it is

        if ((key instanceof HTML.Tag) && (value instanceof AttributeSet) && !(value instanceof CompactedAttributeSet)) {
            final AttributeSet tagAttSet = (AttributeSet) value;
            // Only a tag whose set holds exactly one attribute, and that attribute is class, is
            // stored compacted.
            if (tagAttSet.getAttributeCount() == 1 && tagAttSet.isDefined(HTML.Attribute.CLASS)) {
                CompactPairListUtils.add(attributePairs, key, value);
            }
            else {
                PairListUtils.add(attributePairs, key, value);
            }
        }
        else {
            PairListUtils.add(attributePairs, key, value);
        }

        localAttributes.put(key, value);
    }

    public final void removeAttribute(final Object aKey) {
        if (aKey == StyleConstants.ResolveAttribute) {
            resolveParent = null;
        }

        // Iterates over a copy so that removing pairs is safe. Every pair with this key is
        // removed.
        for (final AttributePair ap : toArray()) {
            if (ap.getKey().equals(aKey)) {
                attributePairs.remove(ap);
            }
        }
        localAttributes.remove(aKey);
    }

    public final void removeAttributeValue(final Object aKey, final Object value) {
        if (aKey == StyleConstants.ResolveAttribute && Equality.areEqual(resolveParent, value)) {
            resolveParent = null;
        }
        // List.remove drops only the first pair equal to this key and value.
        attributePairs.remove(AttributePair.of(aKey, value));
        localAttributes.removeValue(aKey, value);
    }

    public final int size() {
        return attributePairs.size();
    }

    public final Object getAttribute(final Object key) {
        // ResolveAttribute is answered from the field; every other key is answered from the local
        // map.
        if (key == StyleConstants.ResolveAttribute) {
            return resolveParent;
        }
        return localAttributes.get(key);
    }

    public final boolean containsAttribute(final Object key, final Object value) {
        return attributePairs.contains(AttributePair.of(key, value));
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("DefaultAttributeSetList[");
        sb.append(attributePairs);
        sb.append(']');
        return sb.toString();
    }

    @Override
    public final int hashCode() {
        return attributePairs.hashCode();
    }

    @Override
    public final boolean equals(final Object obj) {
        // Equality and hashCode use only the pair list, not the local map or the resolve parent.
        if (obj instanceof DefaultAttributeSetList) {
            final DefaultAttributeSetList other = (DefaultAttributeSetList) obj;
            if (attributePairs.equals(other.attributePairs)) {
                return true;
            }
        }
        return false;
    }
}
