package app.tree;

import java.awt.Color;

/** Background colours of the item dialog: green where a value is missing, grey otherwise. */
final class Highlights {

    static final Color greenHighlight = DocViewer.greenHighlight;
    static final Color grayBackground = DocViewer.grayBackground;

    static boolean hasNoValues(String value) {
        return value == null || value.trim().isEmpty();
    }
}
