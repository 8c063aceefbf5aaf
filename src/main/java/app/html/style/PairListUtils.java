package app.html.style;

import java.util.List;

public final class PairListUtils {

    /**
     * Appends the pair to the list.
     */
    public static void add(final List<AttributePair> pairs, final Object key, final Object value) {
        pairs.add(AttributePair.of(key, value));
    }
}
