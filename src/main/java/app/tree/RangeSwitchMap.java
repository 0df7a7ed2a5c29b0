/*
 * Maps each Range constant's ordinal to a case number: NONE to 1, SOME to 2 and OVER_SOME to 3.
 * Any other constant, or one that is missing at run time, stays 0.
 */
package app.tree;

class RangeSwitchMap {
    static final int[] ordinalMap;

    static {
        ordinalMap = new int[Range.values().length];
        try {
            RangeSwitchMap.ordinalMap[Range.NONE.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try {
            RangeSwitchMap.ordinalMap[Range.SOME.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
        try {
            RangeSwitchMap.ordinalMap[Range.OVER_SOME.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {}
    }
}
