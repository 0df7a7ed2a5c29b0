/*
 * Hands out stamps from one synchronized static counter shared by all callers.
 */
package app.tree;

/**
 * Source of change stamps: the current time in milliseconds, strictly increasing from call to call.
 */
final class Clock {
    private static long last = Long.MIN_VALUE;

    static synchronized long now() {
        long time = System.currentTimeMillis();
        // When the clock stalls or goes back, the last stamp plus one is used: two calls in
        // millisecond 1000 give 1000 and then 1001.
        last = time > last ? time : last + 1;
        return last;
    }
}
