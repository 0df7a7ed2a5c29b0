/*
 * Sorts Relation rows into EntryGroups, adding each row to the first group that matches it on the
 * fields the key list selected. The constructor turns the key names into three flags, fixed for
 * the life of the list. add turns the flags into a 3-bit mask, searches the existing groups in
 * insertion order, creates a new group from the session and the row when none match, and then adds
 * the row to the group.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

public class KeyedEntryList
{
   /**
    * Passed to every new EntryGroup.
    */
   private final Session    source;
   private boolean          sawFirstKey;
   private boolean          sawSecondKey;
   private boolean          sawThirdKey;
   private final List<EntryGroup> entries = new ArrayList<>();

   public KeyedEntryList(Session entry, List<String> keys)
   {
      this.source = entry;
      // Each name is compared ignoring case and sets at most one flag, that of the first branch it
      // matches; names that match no branch are ignored, and repeats change nothing.
      for (String keyField : keys)
      {
         if ("".equalsIgnoreCase(keyField))
         {
            sawFirstKey = true;
         }
         else if ("".equalsIgnoreCase(keyField))
         {
            sawSecondKey = true;
         }
         else if ("".equalsIgnoreCase(keyField))
         {
            sawThirdKey = true;
         }
      }
   }

   public void add(Relation row)
   {
      // Bit mask of the fields that must match: 4 = rule, 2 = secondary rule, 1 = key
      int keyIndex = 0;
      // For example, with the first and third flags set the mask is 4 + 1 = 5, so a group must
      // share the row's source as its rule and the row's detail as its key.
      if (sawFirstKey)
      {
         keyIndex += 4;
      }
      if (sawSecondKey)
      {
         keyIndex += 2;
      }
      if (sawThirdKey)
      {
         keyIndex += 1;
      }
      EntryGroup match = null;

      // Group fields pair with row fields as rule with source, secondary rule with target, and key
      // with detail. Mask 0 matches the first candidate, so all rows then share one group.
      for (EntryGroup candidate : entries)
      {
         switch (keyIndex)
         {
            case 0:
               match = candidate;
               break;
            case 1:
               if (candidate.getKey().equals(row.getDetail()))
               {
                  match = candidate;
               }
               break;
            case 2:
               if (candidate.getSecondaryRule().equals(row.getTarget()))
               {
                  match = candidate;
               }
               break;
            case 3:
               if (candidate.getSecondaryRule().equals(row.getTarget()) && candidate.getKey().equals(row.getDetail()))
               {
                  match = candidate;
               }
               break;
            case 4:
               if (candidate.getRule().equals(row.getSource()))
               {
                  match = candidate;
               }
               break;
            case 5:
               if (candidate.getRule().equals(row.getSource()) && candidate.getKey().equals(row.getDetail()))
               {
                  match = candidate;
               }
               break;
            case 6:
               if (candidate.getRule().equals(row.getSource()) && candidate.getSecondaryRule().equals(row.getTarget()))
               {
                  match = candidate;
               }
               break;
            case 7:
               if (candidate.getRule().equals(row.getSource()) && candidate.getSecondaryRule().equals(row.getTarget())
                     && candidate.getKey().equals(row.getDetail()))
               {
                  match = candidate;
               }
               break;
            default:
         }
         // The search stops at the first match, so when several groups would match, the earliest
         // one added gets the row.
         if (match != null)
         {
            break;
         }
      }

      // addEntry then runs for a new group and for a found one alike.
      if (match == null)
      {
         match = new EntryGroup(source, row);
         entries.add(match);
      }
      match.addEntry(row);
   }

   /**
    * Returns the list field itself, so callers see later additions and can change the list.
    */
   public List<EntryGroup> getEntries()
   {
      return entries;
   }
}
