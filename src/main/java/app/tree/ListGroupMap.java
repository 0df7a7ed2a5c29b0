/*
 * Groups Record objects under string names, keeping the order in which names first appear. names
 * and groups are parallel lists: the list at index i holds the records for the name at index i.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

class ListGroupMap {

    private final List<String> names = new ArrayList<>();
    private final List<List<Record>> groups = new ArrayList<>();

    ListGroupMap() {
    }

    public int size() {
        return names.size();
    }

    public List<String> getNames() {
        return names;
    }

    public List<Record> getGroup(String name) {
        int index = names.indexOf(name);
        // An unknown name gives null rather than an empty list, so callers must check.
        if (index < 0) {
            return null;
        }
        return groups.get(index);
    }

    public void add(String name, Record record) {
        List<Record> group;
        boolean flagged = Node3.flags() != null;
        // indexOf is a linear scan, so each add costs time in proportion to the number of names.
        int i = names.indexOf(name);
        if (i < 0) {
            names.add(name);
            group = new ArrayList<>();
            groups.add(group);
            if (flagged) {
                group = groups.get(i);
            }
        } else {
            group = groups.get(i);
        }
        group.add(record);
    }
}
