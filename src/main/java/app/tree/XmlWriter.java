package app.tree;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Stack;

public class XmlWriter extends MarkupWriter
{
    public XmlWriter(File dest, Session opt) throws FileNotFoundException, UnsupportedEncodingException {
        out = new PrintWriter(dest, StandardCharsets.UTF_8.name());
        options = opt;
        out.print("");
    }

    public XmlWriter(PrintWriter pw, Session opt) {
        out = pw;
        options=opt;
        out.print("");
    }

    public static String joinSanitized(String... parts)
    {
        if (parts == null || parts.length == 0)
            return STRINGS[14];
        StringBuilder b = new StringBuilder(parts[0] == null ? "" : parts[0]);
        int length = parts.length;
        for (int i=1; i<length; i++) {
            b.append('_');
            for (char c : parts[i].toCharArray()) {
                b.append(sanitizeChar(c));
            }
        }
        return b.toString() + (STRINGS[11] == null ? "" : STRINGS[11]);
    }

    private static char sanitizeChar(char c) {
        try {
        	if (Character.isLetterOrDigit(c)) {
                return c;
            }
            else
            switch (c)
            {
                case '_':
                case '-':
                case '.':
                case ' ': return c;
                default: 
                	return '_';
            }
        }
    	catch(IllegalArgumentException ex)
    	{
    		throw unwrapArgError(ex);
    	}
    }

    @Override public void close() {
        out.println("");
        out.close();
    }
    //----------------------------------------------------------------------------
    // Objects
    //
    @Override public void startObject(String tag)
    {
        flushPending();
        separate();
        Literal parent = peekTag();
        if (parent==null || parent.secondary == null) {
            buffer.append("").append(tag).append(STRINGS[6]);
        }
        tags.push(new Literal(tag, null));
        buffer.append("");
        pending=true;
    }

    private void separate()
    {
        Literal parent = peekTag();
        if (parent == null)
        {
            if (rootCount++>0) // at least one previous object
                out.print(STRINGS[0]);
            return;
        }
        if (parent.index++>0)
            out.print(STRINGS[7]);
    }

    private Literal peekTag()
    {
        try {
            return tags.peek();
        }
        catch (Exception e) {
            return null;
        }
    }

    private void flushPending() {
        if (pending) {
            out.print(buffer.toString());
            clearBuffer();
        }
        pending = false;
    }

    @Override
    public void endObject() {
        closeObject(null);
    }

    @Override public void closeObject(String endTag) {
        if (tags.isEmpty()) throw new IllegalArgumentException(STRINGS[2]+endTag);
        Literal tag = tags.pop();
        buffer.append("");
        out.print(buffer.toString());
        clearBuffer();
        if (endTag != null)
        {
            if (!endTag.equals(tag.primary))
                    appendString(STRINGS[1], endTag+STRINGS[15]+tag);
        }
        pending=false;
    }
    //----------------------------------------------------------------------------
    // Arrays
    //
    @Override public void startArray(String field) {
        separate();
        tags.push(new Literal(null, field));
        buffer.append("").append(field).append(STRINGS[8]);
        pending=true;
    }


    @Override public void endArray() {
           closeArray(null);
    }

    @Override public void closeArray(String endTag) {
        if (tags.isEmpty()) throw new IllegalArgumentException(STRINGS[4]+endTag);
        Literal tag = tags.pop();
        buffer.append("");
        out.print(buffer.toString());
        clearBuffer();
        if (endTag!=null)
        {
            if (!endTag.equals(tag.secondary))
                    appendString(STRINGS[10], endTag+STRINGS[5]+tag);
        }
        pending=false;
    }

    //----------------------------------------------------------------------------
    // Data
    //
    @Override public void putBoolean(String field, boolean value) {
        appendBoolean(""+field, value);
    }

    @Override public void putInt(String field, int value) {
        appendInt(""+field, value);
    }

    @Override public void putLong(String field, long value) {
        appendLong(""+field, value);
    }

    @Override public void putDouble(String field, double value) {
        appendDouble(""+field, value);
    }

