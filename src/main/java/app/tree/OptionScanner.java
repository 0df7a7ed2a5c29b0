/*
 * Binds LoopScanner to the Option type for the given report context, adding no other behaviour.
 */
package app.tree;

/** The options that a loop tag of a template runs over. */
public class OptionScanner extends LoopScanner<Option> {

    public OptionScanner(ReportContext context) {
        super(context, Option.class);
    }
}
