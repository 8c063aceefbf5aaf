package app.html.style;

import java.util.Collections;
import java.util.List;

public final class ListUtils {

    public static <T> List<T> singletonList(final T item) {
        return Collections.singletonList(item);
    }

    public static <T> List<T> emptyList() {
        return Collections.emptyList();
    }
}
