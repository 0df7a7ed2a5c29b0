/*
 * Builds and runs a form that edits a ConnectionBuilder's name, host, port, schema, user,
 * database, password and options, and maps driver strings to canonical names, value sets and
 * property maps. showDialog creates the panel and wraps it in a SettingsWindow, adding a preset
 * menu only for unnamed builders. Once the window has been shown, it either throws
 * ConfigSecurityException on cancel or calls collectSettings to write the fields back into the
 * same builder. The constructor fills the fields from the builder, reading PrefsStore values for
 * empty ones, and collectSettings saves the final values to PrefsStore. Labels, keys and prefixes
 * come from the strings table filled in the static initializer, and a static password cache shared
 * by every dialog lets a repeated connection prefill its password.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Panel of labeled rows that also acts as the listener for its own preset menu items.
 */
public class ConnectionDialog extends LabeledFieldRow implements ActionListener
{

  /**
   * Menu presets, filled once in the static initializer; entry 0 is the label and action command,
   * entry 1 the name and entry 2 the port used by actionPerformed.
   */
  private static final List<String[]> presets = new ArrayList<>();

  /**
   * The builder passed to the constructor; collectSettings writes the edited values into this same
   * object and returns it.
   */
  private final ConnectionBuilder settings;

  /**
   * Passwords entered earlier, keyed by port, schema and database.
   */
  private static final Map<String, char[]> passwordCache = new HashMap<>();

  /**
   * Table of labels, preference keys, driver prefixes and canonical values, read at fixed
   * positions throughout the class and set once by the static initializer.
   */
  private static final String[] strings;

  // form fields
  private JTextField hostField;
  private JTextField portField;
  private JTextField schemaField;
  private JTextField userField;
  private JTextField nameField;
  private JTextField databaseField;
  private JPasswordField passwordField;
  private JTextField optionsField;

  /**
   * Returns the builder passed in, now updated, or null when collectSettings finds the name, host
   * or port empty; cancelling throws instead, so callers must tell these two outcomes apart.
   */
  static ConnectionBuilder showDialog(ConnectionBuilder builder, String title, GraphicsConfiguration configuration) throws ConfigSecurityException
  {
    ConnectionDialog dialog = new ConnectionDialog(builder);

    SettingsWindow window =
        new SettingsWindow(Messages.ownerFor(configuration), title);

    // The preset menu is offered only for a builder with an empty name, the same test the
    // constructor uses for isNew, since only then are the name and port fields shown.
    if (builder.getName().length() == 0)
      window.setJMenuBar(createMenuBar(dialog));

    window.setContentPane(dialog);
    window.pack();
    Strings.positionWindow(window);
    window.setVisible(true);

    // isCancelled is read right after setVisible returns, so the values collected below are
    // whatever the fields held when the window closed.
    if (window.isCancelled())
      throw new ConfigSecurityException();

    return dialog.collectSettings();
  }

  /**
   * Builds a single menu whose items are the first entries of the presets; a JMenuItem reports its
   * label as its action command by default, and actionPerformed matches that command against the
   * same entries.
   */
  private static JMenuBar createMenuBar(ConnectionDialog listener)
  {
    boolean flag = BatchStatement.canBatch();
    JMenuBar mbar = new JMenuBar();
    JMenu srcMenu = new JMenu(Messages.get(strings[38]));
    mbar.add(srcMenu);
    for (String[] astring : presets)
    {
      JMenuItem srcItem = createMenuItem(astring[0], listener);
      srcMenu.add(srcItem);

      if (flag)
        break;
    }

    return mbar;
  }

  /**
   * The dialog itself is registered as the listener, so every preset item ends in actionPerformed.
   */
  private static JMenuItem createMenuItem(String text, ConnectionDialog listener)
  {
    JMenuItem menuItem = new JMenuItem(text);
    menuItem.addActionListener(listener);
    return menuItem;
  }

