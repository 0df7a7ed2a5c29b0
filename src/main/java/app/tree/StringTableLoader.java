/*
 * Daemon thread that sets an empty string table and then releases the ready latch.
 */
package app.tree;

/**
 * Fills the {@link StringTable} in the background. The table's texts are hidden in this program,
 * so the loaded table is empty; waiting callers are released once it is set.
 */
final class StringTableLoader extends Thread {
    StringTableLoader() {
        // As a daemon, it never keeps the program running.
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            StringTable.setTable(new String[0]);
        } finally {
            // The latch is counted down in finally, so waiters are released even if setting the
            // table throws.
            StringTable.getReadyLatch().countDown();
        }
    }
}
