/*
 * Reads one row at a time on demand, keeping only the current row's fields. readRow scans
 * characters in plain or quoted mode. pending serves as a one-character pushback that lets a
 * carriage return peek ahead. The constructor reads the first row, and advance returns false once
 * the input is exhausted.
 */
package app.tree;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a delimited text table row by row. Fields may be quoted with double quotes (a doubled quote stands
 * for one) and then hold separators and line breaks. The first row is read when the reader is made;
 * {@link #advance()} moves to the next one.
 */
public class CsvReader {

    private final Reader reader;
    private final char separator;
    private List<String> fields = new ArrayList<>();
    /**
     * -2 marks that no character is pushed back, since -1 is already Reader.read's end-of-input
     * value.
     */
    private int pending = -2;
    /**
     * Lets a byte order mark be skipped only at the very start of the input.
     */
    private boolean started;

    public CsvReader(Reader reader, char separator) {
        this.reader = reader;
        this.separator = separator;
        // Reader failures can already surface here, from the constructor, as UncheckedIOException.
        advance();
    }

    /** Reads the next row; false at the end of the input (the current row is then empty). */
    public boolean advance() {
        try {
            fields = readRow();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (fields == null) {
            // After the end, an empty row keeps getField and size usable, giving "" and 0.
            fields = new ArrayList<>();
            return false;
        }
        return true;
    }

    public boolean nextRow() {
        return advance();
    }

    /** The number of fields of the current row. */
    public int size() {
        return fields.size();
    }

    public int rowCount() {
        return size();
    }

    public int getRowCount() {
        return size();
    }

    /** The field of the current row in the given column, "" where the row has none. */
    public String getField(int column) {
        if (column < 0 || column >= fields.size())
            return "";
        return fields.get(column);
    }

    public String field(int column) {
        return getField(column);
    }

    public String fieldAt(int column) {
        return getField(column);
    }

    public String cell(int column) {
        return getField(column);
    }

    public String getCell(int column) {
        return getField(column);
    }

    public String value(int column) {
        return getField(column);
    }

    private int read() throws IOException {
        if (pending != -2) {
            int c = pending;
            pending = -2;
            return c;
        }
        return reader.read();
    }

    private List<String> readRow() throws IOException {
        int c = read();
        if (c == -1)
            return null;
        if (!started && c == '\uFEFF')
            c = read();
        started = true;
        List<String> row = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        while (true) {
            if (quoted) {
                // Input that ends inside quotes closes the row with what was read so far.
                if (c == -1) {
                    row.add(field.toString());
                    return row;
                }
                // A doubled quote adds one quote. Any other character after a quote ends quoting
                // and is handled again by continue without a new read, so "ab"c reads as abc.
                if (c == '"') {
                    int next = read();
                    if (next == '"') {
                        field.append('"');
                    } else {
                        quoted = false;
                        c = next;
                        continue;
                    }
                } else {
                    field.append((char) c);
                }
            } else if (c == -1 || c == '\n' || c == '\r') {
                // CR LF counts as one break; after a lone CR, the next character is pushed back
                // for the following row. An empty line gives a row with one empty field.
                if (c == '\r') {
                    int next = read();
                    if (next != '\n')
                        pending = next;
                }
                row.add(field.toString());
                return row;
            } else if (c == separator) {
                row.add(field.toString());
                field.setLength(0);
            } else if (c == '"' && field.length() == 0) {
                quoted = true;
            } else {
                field.append((char) c);
            }
            c = read();
        }
    }
}
