/*
 * Maps each Position constant's ordinal to a case number, HERE to 1 and BELOW to 2, so every other
 * constant reads 0.
 */
package app.tree;

class PositionSwitchMap {
    static final int[] ordinalMap;

    static {
        ordinalMap = new int[Position.values().length];
        // A NoSuchFieldError is swallowed, so a constant missing at run time keeps slot 0 and the
        // lookup still works.
        try {
            PositionSwitchMap.ordinalMap[Position.HERE.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try {
            PositionSwitchMap.ordinalMap[Position.BELOW.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
    }
}
