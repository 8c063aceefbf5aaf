package app.html.style;

import java.util.HashMap;
import java.util.Map;

/**
 * The latest value of each key of a DefaultAttributeSetList.
 */
public final class LocalAttributeMap {

    private final Map<Object, Object> values = new HashMap<Object, Object>();

    public void put(final Object key, final Object value) {
        values.put(key, value);
    }

    public Object get(final Object key) {
        return values.get(key);
    }

    public void remove(final Object key) {
        values.remove(key);
    }

    /**
     * Drops the key only while it maps to this value.
     */
    public void removeValue(final Object key, final Object value) {
        if (values.containsKey(key) && Equality.areEqual(values.get(key), value)) {
            values.remove(key);
        }
    }
}
