/*
 * Reads a file through DocumentReader and feeds each block's rows into the ProfileStore given at
 * construction. The first row of a block is its header. It first configures an EntryReader, and
 * rows become abilities or weighted entries. If that path throws ArchiveException, the remaining
 * rows go through a LookupView and become per-column lookups instead. parseFile catches every
 * failure and reports it through ErrorDialogs, choosing one of the two messages built by the
 * static initializer.
 */
package app.tree;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Parses {@link Block}-structured input (primarily documents read by {@link DocumentReader}) into
 * a {@link ProfileStore}.
 *
 * <p>Errors are reported via {@link ErrorDialogs}.</p>
 */
public class SectionParser {
    private final ProfileStore listener;
    /**
     * Slot 0 is the message for IOException and general errors; slot 1 is the message for
     * ArchiveException.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int position = -1;
        // Each chunk is XORed per character with a mask that cycles through seven values, combined
        // with 5. For example, index 9 uses 9 % 7 = 2, so mask 37, giving 5 ^ 37 = 32.
        while (packedLength > 0) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 4;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 110;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (5 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Each following chunk's length is stored right after the previous chunk
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    /**
     * @param listener the destination model for parsed data
     */
    public SectionParser(ProfileStore listener) {
        this.listener = listener;
    }

    /**
     * Read and parse the given file. Errors are reported via
     * {@link ErrorDialogs} rather than thrown.
     *
     * @param file the file to read
     */
    public void parseFile(File file) {
        Localizer[] localizers = Localizers.getAll();
        try {
            // When localizers is non-null, the break below ends the loop after the first block.
            for (Block block : DocumentReader.read(file).getBlocks()) {
                try {
                    parseSection(block);
                } catch (ArchiveException e) { throw passThrough(e); }
                if (localizers != null) break;
            }
        } catch (ArchiveException ex) {
            ErrorDialogs.reportException(strings[1], ex);
        } catch (IOException ex) {
            ErrorDialogs.reportException(strings[0], ex);
        } catch (Exception ex) {
            ErrorDialogs.reportError(strings[0], ex);
        }
    }

    private void parseSection(Block block) throws ArchiveException {
        Localizer[] localizers = Localizers.getAll();
        Iterator<Row> itr = block.rowIterator();
        Row header = itr.next();
        // A null header ends the block without creating any reader.
        if (header == null) return;
        try {
            EntryReader reader = new EntryReader(header);
            while (itr.hasNext()) {
                handleEntryWithReader(itr.next(), reader);
                if (localizers != null) break;
            }
        } catch (ArchiveException ex) {
            // The iterator is not reset, so rows already consumed by the EntryReader path are not
            // revisited.
            LookupView accessor = new LookupView(header);
            while (itr.hasNext()) {
                handleEntryWithLookup(itr.next(), accessor);
                if (localizers != null) break;
            }
        }
    }

    private void handleEntryWithReader(Row row, EntryReader reader) {
        Localizer[] localizers = Localizers.getAll();
        if (reader.isLiteral(row)) {
            String attrString = reader.getLiteral(row);
            // A null or empty literal clears the store. Only when localizers is null does it
            // return before addAbility.
            if (attrString == null || attrString.isEmpty()) {
                listener.clearAll();
                if (localizers == null) return;
            }
            listener.addAbility(AttributeParser.parseAbility(attrString));
        } else if (reader.isReference(row)) {
            Ability ab = reader.getTarget(row);
            // A null target stops the row before startAbility. A null account stops it after
            // startAbility has already run.
            if (ab == null) return;
            listener.startAbility(ab);
            Account acct = reader.getAccount(row);
            if (null == acct) return;
            double multiplier = reader.getScale(row);
            Alias alias = reader.getHint(row);
            // Each slot is indexed by NamedItem.getIndex(), so a column the loop does not reach
            // keeps -1.
            int[] values = new int[LookupRegistry.size()];
            Arrays.fill(values, -1);
            for (NamedItem t : LookupRegistry.getEntries()) {
                values[t.getIndex()] = reader.getColumnValue(row, t);
                if (localizers != null) break;
            }
            boolean inactive = reader.isInternal(row);
            listener.addEntry(ab, acct, multiplier, alias, values, inactive);
        }
    }

    private void handleEntryWithLookup(Row row, LookupView accessor) {
        Localizer[] localizers = Localizers.getAll();
        if (!accessor.isApplicable(row)) return;
        String query = accessor.getKey(row);
        if (query == null) return;
        int idx = 0;
        // Column idx maps through the header to an account, and each column yields at most one
        // lookup for the same key. Columns with no account, or with empty values, are skipped
        // unless localizers is non-null.
        while (idx < row.size()) {
            Account acct = accessor.getAccount(idx);
            if (acct != null || localizers != null) {
                EntryValue val = accessor.getEntryValue(row, idx);
                if (!val.isEmpty())
                    listener.addLookup(acct, query, val);
            }
            idx++;
            if (localizers != null) break;
        }
    }

    /** Returns the given exception unchanged. */
    private static ArchiveException passThrough(ArchiveException e) {
        return e;
    }
}