    @Override public void putString(String field, String value) {
        appendString(""+field, value);
    }

    @Override public void putEncodable(String field, Amount2 value) {
        appendString(""+field, value.asString());
    }

    @Override
    public void putMeasurement(String field, Amount r)
    {
    	try {
        if (options.isSingleMode())
            appendString(""+field, r.toString());
        else
            appendDouble(""+field, r.getValue());
    	}
    	catch(IllegalArgumentException ex)
    	{
    		throw unwrapArgError(ex);
    	}
    }

    @Override
    public void putObject(String field, Object obj) {
        flushPending();
        separate();
        Literal lit = peekTag();
        if (lit==null || lit.secondary==null)
            buffer.append("").append(field).append(STRINGS[6]);
        String s = ConfigNode.scalarText(obj);
        if (s!=null)
            buffer.append(s);
        else
            ConfigNode.appendQuoted(buffer, obj.toString());
        out.print(buffer.toString());
        clearBuffer();
    }

    @Override
    public void putText(String txt) {
        appendString(STRINGS[12], txt);
    }

    //----------------------------------------------------------------------------
    // Primitives
    //
    @Override public void appendBoolean(String tag, boolean value)
    {
        flushPending();
        separate();
        Literal lit = peekTag();
        if (lit==null || lit.secondary==null)
            buffer.append("").append(tag).append(STRINGS[6]);
        buffer.append(value ? STRINGS[3] : STRINGS[9]);
        out.print(buffer.toString());
        clearBuffer();
    }

    @Override public void appendString(String tag, String value)
    {
        flushPending();
        separate();
        Literal lit = peekTag();
        if (lit==null || lit.secondary==null)
            buffer.append("").append(tag).append(STRINGS[6]);
        ConfigNode.appendQuoted(buffer, value);
        out.print(buffer.toString());
        clearBuffer();
    }

    @Override void appendInt(String tag, int value)
    {
        flushPending();
        separate();
        Literal lit = peekTag();
        if (lit==null || lit.secondary==null)
            buffer.append("").append(tag).append(STRINGS[6]);
        buffer.append(value);
        out.print(buffer.toString());
        clearBuffer();
    }

    @Override void appendLong(String tag, long value)
    {
        flushPending();
        separate();
        Literal lit = peekTag();
        if (lit==null || lit.secondary==null)
            buffer.append("").append(tag).append(STRINGS[6]);
        buffer.append(value);
        out.print(buffer.toString());
        clearBuffer();
    }

    @Override public void appendDouble(String tag, double value)
    {
        flushPending();
        separate();
        Literal lit = peekTag();
        if (lit==null || lit.secondary==null)
            buffer.append("").append(tag).append(STRINGS[13]);
        buffer.append(formatDouble(value));
        out.print(buffer.toString());
        clearBuffer();
    }

    private void clearBuffer() {
        buffer.delete(0, buffer.length());
    }

    @Override
    public void closeAll() {
        flushPending();
        while (!tags.empty()) endObject();
    }

    private final PrintWriter out;
    private final Stack<Literal>  tags = new Stack<>();
    private int rootCount;
    private final StringBuilder buffer = new StringBuilder();
    private boolean pending = false;
    private final Session options;
    private static IllegalArgumentException unwrapArgError(IllegalArgumentException iae) {
        return iae;
    }

    private static final String[] STRINGS;

    // Decodes the string table: two packed parts, each with its own key
    static
    {
        String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int key = 64;
        int offset = -1;
        boolean secondPart = false;
        while (packedLength > 0)
        {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7)
                {
                    case 0: mask = 65; break;
                    case 1: mask = 70; break;
                    case 2: mask = 22; break;
                    case 3: mask = 5; break;
                    case 4: mask = 74; break;
                    case 5: mask = 95; break;
                    default: mask = 66; break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength)
            {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart)
                break;
            packed = "";
            packedLength = "".length();
            chunkLength = '\t';
            key = 112;
            offset = -1;
            secondPart = true;
        }
        STRINGS = decoded;
    }
}
