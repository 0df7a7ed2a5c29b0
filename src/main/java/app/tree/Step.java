/*
 * Immutable postfix token; text holds the same string as key.
 */
package app.tree;

/**
 * One step of a rule's postfix expression: 0 pushes the status of the entry named by the key,
 * 1 combines the top two statuses with "and", 2 with "or".
 */
class Step {
    final int operation;
    final String key;
    final String text;

    Step(int operation, String key) {
        this.operation = operation;
        this.key = key;
        this.text = key;
    }

    @Override
    public String toString() {
        // A push prints as its key, an and as "+" and an or as ",". Any other code also prints
        // ",".
        return this.operation == 0 ? this.key : this.operation == 1 ? "+" : ",";
    }
}
