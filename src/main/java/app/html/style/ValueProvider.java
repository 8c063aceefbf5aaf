package app.html.style;

/**
 * Supplies a value when it is asked for.
 */
public interface ValueProvider<T> {

    T get();
}
