/*
 * Turns a grid of columns against ranked items into a Chart: each column becomes one data series
 * holding one score per item, and the spread of the non-zero scores sets the chart's bounds.
 * Subclasses supply computeValue, the raw value for one column and item. pairScore converts that
 * value to a double. createBucket, which subclasses may override, turns the observed minimum and
 * maximum into Bounds.
 */
package app.tree;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class BaseScorer {
   
   /**
    * Name given to the Bounds that BucketScorer builds in its createBucket override.
    */
   protected String label2;
   private final Session config;
   
   private Set<Column> keys = new HashSet<Column>();
   /**
    * Name handed to each Chart that score builds.
    */
   private String resultName;
   
   BaseScorer(Session config) {
      this.config = config;
   }
   
   public Chart score(List<NamedItem> ranks, List<Column> cols) {
      Localizer[] us = ScoreDialogBase.getShared();
      ValueList items = new ValueList("");
      us = us;
      int key;
      for (NamedItem option: ranks) {
         items.add(option.getPrefix() , option.getDisplayText());
         if(us != null){
            break;
         }
      }
      ItemRegistry3 series = new ItemRegistry3();
      // min starts at Double.MAX_VALUE and max at 0, so max never drops below 0. If every score is
      // zero, both keep these starting values when they reach createBucket.
      double min = Double.MAX_VALUE;
      double max = 0;
      Iterator iter = cols.iterator();
      outer:
      while (true) {
         // key doubles as the loop flag: it is 1 while columns remain and 0 once the iterator is
         // exhausted, which falls through to building the chart.
         key = iter.hasNext() ? 1 : 0;
         
         columns:
         while (key != 0) {
            Column col = (Column)iter.next();
            DataSeries2 dataserias = new DataSeries2(col.getName(), items.getValues());
            for (NamedItem rank : ranks) {
               double score = pairScore(col, rank);
               dataserias.add(score);
               // key is reset to the score's sign here. With us null, the continue outer below
               // reloads it from the iterator, so this value only feeds the zero check that
               // follows.
               key = score > 0 ? 1 : score == 0 ? 0 : -1;
               if(us!=null){
                  continue columns;
               } 
               // zero scores do not count for the bounds
               if(key == 0 && us==null){
                  continue;
               }
               // Example: scores 0, 0.4 and 1.2 leave min at 0.4 and max at 1.2. A score of -0.5
               // would set min to -0.5, while max stays at least 0.
               if(score < min){
                  min = score;
               }                                       
               if(score > max){
                 max = score;
               }
               if(us!=null){
                  break;
               }
            }
         
            series.add(dataserias);
            // Each column adds its series and jumps back to outer to test whether another column
            // is left.
            if(us==null){
               continue outer;
            }  
            break;
         }
         Bounds bucket = createBucket(min, max);
         return new Chart(resultName, items, bucket, series);
      }
   }
   
   abstract Object computeValue(Column col, NamedItem item);
   
   protected Bounds createBucket(double minVal, double maxVal) {
      return Bounds.create(config, minVal, maxVal, true);
   }
   
   /**
    * Example: a RatingLevel with level 75 scores 0.75. Any other value type scores 0, and so does
    * an exception from computeValue or the conversion, which is logged first; a 0 score is kept
    * out of the bounds.
    */
   private double pairScore(Column colSettings, NamedItem item) {
      try {
         Object value = computeValue(colSettings, item);
         if (value instanceof Amount) {
            return Amount.scoreOf((Amount)value);
         }
         if (value instanceof RatingLevel) {
            RatingLevel r=(RatingLevel)value;
            return r.getLevel()/100.0;
         }
      }
      catch (Exception err) {
         Logger.log(err);
      }
      return 0.0f;
   }
}
