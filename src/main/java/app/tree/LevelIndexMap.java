/*
 * Maps each ApiLevel ordinal to a small case number, from L5 as 1 through L0 as 6, and leaves 0
 * for any other constant; AverageScore switches on these numbers.
 */
package app.tree;

class LevelIndexMap {
    static final int[] ordinalMap = new int[ApiLevel.values().length];

    static {
        // Each assignment has its own try, so a NoSuchFieldError for one constant leaves that slot
        // at 0 and the others still load.
        try {
            ordinalMap[ApiLevel.L5.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ApiLevel.L4.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ApiLevel.L3.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ApiLevel.L2.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ApiLevel.L1.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[ApiLevel.L0.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
