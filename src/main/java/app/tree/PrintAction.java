/*
 * Prints the window's content through the Java print API, shrunk to fit one page. The printable
 * built by pageOf is also used by the preview command, so the preview and the printout draw the
 * content the same way.
 */
package app.tree;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Prints the content of the window, scaled to one page. */
class PrintAction extends AbstractAction {
    private final JFrame frame;

    PrintAction(MainWindow window) {
        Messages.register(this);
        this.frame = window.frame;
    }

    PrintAction(MainWindow3 window) {
        Messages.register(this);
        this.frame = MainWindow3.getFrame(window);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName(frame.getTitle());
        job.setPrintable(pageOf(frame.getContentPane()));
        // A cancelled print dialog ends the action without printing.
        if (!job.printDialog()) {
            return;
        }
        try {
            job.print();
        } catch (PrinterException ex) {
            // Printer errors are reported under the window title.
            ErrorDialogs.reportError(frame.getTitle(), ex);
        }
    }

    /** One page showing {@code content}, scaled down to the printable area. */
    static Printable pageOf(Component content) {
        return (Graphics g, PageFormat format, int page) -> {
            // Only page index 0 exists; later indexes end the job.
            if (page > 0) {
                return Printable.NO_SUCH_PAGE;
            }
            Graphics2D g2 = (Graphics2D) g;
            // The origin moves to the printable area so that drawing avoids the page margins.
            g2.translate(format.getImageableX(), format.getImageableY());
            // Content of 1000 by 500 on a printable area of 500 by 700 gives min(0.5, 1.4) = 0.5.
            // The cap at 1.0 never enlarges small content, and Math.max(1, ...) prevents division
            // by zero for content with no size yet.
            double scale = Math.min(1.0, Math.min(format.getImageableWidth() / Math.max(1, content.getWidth()),
                    format.getImageableHeight() / Math.max(1, content.getHeight())));
            g2.scale(scale, scale);
            // printAll draws the content and all its children, whether or not they are showing on
            // screen.
            content.printAll(g2);
            return Printable.PAGE_EXISTS;
        };
    }
}
