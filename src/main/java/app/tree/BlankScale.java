/*
 * Empty scale with value and index 0 and a single space as text; writing it only resets the report
 * writer.
 */
package app.tree;

class BlankScale extends Scale {

    BlankScale() {
    }

    ;

    public String toString() {
        return " ";
    }

    public double getValue() {
        return 0;
    }

    public String getText() {
        return " ";
    }

    public void writeTo(ReportBuilder writer, int format) {
        writer.reset();
    }

    public int getIndex() {
        return 0;
    }
}
