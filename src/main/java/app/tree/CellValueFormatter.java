/*
 * Static helper that turns a CellValue into table text from its amount, or from its cell's text
 * when no amount is set.
 */
package app.tree;

/**
 * The text of a cell value in a table: its amount shown as a level up to the highest mode
 * where it has one (as a percent for mode 100 and above), else its cell's text.
 */
public class CellValueFormatter {

    public static String formatValue(CellValue value, int maxMode) {
        if (value == null) return "";
        Amount amount = value.getAmount();
        if (!Amount.isSet(amount)) return CellValue.getValue(value);
        // From mode 100 upward the amount shows as a percent, so an amount of 0.456 shows as 46%.
        if (maxMode >= 100) return Math.round(100.0 * amount.getValue()) + "%";
        // Below 100 the level is capped at maxMode, with a negative maxMode treated as 0: level 4
        // with a maxMode of 3 shows as 3.
        return Integer.toString(Math.min(amount.getLevel(), Math.max(maxMode, 0)));
    }
}
