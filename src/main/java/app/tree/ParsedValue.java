/*
 * Wraps a raw string either as a number, parsed and tagged kind 0, or as plain text tagged kind 1;
 * both keep the original string for toString and getText.
 */
package app.tree;

public class ParsedValue
{
    private int kind;
    private double number;
    private String text;
    
    @Override
    public String toString() {
        return this.text;
    }
    
    /**
     * Double.parseDouble throws NumberFormatException on non-numeric text, so only numeric strings
     * may be passed here.
     */
    static ParsedValue parseNumber(final String text) {
        final ParsedValue parsedValue = new ParsedValue();
        parsedValue.text = text;
        parsedValue.number = Double.parseDouble(text);
        parsedValue.kind = 0;
        return parsedValue;
    }
    
    static ParsedValue ofText(final String text) {
        final ParsedValue parsedValue = new ParsedValue();
        parsedValue.text = text;
        parsedValue.kind = 1;
        return parsedValue;
    }
    
    public boolean isEmpty() {
        return this.text.isEmpty();
    }
    
    /**
     * Text values never set number, so this returns 0.0 for them.
     */
    public double getValue() {
        return this.number;
    }
    
    public boolean isText() {
        return this.kind == 1;
    }
    
    public String getText() {
        return this.text;
    }
}