  /**
   * Only showDialog builds the panel; each of name, host, port, schema and user is filled from the
   * builder when the builder's value is non-empty, and otherwise from a PrefsStore entry with a
   * default.
   */
  private ConnectionDialog(ConnectionBuilder builder)
  {

    boolean doBatch = BatchStatement.canBatch();

    hostField = new JTextField(50);
    portField = new JTextField(50);
    schemaField = new JTextField();
    userField = new JTextField();
    nameField = new JTextField(50);
    databaseField = new JTextField();
    passwordField = new JPasswordField();
    optionsField = new JTextField();

    settings = builder;
    // isNew is fixed from the builder's name before any field text changes, and it chooses which
    // rows are added below.
    boolean isNew = builder.getName().length() == 0;
    if (builder.getName().length() == 0)
    {
      nameField.setText(PrefsStore.getString(strings[48], strings[85]));

      if (doBatch)
      {
        nameField.setText(builder.getName());
      }
    } else
    {
      nameField.setText(builder.getName());
    }

    if (builder.getHost().length() == 0)
    {
      hostField.setText(PrefsStore.getString(strings[45], ""));

      if (doBatch)
      {
        hostField.setText(builder.getHost());
      }
    } else
    {
      hostField.setText(builder.getHost());
    }

    if (builder.getPort().length() == 0)
    {
      portField.setText(PrefsStore.getString(strings[61], strings[79]));

      if (doBatch)
      {
        portField.setText(builder.getPort());
      }
    } else
    {
      portField.setText(builder.getPort());
    }

    if (builder.getSchema().length() == 0)
    {
      schemaField.setText(PrefsStore.getString(strings[66], strings[11]));

      if (doBatch)
      {
        schemaField.setText(builder.getSchema());
      }
    } else
    {
      schemaField.setText(builder.getSchema());
    }

    if (builder.getUser().length() == 0)
    {
      userField.setText(PrefsStore.getString(strings[47], AppEdition.getModeCode()));

      if (doBatch)
      {
        userField.setText(builder.getUser());
      }
    } else
    {
      userField.setText(builder.getUser());
    }

    // Database and options have no PrefsStore fallback and are taken from the builder as they are.
    databaseField.setText(builder.getDatabase());

    // if we have a password, show it
    char[] password = builder.getPassword();

    if (password != null)
    {
      passwordField.setText(String.valueOf(password));
    }

    // The cache lookup runs only after host, port, schema, user and database are filled, because
    // getCacheKey builds its key from the current field text; a cached non-empty password replaces
    // a builder password only when doBatch is set.
    if (password == null || doBatch)
    {
      // if we have previously queried this DB and have a cached password, show it
      char[] cachedPassword = passwordCache.get(getCacheKey());

      if (cachedPassword != null && cachedPassword.length > 0)
      {
        passwordField.setText(String.valueOf(cachedPassword));
      }
    }

    optionsField.setText(builder.getOptions());

    hostField.addMouseListener(new HostFieldMouseHandler(this, null));

    // Existing connections show a read-only label built from builder.toString() in place of the
    // name, host and port fields; those fields still hold the builder's values, and
    // collectSettings reads them anyway.
    if (isNew)
    {
      addRow(Messages.get(strings[35]), nameField);
      addRow(strings[8], hostField);
      addRow(strings[20], portField);
    } else
    {
      JLabel nameLabel = new JLabel();
      nameLabel.setText(builder.toString());
      addRow(strings[96], nameLabel);
    }

    addRow(strings[78], schemaField);
    addRow(strings[28], userField);
    addRow(Messages.get(strings[86]), databaseField);
    addRow(Messages.get(strings[87]), passwordField);
    addRow(Messages.get(strings[91]), optionsField);

    passwordField.requestFocus();
  }

  /**
   * True when the driver maps, through normalizeDriver, to the same canonical value as
   * strings[55].
   */
  static boolean isSameDriver(String theDriver)
  {
    return strings[55].equals(normalizeDriver(theDriver));
  }

  /**
   * Same test as isSameDriver, against the canonical value in strings[9].
   */
  static boolean isAltDriver(String canonicalDriver)
  {
    return strings[9].equals(normalizeDriver(canonicalDriver));
  }

  /**
   * The key joins port, schema and database, formatted with strings[106] when that entry is set or
   * else as a list, followed by the host and user list. For example, port 5432, schema s, database
   * d, host h and user u give "[5432, s, d][h, u]" in the list form. Because it reads live field
   * text, a lookup matches a stored key only when all five fields match exactly, including case
   * and spaces.
   */
  private String getCacheKey()
  {
    List<String> server = Arrays.asList(hostField.getText(), userField.getText());
    if (strings[106] == null) return Arrays.asList(portField.getText(), schemaField.getText(), databaseField.getText()) + server.toString();
    // String.format receives the values in port, schema, database order, so the pattern's
    // placeholders must follow that order.
    return String.format(strings[106], portField.getText(), schemaField.getText(), databaseField.getText()) + server;
  }

