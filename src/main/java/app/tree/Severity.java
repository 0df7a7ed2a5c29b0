/*
 * Grades a level against the level asked for, worst first. SeverityFormat puts a severity in a
 * legend only when it has a colour.
 */
package app.tree;

import java.awt.Color;

/**
 * How a level compares to the level asked for, from the worst to the best; the last three
 * say that no comparison applies. Each has the colour its cells are shown in.
 */
public enum Severity {
    FAR_BELOW(new Color(255, 102, 102)),
    BELOW(new Color(255, 204, 102)),
    EQUALS(new Color(153, 230, 153)),
    ABOVE(new Color(153, 204, 255)),
    /**
     * NONE and NA carry no colour, so a legend leaves them out.
     */
    NONE(null),
    NA(null),
    IGNORED(new Color(204, 204, 204));

    final Color color;

    Severity(Color color) {
        this.color = color;
    }
}
