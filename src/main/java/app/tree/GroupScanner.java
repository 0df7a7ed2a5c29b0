package app.tree;

/** The groups that a loop tag of a template runs over. */
public class GroupScanner extends LoopScanner<Group> {

    public GroupScanner(ReportContext context) {
        super(context, Group.class);
    }
}
