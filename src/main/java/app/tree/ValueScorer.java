/*
 * Scores each column and item with the planner's evaluate and keeps the default bounds; a null
 * result becomes Amount.EMPTY, scored through Amount.scoreOf.
 */
package app.tree;

public final class ValueScorer extends BaseScorer {
   private final Planner resolver;
   
   public ValueScorer(Session config) {
      super(config);
      this.resolver = config.getStateCache();
   }
   
   @Override
   Object computeValue(Column col, NamedItem item) {
      Amount value = resolver.evaluate(col, null, null, item);
      if (value == null) {
         return Amount.EMPTY;
      }
      return value;
   }
   
}
