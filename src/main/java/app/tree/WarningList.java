/*
 * Collects warning texts in arrival order, dropping nulls. getAll hands out a read-only view that
 * also shows warnings added later.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** The warnings met while a catalog was read, in the order they came. */
class WarningList {

    private final List<String> warnings = new ArrayList<String>();

    void add(String warning) {
        if (warning != null) {
            warnings.add(warning);
        }
    }

    Collection<String> getAll() {
        return Collections.unmodifiableList(warnings);
    }
}
