/*
 * An immutable key and value whose equality compares both parts by content, so pairs taken from
 * different attribute sets can be matched against each other.
 */
package app.html.style;

/**
 * One attribute key with its value. Two pairs are equal when their keys and values are equal.
 */
public final class AttributePair {

    private final Object key;
    private final Object value;

    private AttributePair(final Object key, final Object value) {
        this.key = key;
        this.value = value;
    }

    public static AttributePair of(final Object key, final Object value) {
        return new AttributePair(key, value);
    }

    public Object getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof AttributePair) {
            final AttributePair other = (AttributePair) obj;
            // Equality.areEqual treats two nulls as equal, so pairs with null keys or values can
            // still be equal.
            return Equality.areEqual(key, other.key) && Equality.areEqual(value, other.value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null part counts as 0; for example, key hash 2 and value hash 5 give 31*2+5 = 67.
        // Equal pairs always get equal hashes.
        return 31 * (key == null ? 0 : key.hashCode()) + (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
