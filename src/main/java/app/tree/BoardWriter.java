/*
 * Supplies the session's currently selected accounts as the default list for a loop scanner typed
 * to Account.
 */
package app.tree;

import java.util.List;

/** The accounts that a loop tag of a template runs over. */
public class BoardWriter extends LoopScanner<Account> {

    public BoardWriter(ReportContext context) {
        super(context, Account.class);
    }

    @Override
    List<Account> defaults() {
        return context.getSession().getSelectedAccounts();
    }
}
