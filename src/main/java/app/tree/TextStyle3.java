/*
 * Holds the style of a text run: an indent, a spacing, and bold, italic, strike and small-caps
 * flags. Six shared constants cover plain text and each single effect, all with indent 0 and
 * spacing 22. The copy constructor copies all six fields, and only bold and italic can be changed
 * after construction, through their setters.
 */
package app.tree;

public class TextStyle3
{
   /**
    * The constants are shared instances, and setBold and setItalic change them for every user;
    * copy one with TextStyle3(TextStyle3) before changing it.
    */
   public static final TextStyle3 PLAIN = new TextStyle3(0, 22, false, false, false, false);
   public static final TextStyle3 BOLD = new TextStyle3(0, 22, true, false, false, false);
   public static final TextStyle3 ITALIC = new TextStyle3(0, 22, false, true, false, false);
   public static final TextStyle3 BOLD_ITALIC = new TextStyle3(0, 22, true, true, false, false);
   public static final TextStyle3 STRIKE = new TextStyle3(0, 22, false, false, true, false);
   public static final TextStyle3 SMALL_CAPS = new TextStyle3(0, 22, false, false, false, true);
   private int indent;
   private int spacing;
   private boolean bold;
   private boolean italic;
   private boolean strike;
   private boolean smallCaps;

   /**
    * Arguments come in field order: indent, spacing, bold, italic, strike, small caps.
    */
   public TextStyle3(int indent, int spacing, boolean bold, boolean italic, boolean strike, boolean smallCaps)
   {
      this.indent = indent;
      this.spacing = spacing;
      this.bold = bold;
      this.italic = italic;
      this.strike = strike;
      this.smallCaps = smallCaps;
   }

   /**
    * value must be non-null; the new style then changes independently of it.
    */
   public TextStyle3(TextStyle3 value)
   {
      this.indent = value.indent;
      this.spacing = value.spacing;
      this.bold = value.bold;
      this.italic = value.italic;
      this.strike = value.strike;
      this.smallCaps = value.smallCaps;
   }

   public int getIndent()
   {
      return indent;
   }

   public int getSpacing()
   {
      return spacing;
   }

   public boolean isBold()
   {
      return bold;
   }

   public void setBold(boolean bold)
   {
      this.bold = bold;
   }

   public boolean isItalic()
   {
      return italic;
   }

   public void setItalic(boolean italic)
   {
      this.italic = italic;
   }

   public boolean isStrike()
   {
      return strike;
   }

   public boolean isSmallCaps()
   {
      return smallCaps;
   }
}
