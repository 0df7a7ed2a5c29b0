package app.tree;

import java.util.ArrayList;
import java.util.List;

/** The accounts that a loop tag of a template runs over. */
public class BoardWriter {

    private final ReportContext context;

    public BoardWriter(ReportContext context) {
        this.context = context;
    }

    public List<Account> getAssets() {
        return context.itemsOf(Account.class, context.getSession().getSelectedAccounts());
    }

    public String getSource() {
        return context.getSourceKey();
    }

    public List<String> getFilters() {
        return context.getFilters();
    }
}
