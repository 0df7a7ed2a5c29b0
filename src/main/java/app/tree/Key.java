package app.tree;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class Key
{
    TreeNode3 sheet;
    Account address;
    private Lineage formula;
    private int hashCache;
    private Scale size           = Scale.ZERO;
    private final CellValue[] values;
    private Alias             style      = null;
    private String            text;
    private boolean           dirty;
    private List<Key> dependents;
    private ProfileStore        owner;
    private static final String[] strings;

    public Key(TreeNode3 sheet, Account address)
    {
        this.sheet = sheet;
        this.address = address;
        this.values = new CellValue[LookupRegistry.size()];
        Arrays.fill(this.values, CellValue.DEFAULT);
    }

    public Scale getSize()
    {
        return this.size;
    }

    public CellValue getValue(final NamedItem column)
    {
        final int i = column.getIndex();
        if (this.formula != null) {
            final double score = this.formula.scoreAt(column, -1);
            return CellValue.ofPercent((int)(100.0 * score));
        }
        try {
            return this.values[i];
        }
        catch (Exception ex) {
            return null;
        }
    }

    public Cell getBaseValue(final NamedItem column)
    {
        try {
            return this.getValue(column).getCell();
        }
        catch (Exception ex) {
            return null;
        }
    }

    public Amount getExtraValue(final NamedItem column)
    {
        try {
            return this.getValue(column).getAmount();
        }
        catch (Exception ex) {
            return null;
        }
    }

    public Key(final Key key) {
        this.sheet = key.sheet;
        this.address = key.address;
        this.dirty = key.dirty;
        this.size = key.size;
        System.arraycopy(key.values, 0, this.values = new CellValue[key.values.length], 0, this.values.length);
        this.style = key.style;
        this.owner = key.owner;
        if (this.owner == null) {
            Logger.warn(Key.strings[7], (Object)Key.strings[12]);
        }
    }

    public Alias getEffectiveStyle()
    {
        if (this.style == null) {
            return this.sheet.project.getSettings().getDefaultAlias();
        }
        return this.style;
    }

    public void setSize(Scale value)
    {
        if (value == null) {
            value = Scale.ZERO;
        }
        if (value.getValue() > 1000.0) {
            Logger.warn(Key.strings[4], value.getValue());
        }
        this.size = value;
    }

    public void setValue(final NamedItem column, final Cell value)
    {
        final Token[] tokens = Tokens.current();
        if (column == null) {
            AppLogger.log(LogLevel.ERROR, Key.strings[1]);
            if (tokens == null) {
                return;
            }
        }
        this.values[column.getIndex()] = CellValue.of(value);
    }

    public void setValue(final NamedItem column, final CellValue value)
    {
        this.values[column.getIndex()] = value;
    }

    public void setStyle(final Alias par1)
    {
        this.style = par1;
    }

    public void setSizeRaw(Scale value)
    {
        if (value == Scale.BLANK) {
            value = null;
        }
        this.size = value;
    }

    void setValues(final CellValue[] vs)
    {
        System.arraycopy(vs, 0, this.values, 0, this.values.length);
    }

    void putValue(final NamedItem column, CellValue value)
    {
        if (value != null && value.getCell() == Cell.NONE) {
            value = null;
        }
        this.values[column.getIndex()] = value;
    }

    public void setStyleRaw(final Alias value)
    {
        this.style = value;
    }

    public String getText()
    {
        return this.sheet.project.getTextStore().getText(this.sheet, this.address);
    }

    public void setText(final String value)
    {
        this.sheet.project.getTextStore().setText(this.sheet, this.address, value);
    }

    void write(final TagWriter out, final boolean raw)
    {
        if (this.sheet == null) {
            return;
        }
        if (!this.sheet.project.contains(this.sheet)) {
            return;
        }
        this.writeContent(out, raw);
    }

    private void writeContent(final TagWriter out, final boolean raw)
    {
        out.startObject(Key.strings[10]);
        final Token[] tokens = Tokens.current();
        out.attribute("", this.sheet.formatName(raw));
        out.attribute("", this.address.getId());
        this.writeSize(out);
        if (this.style != null) {
            out.attribute("", this.style.getName());
        }
        for (final NamedItem pair : LookupRegistry.getEntries()) {
            final int i = pair.getIndex();
            final CellValue value = this.values[i];
            if (tokens != null) {
                return;
            }
            if (value == null || value.getCell() == Cell.NONE) {
                continue;
            }
            out.startObject(Key.strings[6]);
            out.attribute(Key.strings[11], pair.getPrimaryName());
            if (value.getCell() != null) {
                writeValue(out, value);
            }
            if (value.getAmount() != null) {
                value.getAmount().write(out);
            }
            out.endObject();
        }
        out.endObject();
    }

    private void writeSize(final TagWriter out)
    {
        if (this.size == null) {
            return;
        }
        out.putDouble("", this.size.getValue());
    }

    @Override
    public String toString()
    {
        final Token[] tokens = Tokens.current();
        if (this.text == null) {
            if (this.formula == null) {
                this.text = String.format(Key.strings[3], this.sheet.getNodeName(), this.address.getId());
                if (tokens != null) {
                    this.text = String.format(Key.strings[9], this.sheet.getNodeName(), this.formula, this.address.getId());
                }
            }
            else {
                this.text = String.format(Key.strings[9], this.sheet.getNodeName(), this.formula, this.address.getId());
            }
        }
        return this.text;
    }

    Key reset(final TreeNode3 sheet, final Account pos)
    {
        this.sheet = sheet;
        this.address = pos;
        this.hashCache = 0;
        this.dependents = null;
        this.text = null;
        return this;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final Key other = (Key)obj;
        return Objects.equals(this.sheet, other.sheet) && Objects.equals(this.address, other.address) && Objects.equals(this.formula, other.formula);
    }

    @Override
    public int hashCode()
    {
        try {
            if (this.hashCache == 0) {
                this.hashCache = 31 * this.sheet.hashCode() + this.address.hashCode();
                if (this.formula != null) {
                    this.hashCache = 31 * this.hashCache + this.formula.hashCode();
                }
            }
            return this.hashCache;
        }
        catch (Exception ex) {
            Logger.error(ex);
            return this.hashCache;
        }
    }

    public TreeNode3 getSheet()
    {
        return this.sheet;
    }

    public Account getAddress()
    {
        return this.address;
    }

    public Lineage getFormula()
    {
        return this.formula;
    }

    public static String formatValue(final CellValue value, final int decimals)
    {
        if (value == null) {
            return "";
        }
        if (value.getCell() != null) {
            return value.getCell().format(decimals);
        }
        return value.toString();
    }

    public static void writeValueType(final MarkupWriter out, final Cell value)
    {
        if (value != null) {
            out.attribute(Key.strings[8], value.getValue());
        }
    }

    public static void writeValue(final MarkupWriter out, final CellValue value)
    {
        try {
            if (value.getCell() != null) {
                final Cell cell = value.getCell();
                out.attribute(Key.strings[0], cell.getValue());
            }
            if (value.getAmount() != null) {
                final Amount amt = value.getAmount();
                out.attribute(Key.strings[2], amt.getValue());
            }
        }
        catch (Exception ex) {
            return;
        }
    }

    public static boolean isEmpty(final CellValue value)
    {
        if (value == null) {
            return true;
        }
        if (value.getCell() != null) {
            return value.getCell().getValue() <= 0;
        }
        if (value.getAmount() != null) {
            return value.getAmount().getValue() <= 0.0;
        }
        return true;
    }

    public boolean isDirty()
    {
        return this.dirty;
    }

    void markDirty()
    {
        this.dirty = true;
    }

    public Scale getRawSize()
    {
        return this.size;
    }

    public CellValue getRawValue(final NamedItem col)
    {
        try {
            return this.values[col.getIndex()];
        }
        catch (Exception ex) {
            return null;
        }
    }

    public Alias getStyle()
    {
        return this.style;
    }

    public boolean isInRange()
    {
        try {
            return this.sheet.isManual(this.address);
        }
        catch (Exception ex) {
            return false;
        }
    }

    public void setOwner(final ProfileStore t)
    {
        if (t == null) {
            Logger.warn(Key.strings[13], (Object)Key.strings[5]);
        }
        this.owner = t;
    }

    public ProfileStore getOwner()
    {
        return this.owner;
    }

    static {
        // Decodes the string table used by this class.
        final String[] decoded = new String[14];
        int count = 0;
        String source = "";
        int length = source.length();
        char partLength = '\u000b';
        int pos = -1;
        outer:
        while (length > 0) {
            int seed = 114;
            pos++;
            String part = source.substring(pos, pos + partLength);
            int mode = -1;
            while (true) {
                final char[] chars = part.toCharArray();
                int i = 0;
                do {
                    final int mask;
                    switch (i % 7) {
                        case 0: {
                            mask = 71;
                            break;
                        }
                        case 1: {
                            mask = 57;
                            break;
                        }
                        case 2: {
                            mask = 79;
                            break;
                        }
                        case 3: {
                            mask = 2;
                            break;
                        }
                        case 4: {
                            mask = 88;
                            break;
                        }
                        case 5: {
                            mask = 15;
                            break;
                        }
                        default: {
                            mask = 32;
                            break;
                        }
                    }
                    chars[i] = (char)(chars[i] ^ (seed ^ mask));
                    i++;
                } while (i < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += partLength;
                if (mode == 0) {
                    if (pos >= length) {
                        break outer;
                    }
                    partLength = source.charAt(pos);
                }
                else {
                    if (pos < length) {
                        partLength = source.charAt(pos);
                        continue outer;
                    }
                    source = "";
                    length = source.length();
                    partLength = '\u0010';
                    pos = -1;
                }
                seed = 12;
                pos++;
                part = source.substring(pos, pos + partLength);
                mode = 0;
            }
        }
        strings = decoded;
    }
}
