/*
 * Builds a table from each Selection constant's ordinal to a small case number from 1 to 7, so a
 * switch over Selection can branch on plain ints; any constant not listed keeps the default 0.
 */
package app.tree;

class DocTagKindLookup {
    /**
     * Indexed by Selection.ordinal(); here ControlLink maps to 4 and Reference to 5.
     */
    static final int[] ordinalMap;

    static {
        ordinalMap = new int[Selection.values().length];
        // Each store sits in its own try, so a constant absent from the Selection class loaded at
        // run time throws NoSuchFieldError for that entry only, leaving its slot 0 while the rest
        // are still filled.
        try {
            DocTagKindLookup.ordinalMap[Selection.Control.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            DocTagKindLookup.ordinalMap[Selection.Question.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            DocTagKindLookup.ordinalMap[Selection.See.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            DocTagKindLookup.ordinalMap[Selection.ControlLink.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            DocTagKindLookup.ordinalMap[Selection.Reference.ordinal()] = 5;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            DocTagKindLookup.ordinalMap[Selection.VRerefence.ordinal()] = 6;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            DocTagKindLookup.ordinalMap[Selection.FamilyLink.ordinal()] = 7;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
    }
}
