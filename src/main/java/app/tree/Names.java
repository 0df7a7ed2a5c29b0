/*
 * Turns Grade, Level and AdditiveBonus values into localized labels and back, formats and parses
 * numbers in the user's locale, and derives a Grade from a bonus and a level. All the enum
 * switches go through the case numbers in EnumOrdinals. The static initializer fills the labels
 * array when the class loads, before any method here can run. The decoder table is a static slot,
 * set and read through its accessors, and the parse methods read it before they scan.
 */
package app.tree;

public class Names {

    private static final String labels[];
    private static Messages decoderTable[];

    public static String bonusLabel(AdditiveBonus bonus) {
        // The case number, not the ordinal, picks the label index: ML has case 2 and so shows
        // labels[4]. A constant without a case number yields an empty string.
        switch (EnumOrdinals.bonusSwitchMap[bonus.ordinal()]) {
            case 1:
                return Messages.localize(labels[1]);
            case 5:
                return Messages.localize(labels[2]);
            case 2:
                return Messages.localize(labels[4]);
            case 3:
                return Messages.localize(labels[8]);
            case 4:
                return Messages.localize(labels[9]);
        }
        return "";
    }

    public static String levelLabel(Level level) {
        switch (EnumOrdinals.levelSwitchMap[level.ordinal()]) {
            case 1:
                return Messages.localize(labels[13]);
            case 5:
                return Messages.localize(labels[14]);
            case 2:
                return Messages.localize(labels[12]);
            case 3:
                return Messages.localize(labels[6]);
            case 4:
                return Messages.localize(labels[7]);
        }
        return "";
    }

    public static String gradeLabel(Grade grade) {
        switch (EnumOrdinals.gradeSwitchMap[grade.ordinal()]) {
            case 1:
                return Messages.localize(labels[10]);
            case 5:
                return Messages.localize(labels[11]);
            case 2:
                return Messages.localize(labels[0]);
            case 3:
                return Messages.localize(labels[5]);
            case 4:
                return Messages.localize(labels[3]);
        }
        return "";
    }

    public static AdditiveBonus parseBonus(String text) {
        Messages[] table = getDecoderTable();
        // Null or empty text never matches. Otherwise the text is compared, ignoring case, against
        // the localized labels of the constants in declaration order, and the first match is
        // returned, or null if none matches.
        if (text == null || text.isEmpty()) {
            return null;
        }
        for (AdditiveBonus bonus : AdditiveBonus.values()) {
            if (text.equalsIgnoreCase(bonusLabel(bonus))) {
                return bonus;
            }
            if (table != null) {
                break;
            }
        }
        return null;
    }

    public static Level parseLevel(String text) {
        Messages[] table = getDecoderTable();
        if (text == null || text.isEmpty()) {
            return null;
        }
        for (Level level : Level.values()) {
            if (text.equalsIgnoreCase(levelLabel(level))) {
                return level;
            }
            if (table != null) {
                break;
            }
        }
        return null;
    }

    public static Grade parseGrade(String text) {
        Messages[] table = getDecoderTable();
        if (text == null || text.isEmpty()) {
            return null;
        }
        for (Grade grade : Grade.values()) {
            if (text.equalsIgnoreCase(gradeLabel(grade))) {
                return grade;
            }
            if (table != null) {
                break;
            }
        }
        return null;
    }

    /**
     * Prints up to two fraction digits and drops trailing zeros, so 3.0 gives 3 and 2.5 gives 2.5,
     * with the decimal separator taken from the default locale.
     */
    public static String formatValue(double value) {
        return new java.text.DecimalFormat("0.##").format(value);
    }

    /** a value in the user's locale, with or without digit grouping */
    public static String format(double value, boolean grouping) {
        java.text.NumberFormat format = java.text.NumberFormat.getNumberInstance();
        format.setGroupingUsed(grouping);
        // Extra digits are rounded, so 1234.567 with grouping prints as 1,234.57 in an English
        // locale.
        format.setMaximumFractionDigits(2);
        return format.format(value);
    }

    /** a number written in the user's locale */
    public static double parse(String text) throws java.text.ParseException {
        // The text is trimmed first. NumberFormat.parse reads from the start and may stop before
        // the end, so "12abc" yields 12, while text that does not begin with a number throws
        // ParseException.
        return java.text.NumberFormat.getNumberInstance().parse(text.trim()).doubleValue();
    }

    /** a number written in the user's locale, or else with a decimal point */
    public static float parseFloatValue(String text) {
        try {
            return (float) parse(text);
        } catch (java.text.ParseException e) {
            // Reached only when the locale parse fails. If the text is not a plain float either,
            // Float.parseFloat throws NumberFormatException to the caller.
            return Float.parseFloat(text.trim());
        }
    }

    public static int parseIntValue(String text) {
        // Math.round rounds halves up, so "2.5" gives 3 and "-2.5" gives -2.
        return Math.round(parseFloatValue(text));
    }

    public static void setDecoderTable(Messages[] decoderTable) {
        Names.decoderTable = decoderTable;
    }

    public static Messages[] getDecoderTable() {
        return decoderTable;
    }

