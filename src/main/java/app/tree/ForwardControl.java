package app.tree;

import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/** Toolbar: forward again to the node left with back. */
class ForwardControl extends BasicArrowButton {
    final MainWindow owner;

    ForwardControl(MainWindow owner) {
        super(SwingConstants.EAST);
        this.owner = owner;
        setFocusable(false);
        addActionListener(e -> {
            MenuState state = owner.toolState;
            if (!(owner instanceof ViewWindow) || state.forward.isEmpty()) {
                return;
            }
            ViewWindow window = (ViewWindow) owner;
            state.back.push(ViewWindow.getNode(window));
            MenuState.navigate(state, window, state.forward.pop());
        });
    }
}
