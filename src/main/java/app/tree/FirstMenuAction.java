/*
 * Menu listener that removes the level filter of the log table model.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Log window menu: shows all lines.
 */
class FirstMenuAction implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
        LogTableModel model = AppLogger.getTableModel();
        // Without a table model nothing happens.
        if (model != null)
            model.setShownLevel(null);
    }
}
