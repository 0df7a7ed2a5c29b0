/*
 * Candidate that stores merged results per column, each as a ResultEntry holding a target scale,
 * minimum and maximum amounts and a weight. ResultBuilder fills it through put. The Candidate
 * getters read the entries back, with a null column standing for Column.ROOT. The model, address
 * and cell lookups are answered by a Key built from the settings and layout. Several Candidate
 * methods are empty or return null, 0 or an empty list.
 */
package app.tree;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultCollector implements Candidate {
   
   /**
    * Remapped item this collector stands for, returned as its key and used for the principal and
    * interest-type lookups.
    */
   private final NamedItem query;
   private final Key context;
   
   /**
    * One entry per column; a null column is stored and read as Column.ROOT.
    */
   private final Map<Column, ResultEntry> holders= new HashMap<Column, ResultEntry>();

   ResultCollector(TreeNode3 settings, Account tweakedLayout, NamedItem itemSettings) {      
      context=new Key(settings, tweakedLayout);      
      query=itemSettings;      
   }
   
   /**
    * Creates the column's entry on the first put and otherwise overwrites all four values, nulls
    * included. When mode is not 0, the first put returns right after creating the entry.
    */
   public void put(Column col, Scale currentTarget, Amount currentMinValue, Amount2 currentWeight, Amount currentMaxValue) {
      int mode = Planner.modeCode();
      if (col == null) {
         col = Column.ROOT;
      }
      ResultEntry slot;
      slot=holders.get(col);
      if (slot == null) {
         slot= new ResultEntry(this, currentTarget, currentMinValue, currentWeight, currentMaxValue);
         holders.put(col, slot);
         if(mode!=0){
            return;
         }
      }      
      slot.set(currentTarget, currentMinValue, currentWeight, currentMaxValue);   
   }
   @Override
   public TreeNode3 getModel() {
      return context.getSheet();
   }   
   
   @Override
   public ControlFlowGuard getMarket() {
      // getMarket and getCurveSet both return the context's address.
      return context.getAddress();
   }
   @Override
   public Account getCurveSet() {
      return context.getAddress();
   }
   @Override
   public EditModel getSurface() {
      return null;
   }      
   @Override
   public NamedItem getKey() {
      return query;
   }

   @Override
   public Alias getDetail(Column col) {
      return null;
   }
   @Override
   public Scale getDefaultScale() {
      // When the root entry is missing, getTarget dereferences null; the catch turns that into a
      // null result, as in the other entry getters below.
      try{ return ResultEntry.getTarget(holders.get(Column.ROOT));}
      catch(Exception e){ return null;}
   }
   @Override
   public Scale getScale(Column col) {
      try{
         if(col==null) {
            col = Column.ROOT;
         }
         return ResultEntry.getTarget(holders.get(col));}
      catch(Exception e){ return null;}
   }
   @Override
   public Amount getBaseRate() {
      try{return ResultEntry.getMinValue(holders.get(Column.ROOT));}
      catch(Exception e){return null;}
   }
   @Override
   public Amount getRate(Column col) {
      try{
         if(col==null) {
            col = Column.ROOT;
         }
         return ResultEntry.getMinValue(holders.get(col));
      }
      catch(Exception e){return null;}
   }
   @Override
   public Amount2 getBaseAmount() {
      try{return ResultEntry.getWeight(holders.get(Column.ROOT));}
      catch(Exception e){return null;}
   }
   @Override
   public Amount2 getAmount(Column col) {
      try{
         if(col==null) {
            col = Column.ROOT;
         }
         return ResultEntry.getWeight(holders.get(col));
      }
      catch(Exception e){return null;}
   }
   
   /**
    * Always 0, whatever the column.
    */
   @Override
   public double getValue(Column col) {
      return 0;
   }

   @Override
   public int getCount() {
      // Counts every item in the task queue of the project reached through the context's sheet,
      // not the entries held here.
      return context.getSheet().project.getTaskQueue().getAllItems().size();
   }

   @Override
   public Key getOwner() {
      return context;
   }   
   @Override
   public Cell getPrincipal() {
      // The principal and the interest type are resolved by the context for the query item.
      return context.getBaseValue(query);
   }
   @Override
   public CellValue getInterestType() {
      return context.getValue(query);
   }

   @Override
   public void reset() {
   }
   @Override
   public void setOverrides(Object p0) {      
   }
   @Override
   public void rejectListener(Node2 location) {
      // Logs the fixed message from the static block below; location is not used.
      Logger.error(errorMessage);
   }

   @Override
   public Amount getShiftedBaseRate() {
      // The shifted getters read the maximum-value slot of each entry.
      try{return ResultEntry.getMaxValue(holders.get(Column.ROOT));}
      catch(Exception e){return null;}
   }
   @Override
   public Amount getShiftedRate(Column col) {
      try{
         if(col==null) {
            col = Column.ROOT;
         }
         return ResultEntry.getMaxValue(holders.get(col));
      }
      catch(Exception e){return null;}
   }
   
   @Override
   public List<Node2> getListeners() {   
      // Collections.emptyList is immutable, so callers cannot add listeners to it.
      List<Node2> l= Collections.emptyList();
      return l;
   }
   /**
    * Assigned once, in the static block below, where each character is XORed with a key cycling
    * over seven positions.
    */
   private static final String errorMessage;
   // decodes the stored message
   static{
      char[] c="".toCharArray();
      int n=c.length;
      int i=0;
      boolean decode = n<=1;
      while (c.length > 0){
         if(decode){
            int m;
            switch(i%7){
               case 0: 
                  m=30;
                  break;
               case 1:  
                  m=118;
                  break;
               case 2:  
                  m=37;
                  break;
               case 3:  
                  m=83;
                  break;
               case 4:  
                  m=104;
                  break;
               case 5:  
                  m=112;
                  break;
               default: 
                  m=120;
                  break;
            }
            c[i]=(char)(c[i] ^ (2 ^ m));
            i++;
         }
         if(n<=i){
            break;
         }
         decode=true;
      }
          
      errorMessage=new String(c).intern();
   }
}
