package app.tree;

import java.awt.Color;
import java.text.DecimalFormatSymbols;

public class RatingLevel extends Amount2 {

   public static final RatingLevel ERROR;
   public static final RatingLevel BLANK;
   public static final RatingLevel ZERO;
   /**
    * The following tables allow this class to treat the 1000 rating levels as
    * though they fell into ten different categories. This structure provides a
    * way of assigning text, colors, and similar features in a consistent,
    * intuitive way.
    */
   private static final Color[][] colors; // {foreground, background}
   private static final String[] labels; // Label per category
   private static final String[] descriptions; // Description per category, empty when missing
   /**
    * Cached instances: high levels by tens, low levels one by one
    */
   private static final RatingLevel[] highCache;
   private static final RatingLevel[] lowCache;
   private final int          level;
   private final String       text;
   private static final String errorFormat;
   private static double[] highThresholds; // Adjacent values in ascending order, high values
   private static double[] lowThresholds; // Adjacent values in ascending order, low values
   private static double   scale;
   private static double   limit; // All below are low thresholds; all above are highs
   private static final char decimalSeparator;
   private static final String[] strings;
   
   // Static initializer
   static {
      String[] decoded = new String[10];
      int count = 0;
      String data = "";
      int length = "".length();
      char chunk = '\t';
      int pos = -1;
      int key = 119;
      // Two encoded blocks, each made of chunks that follow their length
      while (length > 0) {
         pos++;
         char[] letters = data.substring(pos, pos + chunk).toCharArray();
         int grid = 0;
         do {
            int mask;
            switch (grid % 7) {
            case 0:
               mask = 127;
               break;
            case 1:
               mask = 60;
               break;
            case 2:
               mask = 107;
               break;
            case 3:
               mask = 33;
               break;
            case 4:
               mask = 46;
               break;
            case 5:
               mask = 116;
               break;
            default:
               mask = 62;
               break;
            }
            letters[grid] = (char) (letters[grid] ^ (key ^ mask));
            grid++;
         } while (grid < letters.length);
         decoded[count++] = new String(letters).intern();
         if ((pos += chunk) < length) {
            chunk = data.charAt(pos);
            continue;
         }
         if (key == 51) break;
         data = "";
         length = "".length();
         chunk = '\u0013';
         pos = -1;
         key = 51;
      }
	   strings = decoded;
	   // Instantiate before performing remaining static initialization
	   ERROR = new ErrorRating(-2);
			BLANK = new BlankRating(-1);
			ZERO = new ZeroRating(0);
			// Construct some cached text items
			errorFormat = strings[1] == null ? "" : String.format(strings[1], Messages.getString(strings[2]));
			decimalSeparator = new DecimalFormatSymbols().getDecimalSeparator();
			// Define the thematic values indexed by level hundreds
	colors = new Color[][] {
	   {Color.BLACK, new Color(255, 255, 255)},	// FFFFFF white
	   {Color.BLACK, new Color(255, 250, 205)},	// FFFACD lemonchiffon
	   {Color.BLACK, new Color(255, 255, 000)},	// FFFF00 yellow
	   {Color.BLACK, new Color(255, 215, 000)},	// FFD700 gold
	   {Color.BLACK, new Color(255, 150,  30)},	// FF961E orange
	   {Color.WHITE, new Color(255,  99,  71)},	// FF6347 tomato
	   {Color.WHITE, new Color(255,  69, 000)},	// FF4500 orangered
	   {Color.WHITE, new Color(255, 000, 000)},	// FF0000 red
	   {Color.WHITE, new Color(178,  34,  34)},	// B22222 firebrick
	   {Color.WHITE, new Color(139, 000, 000)}};// 8B0000 darkred
   labels = new String[colors.length];
   descriptions = new String[colors.length];
   // Initialize the text tables
   for (int i = 0; i < colors.length; ++ i) {
		   String key2 = strings[7] + i;
			   labels[i] = strings[3] == null ? "" : String.format(strings[3], Integer.valueOf(i));
		   descriptions[i] = Messages.getString(key2);
		   if(descriptions[i].equals(key2)) descriptions[i] = "";
	   }
	   lowCache = new RatingLevel[100];
	   highCache = new RatingLevel[100];
	   // Level 990 stands for every level above it
	   highCache[highCache.length-1] = new RatingLevel(990);
   }
   public static int levelCount() {
               return colors.length;
	   }
         public static Color backgroundColor(int value) {
         	return colors[value][1];
         }
         // =========================== CONSTRUCTOR
         private RatingLevel(int level) {
         	this.level = level;
         	if(level <= 0)
         			text = strings[9];
         	else if(level > 99)
         	      text = strings[4] == null ? "" : String.format(strings[4], 
         	            Integer.valueOf(level / 100), decimalSeparator, Integer.valueOf(level / 10 % 10));
         	else 
         	      text = strings[0] == null ? "" : String.format(strings[0],
         	            decimalSeparator, Integer.valueOf(level / 10), Integer.valueOf(level % 10));
         }
	// =========================== OVERRIDES
	// --------------------- begin overrides Amount2
	@Override
	public Color[] getPalette() {
	   return level < 0
			? colors[0]: colors[Math.min(colors.length-1, level/100)];
	}
	// ---------------------
	@Override
	public Color getTextColor() {
	   return level < 0
			? Color.BLACK: colors[Math.min(colors.length-1, level/100)][0];
	}
	// ---------------------
	@Override
	public Color getBackground() {
	   return level < 0
			? Color.WHITE: colors[Math.min(colors.length-1, level/100)][1];
	}
	// ---------------------
	@Override
	public String toString() {
		return text;
	}
	// ---------------------
	@Override
	public String getLabel() {
	   return level < 0 ? text: level > 99
	         ? String.format(strings[5], Integer.valueOf(level/100), Integer.valueOf(level/10 % 10))
	         : String.format(strings[6], Integer.valueOf(level/10), Integer.valueOf(level % 10));
	}
	// --------------------- end overrides
	/**
    * Return the rating for a value on the given scale
    * 
    * @param value
    *            the score for some event
    * @param max
    *            The scale for the score
    * @return Non-null; {@link #BLANK} if the scale fails
    */
   public static RatingLevel fromScore(double value, Scale max) {
      try { return fromValue(value, max.getValue()); } catch(Exception e) { return BLANK; }
   }
   /**
    * Get a rating from the value and weight; the searched score is the squared value
    * relative to {@link #scale}, times the weight
    * 
    * @param value
    *           A value on the scale defined by {@link #scale}
    * @param weight
    *           The weight in the summation
    * @return The rating
    */
   public static RatingLevel fromValue(double value, double weight) {
      boolean quiet = Flags.isQuiet();
      if (value != 0 && weight != 0) {
         // Initialize the thresholds once
         if(highThresholds == null) RatingLevel.initThresholds();
         double score = (value / scale) * (value / scale) * weight;
         // Below the limit: search the low thresholds
         if(score < RatingLevel.limit) {
            int left = 0, right = RatingLevel.lowThresholds.length, found;
            if(score <= RatingLevel.lowThresholds[1]) return RatingLevel.of(1);
            while (true) {
               if(right > left) {
                  int mid = (left + right) / 2;
                  double score1 = RatingLevel.lowThresholds[mid - 1];
                  found = score1 < score ? -1 : score1 == score ? 0 : 1;
                  if(quiet) break;
                  if(found < 0 && score <= RatingLevel.lowThresholds[mid]) return RatingLevel.of(mid);
                  if(score < RatingLevel.lowThresholds[mid]) {
                     right = mid;
                     if(quiet) left = mid + 1;
                  } else left = mid + 1;
                  continue;
               }
               found = left;
               break;
            }
            return RatingLevel.of(found);
         }
         if(score > RatingLevel.highThresholds[RatingLevel.highThresholds.length-1])
            return RatingLevel.of(999);
         // Found in the upper range
         int left = 10, right = RatingLevel.highThresholds.length, found;
         while (true) {
            if(right > left) {
               int mid = (left + right) / 2;
               double score1 = RatingLevel.highThresholds[mid - 1];
               found = score1 < score ? -1 : score1 == score ? 0 : 1;
               if(quiet) break;
               if(found < 0 && score <= RatingLevel.highThresholds[mid]) return RatingLevel.of(10 * mid);
               if(score < RatingLevel.highThresholds[mid]) {
                  right = mid;
                  if(quiet) left = mid + 1;
               } else left = mid + 1;
               continue;
            }
            found = 10 * left;
            break;
         }
         return RatingLevel.of(found);
      }
      return ZERO;
   }
   /**
    * Get a RatingLevel from the level given it in the range [0,999]
    * 
    * @param level
    *            The value for the rating level
    * @return Non-null
    */
   public static RatingLevel of(int level) {
      if(level > 900) Logger.log(strings[8], Integer.valueOf(level));
      
      if(level > 990) return highCache[99];
      if(level > 99) {
    	 RatingLevel rating = highCache[level / 10];
    	 if(rating == null) highCache[level / 10] = rating = new RatingLevel(level);
    	 return rating;
      }
      RatingLevel rating = lowCache[level];
      if(rating == null) lowCache[level] = rating = new RatingLevel(level);
      return rating;
   }
   /**
    * Use the bounds the master scale to calculate the thresholds
    */
   private static void initThresholds() {
      boolean quiet = Flags.isQuiet();
      scale = HelperLoader.getScale();
      double club = HelperLoader.getBase();
      double depth = 1.;
      double factor = (club / scale) * (club / scale) / 10, adjust =
         Math.pow(factor / depth, .02);
      highThresholds = new double[100];
      highThresholds[9] = depth;
      // Derive the high thresholds downward from index 9, then upward from index 10
      int i = 8;
      while (true) {
         if(i >= 0) {
            highThresholds[i] = highThresholds[i + 1] / adjust;
            i--;
            if(quiet) break;
            continue;
         }
         i = 10;
         break;
      }
      while (true) {
         if(i < highThresholds.length) {
            highThresholds[i] = highThresholds[i - 1] * adjust;
            i++;
            if(quiet) break;
            continue;
         }
         adjust = Math.pow(adjust, .5);
         lowThresholds = new double[100];
         break;
      }
      // Low thresholds descend from the tenth high threshold
      double threshold = highThresholds[10];
      for(int j = 99; j > 0; -- j) {
      	threshold /= adjust;
      	lowThresholds[j] = threshold;
      	if(quiet) return;
      }
      limit = Math.sqrt(lowThresholds[99] * highThresholds[10]);
   }
   /**
    * @return the level
    */
   @Override
   public int getLevel() {
      return level;
   }
   /**
    * @param level
    *            the category
    * @return the label of the category, or empty if out of range
    */
   public static String labelFor(int level) {
      return level >= 0 && level < colors.length ? labels[level] : "";
   }
   private static final class ErrorRating extends RatingLevel {
   	ErrorRating(int level) {
   		super(level);
   	}
   	// =========================== OVERRIDES
   	@Override
   	public Color getBackground() {
   		return Messages.errorColor;
   	}
    /**
     * @see app.tree.RatingLevel#toString()
     */
   	@Override
   	public String toString() {
   		return errorFormat;
   	}
   }
   private static final class BlankRating extends RatingLevel {
      BlankRating(int level) {
         super(level);
      }
      // =========================== APPLICATION
      @Override
      public Color getBackground() {
         return Color.WHITE;
      }
      /**
       * @see app.tree.RatingLevel#toString()
       */
      @Override
      public String toString() {
         return "";
      }
   }
   private static final class ZeroRating extends RatingLevel {
      private static final String label;

      static {
         char[] letters = "".toCharArray();
         int index = 0;
         if (letters.length > 0) do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 88;
               break;
            case 1:
               mask = 47;
               break;
            case 2:
               mask = 114;
               break;
            case 3:
               mask = 5;
               break;
            case 4:
               mask = 59;
               break;
            case 5:
               mask = 31;
               break;
            default:
               mask = 36;
               break;
            }
            letters[index] = (char) (letters[index] ^ (5 ^ mask));
            index++;
         } while (index < letters.length);
         label = new String(letters).intern();
      }
      
      ZeroRating(int level) {
         super(level);
      }
      // =========================== APPLICATION
      @Override
      public Color getBackground() {
         return Color.WHITE;
      }
      /**
       * @see app.tree.RatingLevel#toString()
       */
      @Override
      public String toString() {
         return label;
      }
   }
}
