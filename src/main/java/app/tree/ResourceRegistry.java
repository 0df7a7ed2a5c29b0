/*
 * Maps owners to files in one static weak-keyed map, so an entry drops out once its owner is
 * otherwise unreachable. register is synchronized because WeakHashMap is not thread-safe, and it
 * skips a null owner.
 */
package app.tree;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Records the file each owner's resources are saved to.
 */
public class ResourceRegistry {

    private static final Map<Object, File> files = new WeakHashMap<>();

    public static synchronized void register(Object owner, File file) {
        if (owner != null) {
            files.put(owner, file);
        }
    }
}
