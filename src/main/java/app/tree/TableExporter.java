/*
 * Exports candidate or relation data from a session into a database over one connection, using a
 * single transaction per export. Each static export overload fills in missing inputs from the
 * session, takes the given connection or asks the user for one through a dialog, disables
 * auto-commit and runs an instance writer. It then commits and reports success, or reports the
 * error and rolls back, and always tries to close the connection. The writers run setup text from
 * STRINGS on a plain Statement, then fill BatchStatements row by row, linking each item's rows
 * through a shared running index.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class TableExporter {

  /**
   * Connection that the writer methods batch into; the static export methods open, commit, roll
   * back and close it, never the instance.
   */
  private final DbConnection connection;

  /**
   * Supplies the percent mode, the selection and the defaults used when the callers pass null
   * inputs.
   */
  private final Session session;

  private static final String[] STRINGS;

  // Decodes the packed string table: each entry is prefixed by its length and xor-masked.
  static {
    // Sized 47 because index 46 is the highest one the class reads.
    String[] strings = new String[47];
    int count = 0;
    int[] mask = {63, 23, 80, 95, 61, 112, 59};
    String[] packed = {"", ""};
    int[] keys = {70, 121};
    for (int part = 0; part < packed.length; part++) {
      String data = packed[part];
      int length = data.length();
      int chunk = 9;
      int pos = 0;
      while (length > 0) {
        char[] chars = data.substring(pos, pos + chunk).toCharArray();
        int index = 0;
        do {
          // Each char is XORed with the part's key combined with mask[index % 7], and the mask
          // position restarts at 0 for every chunk.
          chars[index] = (char) (chars[index] ^ (keys[part] ^ mask[index % 7]));
          index++;
        } while (index < chars.length);
        // Interning lets equal decoded entries share one instance.
        strings[count++] = new String(chars).intern();
        pos += chunk;
        if (pos >= length) {
          break;
        }
        // The first chunk of a part is always 9 chars long; after that, the char following each
        // chunk gives the length of the next chunk.
        chunk = data.charAt(pos);
        pos++;
      }
    }
    STRINGS = strings;
  }

  /**
   * Instances are created per export and used once.
   */
  public TableExporter(DbConnection connection, Session session) {
    this.connection = connection;
    this.session = session;
  }

  public static void export(
      DbConnection connection,
      Session session,
      Iterable<Candidate> iterable,
      List<Column> list,
      GraphicsConfiguration graphicsconfiguration) {
    // A null source falls back to the session's cached results.
    if (iterable == null) {
      iterable = Arrays.asList(session.getStateCache().getResults());
    }
    // A null or empty column list becomes a list whose first element is null, followed by the
    // network status columns; the writers store the null column under a fixed name and pass null
    // to the rate and share lookups.
    if (list == null || list.size() == 0) {
      list = new ArrayList();
      list.add(null);
      list.addAll(session.getNetworkStatus().getColumns());
    }
    // True only between disabling auto-commit and a successful commit, so the code after the try
    // rolls back exactly when writing or committing failed.
    boolean rollback = false;
    try {
      // With no connection given, the user picks one; a null result (cancelled or refused by
      // config security) ends the export before the busy indicator starts, so nothing needs
      // closing.
      if (connection == null)
        connection =
            openWriter(session, Messages.get(STRINGS[46]), graphicsconfiguration);
      if (connection == null) {
        return;
      }
      // Set again here because a caller-supplied connection has not passed through openWriter.
      connection.setAlias(session.getName2());
      BusyIndicator.start();
      connection.setAutoCommit(false);
      rollback = true;
      new TableExporter(connection, session).writeItems(iterable, list);
      Logger.info(STRINGS[21]);
      connection.commit();
      rollback = false;
      ErrorDialogs.showInfoMessageFrom(
          session, Messages.get(STRINGS[8]), connection.toString());
    } catch (SQLException e) {
      Db.showError(e);
    } catch (Exception e) {
      Logger.error(e);
      ErrorDialogs.showErrorDialogWithSource(STRINGS[22], session, e.getMessage());
    }
    // Reached after success and after either caught exception, so the indicator started above is
    // always stopped.
    BusyIndicator.stop();
    try {
      if (rollback) {
        connection.rollback();
      }
      // Close is attempted even after a failure; problems during rollback or close are only
      // logged.
      connection.close();
    } catch (Exception e) {
      Logger.error(e);
    }
  }

  public static void export(
      DbConnection connection,
      Session session,
      Collection<Relation> collection,
      List<Column> list,
      GraphicsConfiguration graphicsconfiguration) {
    // A null collection falls back to the records of a newly opened state session.
    if (collection == null) {
      collection = session.openStateSession().getRecords();
    }
    if (list == null || list.size() == 0) {
      list = new ArrayList();
      list.add(null);
      list.addAll(session.getNetworkStatus().getColumns());
    }
    boolean rollback = false;
    try {
      if (connection == null)
        connection =
            openWriter(session, Messages.get(STRINGS[4]), graphicsconfiguration);
      if (connection == null) {
        return;
      }
      connection.setAlias(session.getName2());
      BusyIndicator.start();
      connection.setAutoCommit(false);
      rollback = true;
      new TableExporter(connection, session).writeEntries(collection, list);
      Logger.info(STRINGS[3]);
      connection.commit();
      rollback = false;
      ErrorDialogs.showInfoMessageFrom(
          session, Messages.get(STRINGS[11]), connection.toString());
    } catch (SQLException e) {
      Db.showError(e);
    } catch (Exception e) {
      Logger.error(e);
      ErrorDialogs.showErrorDialogWithSource(STRINGS[29], session, e.getMessage());
    }
    BusyIndicator.stop();
    try {
      if (rollback) {
        connection.rollback();
      }
      // Unlike the candidate overload, failures during rollback or close are silently ignored
      // here.
      connection.close();
    } catch (Exception exception1) {
    }
  }

  private void writeItems(Iterable<Candidate> iterable, List<Column> list) throws SQLException {
    // One plain Statement is reused for every setup execution in this method.
    Statement statement = connection.createStatement();
    // Each setup text runs before the BatchStatement that follows it is constructed, keeping the
    // setup-then-prepare order for each batch.
    Db.execute(
        connection,
        statement,
        STRINGS[45]);
    BatchStatement batchstatement = new BatchStatement(connection, STRINGS[35]);
    boolean flag = BatchStatement.canBatch();
    Db.execute(
        connection,
        statement,
        STRINGS[38]);
    BatchStatement batchstatement1 = new BatchStatement(connection, STRINGS[5]);
    BatchStatement batchstatement2 = null;
    // The third batch exists only when this platform option is enabled; otherwise batchstatement2
    // stays null and the later null checks skip it.
    if (Platform.isEnabled(STRINGS[27])) {
      Db.execute(
          connection,
          statement,
          STRINGS[14]);
      batchstatement2 = new BatchStatement(connection, STRINGS[6]);
    }
    // Running index written into every row produced for the same candidate, linking the candidate
    // row to its column and rating rows; the third candidate writes 2 everywhere.
    int i = 0;
    Candidate candidate;
    for (Iterator<Candidate> iterator = iterable.iterator(); iterator.hasNext(); ) {
      candidate = iterator.next();
      batchstatement.setString(STRINGS[18], candidate.getSource().getNodeName());
      batchstatement.setString(STRINGS[33], candidate.getScope().getName());
      NamedItem namedItem = candidate.getKind();
      batchstatement.setString(STRINGS[39], namedItem.getName());
      Amount mass = candidate.getSource().getAmount(namedItem);
      batchstatement.setInt(STRINGS[1], mass.getCount());
      batchstatement.setFloat(STRINGS[9], (float) mass.getValue());
      Cell cell = candidate.getCell();
      if (flag) {
        batchstatement2.flush();
        AppLogger.logTotal(
            STRINGS[2],
            batchstatement,
            batchstatement1,
            batchstatement2);
        return;
      }
      // A candidate without a cell is written with the value 100.
      batchstatement.setInt(STRINGS[16], cell != null ? cell.getValue() : 100);
      batchstatement.setFloat(STRINGS[30], (float) candidate.getWeight().getValue());
      batchstatement.setInt(STRINGS[7], i);
      batchstatement.addBatch();
      batchstatement1.setInt(STRINGS[7], i);
      // Writes one row per column in the list, including the leading null column when the defaults
      // were used.
      for (Iterator<Column> columns = list.iterator(); columns.hasNext(); ) {
        Column column = columns.next();
        String s = column != null ? column.getName() : STRINGS[44];
        batchstatement1.setString(STRINGS[19], s);
        Amount absA = candidate.getRate(column);
        // In percent mode the count and the percent scaled to a fraction are stored, so 25 percent
        // becomes 0.25; otherwise the rate's value and the relative value are stored.
        if (session.usesPercent()) {
          batchstatement1.setFloat(STRINGS[15], (float) absA.getCount());
          float f = candidate.getShare(column).getPercent();
          batchstatement1.setFloat(STRINGS[8], f / 100F);
        } else {
          batchstatement1.setFloat(
              STRINGS[15], (float) absA.getValue());
          batchstatement1.setFloat(
              STRINGS[8], (float) candidate.getRelative(column).getValue());
        }
        batchstatement1.addBatch();
      }

      // The registry is built over a list holding only this candidate, so the ratings reflect that
      // candidate alone.
      if (batchstatement2 != null) {
        batchstatement2.setInt(STRINGS[7], i);
        List<Candidate> list1 = new ArrayList<Candidate>();
        list1.add(candidate);
        CandidateList iterableSequence = new CandidateList(list1);
        BindingRegistry emptyReality =
            new BindingRegistry(
                Session2.getRootCatalog(),
                candidate.getSource().getTarget(),
                iterableSequence);
        for (Item item : Session2.getAllEntries()) {
          // Only items in the session selection with a positive rating level produce rows.
          if (!session.getSelection().contains(item)) {
            continue;
          }
          Rating binding = emptyReality.get(item);
          if (binding == null || binding.getLevel() <= 0) {
            continue;
          }
          batchstatement2.setInt(STRINGS[24], binding.getLevel());
          batchstatement2.setString(STRINGS[26], item.getName());
          batchstatement2.addBatch();
        }
      }

      i++;
    }

    // Flushing after the loop sends the rows still queued in each batch before the totals are
    // logged.
    batchstatement.flush();
    batchstatement1.flush();
    if (batchstatement2 != null) batchstatement2.flush();
    AppLogger.logTotal(
        STRINGS[2],
        batchstatement,
        batchstatement1,
        batchstatement2);
  }

  /**
   * Mirrors writeItems for relations, with two batches and no rating rows: one row per relation
   * plus one row per column.
   */
  private void writeEntries(Collection<Relation> collection, List<Column> list) throws SQLException {
    Statement statement = connection.createStatement();
    boolean flag = BatchStatement.canBatch();
    Db.execute(connection, statement, STRINGS[41]);
    BatchStatement batchstatement = new BatchStatement(connection, STRINGS[12]);
    Db.execute(connection, statement, STRINGS[23]);
    BatchStatement batchstatement1 = new BatchStatement(connection, STRINGS[37]);
    int i = 0;

    for (Iterator<Relation> iterator = collection.iterator(); iterator.hasNext(); ) {
      Relation logRecord = iterator.next();
      // Node names come from both ends of the relation, while the scope name comes from the
      // relation's item.
      batchstatement.setString(STRINGS[20], logRecord.getSource().getNodeName());
      batchstatement.setString(STRINGS[13], logRecord.getTarget().getNodeName());
      batchstatement.setString(STRINGS[28], logRecord.getItem().getScope().getName());
      NamedItem kind1 = logRecord.getScope();
      NamedItem kind2 = logRecord.getRole();
      batchstatement.setString(STRINGS[17], kind1.getName());
      batchstatement.setString(STRINGS[40], kind2.getName());
      // The amount is looked up on the source node for the relation's scope kind.
      Amount amount = logRecord.getSource().getAmount(kind1);
      batchstatement.setInt(STRINGS[43], amount.getCount());
      batchstatement.setFloat(STRINGS[10], (float) amount.getValue());
      Cell cell = logRecord.getBundle();
      if (flag) {
        batchstatement.flush();
        AppLogger.logTotal(
            STRINGS[36],
            batchstatement,
            batchstatement1);
        return;
      }
      // A relation without a bundle is written with the value 100.
      batchstatement.setInt(STRINGS[31], cell != null ? cell.getValue() : 100);
      batchstatement.setFloat(
          STRINGS[42], (float) logRecord.getItem().getWeight().getValue());
      // The running index goes into the relation row here and into each column row below, linking
      // them.
      batchstatement.setInt(STRINGS[0], i);
      batchstatement.addBatch();
      batchstatement1.setInt(STRINGS[7], i);
      for (Iterator<Column> iterator1 = list.iterator(); iterator1.hasNext();) {
        Column column = iterator1.next();
        String s = column == null ? STRINGS[32] : column.getName();
        batchstatement1.setString(STRINGS[34], s);
        // Column rows use the rate, share and relative values of the relation's item rather than
        // of the relation itself.
        Amount absA = logRecord.getItem().getRate(column);
        if (session.usesPercent()) {
          batchstatement1.setFloat(STRINGS[25], (float) absA.getCount());
          float f = logRecord.getItem().getShare(column).getPercent();
          // Same conversion as for candidates: a percent of 40 is stored as 0.4.
          batchstatement1.setFloat(STRINGS[8], f / 100F);
        } else {
          batchstatement1.setFloat(
              STRINGS[15], (float) absA.getValue());
          batchstatement1.setFloat(
              STRINGS[8], (float) logRecord.getItem().getRelative(column).getValue());
        }
        batchstatement1.addBatch();
      }

      i++;
    }

    // Final flush sends rows still queued after the loop.
    batchstatement.flush();
    batchstatement1.flush();
    AppLogger.logTotal(
        STRINGS[36],
        batchstatement,
        batchstatement1);
  }

  /**
   * Shows the connection dialog over a new ConnectionBuilder and returns null when the dialog is
   * refused by config security or returns nothing, which the export methods treat as a silent
   * cancel; a connection that is obtained gets the session alias.
   */
  private static DbConnection openWriter(
      Session context,
      String title,
      GraphicsConfiguration graphicsConfiguration) {
    ConnectionBuilder dbref1;
    try {
      dbref1 = ConnectionDialog.showDialog(new ConnectionBuilder(), title, graphicsConfiguration);
    } catch (ConfigSecurityException sajavaconfigsecurityexception) {
      return null;
    }
    if (dbref1 == null) {
      return null;
    }
    DbConnection connection = dbref1.getConnection();
    if (connection != null) {
      connection.setAlias(context.getName2());
    }
    return connection;
  }
}
