package app.tree;

import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/** Toolbar: back to the node the view window showed before. */
class BackControl extends BasicArrowButton {
    final MainWindow owner;

    BackControl(MainWindow owner) {
        super(SwingConstants.WEST);
        this.owner = owner;
        setFocusable(false);
        addActionListener(e -> {
            MenuState state = owner.toolState;
            if (!(owner instanceof ViewWindow) || state.back.isEmpty()) {
                return;
            }
            ViewWindow window = (ViewWindow) owner;
            state.forward.push(ViewWindow.getNode(window));
            MenuState.navigate(state, window, state.back.pop());
        });
    }
}
