/*
 * Pairs a Grade with a RatingLevel. fromProfile turns a profile's grade into fixed points. scaled
 * lowers an existing rating's level by a factor and grades it again from the new points. The name
 * and description come from the grade, and every color comes from the level.
 */
package app.tree;

import java.awt.Color;

public class TierRating extends Amount2 {
   private final Grade rating;
   private final String       name;
   private final String       description;
   
   private final RatingLevel                 level;
   // =========================== STATIC METHODS
   public static TierRating fromProfile(Binding2 sManager) {
	   boolean quiet = Flags.isQuiet();
         Grade sEvent = sManager.getSink();
         // A missing grade falls back to M, which gives 350 points.
         if (sEvent == null) sEvent = Grade.M;
         int points = sEvent == Grade.MA ? 750: sEvent == Grade.A ? 550: sEvent == Grade.M ? 350:
               sEvent == Grade.B ? 150: 0;
         if (quiet) points = 0;
         return new TierRating(sEvent, RatingLevel.of(points));
   }
   public static TierRating scaled(TierRating eRating, double factor) {
         // With level 550 and factor 0.2, (int)(550 * 0.8) = 440 points, which fromPoints grades
         // as A.
         return fromPoints((int) (eRating.getLevel() * (1. - factor)));
   }
   /**
    * @param points
    * @return
    */
   static private TierRating fromPoints(int points) {
		// The cutoffs are about 642.3, 438.7, 229.1 and 12.2. Unless quiet, each fixed value from
		// fromProfile (750, 550, 350, 150) therefore maps back to its own grade.
		boolean quiet = Flags.isQuiet();
   // Determine the rating from the points
      Grade sEvent = quiet ? Grade.Z
            : points > Math.sqrt(412500) ? Grade.MA
            : points > Math.sqrt(192500) ? Grade.A
                  : points > Math.sqrt(52500) ? Grade.M
                        : points > Math.sqrt(150) ? Grade.B : Grade.Z;
   return new TierRating(sEvent, RatingLevel.of(points));
   }
   private TierRating(Grade event, RatingLevel level) {
      rating = event;
      name = event.toString();
      description = Names.gradeLabel(event);
      this.level = level;
   }
   // =========================== OVERRIDES
   @Override
   public int getLevel() {
      // Levels above 99 are cached per ten, so this reports the first level requested in that
      // bucket, or 990 above 990.
      return level.getLevel();
   }
   @Override
   public String getLabel() {
      return "";
   }
   @Override
   public String toString() {
      return name;
   }
   // --------------------- begin overrides Amount2
	@Override
	public Color[] getPalette() {
	   return level.getPalette();
	}
	// ---------------------
	@Override
	public Color getTextColor() {
	   return level.getTextColor();
	}
	// ---------------------
	@Override
	public Color getBackground() {
	   return level.getBackground();
	}
	// --------------------- end overrides Amount2
}
