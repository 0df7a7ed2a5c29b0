/*
 * Solver constructed with 0.0 that returns zero for every value and every weight, at any index.
 */
package app.tree;

/**
 * The result of an item that is filtered out: nothing in any column.
 */
class EmptySolver extends Solver {

    EmptySolver() {
        super(0.0);
    }

    @Override
    double valueAt(int index) {
        return 0.0;
    }

    @Override
    double weightAt(int index) {
        return 0.0;
    }
}
