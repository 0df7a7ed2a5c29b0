package app.tree;

/** An option item of a report loop. */
public class Option {
}
