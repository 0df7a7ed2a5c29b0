package app.tree;

import java.util.Set;


/**
 * Selecting a rule of a {@link HandleTreePanel} chooses it or takes it out of the choice.
 */
class HandleSelectionListener extends SelectionHandler {
    final HandleTreePanel owner;
    final Session model;

    HandleSelectionListener(HandleTreePanel owner, Session model) {
        super(null, null);
        this.owner = owner;
        this.model = model;
    }

    @SuppressWarnings("rawtypes")
    @Override
    Set chosen() {
        return owner.getChosen();
    }
}
