package app.tree;

import java.util.Set;

/**
 * Shows each rule of a {@link HandleTreePanel} as a check box, ticked while it is chosen.
 */
class HandleTreeRenderer extends NodeRenderer {
    final HandleTreePanel owner;

    HandleTreeRenderer(HandleTreePanel owner) {
        super(null);
        this.owner = owner;
    }

    @Override
    Set<?> chosen() {
        return owner.getChosen();
    }
}