  /**
   * Checks prefixes in a fixed order and returns on the first match, so an entry placed after a
   * shorter prefix that also matches it is never reached. Null or empty input returns an empty
   * string without logging; any other input with no match logs an error and also returns an empty
   * string.
   */
  static String normalizeDriver(String driver)
  {
    if (driver == null || driver.length() == 0)
      return "";

    // Lowercasing here is needed because hasPrefix lowercases only the prefix; together they make
    // the match ignore case on both sides.
    String lcDriver = driver.toLowerCase();

    if (hasPrefix(lcDriver, strings[122]))
      return strings[9];
    if (hasPrefix(lcDriver, strings[82]))
      return strings[10];
    if (hasPrefix(lcDriver, strings[22]))
      return strings[57];
    if (hasPrefix(lcDriver, strings[117]))
      return strings[26];
    if (hasPrefix(lcDriver, strings[62]))
      return strings[110];
    if (hasPrefix(lcDriver, strings[113]))
      return strings[90];
    if (hasPrefix(lcDriver, strings[109]))
      return strings[46];
    if (hasPrefix(lcDriver, strings[115]))
      return strings[7];
    if (hasPrefix(lcDriver, strings[83]))
      return strings[15];
    if (hasPrefix(lcDriver, strings[43]))
      return strings[39];
    if (hasPrefix(lcDriver, strings[16]))
      return strings[127];
    if (hasPrefix(lcDriver, strings[72]))
      return strings[27];
    if (hasPrefix(lcDriver, strings[75]))
      return strings[12];
    if (hasPrefix(lcDriver, strings[36]))
      return strings[89];
    if (hasPrefix(lcDriver, strings[119]))
      return strings[69];
    if (hasPrefix(lcDriver, strings[1]))
      return strings[33];

    AppLogger.logLine(LogLevel.ERROR, strings[123] + lcDriver);
    return ("");
  }

  /**
   * Uses a different prefix list from normalizeDriver, and several prefixes share one value set.
   * Null, empty or unmatched input yields an empty immutable set, and only the unmatched case is
   * logged.
   */
  static Collection<String> getValuesFor(String canonicalDriver)
  {
    if (canonicalDriver == null || canonicalDriver.length() == 0)
      return Collections.emptySet();

    String lcCanonicalDriver = canonicalDriver.toLowerCase();

    if (hasPrefix(lcCanonicalDriver, strings[31]))
      return DriverValueSets.firstDriver();
    if (hasPrefix(lcCanonicalDriver, strings[5]))
      return DriverValueSets.firstDriver();
    if (hasPrefix(lcCanonicalDriver, strings[2]))
      return DriverValueSets.secondDriver();
    if (hasPrefix(lcCanonicalDriver, strings[95]))
      return DriverValueSets.thirdDriver();
    if (hasPrefix(lcCanonicalDriver, strings[70]))
      return DriverValueSets.thirdDriver();
    if (hasPrefix(lcCanonicalDriver, strings[51]))
      return DriverValueSets.fourthDriver();
    if (hasPrefix(lcCanonicalDriver, strings[111]))
      return DriverValueSets.ninthDriver();
    if (hasPrefix(lcCanonicalDriver, strings[88]))
      return DriverValueSets.fifthDriver();
    if (hasPrefix(lcCanonicalDriver, strings[76]))
      return DriverValueSets.sixthDriver();
    if (hasPrefix(lcCanonicalDriver, strings[32]))
      return DriverValueSets.seventhDriver();
    if (hasPrefix(lcCanonicalDriver, strings[21]))
      return DriverValueSets.seventhDriver();
    if (hasPrefix(lcCanonicalDriver, strings[30]))
      return DriverValueSets.eighthDriver();
    if (hasPrefix(lcCanonicalDriver, strings[103]))
      return DriverValueSets.tenthDriver();
    if (hasPrefix(lcCanonicalDriver, strings[125]))
      return DriverValueSets.tenthDriver();
    if (hasPrefix(lcCanonicalDriver, strings[42]))
      return DriverValueSets.eleventhDriver();
    if (hasPrefix(lcCanonicalDriver, strings[18]))
      return DriverValueSets.eleventhDriver();

    AppLogger.logLine(LogLevel.ERROR, strings[126] + lcCanonicalDriver);
    return Collections.emptySet();
  }

