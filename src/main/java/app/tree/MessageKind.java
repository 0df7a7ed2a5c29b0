/*
 * The only style constant; getStyledText maps it to the TextStyle of the same name.
 */
package app.tree;

/** The style a message text is shown in. */
enum MessageKind {
    Title
}
