/*
 * Scores each column and item with the planner's evaluateSum and keeps the default bounds; a null
 * sum becomes Amount.EMPTY, scored through Amount.scoreOf.
 */
package app.tree;

public final class RangeScorer extends BaseScorer {
   private final Planner resolver;
   
   public RangeScorer(Session config) {
      super(config);
      this.resolver = config.getStateCache();
   }
   
   @Override
   Object computeValue(Column col, NamedItem item) {
      Amount value = resolver.evaluateSum(col, null, null, item);
      if (value == null) {
         return Amount.EMPTY;
      }
      return value;
   }
   
}
