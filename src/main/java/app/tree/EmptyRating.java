package app.tree;

import java.awt.Color;

class EmptyRating extends Amount2 {
   private final int          level;
   
   private static final Color[]          colors;
   private static final String[]         labels;
   // =========================== INITIALIZER
   static {
      String[] decoded = new String[3];
      int count = 0;
      String data = "";
      int length = "".length();
      char chunk = '\u0004';
      int pos = -1;
      // Chunks that follow their length
      while (length > 0) {
         pos++;
         char[] letters = data.substring(pos, pos + chunk).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 39;
               break;
            case 1:
               mask = 45;
               break;
            case 2:
               mask = 12;
               break;
            case 3:
               mask = 63;
               break;
            case 4:
               mask = 120;
               break;
            case 5:
               mask = 41;
               break;
            default:
               mask = 24;
               break;
            }
            letters[index] = (char) (letters[index] ^ (34 ^ mask));
            index++;
         } while (index < letters.length);
         decoded[count++] = new String(letters).intern();
         if ((pos += chunk) < length) {
            chunk = data.charAt(pos);
            continue;
         }
         break;
      }
      // Initialize other static entries
      labels = decoded; colors = new Color[] { Color.BLACK, new Color(255, 255, 255) };
   }
   EmptyRating(int level) {
      this.level = level;
   }
   // =========================== APPLICATION
   /**
    * @see app.tree.RatingLevel#toString()
    */
   @Override
   public String toString() {
   	return level == -2 ? String.format(labels[0], Messages.getString(labels[1])):
   		level < 0 ? "": labels[2];
   }
	/**
    * @see app.tree.RatingLevel#getLevel()
    */
   @Override
   public int getLevel() {
      return level;
   }
	/**
    * @see app.tree.RatingLevel#getLabel()
    */
   @Override
   public String getLabel() {
      return "";
   }
   // =========================== OVERRIDES
   @Override
   public Color[] getPalette() {
      return colors;
   }
   @Override
   public Color getTextColor() {
      return Color.BLACK;
   }
   @Override
   public Color getBackground() {
   	return level == -2 ? Messages.errorColor: Color.WHITE;
   }
}
