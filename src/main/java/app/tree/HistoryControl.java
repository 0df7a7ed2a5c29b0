package app.tree;

import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/** Toolbar: steps the view window back to the node it showed before, or forward again to the node left with back. */
class HistoryControl extends BasicArrowButton {
    final MainWindow owner;

    HistoryControl(MainWindow owner, boolean back) {
        super(back ? SwingConstants.WEST : SwingConstants.EAST);
        this.owner = owner;
        setFocusable(false);
        addActionListener(e -> {
            MenuState state = owner.toolState;
            if (!(owner instanceof ViewWindow) || (back ? state.back : state.forward).isEmpty()) {
                return;
            }
            ViewWindow window = (ViewWindow) owner;
            (back ? state.forward : state.back).push(ViewWindow.getNode(window));
            MenuState.navigate(state, window, (back ? state.back : state.forward).pop());
        });
    }
}
