/*
 * Builds a Swing window that shows a parsed configuration document as a tree of keys beside an
 * HTML page for the selected key, and lets the user edit values held in an AttributeMap before
 * writing them back into the caller's map. The constructors parse the source into a ConfigVersion
 * and load the caller's values into settings. show() prebuilds one page per key, then the tree and
 * a toolbar, and reports through DialogCallback: 0 after finishAndClose saves, 1 on cancel or when
 * the document is empty. The package-level static methods give listener and action classes access
 * to private state. Page HTML is assembled from a static string table, and some of its entries act
 * as String.format templates.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class DocViewer {
   private static final Color blueTint;
   public static final Color greenHighlight;
   public static final Color grayBackground;
   /**
    * Text fragments and format templates filled by the static initializer; the HTML builders, a
    * layout constraint and the cancel button label index into it, and a null template turns into
    * empty text rather than an exception.
    */
   private static final String[] strings;
   /**
    * The caller's own map, held by reference: the constructor reads it and saveChanges clears and
    * refills it, so the caller sees the result in the same object.
    */
   private final Map<String, String> changedValues;
   /**
    * Working copy of the values that pages render and listeners edit through getSettings;
    * clearFields resets it.
    */
   private final AttributeMap settings;
   private final ConfigVersion document;
   private final String text;
   /**
    * When true, the Apply button and the page hyperlink listeners are left out.
    */
   private final boolean readOnly;
   private DialogCallback callback;
   private String title;
   private JFrame frame;
   private JSplitPane splitPane;
   /**
    * One prebuilt page per document key; it stays null until show builds the window, which
    * showPage and refreshPages check.
    */
   private Map<String, JPanel> panels;

   /**
    * Parsing happens first, so a DocumentException from ConfigVersion.parse leaves no viewer;
    * editing is allowed only when Session.isEnabledFor(session) is true.
    */
   public DocViewer(Session session, String text, String source, Map<String, String> values) throws DocumentException {
      this.settings = new AttributeMap(null);
      this.document = ConfigVersion.parse(source);
      this.changedValues = values;
      this.text = text;
      this.readOnly = !Session.isEnabledFor(session);
      this.loadSettings(values);
   }

   /**
    * Same as the session constructor, except that the edit rule comes from context.canModify().
    */
   public DocViewer(EditContext context, String text, String source, Map<String, String> values) throws DocumentException {
      this.settings = new AttributeMap(null);
      this.document = ConfigVersion.parse(source);
      this.text = text;
      this.changedValues = values;
      this.readOnly = !context.canModify();
      this.loadSettings(values);
   }

   /**
    * Hands the caller's entries to settings.parseValue key by key, so the AttributeMap and not the
    * raw map becomes the state that pages render.
    */
   private void loadSettings(Map<String, String> values) {
      String[] markers = EditorSet.getMarkers();
      Iterator keys = values.keySet().iterator();

      while(keys.hasNext()) {
         String key = (String)keys.next();
         this.settings.parseValue(key, values.get(key));
         if (markers != null) {
            break;
         }
      }

   }

   /**
    * Builds the window only when the document has content; otherwise it reports result 1 at once
    * and creates no frame, leaving panels and splitPane null.
    */
   public void show(String titlePrefix, DialogCallback callback, GraphicsConfiguration configuration) {
      String[] markers = EditorSet.getMarkers();
      if (this.document != null && !this.document.isEmpty()) {
         this.callback = callback;
         this.title = ErrorDialogs.buildTitle(titlePrefix, this.document.getName());
         this.frame = Messages.createFrame(this.title, configuration);
         // 0 is WindowConstants.DO_NOTHING_ON_CLOSE, so closing the window is handled by
         // WindowCloseListener instead of Swing disposing the frame itself.
         this.frame.setDefaultCloseOperation(0);
         this.frame.addWindowListener(new WindowCloseListener(this, null));
         Container contentPane = this.frame.getContentPane();
         // Pages are built here before the tree exists, so selecting a key later only swaps in a
         // ready panel through showPage.
         this.panels = new HashMap<>();
         Iterator keys = this.document.getKeys().iterator();

         while(true) {
            if (keys.hasNext()) {
               String key = (String)keys.next();
               this.panels.put(key, this.buildPage(key));
               if (markers != null) {
                  break;
               }

               continue;
            }

            // 1 is JSplitPane.HORIZONTAL_SPLIT: the tree sits on the left, and an empty
            // placeholder sits on the right until a page is shown.
            this.splitPane = new JSplitPane(1, new JScrollPane(this.buildTree()), new JPanel());
            contentPane.add(this.splitPane);
            break;
         }

         JToolBar toolBar = new JToolBar();
         toolBar.setFloatable(false);
         toolBar.add(Box.createHorizontalGlue());
         toolBar.add(new ClearAction(this));
         JButton cancelButton = ButtonFactory.createButton(strings[35]);
         cancelButton.addActionListener(e -> this.cancelAndClose());
         toolBar.add(cancelButton);
         // Clear and Cancel are always added; Apply only when the viewer is editable.
         if (!this.readOnly) {
            toolBar.add(new ApplyAction(this));
         }

         contentPane.add(toolBar, strings[6]);
         Strings.applyWindowStyle(this.frame);
         Strings.moveOnScreen(this.frame);
         this.frame.setVisible(true);
         // A proportional divider location only takes effect once the split pane has a size, so it
         // is set after the frame becomes visible.
         this.splitPane.setDividerLocation(0.33D);
         return;
      }

      if (callback != null) {
         callback.onResult(1);
      }
   }

   /**
    * The root shows the document name, its children come from getRootKeys, and buildNode builds
    * each subtree.
    */
   private JComponent buildTree() {
      DefaultMutableTreeNode root = new DefaultMutableTreeNode(this.document.getName());
      String[] markers = EditorSet.getMarkers();
      Iterator keys = this.document.getRootKeys().iterator();

      while(keys.hasNext()) {
         String key = (String)keys.next();
         root.add(this.buildNode(key));
         if (markers != null) {
            break;
         }
      }

      JTree tree = new JTree(root);
      DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)tree.getCellRenderer();
      // With both icons cleared, tree rows show only their labels.
      renderer.setClosedIcon(null);
      renderer.setOpenIcon(null);
      tree.addMouseListener(new TreeClickListener(this, tree));
      return tree;
   }

   /**
    * Recursive: each node's user object is a NodeInfo that carries the key and its label, so a
    * click handler can map a node back to a page key.
    */
   private DefaultMutableTreeNode buildNode(String key) {
      String[] markers = EditorSet.getMarkers();
      NodeInfo info = new NodeInfo(key, this.document.getLabel(key), null);
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(info);

      for(Iterator children = this.document.getChildKeys(key).iterator(); children.hasNext(); ) {
         String child = (String)children.next();
         // Only keys that have children of their own become tree nodes
         if (this.document.countChildren(child) > 0) {
            node.add(this.buildNode(child));
         }

         if (markers != null) {
            break;
         }
      }

      return node;
   }

   /**
    * A page pairs a non-editable, word-wrapped text area holding the shared viewer text with a
    * scrollable HTML pane for this key.
    */
   private JPanel buildPage(String key) {
      JPanel panel = new JPanel(new BorderLayout());
      JTextArea area = new JTextArea(this.text);
      area.setLineWrap(true);
      area.setWrapStyleWord(true);
      area.setEditable(false);
      area.setBackground(EditorSet.background);
      panel.add(area, strings[29]);
      JEditorPane pane = new JEditorPane();
      // The content type is set before setText so the text is parsed as that type; with a null
      // entry the pane keeps its default plain-text type.
      if (strings[1] != null) pane.setContentType(strings[1]);
      pane.setText(this.buildHtml(key));
      pane.setEditable(false);
      panel.add(new JScrollPane(pane), strings[27]);
      // Moving the caret to 0 makes the scroll pane start at the top of the page.
      pane.setCaretPosition(0);
      if (!this.readOnly) {
         // Links are only acted on in editable viewers; read-only pages get no listener.
         pane.addHyperlinkListener(new LinkListener(this, pane, key));
      }

      return panel;
   }

   /**
    * Writes the fixed header fragments in order, fills three templates with the document name, the
    * PrefsStore level and label, and twice the level (level 3 gives 6), then appends the optional
    * note, one entry per child key and the closing fragments.
    */
   private String buildHtml(String key) {
      int level = PrefsStore.getLevel();
      String label = PrefsStore.getLabel();
      String[] markers = EditorSet.getMarkers();
      StringBuilder html = new StringBuilder();
      html.append(strings[31]);
      html.append(strings[16]);
      html.append((strings[12] == null ? "" : String.format(strings[12], this.document.getName())));
      html.append(strings[10]);
      html.append((strings[15] == null ? "" : String.format(strings[15], level, label)));
      html.append((strings[22] == null ? "" : String.format(strings[22], level * 2)));
      html.append(strings[8]);
      html.append(strings[21]);
      html.append(strings[0]);
      html.append(strings[9]);
      html.append(strings[17]);
      html.append(strings[36]);
      html.append(strings[11]);
      String note = this.document.getNote(key);
      if (note != null) {
         html.append(strings[34]).append(note).append(strings[33]);
      }

      // Rows follow the order in which getChildKeys returns the children.
      Iterator children = this.document.getChildKeys(key).iterator();

      while(true) {
         if (children.hasNext()) {
            String child = (String)children.next();
            this.appendEntry(html, child, this.document.hasLink(child), this.document.getDefault(child));
            if (markers != null) {
               break;
            }

            continue;
         }

         html.append(strings[5]);
         html.append(strings[24]);
         break;
      }

      return html.toString();
   }

   /**
    * Picks a renderer from two facts: linked with no default goes to appendLink, linked with a
    * default to appendRow, unlinked with no default to appendTitle, and unlinked with a default to
    * appendValue.
    */
   private void appendEntry(StringBuilder html, String key, boolean hasLink, String defaultValue) {
      String[] markers = EditorSet.getMarkers();
      if (hasLink) {
         if (defaultValue == null) {
            this.appendLink(html, key);
            if (markers == null) {
               return;
            }
         }

         this.appendRow(html, key);
         if (markers == null) {
            return;
         }
      }

      if (defaultValue == null) {
         this.appendTitle(html, key);
         if (markers == null) {
            return;
         }
      }

      this.appendValue(html, key);
   }

   private void appendTitle(StringBuilder html, String key) {
      String label = this.document.getLabel(key);
      html.append(strings[26]).append(label).append(strings[13]);
   }

   /**
    * The link text starts with strings[7] when the key's flag is set and with strings[32]
    * otherwise, followed by the label; the first template argument is the key prefixed with
    * strings[2].
    */
   private void appendLink(StringBuilder html, String key) {
      String[] markers = EditorSet.getMarkers();
      String label = this.document.getLabel(key);
      StringBuilder linkText = new StringBuilder();
      if (this.settings.isFlag(key)) {
         linkText.append(strings[7]);
         if (markers != null) {
            linkText.append(strings[32]);
         }
      } else {
         linkText.append(strings[32]);
      }

      linkText.append(label);
      String cell = this.formatPair(strings[2] + key, linkText.toString());
      html.append(strings[20]).append(cell).append(strings[4]);
   }

   /**
    * Writes a label row, then a value row: a non-empty stored value goes through formatPair, while
    * a null or empty one falls back to the document default through formatCell.
    */
   private void appendValue(StringBuilder html, String key) {
      String[] markers = EditorSet.getMarkers();
      String label = this.document.getLabel(key);
      String defaultValue = this.document.getDefault(key);
      String cell = this.formatPair(key, label);
      html.append(strings[26]).append(cell).append(strings[13]);
      String value = this.settings.getValue(key);
      if (value == null || value.isEmpty()) {
         cell = this.formatCell(key, defaultValue);
         html.append(strings[20]).append(cell).append(strings[4]);
         if (markers == null) {
            return;
         }
      }

      cell = this.formatPair(key, value);
      html.append(strings[20]).append(cell).append(strings[4]);
   }

   /**
    * Like appendLink but with strings[14]/strings[25] and a strings[30] prefix, and it is followed
    * by a value row; an empty value shows the default wrapped in strings[19]/strings[18] instead
    * of the usual cell wrappers.
    */
   private void appendRow(StringBuilder html, String key) {
      String[] markers = EditorSet.getMarkers();
      String label = this.document.getLabel(key);
      StringBuilder linkText = new StringBuilder();
      if (this.settings.isFlag(key)) {
         linkText.append(strings[14]);
         if (markers != null) {
            linkText.append(strings[25]);
         }
      } else {
         linkText.append(strings[25]);
      }

      linkText.append(label);
      String cell = this.formatPair(strings[30] + key, linkText.toString());
      html.append(strings[26]).append(cell).append(strings[13]);
      String defaultValue = this.document.getDefault(key);
      String value = this.settings.getValue(key);
      if (value == null || value.isEmpty()) {
         cell = this.formatCell(key, defaultValue);
         html.append(strings[19]).append(cell).append(strings[18]);
         if (markers == null) {
            return;
         }
      }

      cell = this.formatPair(key, value);
      html.append(strings[20]).append(cell).append(strings[4]);
   }

   /**
    * Null or empty gives false; otherwise the result is true if the lowercased value starts with
    * strings[23], else Boolean.parseBoolean, so "TRUE" gives true and "1" gives false unless it
    * matches that prefix.
    */
   public static boolean isFlagSet(Map<String, String> values, String key) {
      String value = values.get(key);
      return value != null && !value.isEmpty() ? (value.toLowerCase().startsWith(strings[23]) ? true : Boolean.parseBoolean(value)) : false;
   }

   /**
    * A null or empty map counts as having no values, and so does a map whose values are all null
    * or empty strings; the first non-empty value returns false.
    */
   public static boolean hasNoValues(Map<String, String> values) {
      String[] markers = EditorSet.getMarkers();
      if (values != null && !values.isEmpty()) {
         for (String value : values.values()) {
            if (value != null && value.length() > 0) {
               return false;
            }

            if (markers != null) {
               break;
            }
         }

         return true;
      } else {
         return true;
      }
   }

   /**
    * Both format helpers return "" when their template entry is null, so a missing entry drops a
    * cell instead of throwing.
    */
   private String formatPair(String first, String second) {
      return (strings[28] == null ? "" : String.format(strings[28], first, second));
   }

   private String formatCell(String first, String second) {
      return (strings[3] == null ? "" : String.format(strings[3], first, second));
   }

   private boolean isChanged() {
      return false;
   }

   /**
    * Saves before calling back, so a callback that reads the caller's map already sees the new
    * values; result 0 signals acceptance.
    */
   private void finishAndClose() {
      this.saveChanges();
      if (this.callback != null) {
         this.callback.onResult(0);
      }

      this.frame.dispose();
   }

   /**
    * Rebuilds the caller's map from the display values in settings and drops keys whose display
    * value is null or empty, so cleared fields vanish from the result instead of staying as
    * blanks.
    */
   public void saveChanges() {
      String[] markers = EditorSet.getMarkers();
      // Clearing first makes sure keys that no longer have a value do not survive from the
      // caller's original entries.
      this.changedValues.clear();
      Iterator keys = this.settings.keys().iterator();

      while(keys.hasNext()) {
         String key = (String)keys.next();
         String value = this.settings.getDisplayValue(key);
         if (value != null && value.length() > 0) {
            this.changedValues.put(key, value);
         }

         if (markers != null) {
            break;
         }
      }

   }

   /**
    * Reports 1 and disposes the window without touching changedValues, so edits are discarded; it
    * relies on show having created the frame.
    */
   void cancelAndClose() {
      if (this.callback != null) {
         this.callback.onResult(1);
      }

      this.frame.dispose();
   }

   static int[] getHits() {
      return null;
   }

   static boolean isSaveEnabled(DocViewer viewer) {
      return viewer.isChanged();
   }

   static Component getParentComponent(DocViewer viewer) {
      return viewer.frame;
   }

   static String getConfirmMessage(DocViewer viewer) {
      return viewer.title;
   }

   /**
    * Despite the name, this ends the dialog: it saves, reports 0 to the callback and disposes the
    * frame.
    */
   static void saveChanges(DocViewer viewer) {
      viewer.finishAndClose();
   }

   /**
    * Nulls every stored value and flag, then re-renders the open pages so they fall back to
    * document defaults.
    */
   static void clearFields(DocViewer viewer) {
      for (String key : viewer.settings.keys()) {
         viewer.settings.setValue(key, null);
         viewer.settings.setFlag(key, false);
      }
      viewer.refreshPages();
   }

   static AttributeMap getSettings(DocViewer viewer) {
      return viewer.settings;
   }

   static ConfigVersion getDocument(DocViewer viewer) {
      return viewer.document;
   }

   static String pageHtml(DocViewer viewer, String key) {
      return viewer.buildHtml(key);
   }

   /** Shows the page of a key on the right of the viewer. */
   static void showPage(DocViewer viewer, String key) {
      JPanel page = viewer.panels == null ? null : viewer.panels.get(key);
      if (page == null || viewer.splitPane == null) return;
      // The divider position is saved and restored because swapping the right component makes the
      // split pane lay out again, which can move the divider.
      int divider = viewer.splitPane.getDividerLocation();
      viewer.splitPane.setRightComponent(page);
      viewer.splitPane.setDividerLocation(divider);
   }

   /**
    * Updates the HTML of each existing page in place rather than rebuilding panels; it finds the
    * pane by scanning the page's direct children for a JScrollPane whose view is a JEditorPane,
    * which is the structure that buildPage creates.
    */
   private void refreshPages() {
      if (this.panels == null) return;
      for (String key : this.panels.keySet()) {
         JPanel page = this.panels.get(key);
         for (Component c : page.getComponents()) {
            if (c instanceof JScrollPane && ((JScrollPane) c).getViewport().getView() instanceof JEditorPane) {
               ((JEditorPane) ((JScrollPane) c).getViewport().getView()).setText(this.buildHtml(key));
            }
         }
      }
   }

   static Color getTintColor() {
      return blueTint;
   }

   static {
      // Decodes the packed string table: each part is XOR-ed with a block key and a 7-entry mask
      String[] table = new String[37];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      // The first part length is given here; after that, each length is the char that follows a
      // part, and the ++position at the top of the loop steps past it.
      char partLength = ')';
      int position = -1;
      int key = 62;
      int block = -1;

      while (packedLength > 0) {
         ++position;
         String part = packed.substring(position, position + partLength);
         char[] chars = part.toCharArray();
         int length = chars.length;
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 64;
               break;
            case 1:
               mask = 90;
               break;
            case 2:
               mask = 101;
               break;
            case 3:
               mask = 64;
               break;
            case 4:
               mask = 83;
               break;
            case 5:
               mask = 61;
               break;
            default:
               mask = 75;
            }

            // The effective mask is key ^ mask; in the first block, index 0 uses 62 ^ 64 = 126.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < length);

         // Interning lets equal fragments share a single String instance.
         table[count++] = (new String(chars)).intern();
         position += partLength;
         if (position < packedLength) {
            partLength = packed.charAt(position);
            continue;
         }

         if (block == 0) {
            break;
         }

         // Switches to the second block, which uses key 111 and a first part length of 4; setting
         // block to 0 makes the loop end once that block is finished.
         packed = "";
         packedLength = "".length();
         partLength = 4;
         position = -1;
         key = 111;
         block = 0;
      }

      strings = table;
      grayBackground = new Color(221, 221, 221);
      greenHighlight = new Color(153, 255, 102);
      blueTint = new Color(240, 240, 255);
   }
}