  /**
   * Checks the same prefixes in the same order as normalizeDriver, so any driver matched there
   * also gets a property map here; unmatched input logs with the same message prefix and returns
   * an empty immutable map.
   */
  static Map<String, String> getPropertiesFor(String canonicalDriver)
  {
    if (canonicalDriver == null || canonicalDriver.length() == 0)
      return Collections.emptyMap();

    String lcCanonicalDriver = canonicalDriver.toLowerCase();

    if (hasPrefix(lcCanonicalDriver, strings[122]))
      return DriverProperties.secondDriver();
    if (hasPrefix(lcCanonicalDriver, strings[82]))
      return DriverProperties.firstDriver();
    if (hasPrefix(lcCanonicalDriver, strings[22]))
      return DriverProperties.thirdDriver();
    if (hasPrefix(lcCanonicalDriver, strings[117]))
      return DriverProperties.fourthDriver();
    if (hasPrefix(lcCanonicalDriver, strings[62]))
      return DriverProperties.fourthDriver();
    if (hasPrefix(lcCanonicalDriver, strings[113]))
      return DriverProperties.fifthDriver();
    if (hasPrefix(lcCanonicalDriver, strings[109]))
      return DriverProperties.tenthDriver();
    if (hasPrefix(lcCanonicalDriver, strings[115]))
      return DriverProperties.sixthDriver();
    if (hasPrefix(lcCanonicalDriver, strings[83]))
      return DriverProperties.seventhDriver();
    if (hasPrefix(lcCanonicalDriver, strings[43]))
      return DriverProperties.eighthDriver();
    if (hasPrefix(lcCanonicalDriver, strings[16]))
      return DriverProperties.eighthDriver();
    if (hasPrefix(lcCanonicalDriver, strings[72]))
      return DriverProperties.ninthDriver();
    if (hasPrefix(lcCanonicalDriver, strings[75]))
      return DriverProperties.eleventhDriver();
    if (hasPrefix(lcCanonicalDriver, strings[36]))
      return DriverProperties.eleventhDriver();
    if (hasPrefix(lcCanonicalDriver, strings[119]))
      return DriverProperties.twelfthDriver();
    if (hasPrefix(lcCanonicalDriver, strings[1]))
      return DriverProperties.twelfthDriver();

    AppLogger.logLine(LogLevel.ERROR, strings[123] + lcCanonicalDriver);
    return Collections.emptyMap();
  }

  /**
   * A null prefix never matches, so a table entry left null just skips its branch; the caller must
   * pass text that is already lowercase.
   */
  private static boolean hasPrefix(String text, String prefix)
  {
    return prefix != null && text.startsWith(prefix.toLowerCase());
  }

  /**
   * Returns null when the name, host or port field is empty, leaving both the builder and
   * PrefsStore untouched. Otherwise it saves every field except the password to PrefsStore, caches
   * the password and writes each value into the constructor's builder, returning that same object.
   */
  public ConnectionBuilder collectSettings()
  {
    String name = nameField.getText();

    if (name == null || name.length() == 0)
      return null;

    String host = hostField.getText();

    if (host == null || host.length() == 0)
      return null;

    String port = portField.getText();

    if (port == null || port.length() == 0)
      return null;

    String schema = schemaField.getText();
    String user = userField.getText();
    String db = databaseField.getText();
    String options = optionsField.getText();

    PrefsStore.putString(strings[25], name);
    PrefsStore.putString(strings[116], host);
    PrefsStore.putString(strings[13], port);
    PrefsStore.putString(strings[52], schema);
    PrefsStore.putString(strings[17], user);
    PrefsStore.putString(strings[54], db);
    PrefsStore.putString(strings[3], options);

    // getPassword returns a new array on each call, and this one array object is handed to both
    // the cache and settings.setPassword.
    char[] password = passwordField.getPassword();
    // Stored under the key built from the current field text, so a later dialog with the same
    // port, schema, database, host and user will prefill this password; an empty password is
    // stored too, but the length check skips it on lookup.
    passwordCache.put(getCacheKey(), password);

    settings.setName(name);
    settings.setHost(host);
    settings.setPort(port);
    settings.setSchema(schema);
    settings.setUser(user);
    settings.setDatabase(db);
    settings.setPassword(password);
    settings.setOptions(options);

    return settings;
  }

