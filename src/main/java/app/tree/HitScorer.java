/*
 * Bucketed scorer whose cell value is the planner's combine result for a column and item.
 */
package app.tree;

public final class HitScorer extends BucketScorer {
   private final Planner resolver;
   
   public HitScorer(Session config) {
      super(config);
      this.resolver = config.getStateCache();
   }
   
   @Override
   Object computeValue(Column col, NamedItem item) {
      Amount2 points = resolver.combine(col, null, null, item);
      if (points == null) {
         // A missing result becomes the blank rating level, which pairScore scores as its level
         // divided by 100.
         return RatingLevel.BLANK;
      }
      return points;
   }
}
