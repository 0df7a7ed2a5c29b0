/*
 * Expands $name$ placeholders in a line of text. A name is matched against a table of 21 names
 * built at class load, and the value comes from the session, Session2, the selected source topic,
 * or the settings panel's selection and texts. $=name$ takes its text from Messages instead. An
 * unknown name is logged, resolves to null and is left in place. The source topic is taken from
 * the panel the first time it is needed unless setSource supplied one.
 */
package app.tree;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class VariableExpander
{
   private final Session           context;
   private final DealSettingsPanel session;
   private final NameResolver      formatter;
   private final String            locale;
   private Topic                   source;
   private static final String[]   keys;
   /**
    * Reads the packed text as chunks: the first chunk of a section starts at position 0 with a
    * fixed length, and after a chunk of length n at position a, the char at a + n gives the next
    * chunk's length and the next chunk starts at a + n + 1. When the first section runs out, the
    * second is read the same way with a first length of 4 and key 22, and the loop ends when that
    * one runs out too. names has 21 slots, so a 22nd chunk would throw
    * ArrayIndexOutOfBoundsException.
    */
   static
   {
      // Length-prefixed XOR-decoded chunks from two packed sections
      final String[] names = new String[21];
      String packed = "";
      int packedLength = packed.length();
      int index = 0;
      int chunkLength = 12;
      int address = -1;
      int key = 100;
      boolean lastSection = false;
      while (packedLength > 0)
      {
         ++address;
         char[] chars = packed.substring(address, address + chunkLength).toCharArray();
         for (int i = 0; i < chars.length; ++i)
         {
            int mask;
            switch (i % 7)
            {
               case 0:
                  mask = 64;
                  break;
               case 1:
                  mask = 84;
                  break;
               case 2:
                  mask = 125;
                  break;
               case 3:
                  mask = 49;
                  break;
               case 4:
                  mask = 5;
                  break;
               case 5:
                  mask = 105;
                  break;
               default:
                  mask = 65;
                  break;
            }
            // Each char is XORed with the section key XOR a mask picked by index mod 7.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
         }
         names[index++] = new String(chars).intern();
         address += chunkLength;
         if (address < packedLength)
         {
            chunkLength = packed.charAt(address);
            continue;
         }
         if (lastSection)
         {
            break;
         }
         lastSection = true;
         packed = "";
         packedLength = packed.length();
         chunkLength = 4;
         address = -1;
         key = 22;
      }
      keys = names;
   }

   public VariableExpander(Session theEntry, DealSettingsPanel session, NameResolver formatter)
   {
      this.context = theEntry;
      this.session = session;
      this.formatter = formatter;
      final List<Ability> items = ItemLoader.getItems();
      // Empty when there are no items; otherwise the upper-cased full name of the item at index 3,
      // or of the last item when there are fewer than four, so with two items index min(3, 1) = 1
      // is used.
      this.locale = items.isEmpty() ? "" : items.get(Math.min(3, items.size() - 1)).getFullName().toUpperCase();
   }

   /**
    * The line first goes through the formatter, and an empty result returns "". While the state is
    * 0, the loop finds the first pair of '$' from offset; a line with no complete pair is returned
    * as it is. A value is spliced in and the scan starts again from the same offset, so '$' pairs
    * inside the inserted text are expanded too; a null value moves offset past the closing '$' and
    * leaves that placeholder. For example, "A $x$ B" with x resolving to "1" gives "A 1 B". With a
    * non-zero state the body runs once and handles only the first pair.
    */
   public String expand(String line)
   {
      int state = Emitter.getState();
      line = this.formatter.getString(line, "");
      if (line.length() == 0)
      {
         return "";
      }
      int offset = 0;
      do
      {
         final int i1 = line.indexOf('$', offset);
         if (i1 < 0)
         {
            return line;
         }
         final int i2 = line.indexOf('$', i1 + 1);
         if (i2 < 0 && state == 0)
         {
            return line;
         }
         String replacement;
         // '=' right after the opening '$' makes the text between "$=" and the closing '$' a
         // message key.
         if (line.charAt(i1 + 1) == '=')
         {
            replacement = Messages.getMessageText(line.substring(i1 + 2, i2));
            if (state != 0)
            {
               replacement = this.resolve(line.substring(i1 + 1, i2));
            }
         }
         else
         {
            replacement = this.resolve(line.substring(i1 + 1, i2));
         }
         if (replacement != null)
         {
            final String prefix = line.substring(0, i1);
            final String suffix = line.substring(i2 + 1);
            line = prefix + replacement + suffix;
            if (state == 0)
            {
               // continue in a do-while jumps to the condition, so offset stays where it was for
               // the rescan.
               continue;
            }
         }
         offset = i2 + 1;
      } while (state == 0);
      return line;
   }

   /**
    * Tests names in a fixed order: session fields, then Session2 values, then the source topic,
    * then the panel's selection and texts, then two names that have fallbacks when there is no
    * panel, and last two names that map to other table entries. Any name not matched is logged and
    * gives null. Table positions are not in the order tested.
    */
   private String resolve(String field)
   {
      if (field.equalsIgnoreCase(VariableExpander.keys[17]))
      {
         return this.context.getName2();
      }
      if (field.equalsIgnoreCase(VariableExpander.keys[1]))
      {
         return this.context.getLabel();
      }
      if (field.equalsIgnoreCase(VariableExpander.keys[6]))
      {
         return this.context.toString();
      }
      if (field.equalsIgnoreCase(VariableExpander.keys[15]))
      {
         return Session2.getUser();
      }
      if (field.equalsIgnoreCase(VariableExpander.keys[0]))
      {
         return Session2.getServer();
      }
      if (field.equalsIgnoreCase(VariableExpander.keys[8]))
      {
         return Session2.getTitle();
      }
      // Caches the panel's selected source, so later calls reuse it until setSource replaces it.
      if (this.source == null && this.session != null)
      {
         this.source = this.session.getSelectedSource();
      }
      if (this.source != null)
      {
         if (field.equalsIgnoreCase(VariableExpander.keys[3]))
         {
            return this.source.getName();
         }
         if (field.equalsIgnoreCase(VariableExpander.keys[2]))
         {
            return this.source.getLabel();
         }
         if (field.equalsIgnoreCase(VariableExpander.keys[18]))
         {
            return this.source.toString();
         }
      }
      if (this.session != null)
      {
         // The column is fetched on every call that has a panel, even for names outside this
         // group, and it is dereferenced only when one of the next three names matches.
         final Column column = this.session.getSelectedFirstItem();
         if (field.equalsIgnoreCase(VariableExpander.keys[14]))
         {
            return column.getName();
         }
         if (field.equalsIgnoreCase(VariableExpander.keys[12]))
         {
            return column.getLabel();
         }
         if (field.equalsIgnoreCase(VariableExpander.keys[16]))
         {
            return column.toString();
         }
         if (field.equalsIgnoreCase(VariableExpander.keys[11]))
         {
            return this.session.getSelectedTypeLabel();
         }
         if (field.equalsIgnoreCase(VariableExpander.keys[5]))
         {
            return this.session.getMaturityText();
         }
      }
      if (field.equalsIgnoreCase(VariableExpander.keys[13]))
      {
         if (this.session == null)
         {
            // Without a panel, the value fixed in the constructor is returned.
            return this.locale;
         }
         return this.session.getPeriodText();
      }
      else if (field.equalsIgnoreCase(VariableExpander.keys[19]))
      {
         if (this.session == null)
         {
            // Without a panel, today's date is returned in the default locale's default date
            // style.
            return DateFormat.getDateInstance().format(new Date());
         }
         return this.session.getDateText();
      }
      else
      {
         if (field.equalsIgnoreCase(VariableExpander.keys[9]))
         {
            return VariableExpander.keys[20];
         }
         if (field.equalsIgnoreCase(VariableExpander.keys[7]))
         {
            return VariableExpander.keys[10];
         }
         // The log line holds the field name after the prefix taken from the table; the null
         // return makes expand leave the placeholder in the line.
         AppLogger.logLine(LogLevel.INFO, VariableExpander.keys[4] + field + "");
         return null;
      }
   }

   /**
    * Replaces the cached topic; null makes the next resolve fetch it from the panel again.
    */
   public void setSource(Topic source2)
   {
      this.source = source2;
   }
}