  /**
   * Copies the second entry of the matching preset into the name field and the third into the port
   * field; host and the other fields keep their text, and the fourth entry that some presets carry
   * is not read here.
   */
  @Override
  public void actionPerformed(ActionEvent e)
  {
    String srcMode = e.getActionCommand();
    boolean doBatch = BatchStatement.canBatch();

    for (String[] astring : presets)
    {
      // Calling equals on the preset side means a null command never matches rather than throwing.
      if (astring[0] != null && astring[0].equals(srcMode))
      {
        nameField.setText(astring[1]);
        portField.setText(astring[2]);
      }

      if (doBatch)
        break;
    }
  }

  /**
   * Gives other classes in the package access to the private host field of a given dialog.
   */
  static JTextField getHostField(ConnectionDialog dialog)
  {
    return dialog.hostField;
  }

  static {
    // the string table is stored XOR-encoded in two packed parts;
    // every entry after the first of a part is preceded by its length
    String[] table = new String[128];
    // count is the next free slot in table, position is the index just before the next entry,
    // entryLength is the size of the entry to read, and key is mixed into every character's mask
    // for the current part.
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    // The first entry of a part has no length prefix, so its length is given here as a char
    // constant.
    int entryLength = ',';
    int position = -1;
    int key = 123;
    boolean lastPart = false;
    // Each pass reads one entry, and the loop runs only while the current part has characters.
    while (packedLength > 0)
    {
      position++;
      // position is advanced past the length char, or from -1 to 0 for a part's first entry,
      // before the substring is taken, so the length char itself is never included.
      char[] chars = packed.substring(position, position + entryLength).toCharArray();
      int index = 0;
      do
      {
        int mask;
        // The mask cycles through seven constants by position within the entry; for example, index
        // 9 gives 9 % 7 = 2 and mask 51. Because index is reset, each entry starts again at the
        // first mask.
        switch (index % 7)
        {
          case 0:
            mask = 121;
            break;
          case 1:
            mask = 92;
            break;
          case 2:
            mask = 51;
            break;
          case 3:
            mask = 41;
            break;
          case 4:
            mask = 67;
            break;
          case 5:
            mask = 125;
            break;
          default:
            mask = 37;
            break;
        }
        // Each character is XORed with both the part's key and the cycled mask, so the same stored
        // char yields different results at different positions or in different parts.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      // Entries are interned, so equal entries share one String instance.
      table[count++] = new String(chars).intern();

      // After this step, position points at the char holding the next entry's length, if any
      // remains.
      position += entryLength;
      if (position < packedLength)
      {
        entryLength = packed.charAt(position);
        continue;
      }

      // Reaching the end of the second part ends the loop; reaching the end of the first part
      // switches to the second, with its own first-entry length and key.
      if (lastPart)
        break;

      lastPart = true;
      packed = "";
      packedLength = packed.length();
      entryLength = '\u001d';
      position = -1;
      key = 111;
    }
    // strings is assigned only after the loop; class initialization finishes this block before any
    // static method or constructor runs, so the presets below and every method see the full table.
    strings = table;

    // Each preset holds a menu label, a name and a port, and some add a fourth entry;
    // createMenuBar and actionPerformed read only the first three.
    presets.add(new String[] { strings[104], strings[112], strings[108], strings[73] });

    presets.add(new String[] { strings[10], strings[107], strings[60], strings[4] });

    presets.add(new String[] { strings[121], strings[118], strings[98], strings[58] });

    presets.add(new String[] { strings[23], strings[53], strings[94] });

    presets.add(new String[] { strings[19], strings[92], strings[84] });

    presets.add(new String[] { strings[81], strings[74], strings[0] });

    presets.add(new String[] { strings[67], strings[93], strings[68] });

    presets.add(new String[] { strings[100], strings[49], strings[105] });

    presets.add(new String[] { strings[29], strings[65], strings[44] });

    presets.add(new String[] { strings[120], strings[124], strings[59] });

    presets.add(new String[] { strings[34], strings[80], strings[41] });

    presets.add(new String[] { strings[6], strings[114], strings[14], strings[71] });

    presets.add(new String[] { strings[99], strings[63], strings[102] });

    presets.add(new String[] { strings[64], strings[101], strings[37] });

    presets.add(new String[] { strings[56], strings[24], strings[77] });

    presets.add(new String[] { strings[40], strings[50], strings[97] });
  }

}
