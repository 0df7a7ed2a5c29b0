/*
 * Forwards a button press to MemoryDialog.showDialog with the frame it was built with, refreshing
 * the shown figures.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

final class MemoryDialogAction implements ActionListener {
    
    final JFrame frame;

    MemoryDialogAction(JFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MemoryDialog.showDialog(frame);
    }
}
