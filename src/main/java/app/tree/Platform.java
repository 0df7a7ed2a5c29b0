package app.tree;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.time.LocalDate;

import javax.swing.SwingUtilities;

/**
 * The settings of {@link Messages} under the name some callers use, the expiry test of the program and
 * the dispatch of clicks on a view.
 */
public final class Platform extends Messages {
    /** Days the program runs after its build. */
    private static final long VALID_DAYS = 365;

    private Platform() {
    }

    /**
     * Whether the program is still valid on a date: from its build date for {@value #VALID_DAYS} days.
     * Without a known build time the program is not valid.
     */
    public static boolean isValid(LocalDate date) {
        if (date == null || BuildInfo.buildTime == null)
            return false;
        LocalDate built = BuildInfo.buildTime.toLocalDate();
        return !date.isBefore(built) && date.isBefore(built.plusDays(VALID_DAYS));
    }

    /** Runs the action for a plain left-button press on the view (not for a pop-up trigger). */
    public static void dispatchClick(Component view, MouseEvent event, Runnable action) {
        if (event.isPopupTrigger() || !SwingUtilities.isLeftMouseButton(event))
            return;
        if (view != null && view.isFocusable())
            view.requestFocusInWindow();
        action.run();
    }
}
