package app.tree;

import java.util.List;

/** The aliases that a loop tag of a template runs over. */
public class HintWriter extends LoopScanner<Alias> {

    public HintWriter(ReportContext context) {
        super(context, Alias.class);
    }

    @Override
    List<Alias> defaults() {
        return context.getSession().getJournal().getAliases();
    }
}
