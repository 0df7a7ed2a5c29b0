/*
 * Record of the four values ResultCollector keeps per column, plus the collector that owns it. The
 * static getters take the entry as a parameter, so a null entry throws NullPointerException, which
 * the collector's getters catch and turn into null.
 */
package app.tree;

class ResultEntry {
   final ResultCollector owner;;
   
   private Scale target;
   private Amount minValue;
   private Amount2 weight;
   private Amount maxValue;

   ResultEntry(ResultCollector owner, Scale currentTarget, Amount currentMinValue, Amount2 currentWeight, Amount currentMaxValue) {
      super();
      this.owner = owner;
      this.set(currentTarget, currentMinValue, currentWeight, currentMaxValue);
   }

   /**
    * Replaces all four values at once; a null argument clears that value.
    */
   public void set(Scale currentTarget, Amount currentMinValue, Amount2 currentWeight, Amount currentMaxValue) {
      this.target = currentTarget;
      this.minValue = currentMinValue;
      this.weight = currentWeight;
      this.maxValue = currentMaxValue;
      
   }
   
   static Scale getTarget(ResultEntry c){
      return c.target;
   }
   
   static Amount getMinValue(ResultEntry c){
      return c.minValue;
   }
   
   static Amount2 getWeight(ResultEntry c){
      return c.weight;
   }
   
   static Amount getMaxValue(ResultEntry c){
      return c.maxValue;
   }
}
