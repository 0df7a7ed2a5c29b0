package app.tree;

/**
 * A yes / no answer that may also be left open.
 */
enum Tristate {
    NO,
    YES,
    UNKNOWN;

    String label() {
        return name();
    }
}
