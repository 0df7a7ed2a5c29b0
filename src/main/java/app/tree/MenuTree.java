/*
 * Keeps a session's columns as two ordered lists: user items, then built-in defaults, which
 * together form the visible list. Each change to the items runs rebuild, which renumbers every
 * column, links each item to the item before it and tells the session to refresh. When the items
 * are empty, they are filled on first access with saved default names or two fallback columns.
 * save writes the items and their tags and dates to two database tables, and load reads them back,
 * restoring the order from each column's stored predecessor. readFrom and writeTo exchange the
 * same items through Node trees and a TagWriter.
 */
package app.tree;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MenuTree {
   /**
    * Upper-cased form of the same table entry that names the database table and the written
    * object; returned by toString.
    */
   private static final String TITLE;
   /**
    * Supplies permissions for filtering, and gets updateColumns and refreshView after every
    * rebuild.
    */
   private final Session session;
   /**
    * User-ordered columns; their index and predecessor are assigned by rebuild from their list
    * position.
    */
   private final List<Column> items;
   /**
    * Built-in columns placed after the items: each enabled fixed default, then one column per
    * registry key of each category.
    */
   private final List<Column> defaults;
   /**
    * The six fixed defaults stay in fields even when their flag keeps them out of defaults, so the
    * getters and filterByGroup can still refer to them.
    */
   private final Column firstDefault;
   private final Column secondDefault;
   private final Column thirdDefault;
   private final Column fourthDefault;
   private final Column fifthDefault;
   private final Column sixthDefault;
   /**
    * Items followed by defaults as of the last rebuild; getItem and findByName search this list.
    */
   private final List<Column> visible;
   /**
    * Category name mapped to its registry keys; filterByGroup matches column config keys against
    * these sets.
    */
   private final Map<String, Set<String>> groups;
   /**
    * Position-indexed lookup table filled once by the static block; every other member reads its
    * entries by fixed index.
    */
   private static final String[] STRINGS;

   // Decodes the string table: two encoded blocks of length-prefixed chunks, each with its own key.
   static {
      // Room for 69 entries; count advances by one per chunk.
      String[] table = new String[69];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      // Only the first chunk's length is fixed; each later length is read from the character just
      // after the previous chunk.
      int chunkLength = 22;
      int pos = -1;
      int key = 66;
      boolean second = false;

      while (dataLength > 0) {
         // The pre-increment skips the length character: after a 22-character chunk at 0..21, pos
         // becomes 22, the length is read there, and the next chunk starts at 23.
         pos++;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            // The mask repeats every 7 positions within a chunk and is XORed with the block's key
            // before being applied to each character.
            switch (index % 7) {
               case 0:
                  mask = 110;
                  break;
               case 1:
                  mask = 50;
                  break;
               case 2:
                  mask = 70;
                  break;
               case 3:
                  mask = 76;
                  break;
               case 4:
                  mask = 102;
                  break;
               case 5:
                  mask = 122;
                  break;
               default:
                  mask = 60;
                  break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         // Interned so equal entries share one instance.
         table[count++] = new String(chars).intern();
         pos += chunkLength;
         if (pos < dataLength) {
            chunkLength = data.charAt(pos);
            continue;
         }

         // After the first block runs out, the loop switches once to the second block with its own
         // first length and key, and stops when that one runs out.
         if (second) {
            break;
         }

         second = true;
         data = "";
         dataLength = data.length();
         chunkLength = 9;
         pos = -1;
         key = 107;
      }

      STRINGS = table;
      // Must follow the assignment of STRINGS, since the title is derived from one of its entries.
      TITLE = Messages.convertCase(STRINGS[18], TextCase.Upper);
   }

   @Override
   public String toString() {
      return TITLE;
   }

   public MenuTree(Session session) {
      this.items = new ArrayList<>();
      this.defaults = new ArrayList<>();
      this.visible = new ArrayList<>();
      this.groups = new HashMap<>();
      boolean running = Node2.isActive();

      this.session = session;
      // Each fixed default gets a label from the message catalogue and a type, and joins defaults
      // only when its own flag is enabled.
      this.firstDefault = new Column(Messages.get(STRINGS[30]), Messages.get(STRINGS[32]), session);
      this.firstDefault.setType(STRINGS[57]);
      if (Messages.isEnabled(STRINGS[36])) {
         this.defaults.add(this.firstDefault);
      }

      this.secondDefault = new Column(STRINGS[45], Messages.getOr(STRINGS[68], STRINGS[37]), session);
      this.secondDefault.setType(STRINGS[51]);
      if (Messages.isEnabled(STRINGS[23])) {
         this.defaults.add(this.secondDefault);
      }

      this.thirdDefault = new Column(STRINGS[19], Messages.getOr(STRINGS[49], STRINGS[24]), session);
      this.thirdDefault.setType(STRINGS[2]);
      if (Messages.isEnabled(STRINGS[27])) {
         this.defaults.add(this.thirdDefault);
      }

      this.fourthDefault = new Column(STRINGS[53], Messages.getOr(STRINGS[46], STRINGS[28]), session);
      this.fourthDefault.setType(STRINGS[5]);
      if (Messages.isEnabled(STRINGS[47])) {
         this.defaults.add(this.fourthDefault);
      }

      this.fifthDefault = new Column(STRINGS[35], Messages.getOr(STRINGS[67], STRINGS[31]), session);
      this.fifthDefault.setType(STRINGS[20]);
      if (Messages.isEnabled(STRINGS[33])) {
         this.defaults.add(this.fifthDefault);
      }

      this.sixthDefault = new Column(STRINGS[6], Messages.getOr(STRINGS[17], STRINGS[55]), session);
      this.sixthDefault.setType(STRINGS[58]);
      if (Messages.isEnabled(STRINGS[10])) {
         this.defaults.add(this.sixthDefault);
      }

      for (Category category : Category.all()) {
         List<String> keys = ConfigRegistry.getKeys(category.getName());
         // The group set is stored before any columns are built for that category.
         this.groups.put(category.getName(), new HashSet<>(keys));
         if (!running) {
            return;
         }

         for (String key : keys) {
            // Type and config key are both the registry key; filterByGroup relies on the config
            // key to place the column in its group.
            Column column = new Column(key, ConfigRegistry.getValue(category.getName(), key), session);
            column.setType(key);
            column.setConfigKey(key);
            this.defaults.add(column);
         }
      }

      // Leaves items empty, so visible holds only the defaults and the session is notified; items
      // are filled later by ensureItems.
      this.setItems(Collections.emptyList());
   }

   /**
    * Copies the given columns into the owned list rather than keeping the caller's list, then
    * rebuilds.
    */
   public void setItems(List<Column> columns) {
      this.items.clear();
      this.items.addAll(columns);
      this.rebuild();
   }

   /**
    * Null and hidden columns are ignored; each accepted column triggers a full rebuild and session
    * refresh.
    */
   public void addItem(Column column) {
      if (column != null && !column.isHidden()) {
         this.items.add(column);
         this.rebuild();
      }
   }

   /**
    * Numbers items from 0 and links each to the previous item, the first to null; defaults
    * continue the numbering after the items and get no predecessor. With 3 items and 2 defaults,
    * the items get 0, 1, 2 and the defaults 3, 4.
    */
   private void rebuild() {
      boolean stopped = Node2.isSuspended();
      this.visible.clear();
      Column current = null;
      boolean pending = false;

      int i = 0;
      while (i < this.items.size()) {
         current = this.items.get(i);
         if (stopped) {
            pending = true;
            break;
         }

         if (current == null) {
            Logger.log(STRINGS[54]);
         }

         current.setIndex(i);
         if (i == 0) {
            current.setPrevious((Column) null);
         } else {
            current.setPrevious(this.items.get(i - 1));
         }

         ++i;
      }

      if (!pending) {
         this.visible.addAll(this.items);
         i = 0;
      }

      // default columns come after the items and have no predecessor
      while (true) {
         // The pending flag alternates between picking the next default and clearing its
         // predecessor, so each default passes through both branches before i moves on.
         if (pending) {
            current.setPrevious((Column) null);
            ++i;
            if (stopped) {
               return;
            }

            pending = false;
         } else if (i < this.defaults.size()) {
            current = this.defaults.get(i);
            current.setIndex(this.items.size() + i);
            pending = true;
         } else {
            break;
         }
      }

      // Visible is rebuilt only after both lists are numbered, and the session is told last so it
      // sees the final order.
      this.visible.addAll(this.defaults);
      this.session.updateColumns();
      this.session.refreshView();
   }

   /**
    * Indices cover the items first and then the defaults; an out-of-range index yields null
    * instead of an exception.
    */
   public Column getItem(int index) {
      try {
         return this.visible.get(index);
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Runs only while the items are empty: it first adds columns for the saved default names,
    * skipping names that give no column, and if none were added it falls back to two fixed
    * columns.
    */
   private void ensureItems() {
      boolean running = Node2.isActive();
      boolean changed = false;
      loadSaved: {
         if (this.items.isEmpty()) {
            List<String> names = Messages.getDefaultColumnNames();
            if (names != null && !names.isEmpty()) {
               for (String name : names) {
                  Column column = Column.fromName(this.session, name);
                  if (!running) {
                     break loadSaved;
                  }

                  if (column != null) {
                     this.addItem(column);
                  }
               }
            }

            changed = true;
         }
      }

      if (this.items.isEmpty()) {
         this.addItem(new Column(STRINGS[25], Messages.get(STRINGS[50]), this.session));
         this.addItem(new Column(STRINGS[9], Messages.get(STRINGS[63]), this.session));
         changed = true;
      }

      if (changed) {
         this.rebuild();
      }

   }

   public Column getFirstDefault() {
      return this.firstDefault;
   }

   public Column getSecondDefault() {
      return this.secondDefault;
   }

   /**
    * A null or empty name returns null without filling the items; any other name fills them first
    * and then searches visible.
    */
   public Column findItem(String name) {
      if (name != null && !name.isEmpty()) {
         this.ensureItems();
         return this.findByName(name);
      } else {
         return null;
      }
   }

   /**
    * A null, empty or reserved name (matched case-insensitively) returns Column.EMPTY rather than
    * null. Other names must match exactly, case included, and the first match in visible wins, so
    * items take precedence over defaults.
    */
   public Column findByName(String name) {
      boolean running = Node2.isActive();
      if (name != null && !name.isEmpty() && !name.equalsIgnoreCase(STRINGS[62])) {
         for (Column column : this.visible) {
            if (column.getName().equals(name)) {
               return column;
            }

            if (!running) {
               break;
            }
         }

         return null;
      } else {
         return Column.EMPTY;
      }
   }

   /**
    * Goes through getItems, so checking may fill the items.
    */
   public boolean containsItem(Column column) {
      return this.getItems().contains(column);
   }

   /**
    * Returns the live list; changes made through it skip rebuild, so indices, predecessors and
    * visible are not updated.
    */
   public List<Column> getItems() {
      this.ensureItems();
      return this.items;
   }

   /**
    * Relies on ensureItems having added at least one column.
    */
   public Column getFirstItem() {
      return this.getItems().get(0);
   }

   public List<Column> getColumns() {
      return this.getItems();
   }

   public Column getDefault() {
      return this.firstDefault;
   }

   /**
    * Live list as of the last rebuild; unlike getItems, it does not fill empty items.
    */
   public List<Column> getVisible() {
      return this.visible;
   }

   /**
    * A new list: a copy of the items, then the defaults the session's permissions allow, in
    * defaults order.
    */
   public List<Column> getAvailable() {
      List<Column> available = new ArrayList<>(this.getItems());
      boolean running = Node2.isActive();

      for (Column column : this.defaults) {
         if (this.session.getPermissions().allows(column.getName())) {
            available.add(column);
         }

         if (!running) {
            break;
         }
      }

      return available;
   }

   /**
    * No topic means every available column.
    */
   public List<Column> filterBy(Topic topic) {
      return topic == null ? this.getAvailable() : this.filterByGroup(topic.getName());
   }

   /**
    * Null or empty groups return all available columns. Three name prefixes return only the items.
    * Any other group adds permitted defaults whose config key belongs to that group's set, which
    * requires the group to be a key of groups.
    */
   public List<Column> filterByGroup(String group) {
      boolean stopped = Node2.isSuspended();
      if (group != null && !group.isEmpty()) {
         List<Column> result = new ArrayList<>(this.getItems());
         if (group.startsWith(STRINGS[7])) {
            return this.logNames(result);
         } else if (group.startsWith(STRINGS[65])) {
            return this.logNames(result);
         } else if (group.startsWith(STRINGS[12])) {
            return this.logNames(result);
         } else {
            for (Column column : this.defaults) {
               if (stopped) {
                  break;
               }

               if (!this.session.getPermissions().allows(column.getName())) {
                  continue;
               }

               if (column.getConfigKey() != null && this.groups.get(group).contains(column.getConfigKey())) {
                  result.add(column);
               }

               if (group.startsWith(STRINGS[16])) {
                  if (column == this.thirdDefault) {
                     result.add(this.thirdDefault);
                  }

                  if (column == this.fourthDefault) {
                     result.add(this.fourthDefault);
                  }

                  if (column == this.fifthDefault) {
                     result.add(this.fifthDefault);
                  }

                  if (column == this.sixthDefault) {
                     result.add(this.sixthDefault);
                  }

                  return this.logNames(result);
               }
            }

            return this.logNames(result);
         }
      } else {
         return this.getAvailable();
      }
   }

   /**
    * Logs the column names once and returns the same list unchanged.
    */
   private List<Column> logNames(List<Column> columns) {
      boolean running = Node2.isActive();
      List<String> names = new ArrayList<>();

      for (Column column : columns) {
         names.add(column.getName());
         if (!running) {
            return columns;
         }
      }

      Logger.log(STRINGS[15], names);
      return columns;
   }

   /**
    * Uses the first child found under either of two names, and adds one column per element found
    * under either of two other names; each add rebuilds.
    */
   void readFrom(Node node) {
      boolean running = Node2.isActive();
      Node columnsNode = node.findFirstOf(new String[]{STRINGS[41], STRINGS[64]});
      if (columnsNode != null) {
         for (Node columnNode : columnsNode.getElementsByNames(new String[]{STRINGS[48], STRINGS[42]})) {
            this.addItem(new Column(columnNode, this.session));
            if (!running) {
               break;
            }
         }

      }
   }

   /**
    * Writes the items, not the defaults, inside one named object; detailed is passed to each
    * column.
    */
   void writeTo(TagWriter writer, boolean detailed) {
      writer.startObject(STRINGS[18]);
      boolean running = Node2.isActive();

      for (Column column : this.getItems()) {
         column.write(writer, detailed);
         if (!running) {
            return;
         }
      }

      writer.endObject();
   }

   /**
    * Clears both tables before batching rows, so the stored set is replaced instead of merged.
    */
   public void save(DbConnection connection) throws SQLException {
      Statement statement = connection.createStatement();
      boolean running = Node2.isActive();
      Db.clearTable(connection, statement, STRINGS[18]);
      Db.clearTable(connection, statement, STRINGS[34]);
      BatchStatement columnBatch = new BatchStatement(connection, STRINGS[18]);
      BatchStatement tagBatch = new BatchStatement(connection, STRINGS[34]);

      columns:
      for (int i = 0; i < this.getItems().size(); ++i) {
         Column column = this.getItems().get(i);
         columnBatch.setString(STRINGS[44], column.getName());
         Column previous = column.getPrevious();
         if (!running) {
            return;
         }

         if (previous != null) {
            columnBatch.setString(STRINGS[14], previous.getName());
         } else {
            // The first item stores an empty predecessor name, which load treats as having no
            // predecessor.
            columnBatch.setString(STRINGS[14], "");
         }

         columnBatch.setString(STRINGS[22], column.getType());
         columnBatch.setString(STRINGS[1], column.getLabel());
         // Order values step by 10 from the item position: position 0 stores 10 and position 2
         // stores 30.
         columnBatch.setInt(STRINGS[11], (i + 1) * 10);
         columnBatch.addBatchIfSupported();
         // Tag rows are keyed by the column name; each tag makes one row of one kind, and a date
         // makes one row of another kind.
         tagBatch.setString(STRINGS[4], column.getName());
         if (column.getTags() != null) {
            for (Tag tag : column.getTags()) {
               tagBatch.setString(STRINGS[3], STRINGS[59]);
               tagBatch.setString(STRINGS[56], tag.getName());
               tagBatch.addBatchIfSupported();
               if (!running) {
                  break columns;
               }
            }
         }

         if (column.getDate() != null) {
            tagBatch.setString(STRINGS[3], STRINGS[40]);
            // Formatted with the shared DATE_FORMATTER, the format the date row passes to
            // parseDate in load.
            tagBatch.setString(STRINGS[56], column.getDate().format(Messages.DATE_FORMATTER));
            tagBatch.addBatchIfSupported();
         }

         if (!running) {
            break;
         }
      }

      // Flushing after the loop sends any rows still held in either batch.
      columnBatch.flush();
      tagBatch.flush();
      AppLogger.logTotal(STRINGS[18], columnBatch, tagBatch);
   }

   /**
    * Column rows are read in the order given by a clause on one column. Names already found in
    * visible, defaults included, are logged and skipped.
    */
   public void load(DbConnection connection) throws SQLException {
      boolean stopped = Node2.isSuspended();
      Map<Column, String> previousNames = new HashMap<>();
      ResultReader columnQuery = Db.lookupTable(STRINGS[18]);
      if (columnQuery == null) {
         return;
      }
      ResultSet columnRows = columnQuery.selectWithClauses(connection, null, null, connection.quoteIfReserved(STRINGS[21]) + STRINGS[60]);

      while (columnRows.next()) {
         String name = columnQuery.getString(columnRows, STRINGS[52]);
         String label = columnQuery.getString(columnRows, STRINGS[43]);
         String previousName = columnQuery.getString(columnRows, STRINGS[29]);
         String format = columnQuery.getString(columnRows, STRINGS[66]);
         Column existing = this.findByName(name);
         if (existing != null) {
            AppLogger.logLine(LogLevel.ERROR, Messages.format(STRINGS[0], name));
            if (!stopped) {
               continue;
            }
         }

         Column column = new Column(name, label, this.session);
         column.setFormat(format);
         // Predecessor names are kept aside because a predecessor may come from a later row.
         previousNames.put(column, previousName);
         this.addItem(column);
         if (stopped) {
            break;
         }
      }

      // Parallel arrays filled in the HashMap's iteration order, which is not the row order; the
      // depth sort below restores a chain order.
      Column[] columns = new Column[previousNames.size()];
      Column[] previous = new Column[previousNames.size()];
      int[] depths = new int[previousNames.size()];
      // -1 marks a depth not yet computed.
      Arrays.fill(depths, -1);
      int index = -1;

      for (Column column : previousNames.keySet()) {
         String previousName = previousNames.get(column);
         ++index;
         columns[index] = column;
         // A null or empty predecessor leaves previous at null, which gives depth 0.
         if (previousName == null) {
            continue;
         }

         if (previousName.isEmpty() && !stopped) {
            continue;
         }

         // The search succeeds for columns loaded above, because addItem put them in visible.
         Column previousColumn = this.findByName(previousName);
         if (previousColumn == null) {
            AppLogger.logDuplicateKey(previousName);
            if (!stopped) {
               continue;
            }
         }

         previous[index] = previousColumn;
         if (stopped) {
            break;
         }
      }

      for (int i = 0; i < columns.length; ++i) {
         this.depthOf(i, columns, previous, depths);
         if (stopped) {
            break;
         }
      }

      // order the columns by the length of their predecessor chain
      boolean swapped;
      // Stable bubble sort by ascending depth, moving the three arrays together; depths [2, 0, 1]
      // end as [0, 1, 2] with their columns.
      do {
         swapped = false;

         for (int i = 1; i < depths.length; ++i) {
            if (depths[i - 1] > depths[i]) {
               this.swap(columns, i, i - 1);
               this.swap(previous, i, i - 1);
               this.swap(depths, i, i - 1);
               swapped = true;
            }
         }
      } while (swapped);

      // Replaces the items added while reading with the sorted array; rebuild then relinks
      // predecessors by position.
      this.setItems(Arrays.asList(columns));
      // The attribute table is optional; without it the load ends with the columns only.
      if (connection.isMissing(STRINGS[38])) {
         return;
      }

      try {
         ResultReader attributeQuery = Db.lookupTable(STRINGS[34]);
         ResultSet attributeRows = attributeQuery.select(connection);

         while (attributeRows.next()) {
            String name = attributeQuery.getString(attributeRows, STRINGS[4]);
            // Attribute rows whose column cannot be found are logged and skipped.
            Column column = this.findItem(name);
            if (stopped) {
               return;
            }

            if (column == null) {
               AppLogger.logDuplicateKey(name);
               continue;
            }

            String kind = attributeQuery.getString(attributeRows, STRINGS[13]);
            String value = attributeQuery.getString(attributeRows, STRINGS[26]);
            // Kinds are compared case-insensitively; tags that do not parse are dropped, and a
            // date that fails is logged for that row without stopping the load.
            if (kind.equalsIgnoreCase(STRINGS[8])) {
               Tag tag = AttributeParser.parse(this.session, value);
               if (tag != null) {
                  column.getTags().add(tag);
               }
            }

            if (kind.equalsIgnoreCase(STRINGS[61])) {
               try {
                  column.parseDate(value);
               } catch (Exception e) {
                  AppLogger.logFormatted(LogLevel.ERROR, STRINGS[39], name, value);
               }
            }
         }
      } catch (SQLException e) {
         Logger.log((Object) e);
      }
   }

   // Depth of a column in its predecessor chain; memoized in depths.
   private int depthOf(int index, Column[] columns, Column[] previous, int[] depths) {
      boolean running = Node2.isActive();
      // Each depth is computed once: 0 for a column without a predecessor, otherwise 1 plus the
      // predecessor's depth. For the chain A, B, C this gives 0, 1, 2. The links must not form a
      // cycle, because a column's depth is stored only after its predecessor's depth has returned.
      if (depths[index] < 0) {
         if (previous[index] == null) {
            depths[index] = 0;
            if (!running) {
               depths[index] = 1 + this.depthOf(this.indexOf(previous[index], columns), columns, previous, depths);
            }
         } else {
            depths[index] = 1 + this.depthOf(this.indexOf(previous[index], columns), columns, previous, depths);
         }
      }

      return depths[index];
   }

   /**
    * Compares by identity and returns 0 when the column is absent, so an unmatched predecessor
    * resolves to the first slot.
    */
   private int indexOf(Column column, Column[] columns) {
      boolean running = Node2.isActive();
      int i = 0;

      while (i < columns.length) {
         if (columns[i] == column) {
            return i;
         }

         ++i;
         if (!running) {
            break;
         }
      }

      return 0;
   }

   private void swap(int[] values, int first, int second) {
      int value = values[first];
      values[first] = values[second];
      values[second] = value;
   }

   /**
    * Overloads let the sort move the column and depth arrays the same way, keeping them in step.
    */
   private void swap(Column[] columns, int first, int second) {
      Column column = columns[first];
      columns[first] = columns[second];
      columns[second] = column;
   }

   /**
    * Returns the live list, including the fixed defaults added in the constructor and one column
    * per registry key.
    */
   public List<Column> getDefaults() {
      return this.defaults;
   }
}
