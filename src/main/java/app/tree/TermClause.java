package app.tree;

/** A column style given by an operator's text style. */
public class TermClause extends ColumnSpec {

    public TermClause(TextStyle2 style) {
        super(style);
    }
}
