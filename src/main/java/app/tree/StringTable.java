package app.tree;

import java.util.concurrent.CountDownLatch;

/**
 * Holds a string table that is filled by a background loader.
 */
public final class StringTable {

    private static String[] table;

    private static final CountDownLatch readyLatch = new CountDownLatch(1);

    public static void startLoading() {
        new StringTableLoader().start();
    }

    /**
     * Blocks until loading is complete, and returns the data.
     */
    static String[] awaitTable() {
        try {
            readyLatch.await();
            return table;
        } catch (InterruptedException e) {
            return new String[0];
        }
    }

    static String[] setTable(String[] table) {
        StringTable.table = table;
        return table;
    }

    static CountDownLatch getReadyLatch() {
        return readyLatch;
    }
}
