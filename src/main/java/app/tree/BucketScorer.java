/*
 * Replaces the default bounds with whole-number steps starting at 0, each labelled by applying a
 * stored format pattern to its index; the other scorer behaviour is inherited unchanged.
 */
package app.tree;

public abstract class BucketScorer extends BaseScorer {
    
    BucketScorer(Session config) {
        super(config);
    }
    
    @Override
    protected Bounds createBucket(double minVal, double maxVal) {
       Localizer[] ys = ScoreDialogBase.getShared();
       // The bounds take label2 from the base class as their name and are built with false, where
       // the base default passes true to Bounds.create.
       Bounds ret = new Bounds(label2, false);
       ys = ys;
       int idx = 0;
       // one label per whole step from 0 up to the first step not below maxVal
       while (true) {
          // For maxVal 2.5 this adds steps 0, 1, 2 and 3. For maxVal 0 or below it adds step 0
          // alone. minVal is never read.
          ret.add(String.format(labelPattern, idx), idx);
          idx++;
          if (idx - 1 < maxVal) {
             continue;
          }
          if (ys == null) {
             return ret;
          }
       }
    }
   /**
    * Format applied to each step index through String.format; it is assigned once, in the static
    * block below.
    */
   private static final String labelPattern;
   // decodes the stored pattern
   static{
      char[] c="".toCharArray();
      int n=c.length;
      int k=0;
      // Each pass XORs one character with a key that cycles through seven values by position, and
      // the loop stops after the last character.
      boolean decode = n<=1;
      while (c.length > 0){
         if(decode){
            int m;
            switch(k % 7){
               case 0: 
                  m=114;  
                  break;
               case 1:  
                  m=69;  
                  break;
               case 2:  
                  m=116;  
                  break;
               case 3:  
                  m=47;  
                  break;
               case 4:  
                  m=87;  
                  break;
               case 5:  
                  m=39;  
                  break;
               default: 
                  m=68;  
                  break;
            }
            c[k]=(char)(c[k] ^ (39 ^ m));  
            k++;
         }
         if(n<=k){
            break;
         }
         decode=true;
      }
      labelPattern =new String(c).intern();
   }
}
