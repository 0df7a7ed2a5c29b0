/*
 * Callbacks that DocumentParser runs at each entry's start and end; both do nothing by default.
 */
package app.tree;

public abstract class ParserHandler {

    public void onStart(EventSink result) { }

    public void onEnd(EventSink result) { }
}
