/*
 * Empty sentinel whose isEmpty always returns true and whose text form is a single dash.
 */
package app.tree;

final class DashSentinel extends SentinelBase {

    DashSentinel() {
        super(null);
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public String toString() {
        return "-";
    }

}
