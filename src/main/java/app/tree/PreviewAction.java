/*
 * Tools-menu action that draws the window's content into an image the size of the default printer
 * page and shows it in a scrollable dialog, using the same single-page printable as the print
 * command.
 */
package app.tree;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/** Tools menu: the page that printing the window would give, shown on screen. */
class PreviewAction extends AbstractAction {
    final MainWindow owner;

    PreviewAction(MainWindow owner) {
        Messages.register(this);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PageFormat format = PrinterJob.getPrinterJob().defaultPage();
        // The page size is in points and is truncated to whole pixels, so the image has one pixel
        // per point.
        BufferedImage page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        // A TYPE_INT_RGB image starts black, so it is filled white to look like paper.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, page.getWidth(), page.getHeight());
        try {
            // Only page 0 is drawn, the one page the printable produces.
            PrintAction.pageOf(owner.frame.getContentPane()).print(g, format, 0);
        } catch (PrinterException ex) {
            // On a printing error the problem is reported under the window title and no preview is
            // shown.
            ErrorDialogs.reportError(owner.title, ex);
            return;
        } finally {
            // The graphics are disposed in finally, whether drawing succeeded or failed.
            g.dispose();
        }
        JOptionPane.showMessageDialog(owner.frame, new JScrollPane(new JLabel(new ImageIcon(page))), owner.title,
                JOptionPane.PLAIN_MESSAGE);
    }
}
