package app.tree;

/** A task item of a report loop. */
public class Task {
}
