package app.tree;

import java.awt.GraphicsConfiguration;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;

public class DbConnection {
   private String alias;
   private final Connection connection;
   private final String name;
   private final String url;
   private final Collection<String> reserved;
   private final Map<String, String> overrides;
   private Schema schema;
   private Boolean hasTableCache;
   private Map<String, Boolean> tableCache;
   private String prefix;
   private String user;
   private static final String[] strings;
   private static final String KEY_COLUMN = "id";

   // Decodes the string table in chunks
   static {
      String[] decoded = new String[21];
      int count = 0;
      String source = "";
      int sourceLength = "".length();
      char chunkLength = '\u0015';
      int offset = -1;

      if (sourceLength == 0) strings = decoded; else decoding:
      while (true) {
         int seed = 50;
         ++offset;
         String chunk = source.substring(offset, offset + chunkLength);
         int pass = -1;

         while (true) {
            int currentPass = pass;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int currentSeed = seed;
            boolean checkDone = charCount > 1;

            while (true) {
               if (checkDone) {
                  if (charCount <= index) {
                     String value = new String(chars).intern();
                     switch (currentPass) {
                     case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < sourceLength) {
                           chunkLength = source.charAt(offset);
                           break;
                        }

                        strings = decoded;
                        break decoding;
                     default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < sourceLength) {
                           chunkLength = source.charAt(offset);
                           continue decoding;
                        }

                        source = "";
                        sourceLength = "".length();
                        chunkLength = '\u0007';
                        offset = -1;
                        break;
                     }

                     seed = 125;
                     ++offset;
                     chunk = source.substring(offset, offset + chunkLength);
                     pass = 0;
                     break;
                  }

                  checkDone = false;
                  continue;
               }

               int mask = currentSeed;
               int target = index;

               while (true) {
                  char original = chars[target];
                  int key;
                  switch (index % 7) {
                  case 0:
                     key = 55;
                     break;
                  case 1:
                     key = 41;
                     break;
                  case 2:
                     key = 57;
                     break;
                  case 3:
                     key = 98;
                     break;
                  case 4:
                     key = 59;
                     break;
                  case 5:
                     key = 77;
                     break;
                  default:
                     key = 18;
                  }

                  chars[target] = (char) (original ^ (mask ^ key));
                  ++index;
                  if (currentSeed != 0) {
                     checkDone = true;
                     break;
                  }

                  mask = currentSeed;
                  target = currentSeed;
               }
            }
         }
      }
   }

   public DbConnection(Connection connection, String name, String url, Collection<String> reserved, Map<String, String> overrides, String user, String prefix) {
      this.schema = null;
      this.tableCache = new HashMap<>();
      this.user = "";
      this.connection = connection;
      this.name = name;
      this.url = url;
      this.reserved = reserved;
      this.overrides = overrides;
      this.user = user;
      this.prefix = prefix;
   }

   /** True where the driver fills in generated keys, so rows carry a key column. */
   boolean supportsKeyColumn() {
      try {
         return this.connection.getMetaData().supportsGetGeneratedKeys();
      } catch (SQLException e) {
         return false;
      }
   }

   /** The key column of the tables, as this driver spells it. */
   String getKeyColumn() {
      return this.quoteIfReserved(this.resolveName(KEY_COLUMN));
   }

   public Connection getConnection() {
      return this.connection;
   }

   public Statement createStatement() throws SQLException {
      return this.connection.createStatement();
   }

   void setAutoCommit(boolean autoCommit) throws SQLException {
      this.connection.setAutoCommit(autoCommit);
   }

   public void commit() throws SQLException {
      this.connection.commit();
   }

   void rollback() throws SQLException {
      this.connection.rollback();
   }

   public void close() throws SQLException {
      this.connection.close();
   }

   String resolveName(String key) {
      String override = this.overrides.get(key);
      if (override != null && override.length() != 0) {
         return override;
      } else {
         return key;
      }
   }

   @Override
   public String toString() {
      return this.alias == null || strings[15] == null ? this.name : String.format(strings[15], this.name, this.alias);
   }

   public String quoteIfReserved(String identifier) {
      return this.reserved.contains(identifier) ? identifier + "" : identifier;
   }

   public Schema getSchema() {
      if (this.schema == null) {
         this.loadSchema();
      }

      if (this.schema == null) {
         this.schema = new Schema("");
      }

      return this.schema;
   }

   private void loadSchema() {
      boolean batchEnabled = BatchStatement.isBatchEnabled();
      try {
         ResultReader settings = Db.lookupTable(strings[17]);
         if (settings == null) {
            return;
         }
         ResultSet rows = settings.query(this);

         do {
            if (!rows.next()) {
               return;
            }

            String key = settings.getString(rows, strings[12]);
            String value = settings.getString(rows, strings[4]);
            if (!batchEnabled) {
               return;
            }

            if (key.equalsIgnoreCase(strings[1])) {
               if (value.length() > 0) {
                  this.schema = new Schema(value);
               }

               return;
            }
         } while (batchEnabled);

      } catch (SQLException e) {
         Logger.warn(strings[20], (Object) e.toString());
      }
   }

   void setAlias(String alias) {
      this.alias = alias;
   }

   String getAlias() {
      return this.alias;
   }

   boolean hasTable() {
      boolean canBatch = BatchStatement.canBatch();
      if (this.hasTableCache == null) {
         try {
            ResultReader table = Db.lookupTable(strings[5]);
            if (!this.tableExists(table)) {
               this.hasTableCache = !Db.isDisabled();
               if (!canBatch) {
                  return this.hasTableCache;
               }
            }

            this.connection.createStatement().executeQuery(strings[8] + this.qualifiedName(table));
            this.hasTableCache = true;
         } catch (SQLException e) {
            this.hasTableCache = false;
         }
      }

      return this.hasTableCache;
   }

   String chooseTable(GraphicsConfiguration configuration) {
      boolean batchEnabled = BatchStatement.isBatchEnabled();
      ResultReader table = Db.lookupTable(strings[14]);

      try {
         if (!this.tableExists(table)) {
            return null;
         }

         List choices = new ArrayList<>();
         ResultSet rows = this.connection.createStatement().executeQuery(strings[2] + this.qualifiedName(table));

         while (rows.next()) {
            String label = table.getString(rows, strings[11]);
            String value = table.getString(rows, strings[3]);
            choices.add(new Choice(label, value));
            if (!batchEnabled) {
               break;
            }
         }

         if (choices.size() == 0) {
            return null;
         }

         ItemTreePanel panel = new ItemTreePanel(this.toString(), choices);
         if (new ChoiceDialog(Messages.get(strings[19]), new JScrollPane(panel), configuration).show() != 0) {
            return null;
         }

         Choice selected = panel.getSelectedItem();
         if (selected == null) {
            return null;
         }

         return selected.getValue();
      } catch (SQLException e) {
         Logger.warn(strings[13] + e.getMessage());
         return null;
      }
   }

   public boolean tableExists(ResultReader table) {
      if (table == null) {
         return false;
      } else {
         String qualified = this.qualifiedName(table);
         Boolean cached = this.tableCache.get(qualified);
         if (cached != null) {
            return cached;
         } else {
            try {
               this.connection.createStatement().executeQuery(strings[0] + qualified);
               this.tableCache.put(qualified, true);
               return true;
            } catch (SQLException e) {
               this.tableCache.put(qualified, false);
               return false;
            }
         }
      }
   }

   public boolean checkTable(String tableName) {
      ResultReader table = Db.lookupTable(tableName);
      if (table == null) {
         Logger.warn(strings[16], (Object) (strings[6] + tableName));
      }

      return this.tableExists(table);
   }

   public boolean isMissing(String tableName) {
      ResultReader table = Db.lookupTable(tableName);
      if (table == null) {
         Logger.warn(strings[7], (Object) (strings[9] + tableName));
      }

      return table == null ? true : !this.tableExists(table);
   }

   String qualifiedName(ResultReader table) {
      if (table == null) {
         return strings[18];
      } else {
         if (this.prefix == null) {
            this.prefix = this.expandProperty();
         }

         if (this.prefix == null) {
            return table.getName();
         } else {
            return this.prefix + table.getName();
         }
      }
   }

   // Replaces "$u" with the user name; other "$" sequences are kept as they are
   private String expandProperty() {
      boolean batchEnabled = BatchStatement.isBatchEnabled();
      String pattern = Messages.getOrDefault(strings[10], "");
      if (pattern.indexOf(36) < 0) {
         return pattern;
      }

      try {
         String result = "";
         int index = 0;

         while (index < pattern.length()) {
            if (!batchEnabled) {
               return pattern;
            }

            char current = pattern.charAt(index++);
            if (current != '$') {
               result = result + current;
               continue;
            }

            char next = pattern.charAt(index++);
            if (next == 'u') {
               result = result + this.user;
            } else {
               result = result + '$' + next;
            }
         }

         return result;
      } catch (Exception e) {
         return pattern;
      }
   }
}
