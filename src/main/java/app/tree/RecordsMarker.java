/*
 * Empty package-private class with only a no-argument constructor.
 */
package app.tree;

class RecordsMarker {

    RecordsMarker() {
        super();
    }
}
