package app.tree;

/** The tasks that a loop tag of a template runs over. */
public class TaskScanner extends LoopScanner<Task> {

    public TaskScanner(ReportContext context) {
        super(context, Task.class);
    }
}
