/*
 * Declares the abstract contract for a Swing panel: a JPanel built with a given layout manager
 * whose subclasses must supply model, selection, styling, lifecycle, persistence, listener and
 * view operations, most of them package-private so only classes in this package can call them. It
 * also keeps one process-wide headless flag in a static field that the class initializer sets and
 * that any caller can read or change through the static methods.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.LayoutManager;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.List;

import javax.swing.JPanel;

public abstract class BasePanel extends JPanel {

    private static boolean headless;

    static {
        // On class load the flag still has its default false, so shouldSetHeadless returns true
        // and the flag becomes true; it stays true until setHeadless(false) is called.
        if (BasePanel.shouldSetHeadless()) {
            BasePanel.setHeadless(true);
        }
    }

    public BasePanel(LayoutManager layout) {
        super(layout);
    }

    abstract boolean isRunning();

    abstract void setModel(Item fqn);

    abstract void setSelectedIndex(int i);

    abstract void setFontSize(int delta);

    abstract void applyStyle(ApiLevel manager, boolean includeMembers);

    abstract void refresh();

    abstract void reset();

    abstract void setShowing(boolean limit);

    abstract void clear();

    abstract void setGraphicsConfig(GraphicsConfiguration config);

    abstract void close();

    abstract void open();

    abstract Column getView();

    abstract Column getSecondaryView();

    abstract void start();

    abstract void stop();

    abstract void update();

    abstract void validateInput();

    abstract void load(Reader reader);

    abstract void save(PrintWriter writer, boolean compact);

    abstract void moveTo(GraphicsConfiguration config);

    abstract void dispose();

    abstract Toolbar getToolbar();

    abstract void setListener(Filter listener);

    abstract void removeListener(Filter listener);

    abstract void setBusy(boolean dragged);

    abstract PolicyEngine getStyle();

    abstract RowHeightTable getController();

    abstract UsageMarker getRenderer();

    abstract void select();

    abstract void deselect();

    abstract void layoutComponents();

    abstract void repaintAll();

    public abstract List<Candidate> getItems();

    public abstract void scrollToTop();

    public abstract void setReadOnly(boolean state);

    public static void setHeadless(boolean headless) {
        BasePanel.headless = headless;
    }

    public static boolean isHeadless() {
        return headless;
    }

    /**
     * Returns the inverse of the current flag, so it is true exactly when headless is false.
     */
    public static boolean shouldSetHeadless() {
        if (!isHeadless()) {
            return true;
        }
        return false;
    }
}
