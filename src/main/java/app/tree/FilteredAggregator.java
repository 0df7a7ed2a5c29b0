/*
 * Keeps the planner results whose node equals a given TreeNode3 and totals them for one column,
 * one tag and a set of accounts. aggregate folds the matching items into an Amount2, starting from
 * RatingLevel.BLANK. sumValues adds their numeric values into an Amount tied to the node's project
 * Session.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

public class FilteredAggregator {
   private final Session currency;
   private final TreeNode3 context;
   private final ArrayList<Candidate> items;

   public FilteredAggregator(TreeNode3 context, Planner calc) {
      this.context = context;
      this.currency = context.project;
      this.items = new ArrayList<>();
      Candidate[] data0 = calc.getResults();
      int run1 = ReportContext.getFlag();
      Candidate[] results = data0;
      int count = data0.length;

      for(int i = 0; i < count; ++i) {
         Candidate item = results[i];
         // Objects.equals lets results with a null node pass through without throwing; they are
         // simply left out.
         if(Objects.equals(item.getNode(), context)) {
            this.items.add(item);
         }

         if(run1 != 0) {
            break;
         }
      }

   }

   public Amount2 aggregate(Column column, Collection<Account> accounts, NamedItem tag) {
      Amount2 sum = RatingLevel.BLANK;
      int run0 = ReportContext.getFlag();
      Iterator<Candidate> iterator = this.items.iterator();

      while(iterator.hasNext()) {
         Candidate item = iterator.next();
         if(accounts.contains(item.getAccount()) || run0 != 0) {
            if(Objects.equals(item.getColumn(), tag) || run0 != 0) {
               sum = RatingLevel.combine(sum, item.evaluate(column));
            }
         }

         if(run0 != 0) {
            break;
         }
      }

      return sum;
   }

   public Amount sumValues(Column column, Collection<Account> accounts, NamedItem tag) {
      int run = ReportContext.getFlag();
      double result = 0.0;

      for(Candidate item : this.items) {
         // An item counts only when its account is in accounts and its column equals tag; a null
         // tag matches items whose column is null.
         if(!accounts.contains(item.getAccount()) && run == 0) {
            continue;
         }

         if(!Objects.equals(item.getColumn(), tag) && run == 0) {
            continue;
         }

         // For example, two matching items worth 1.5 and 2.0 give Amount.of(currency, 3.5); with
         // no matches the result is 0.0.
         result += item.amountFor(column).getValue();
         if(run != 0) {
            break;
         }
      }

      return Amount.of(this.currency, result);
   }
}
