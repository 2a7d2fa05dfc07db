package unnamed;

import java.util.List;

public final class ListUtils {
    /** The first element, or null for an empty list. */
    public static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }
}
