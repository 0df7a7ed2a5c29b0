/*
 * Passes its second argument on to ChoiceRenderer and keeps the SelectionTree2 it renders for.
 */
package app.tree;

/**
 * Renderer of a {@link SelectionTree2}.
 */
class OptionRenderer extends ChoiceRenderer {
    final SelectionTree2 owner;

    OptionRenderer(SelectionTree2 owner, Object ignored) {
        super(ignored);
        this.owner = owner;
    }
}
