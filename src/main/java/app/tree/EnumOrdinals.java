/*
 * Assigns each constant of Grade, Level and AdditiveBonus a fixed case number from 1 to 5, indexed
 * by ordinal, so the switches in Names choose by these numbers rather than by raw ordinals. A slot
 * that is never assigned stays 0, which matches no case, so those switches fall through to their
 * fallback result.
 */
package app.tree;

class EnumOrdinals {
    /**
     * Sized from Grade.values() in its field initializer, which runs before the static block below
     * fills it.
     */
    static final int[] gradeSwitchMap = new int[Grade.values().length];
    static final int[] levelSwitchMap;
    static final int[] bonusSwitchMap;
    static {
        // Each store has its own try, so a constant missing at run time raises NoSuchFieldError
        // for that slot only, leaving it 0 while the class still initializes.
        try {
            gradeSwitchMap[Grade.Z.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            gradeSwitchMap[Grade.B.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            gradeSwitchMap[Grade.M.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            gradeSwitchMap[Grade.A.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            gradeSwitchMap[Grade.MA.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        levelSwitchMap = new int[Level.values().length];
        try {
            levelSwitchMap[Level.Z.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            levelSwitchMap[Level.I.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            levelSwitchMap[Level.M.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            levelSwitchMap[Level.A.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            levelSwitchMap[Level.MX.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        bonusSwitchMap = new int[AdditiveBonus.values().length];
        try {
            bonusSwitchMap[AdditiveBonus.Z.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            bonusSwitchMap[AdditiveBonus.ML.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            bonusSwitchMap[AdditiveBonus.L.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            bonusSwitchMap[AdditiveBonus.S.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            bonusSwitchMap[AdditiveBonus.MS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
