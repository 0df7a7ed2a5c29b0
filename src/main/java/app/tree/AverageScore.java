/*
 * Keeps a running sum of per-cell percentages and a count of the cells that contributed, so
 * average() gives a mean fraction of full score and compareTo orders instances by it. The scale is
 * read from the session once, at construction, and decides how accumulate turns a cell into a
 * percentage. With scale 5 it averages the cell's upper and lower bounds against the given level;
 * with other scales it takes the cell value as a share of the level weight. Failures inside
 * accumulate are reported under logTag instead of propagating.
 */
package app.tree;

public class AverageScore
        implements Comparable<AverageScore> {

    private final int scale;
    private double sum;
    private int count;

    private static final String logTag;

    static {
        // Decodes the packed log tag.
        char[] chars = "".toCharArray();
        int i = 0;
        // Each character is XORed with 122 and a mask chosen by its index modulo 7, and the length
        // guard keeps a zero-length array out of the do-while body.
        if (chars.length > 0) do {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 40;
                break;
            case 1:
                mask = 31;
                break;
            case 2:
                mask = 87;
                break;
            case 3:
                mask = 77;
                break;
            case 4:
                mask = 81;
                break;
            case 5:
                mask = 34;
                break;
            default:
                mask = 84;
                break;
            }
            chars[i] ^= 122 ^ mask;
            i++;
        } while (i < chars.length);
        logTag = new String(chars).intern();
    }

    public AverageScore(Session session) {
        this.scale = session.getModeController().getScaleFactor();
    }

    public double average() {
        // The sum holds percentages, so dividing by 100 per cell gives a fraction: cells scoring
        // 100 and 50 give 150 / (100 * 2) = 0.75. With no cells the result is -1, which sorts
        // below any real average.
        return this.count == 0 ? -1.0D : this.sum / (100 * this.count);
    }

    public void accumulate(Cell4 cell, ApiLevel level) {
        try {
            Messages[] decoderTable = Names.getDecoderTable();
            if (cell.isSkipped()) {
                return;
            }
            Cell3 cellValue = cell.getPrimary();
            if (Cell3.isBlank(cellValue)) {
                cellValue = cell.getSecondary();
            }
            if (cellValue == null) {
                cellValue = Cell3.EMPTY;
            }
            // Unset cells return before count is touched, so they do not dilute the average.
            if (Cell3.isUnset(cellValue)) {
                return;
            }
            // For example, an upper bound at or above level counts as 100 and a lower bound that
            // percentFor rates 0 adds (100 + 0) / 2 = 50.
            if (this.scale == 5) {
                double upperPercent;
                if (cellValue.getUpper().compareTo(level) >= 0) {
                    upperPercent = 100.0D;
                } else {
                    upperPercent = percentFor(cellValue.getUpper());
                }
                double lowerPercent;
                if (cellValue.getLower().compareTo(level) >= 0) {
                    lowerPercent = 100.0D;
                } else {
                    lowerPercent = percentFor(cellValue.getLower());
                }
                this.sum += (upperPercent + lowerPercent) / 2.0D;
            }
            if (this.scale != 5 || decoderTable != null) {
                // For example, value 3 against weight 4 gives 75; results above 100 add 100, and
                // zero or negative ones add nothing but still count.
                double percent = 100.0D * cellValue.getValue() / level.getWeight();
                if (percent > 100.0D) {
                    this.sum += 100.0D;
                    if (decoderTable != null) {
                        this.sum += percent;
                    }
                } else if (percent > 0.0D) {
                    this.sum += percent;
                }
            }
            this.count += 1;
        } catch (Exception e) {
            ErrorDialogs.reportError(logTag, e);
        }
    }

    /**
     * Levels that have a slot in LevelIndexMap give 100 times their weight; any other level gives
     * 0.
     */
    private double percentFor(ApiLevel level) {
        switch (LevelIndexMap.ordinalMap[level.ordinal()]) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
            return 100.0F * level.getWeight();
        }
        return 0.0D;
    }

    @Override
    public int compareTo(AverageScore other) {
        return Double.compare(average(), other.average());
    }
}
