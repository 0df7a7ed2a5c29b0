/*
 * Builds a second table from Selection ordinals to case numbers 1 to 7 for int-based switching,
 * with 0 for any constant not listed.
 */
package app.tree;

class DocTagKindMap {
    /**
     * Same keys as DocTagKindLookup.ordinalMap, but Reference maps to 4 and ControlLink to 5, so
     * the two tables are not interchangeable.
     */
    static final int[] ordinalMap;

    static {
        ordinalMap = new int[Selection.values().length];
        // A NoSuchFieldError for a missing constant is caught per entry, leaving only that slot at
        // 0.
        try {
            DocTagKindMap.ordinalMap[Selection.Control.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            DocTagKindMap.ordinalMap[Selection.Question.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            DocTagKindMap.ordinalMap[Selection.See.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            DocTagKindMap.ordinalMap[Selection.Reference.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            DocTagKindMap.ordinalMap[Selection.ControlLink.ordinal()] = 5;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            DocTagKindMap.ordinalMap[Selection.VRerefence.ordinal()] = 6;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            DocTagKindMap.ordinalMap[Selection.FamilyLink.ordinal()] = 7;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
    }
}