    public static Grade combine(AdditiveBonus bonus, Level level) {
        // A null bonus counts as S and a null level as M. So combine(null, null) takes case 4 into
        // gradeForS, where level M has case 3, and returns Grade.A.
        if (bonus == null) {
            bonus = AdditiveBonus.S;
        }
        if (level == null) {
            level = Level.M;
        }
        switch (EnumOrdinals.bonusSwitchMap[bonus.ordinal()]) {
            case 1:
                return gradeForZ(level);
            case 5:
                return gradeForMs(level);
            case 4:
                return gradeForS(level);
            case 3:
                return gradeForL(level);
            case 2:
                return gradeForMl(level);
        }
        return Grade.Z;
    }

    public static AdditiveBonus readBonus(Binding2 binder) {
        // An explicit source wins. Otherwise the bonus is inferred from the sink grade: Z gives Z,
        // B gives ML, M and A give L, MA gives MS, and a missing sink gives null.
        if (binder.getSource() != null) {
            return binder.getSource();
        }
        if (binder.getSink() == null) {
            return null;
        }
        switch (EnumOrdinals.gradeSwitchMap[binder.getSink().ordinal()]) {
            case 1:
                return AdditiveBonus.Z;
            case 2:
                return AdditiveBonus.ML;
            case 3:
                return AdditiveBonus.L;
            case 4:
                return AdditiveBonus.L;
            case 5:
                return AdditiveBonus.MS;
        }
        return AdditiveBonus.L;
    }

    public static Level readLevel(Binding2 binder) {
        // An explicit converter wins. Otherwise any sink, whatever its grade, gives Level.M, and a
        // missing sink gives null.
        if (binder.getConverter() != null) {
            return binder.getConverter();
        }
        if (binder.getSink() == null) {
            return null;
        }
        switch (EnumOrdinals.gradeSwitchMap[binder.getSink().ordinal()]) {
            case 1:
                return Level.M;
            case 2:
                return Level.M;
            case 3:
                return Level.M;
            case 4:
                return Level.M;
            case 5:
                return Level.M;
        }
        return Level.M;
    }

    /**
     * The level is ignored: an MS bonus always yields MA, just as a Z bonus always yields Z below.
     */
    private static Grade gradeForMs(Level level) {
        return Grade.MA;
    }

    private static Grade gradeForZ(Level level) {
        return Grade.Z;
    }

    private static Grade gradeForMl(Level level) {
        // Only level MX (case 5) lifts an ML bonus to M. I, M and A give B, while Z and unmapped
        // levels give Z.
        switch (EnumOrdinals.levelSwitchMap[level.ordinal()]) {
            case 1:
                return Grade.Z;
            case 2:
                return Grade.B;
            case 3:
                return Grade.B;
            case 4:
                return Grade.B;
            case 5:
                return Grade.M;
            default:
                return Grade.Z;
        }
    }

    private static Grade gradeForL(Level level) {
        // The grade rises with the level up to A, which MX also gets. An unmapped level falls back
        // to B.
        switch (EnumOrdinals.levelSwitchMap[level.ordinal()]) {
            case 1:
                return Grade.Z;
            case 2:
                return Grade.B;
            case 3:
                return Grade.M;
            case 4:
                return Grade.A;
            case 5:
                return Grade.A;
        }
        return Grade.B;
    }


    private static Grade gradeForS(Level level) {
        switch (EnumOrdinals.levelSwitchMap[level.ordinal()]) {
            case 1:
                return Grade.Z;
            case 2:
                return Grade.M;
            case 3:
                return Grade.A;
            case 4:
                return Grade.MA;
            case 5:
                return Grade.MA;
        }
        return Grade.B;
    }

    // Decodes the label table from two packed blobs; each segment is prefixed by its length.
    static {
        // Holds the segments in reading order. The first segment of a blob is 8 chars long, and
        // each later length is the char stored just after the previous segment.
        String decoded[] = new String[15];
        int count = 0;
        String blob = "";
        int extent = "".length();
        setDecoderTable(null);
        char segmentLength = 8;
        // Starting at -1 lets the increment at the top of the loop land on 0. For example, the
        // first segment spans 0 to 7, the next length sits at 8, and the next segment starts at 9.
        int position = -1;
        int key = 21;
        boolean secondBlob = false;
        while (extent > 0) {
            position++;
            String segment = blob.substring(position, position + segmentLength);
            char chars[] = segment.toCharArray();
            int i = 0;
            boolean check = chars.length > 1;
            while (true) {
                if (check) {
                    if (chars.length <= i) {
                        break;
                    }
                }
                // Each char is XORed with the blob's key combined with a mask that repeats every 7
                // chars, so index 9 uses keyMask(2).
                chars[i] = (char) ((int) chars[i] ^ (key ^ keyMask(i % 7)));
                i++;
                check = true;
            }
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < extent) {
                segmentLength = blob.charAt(position);
                continue;
            }
            // When the first blob runs out, the state resets for the second blob with key 122.
            // Running out of the second blob ends the loop.
            if (secondBlob) {
                break;
            }
            blob = "";
            extent = "".length();
            segmentLength = 8;
            position = -1;
            key = 122;
            secondBlob = true;
        }
        labels = decoded;
    }

    /**
     * Slots 0 to 5 get their own masks, and any higher slot, which with i % 7 means only 6, gets
     * 70.
     */
    private static int keyMask(int slot) {
        int ret;
        switch (slot) {
            case 0:
                ret = 24;
                break;
            case 1:
                ret = 93;
                break;
            case 2:
                ret = 46;
                break;
            case 3:
                ret = 64;
                break;
            case 4:
                ret = 121;
                break;
            case 5:
                ret = 11;
                break;
            default:
                ret = 70;
                break;
        }
        return ret;
    }

}
