/*
 * Built from a header row, it resolves each non-key column's name to an account once. It then
 * answers per row: the trimmed key, the column's account, and the raw cell wrapped as an
 * EntryValue.
 */
package app.tree;

/**
 * Reads the rows of a block laid out as a lookup table: the first column holds the key, each other column
 * belongs to the account its header names and holds that account's value for the key.
 */
class LookupView {

    private final Account[] accounts;

    LookupView(Row header) {
        // Slot 0 belongs to the key column and stays null; a missing header name also leaves its
        // column null.
        accounts = new Account[header.size()];
        for (int i = 1; i < accounts.length; i++) {
            String name = header.getCell(i);
            accounts[i] = name == null ? null : Catalog.lookup(name.trim());
        }
    }

    /** @return whether the row holds a key */
    boolean isApplicable(Row row) {
        return getKey(row) != null;
    }

    String getKey(Row row) {
        String key = row.getCell(0);
        // Blank keys count as missing, so isApplicable rejects rows whose first cell is null or
        // only whitespace.
        return key == null || key.trim().isEmpty() ? null : key.trim();
    }

    /** @return the account of the column, or null for the key column and columns without a known account */
    Account getAccount(int column) {
        return column > 0 && column < accounts.length ? accounts[column] : null;
    }

    EntryValue getEntryValue(Row row, int column) {
        // The cell is passed untrimmed, unlike the key.
        return new EntryValue(row.getCell(column));
    }
}
