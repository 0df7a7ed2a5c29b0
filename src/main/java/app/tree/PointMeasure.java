/*
 * Holds one labelled measure with its index, order, description and group.
 */
package app.tree;

public class PointMeasure {

    final int points;
    final int index;
    final int order;
    final String label;
    final String description;
    final String group;

    public PointMeasure(double points, int index, int order, String label, String description, String group) {
        // Scales by 72/2.54, which converts centimetres to typographic points, then rounds. For
        // example, 1.0 gives 28.35 and is stored as 28.
        this.points = (int)Math.round((points * 72.0) / 2.54);
        this.index = index;
        this.order = order;
        this.label = label;
        this.description = description;
        this.group = group;
    }

}
