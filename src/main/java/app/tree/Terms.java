package app.tree;

import java.util.ArrayList;
import java.util.List;

/** The words a query searches for: an item matches where every word is found in one of its names. */
class Terms {

    private final List<String> words = new ArrayList<String>();

    boolean matches(List<String> names) {
        for (String word : words) {
            boolean found = false;
            for (String name : names) {
                if (name != null && name.toLowerCase().contains(word.toLowerCase())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
}
