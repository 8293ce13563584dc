/*
 * Wraps one item in an immutable single-element list, and treats a null collection the same as an
 * empty one.
 */
package ad.preload;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CollectionUtils {
    public static <T> List<T> toList(T item) {
        return Collections.singletonList(item);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
