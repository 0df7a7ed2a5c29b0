/*
 * Zero scale with value and index 0 and text "0" that writes the integer 0 to the report, though
 * Scale.format gives empty text for it.
 */
package app.tree;

class ZeroScale extends Scale {

    ZeroScale() {
    }

    ;

    public String toString() {
        return "0";
    }

    public double getValue() {
        return 0;
    }

    public String getText() {
        return "0";
    }

    public void writeTo(ReportBuilder writer, int format) {
        writer.appendInt(0);
    }

    public int getIndex() {
        return 0;
    }
}
