package app.tree;

import javax.swing.JToggleButton;

/** A toolbar toggle of the results window for one mode of its options; the table follows at once. */
class ModeButton extends JToggleButton {

    final MainWindow3 window;
    private final Options model;
    private final int mode;

    ModeButton(MainWindow3 window, Options model, int mode, boolean selected) {
        super(String.valueOf(mode), selected);
        this.window = window;
        this.model = model;
        this.mode = mode;
        model.setMode(mode, selected);
        addActionListener(e -> {
            this.model.setMode(this.mode, isSelected());
            syncButtons();
            ResultTablePanel panel = MainWindow3.currentPanelOf(this.window);
            if (panel != null) panel.reload();
        });
    }

    private void syncButtons() {
        for (ModeButton button : new ModeButton[] {MainWindow3.getFirstButton(window), MainWindow3.getSecondButton(window),
                MainWindow3.getThirdButton(window), MainWindow3.getFourthButton(window)}) {
            if (button != null) button.setSelected(model.isMode(button.mode));
        }
    }
}
