/*
 * Reads the rows of a block by header name. The constructor maps each non-blank header cell,
 * trimmed and lower-cased, to its index and throws ArchiveException unless both the ability and
 * account columns are present. Every accessor goes through cell, which gives the trimmed value, or
 * null for a missing column or blank cell. isLiteral and isReference sort rows by whether an
 * account is given; the other getters parse a cell and fall back to 0.0, null, false or -1.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the rows of a block laid out as entries. The header names the columns: ability and account
 * (both needed), scale, hint, internal (their names are hidden: none is known, so no header qualifies and
 * the caller reads the block as a lookup table), and one column per lookup entry, named as the entry, holding
 * its share as a fraction. A row with an account is an entry of its ability for that account; a row with an
 * ability only names an ability of the profile.
 */
class EntryReader {

    private static final String ABILITY = null;
    private static final String ACCOUNT = null;
    private static final String SCALE = null;
    private static final String HINT = null;
    private static final String INTERNAL = null;

    private final Map<String, Integer> columns = new HashMap<>();

    EntryReader(Row header) throws ArchiveException {
        // A header name that appears twice keeps the index of its later column.
        for (int i = 0; i < header.size(); i++) {
            String name = header.getCell(i);
            if (name != null && !name.trim().isEmpty())
                columns.put(name.trim().toLowerCase(), i);
        }
        if (!columns.containsKey(ABILITY) || !columns.containsKey(ACCOUNT))
            throw new ArchiveException(ABILITY + ", " + ACCOUNT);
    }

    private String cell(Row row, String name) {
        // The name is lower-cased as the headers were, so column matching ignores case.
        Integer column = columns.get(name.toLowerCase());
        if (column == null)
            return null;
        String text = row.getCell(column);
        return text == null || text.trim().isEmpty() ? null : text.trim();
    }

    boolean isLiteral(Row row) {
        return cell(row, ACCOUNT) == null && cell(row, ABILITY) != null;
    }

    String getLiteral(Row row) {
        return cell(row, ABILITY);
    }

    boolean isReference(Row row) {
        return cell(row, ACCOUNT) != null;
    }

    Ability getTarget(Row row) {
        String name = cell(row, ABILITY);
        return name == null ? null : AttributeParser.parseAbility(name);
    }

    Account getAccount(Row row) {
        return Catalog.lookup(cell(row, ACCOUNT));
    }

    double getScale(Row row) {
        String text = cell(row, SCALE);
        try {
            // A missing or unparsable scale reads as 0.0 rather than failing the row.
            return text == null ? 0.0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    Alias getHint(Row row) {
        return Alias.resolve(cell(row, HINT));
    }

    boolean isInternal(Row row) {
        String text = cell(row, INTERNAL);
        // Only the first character of the cell is tested for truthiness.
        return text != null && RuleSettings2.isTruthy(text.charAt(0));
    }

    /** @return the entry's share in percent, or -1 where the row gives none */
    int getColumnValue(Row row, NamedItem entry) {
        String text = cell(row, entry.getName());
        if (text == null)
            return -1;
        try {
            float share = Float.parseFloat(text);
            // Example: a share of 0.375 gives Math.round(37.5) = 38, and 1.5 gives 150 since no
            // upper bound is applied; any negative share gives -1, the same as an absent one.
            return share < 0 ? -1 : Math.round(100f * share);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
