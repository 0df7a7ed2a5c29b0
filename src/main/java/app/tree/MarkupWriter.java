package app.tree;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

public abstract class MarkupWriter
{
    public static MarkupWriter create(
        File where,
        String eol,
        Session opt
    )
        throws FileNotFoundException, UnsupportedEncodingException
    {
        try {
            if (STRINGS[1] != null && where.getName().endsWith(STRINGS[1])) {
                return new XmlWriter(where, opt);
            }
            else if (STRINGS[2] != null && where.getName().endsWith(STRINGS[2])) {
                return new XmlWriter(where, opt);
            }
            else {
                return new TagWriter(where, eol, opt);
            }
        }
        catch (FileNotFoundException ex)
        {
            throw unwrapFileError(ex);
        }
    }

    public abstract void startObject(String fmt);
    public abstract void endObject();
    public abstract void closeObject(String endTag);
    abstract void startArray(String fmt);
    abstract void endArray();
    abstract void closeArray(String endTag);
    abstract void putBoolean(String tag, boolean value);
    public abstract void putInt  (String tag, int     value);
    public abstract void putLong (String tag, long    value);
    public abstract void putDouble(String tag, double   value);
    public abstract void putString(String tag, String   value);
    public abstract void putEncodable(String tag, Amount2 value);
    public abstract void putMeasurement(String tag, Amount value);
    public abstract void putObject(String tag, Object object);
    public abstract void putText  (String text);
    public    void putOptional(String tag, String value)
    {
        if (value != null && value.length() != 0) {
            appendString(tag, value);
        }
    }
    public void attribute(String tag, int value) { putInt(tag, value); }
    public void attribute(String tag, double value) { putDouble(tag, value); }
    abstract void appendBoolean(String tag, boolean value);
    abstract void appendInt  (String tag, int     value);
    abstract void appendLong (String tag, long    value);
    abstract void appendDouble(String tag, double   value);
    abstract void appendString(String tag, String   value);
    abstract void closeAll();
    public abstract void close();
    //--------------------------------------------------------------------------
    // Formatting
    //
    static String formatDouble(double value)
    {
        if (value == 0d) return "";
        if (Double.isNaN(value) || Double.isInfinite(value)) return String.valueOf(value);
        double  q = 1d;
        double  d = Math.abs(value);
        for(;;) {
            if (d >= 199.5) {
                break;
            }
            d *= 10d;
            q *= 10d;
        }
        for(;;) {
            if (d <= 1999.5) {
                break;
            }
            d /= 10d;
            q /= 10d;
        }
        d = (value<0d) ? -Math.floor(0.5+d)/q : Math.floor(0.5+d)/q;
        String s = STRINGS[0] == null ? java.math.BigDecimal.valueOf(d).round(new java.math.MathContext(12)).stripTrailingZeros().toPlainString() : String.format((Locale) null, STRINGS[0], d);
        return formatDecimal(s);
    }

    private static String formatDecimal(String s)
    {
        StringBuilder b = new StringBuilder();
        int state = 0, hold = 100;
        for (int ix=0; ix<s.length(); ix++) {
            char v =  s.charAt(ix);
            switch (state)
            {
            case 0:
                if (v=='-') b.append(v); else if (v=='.')
                {
                    if (hold > 0) {
                        if (b.length() == 0)
                            b.append('0');
                        b.append('.');
                        state = 10;
                    }
                    else
                        return b.toString();
                }
                else if (v=='0')
                {
                    b.append('0');
                    --hold;
                }
                else if (v=='1')
                {
                    if (hold > 10)
                        hold = 4;
                    if (hold > 0) {
                                  b.append(v);
                    }
                    else
                                  b.append('0');
                    --hold;
                }
                else // any other character
                {
                    if (hold > 10)
                        hold = 3;
                    if (hold > 0) {
                                  b.append(v);
                    }
                    else
                                  b.append('0');
                    --hold;
                }
                break;

            case 10:
                if (hold > 0)
                {
                    --hold;
                    b.append(v);
                    if (hold > 10) { // was a '0' prefix before value
                        if (v=='1') hold = 3;
                            else if (v>'1') hold = 2;
                    }
                }
                else
                {
                    return stripTrailingZeros(b);
                }
                break;
            }
        }
        return b.toString();
    }

    private static String stripTrailingZeros(StringBuilder b)
    {
        int i =   b.length()-1;
        for(;;)
        {
            if (b.charAt(i) == '0')
                --i;
            else
                break;
        }
        if (b.charAt(i) == '.')
            --i;
        return b.substring(0, i+1);
    }

    private static FileNotFoundException unwrapFileError(FileNotFoundException e) {
        return e;
    }

    private static final String[] STRINGS;

    // Decodes the string table used above
    static
    {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int offset = -1;
        while (packedLength > 0)
        {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7)
                {
                case 0: mask = 97; break;
                case 1: mask = 84; break;
                case 2: mask = 93; break;
                case 3: mask = 56; break;
                case 4: mask = 34; break;
                case 5: mask = 90; break;
                default: mask = 3; break;
                }
                chars[pos] = (char) (chars[pos] ^ (72 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength)
                break;
            chunkLength = packed.charAt(offset);
        }
        STRINGS = decoded;
    }

}
