/*
 * Gives the list writer its items: the accounts that the report context's itemsOf returns for the
 * Account type, given the session's selected accounts.
 */
package app.tree;

import java.util.List;

/** Writes the marked (selected) accounts, or the tag's selection: a heading, the items as a list, or both, and a closing rule. */
public class BookmarkWriter extends ListWriter {

    public BookmarkWriter(ReportContext context) {
        super(context);
    }

    @Override
    List<Account> items() {
        return context.itemsOf(Account.class, context.getSession().getSelectedAccounts());
    }
}
