/*
 * Builds a result list in which candidates whose query items are remapped to the same item, with
 * equal settings and store, are merged into one entry. Without a remap the base list is returned
 * as it is. Otherwise the merged list is built once and cached. Each merged entry is a
 * ResultCollector: populateHolder fills it from the first candidate, and mergeHolder folds in each
 * further one, column by column.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ResultBuilder {
   
   private final Session config;
   private final MainWindow3 source;
   private final ItemList2 baseResult;
   /**
    * Maps each original query item to the item it is grouped under. While it is null, buildResult
    * hands back the base list unchanged.
    */
   private Map<NamedItem, NamedItem> remap;
   /**
    * Merged list from the first full build. Later calls return it without rebuilding, so later
    * changes to the base list are not reflected.
    */
   private ItemList2 cached;
   
   public ResultBuilder(Session config, MainWindow3 source, ItemList2 list) {
      this.config = config;
      this.source = source;

      baseResult = list;  
   }
   public Session getConfig() {
      return config;
   }
   MainWindow3 getSource() {
      return source;
   }
   public ItemList2 buildResult() {
      int mode =Planner.getMode();
      if(remap ==null) {
         return baseResult;        
      }
      if(cached!=null) {
         return cached;
      }
      // ROOT comes first so that the collector's root entry, which its base getters read, is
      // filled together with each status column.
      List<Column> cols=new ArrayList<Column>();
      cols.add(Column.ROOT);
      cols.addAll(config.getNetworkStatus().getColumns());
      
      ResultCache cache =new ResultCache();
      Candidate candidate;
      Candidate[] temp;
      temp = baseResult.getItems();
      Candidate[] arrayOfCandidate1 = temp;
      // Candidates sharing settings, store and remapped item collapse into one cache entry: the
      // first one creates a ResultCollector, and later ones merge into it.
      for(int j=0; j<arrayOfCandidate1.length; j++){
         temp = arrayOfCandidate1;          
         candidate = temp[j];
         NamedItem origNamedItem = candidate.getQuery();
         NamedItem copyNamedItem = ((NamedItem) remap.get(origNamedItem));
         TreeNode3 left;
         Account up;
         handled: {
            // With mode 0, a candidate whose item has no entry in remap is left out of the result
            // entirely.
            if(copyNamedItem!=null || mode!=0){
               // unchanged items are taken over as they are
               if(copyNamedItem==origNamedItem){
                  left =candidate.getSettings();
                  up =candidate.getStore();
                  NamedItem addressNamedItem =origNamedItem;
                  NamedItem derived =addressNamedItem;
                  Candidate value =candidate;
                  cache.put(left, up, derived, value);
                  if(mode==0){
                     break handled;
                  }
               }
               Object existing;
               // The lookup is keyed by the remapped item. Example: items A and B both remapped to
               // C, with equal settings and store, yield a single collector for C.
               existing= cache.get(candidate.getSettings(), candidate.getStore(), copyNamedItem);            
               if(existing == null) {
                   ResultCollector holder = new ResultCollector(candidate.getSettings(), candidate.getStore(), copyNamedItem);
                   populateHolder(holder, candidate, cols);
                   cache.put(candidate.getSettings(), candidate.getStore(), copyNamedItem, holder);
                   if(mode!=0){
                      mergeHolder(((ResultCollector) existing), candidate, cols);
                   }
               }else{
                   mergeHolder(((ResultCollector) existing), candidate,cols);                  
               } 
            } 
         }
         if(mode!=0){
            break;
         }
      }   
      // The collected entries, whether original candidates or collectors, become the items of a
      // new list that keeps the base list's options.
      Collection candidates = cache.values();       
      Candidate[] merged = ((Candidate[]) candidates.toArray(new Candidate[candidates.size()]));
      cached = new ItemList2(config, merged, baseResult.getOptions());
      return cached;
   }
   
   /**
    * Copies each column's target, minimum value and either its weight or its maximum value from
    * the source into the holder; single mode decides which of the two. When mode is 0 the loop
    * stops after the first column, ROOT.
    */
   private void populateHolder(ResultCollector holder, Candidate src, List<Column> cols) {
      int mode = Planner.modeCode();;
            
      for (Column col:cols) {
         if (config.isSingleMode()) {
            holder.put(col, src.getTarget(col), src.getMinValue(col), src.getWeight(col), null);
            if (mode == 0) {
               holder.put(col, src.getTarget(col), src.getMinValue(col), null, src.getMaxValue(col));
            }
         } else {
            holder.put(col, src.getTarget(col), src.getMinValue(col), null, src.getMaxValue(col));
         }
         if(mode==0){
            break;
         }   
      }
   }
   /**
    * Folds src into an existing holder: the target becomes the larger of the two scales and the
    * minimum values are merged with Amount.merge. In single mode the weights are combined with
    * RatingLevel.combine; otherwise the maximum values are merged instead.
    */
   private void mergeHolder(ResultCollector holder, Candidate src, List<Column> cols) {
      int mode = Planner.getMode();
      Iterator iterator=cols.iterator();
      for (; iterator.hasNext();) {
         Column col = (Column) iterator.next();
         merged: {
            if (config.isSingleMode()) {
               holder.put(col, Scale.larger(holder.getTarget(col), src.getTarget(col)), Amount.merge(config, holder.getMinValue(col), src.getMinValue(col)), RatingLevel.combine(holder.getWeight(col), src.getWeight(col)), null);
               if (mode == 0) {
                  break merged;
               }
            } 
            holder.put(col, Scale.larger(holder.getTarget(col), src.getTarget(col)), Amount.merge(config, holder.getMinValue(col), src.getMinValue(col)), null, Amount.merge(config, holder.getMaxValue(col), src.getMaxValue(col)));
         }
         if(mode!=0){
            break;
         }
      }
   }
}
