package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/** Toolbar: switches to the next installed look and feel. */
class ThemeAction extends AbstractAction {
    final MainWindow owner;

    ThemeAction(MainWindow owner) {
        Messages.register(this);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        UIManager.LookAndFeelInfo[] themes = UIManager.getInstalledLookAndFeels();
        String current = UIManager.getLookAndFeel().getClass().getName();
        int next = 0;
        for (int i = 0; i < themes.length; i++) {
            if (themes[i].getClassName().equals(current)) {
                next = (i + 1) % themes.length;
            }
        }
        try {
            UIManager.setLookAndFeel(themes[next].getClassName());
            SwingUtilities.updateComponentTreeUI(owner.frame);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }
}
