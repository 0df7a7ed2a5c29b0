package app.tree;

public abstract class Scale {

    public static final Scale BLANK;
    public static final Scale ZERO;
    private static Scale[] presets;
    private static final ScaleEntry[][] grid;
    private static final double[] midpoints;
    private static final String[] strings;

    static {
        String[] decoded = new String[8];
        int count = decode(decoded, 0, "", '\n', 37);
        decode(decoded, count, "", '\u0006', 76);
        strings = decoded;
    }

    public static Scale forValue(double value) {
        boolean quiet = Node2.isActive();

        if (value <= 0.0001) {
            return ZERO;
        } else {
            for (Scale p : presets) {
                double pval = p.getValue();
                if (Math.abs((pval - value) / pval) < 0.01) {
                    return p;
                }

                if (!quiet)
                    break;
            }

            Scale s = new FixedScale(value);
            return s;
        }
    }

    public abstract double getValue();

    public abstract String getText();

    public final String format(int eol) {
        if (this == BLANK) return "";
        if (this == ZERO) return "";

        double value = getValue();
        if (value < 0) return "";
        if (value == 0) return "";

        if (eol == 2) {
            return Names.formatValue(value);
        }

        int i = getIndex();
        ScaleEntry[] row = grid[eol];
        return row[i].getText();
    }

    public abstract void writeTo(ReportBuilder writer, int format);

    public abstract int getIndex();

    static int findIndex(double value) {
        boolean quiet = Node2.isActive();

        int i = 0;
        while (i < midpoints.length) {
            double mp = midpoints[i];
            int c = value < mp ? -1 : (value == mp ? 0 : 1);

            if (!quiet)
                return c;

            if (c < 0)
                return i;

            i++;

            if (!quiet)
                break;
        }

        return grid[0].length - 1;
    }

    public static Scale larger(Scale a, Scale b) {
        if (a == null) return b;
        if (b == null) return a;
        if (a.getValue() > b.getValue()) return a;
        return b;
    }

    public static ScaleEntry[] rowOf(int i) {
        return grid[i];
    }

    static String keyOf(int i) {

        switch (i) {
          case 0:
              return strings[1];
          case 1:
              return strings[0];
          case 3:
              return Messages.isDefined(strings[3]) ? strings[4] : (strings[6]);
          case 4:
              return strings[7];
        }

        return null;
    }

    /**
     * Returns the text for the given mode, looked up in the user messages.
     *
     * @param mode scale index
     * @return the text of the mode's key, or of a default key when the mode's key is not defined.
     */
    public static String localizedName(int mode) {
        String key = keyOf(mode);
        if (Messages.isDefined(key))
            return Messages.lookup(key);
        return Messages.lookup(strings[5]);
    }

    public static String localizedDescription(int mode) {
        String key = keyOf(mode);
        if (Messages.isDefined(key))
            return Messages.translate(key);

        return Messages.translate(strings[2]);
    }

    /**
     * Decodes a blob of masked strings into {@code out}, starting at {@code count}.
     * The first chunk has the given length; every following chunk is preceded by its length char.
     *
     * @return the number of strings in {@code out} afterwards
     */
    private static int decode(String[] out, int count, String blob, int firstLength, int seed) {
        int length = firstLength;
        int pos = 0;
        if (blob.isEmpty()) return count;
        while (true) {
            char[] chars = blob.substring(pos, pos + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (seed ^ mask(k % 7)));
            }
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= blob.length()) {
                return count;
            }
            length = blob.charAt(pos);
            pos++;
        }
    }

    private static int mask(int index) {
        switch (index) {
            case 0:
                return 95;
            case 1:
                return 30;
            case 2:
                return 63;
            case 3:
                return 62;
            case 4:
                return 68;
            case 5:
                return 98;
            default:
                return 1;
        }
    }

    static {
        BLANK = new BlankScale();
        ZERO = new ZeroScale();
        presets = new Scale[]{
            new FixedScale(0.01), new FixedScale(0.1),
            new FixedScale(0.5), new FixedScale(1.0), new FixedScale(2.0),
            new FixedScale(3.0), new FixedScale(4.0), new FixedScale(5.0),
            new FixedScale(10.0), new FixedScale(50.0), new FixedScale(100.0)
        };
        double[] magnitudes = new double[]{0.01, 0.1, 1, 10, 100};
        grid = new ScaleEntry[5][magnitudes.length];
        for (int i = 0; i < 5; i++)
            for (int j = 0; j < magnitudes.length; j++)
                grid[i][j] = new ScaleEntry(i, j, magnitudes[j]);
        midpoints = new double[magnitudes.length - 1];
        for (int k = 0; k < midpoints.length; k++)
            midpoints[k] = Math.sqrt(magnitudes[k] * magnitudes[k + 1]);
    }

}
