package app.tree;

import java.util.HashMap;
import java.util.Map;

/**
 * A cell of a sheet at an account address: its text, size, style, formula and store, and the
 * base values and values of the named items computed in it.
 */
public class Cell5 {

    private final TreeNode3 sheet;
    private final Account address;
    private final ProfileStore store;
    private final Map<NamedItem, Cell> baseValues = new HashMap<NamedItem, Cell>();
    private final Map<NamedItem, CellValue> values = new HashMap<NamedItem, CellValue>();
    private String text;
    private String formula;
    private Amount size = Amount.ZERO;
    private Object style;

    public Cell5(TreeNode3 sheet, Account address, ProfileStore store) {
        this.sheet = sheet;
        this.address = address;
        this.store = store;
    }

    public static String formatValue(CellValue value, int precision) {
        Amount amount = value == null ? null : value.getAmount();
        if (amount == null) return CellValue.getValue(value);
        return String.format("%." + Math.max(0, precision) + "f", amount.getValue());
    }

    public static void writeValueType(MarkupWriter writer, Cell cell) {
        writer.putInt("", cell == null ? 0 : cell.getValue());
    }

    public TreeNode3 getSheet() { return sheet; }
    public TreeNode3 getItem() { return sheet; }
    public Account getAddress() { return address; }
    public Account getLevel() { return address; }
    public ProfileStore getStore() { return store; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getFormula() { return formula; }
    public void setFormula(String formula) { this.formula = formula; }
    public Amount getSize() { return size; }
    public void setSize(Amount size) { this.size = size; }
    public Object getEffectiveStyle() { return style; }
    public void setStyle(Object style) { this.style = style; }
    public Cell getBaseValue(NamedItem item) { Cell c = baseValues.get(item); return c == null ? Cell.EMPTY : c; }
    public CellValue getValue(NamedItem item) { CellValue v = values.get(item); return v == null ? CellValue.EMPTY : v; }
    public void setValue(NamedItem item, Cell base, CellValue value) {
        baseValues.put(item, base);
        values.put(item, value);
    }
}
