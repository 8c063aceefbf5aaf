package app.html.style;

public final class Equality {

    /**
     * @return true when both are null or a equals b.
     */
    public static boolean areEqual(final Object a, final Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
