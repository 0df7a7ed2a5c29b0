/*
 * Fixed int codes naming problem events. They are plain constants, so sender and receiver must
 * agree on each number, and changing a value changes which event a receiver reads.
 */
package app.tree;

/**
 * Codes of the problem events the application log sends to its remote sink.
 */
public final class ReportType {
    /**
     * The codes run from 1 to 13 without gaps, and each name has its own value.
     */
    public static final int UNKNOWN_KEY = 1;
    public static final int BAD_FORMAT = 2;
    public static final int NOT_FOUND = 3;
    public static final int DUPLICATE_KEY = 4;
    public static final int DUPLICATE_NAME = 5;
    public static final int REJECTED = 6;
    public static final int MISSING_DASH = 7;
    public static final int DUPLICATE_VALUE = 8;
    public static final int DUPLICATE_PATH = 9;
    public static final int DUPLICATE_TYPE = 10;
    public static final int UNHANDLED = 11;
    public static final int DUPLICATE_CODE = 12;
    public static final int DUPLICATE_TAG = 13;
}
