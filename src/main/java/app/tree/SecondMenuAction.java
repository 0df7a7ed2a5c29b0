/*
 * Switches the log table to error lines; does nothing while the logger has no table model.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Log window menu: shows the error lines.
 */
class SecondMenuAction implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
        LogTableModel model = AppLogger.getTableModel();
        if (model != null)
            model.setShownLevel(LogLevel.ERROR);
    }
}
