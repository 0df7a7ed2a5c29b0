/*
 * Builds a record-browsing frame and acts as the Controller that its menu and toolbar actions call
 * back into, since each action gets this window. The frame shows a read-only path field above one
 * ViewPanel for the current column, and a toolbar whose slider value drives the panel. Panels are
 * created per column on demand and cached, and only the current one sits in the content pane.
 * refreshView is the single path that pushes the slider value, plus either the RecordFilter or no
 * filter, into that panel. The undo history is cleared when the window opens, closes and resets.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

class RecordWindow implements Controller {

   private final JFrame frame;
   private final Session session;
   private final Topic owner;
   private final DialogCallback tracker;
   /**
    * Level selector whose value refreshView passes to the current panel; reset puts it back to 1.
    */
   private final SelectionModel slider;
   private final ModeSelector modeSelector;
   /**
    * Filter passed to the panel unless the filter toggle is on.
    */
   private final ObjectPredicate viewFilter;
   /**
    * Shared undo history from the session modules; its canUndo state decides whether reset is
    * enabled.
    */
   private final UndoHistory lock;
   private final JButton actionButton;
   private final LeftAction leftAction;
   private final RightAction rightAction;
   private final String title;
   private final boolean compact;
   private final JTextField pathField;
   private JLabel statusLabel;
   /**
    * Cache of panels by column, so switching back to a column reuses its panel and filters.
    */
   private final Map<Column, ViewPanel> viewsByKey = new HashMap<Column, ViewPanel>();
   /**
    * This one set object is handed to every ViewPanel; reload clears and refills it in place
    * rather than replacing it.
    */
   private final Set<AuditDetail> selected = new HashSet<AuditDetail>();
   /**
    * Columns the user can switch between, excluding the network status default.
    */
   private final List<Column> items;
   private Column current;
   /**
    * When true, refreshView sends a null filter instead of viewFilter.
    */
   private boolean flag = false;

   RecordWindow(Session session, Topic topic, DialogCallback tracker, String title, GraphicsConfiguration configuration) {
      int[] flags = Node3.getFlagArray();
      final Topic owner = topic;
      this.owner = owner;
      this.tracker = tracker;
      this.title = title;
      this.session = session;
      // Copied into a new list so removing the default column below leaves the session's own
      // collection untouched.
      items = new ArrayList<>(session.getNetworkStatus().getColumns());
      items.remove(session.getNetworkStatus().getDefault());
      compact = AppEdition.isCompact();
      EventBus modules = session.getModules();
      lock = modules.getUndoHistory();
      // Starts with an empty undo history so reset stays tied to edits made in this window.
      lock.clear();
      selected.addAll(session.getSourceList());
      RecordAction close = new RecordAction(this);
      frame = Messages.createFrame(title, configuration);
      // The default close is disabled so the window listener handles closing with the session.
      frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      frame.addWindowListener(new WindowCloseListener(this, session));
      Container root = frame.getContentPane();
      HelpAction help = new HelpAction(this);
      AboutAction about = new AboutAction(this);
      JMenuBar bar = new JMenuBar();
      frame.setJMenuBar(bar);
      JMenu menu = new JMenu(Messages.format(strings[12], TextCase.Sentence));
      bar.add(menu);
      final JCheckBoxMenuItem flagToggle = new JCheckBoxMenuItem(Messages.text(strings[0]));
      flagToggle.setSelected(session.getFilterSet().isEnabledFor(topic));
      // Every toggle writes the new state back to the session's filter set for this topic.
      flagToggle.addItemListener((ItemEvent e) -> {
          session.getFilterSet().setEnabledFor(topic, flagToggle.getState());
      });
      menu.add(flagToggle);
      menu.add(help);
      menu.add(about);
      menu = new JMenu(Messages.format(strings[5], TextCase.Sentence));
      bar.add(menu);
      menu.add(new LevelAction(this, 1));
      menu.add(new LoadAction(this));
      menu.add(new SaveAction(this));
      menu.add(new LevelAction(this, 2));
      menu.add(new LevelAction(this, 3));
      menu.add(new ResetAction(this));
      JMenu tags = new JMenu(Messages.text(strings[11]));
      // The callbacks look up currentView at click time, so tag filters apply to whichever column
      // is shown then.
      new TagMenuBuilder(frame, topic, tags, name -> currentView().addFilter(name), name -> currentView().removeFilter(name)).rebuild();
      bar.add(tags);
      MaturityLevel maturity = session.getModeController().getMaturityLevel();
      // Compliance is not offered when the card kind is unavailable for the topic; it falls back
      // to maturity.
      if (maturity == MaturityLevel.COMPLIANCE && !CardKind.isAvailable(topic)) {
          maturity = MaturityLevel.MATURITY;
      }
      menu = new JMenu(Messages.format(strings[9], TextCase.Sentence));
      bar.add(menu);
      menu.add(new JLabel(Messages.text(strings[6])));
      ButtonGroup group = new ButtonGroup();
      // One radio item per maturity level, in one group, with the effective level preselected.
      // With a non-null flag array the loop stops after adding the first item, before any
      // selection.
      Iterator levelIter = MaturityLevel.getAll().iterator();
      while (levelIter.hasNext()) {
          MaturityLevel level = (MaturityLevel) levelIter.next();
          JRadioButtonMenuItem item = new JRadioButtonMenuItem(new MaturityAction(this, level));
          group.add(item);
          menu.add(item);
          if (flags != null) {
              break;
          }
          if (level == maturity) {
              item.setSelected(true);
          }
          if (flags != null) {
              Messages.setCounter(Messages.getCounter() + 1);
          }
      }
      menu.addSeparator();
      // Mode changes go to the panel current at that moment.
      ModeSelector selector = new ModeSelector(session, topic, (Boolean flag2) -> {
          currentView().setFlag(flag2);
      });
      modeSelector = selector;
      modeSelector.attachTo(menu, false);
      menu = new JMenu(Messages.format(strings[14], TextCase.Sentence));
      bar.add(menu);
      menu.add(new ExpandAction(this));
      menu.add(new ZoomOutAction(this));
      menu.add(new FitAction(this));
      menu.add(new RefreshAction(this));
      menu.add(new ZoomInAction(this));
      menu = new JMenu(Messages.format(strings[10], TextCase.Sentence));
      bar.add(menu);
      menu.add(new FilterAction(this));
      menu.add(new SortAction(this));
      if (RegionGate.isCheckEnabled()) {
          menu.add(new FlagAction(this, 0));
      }
      if (RegionGate.isRestricted()) {
          menu.add(new FlagAction(this, 1));
      }
      menu.add(new ClearAction(this));
      menu = new JMenu(Messages.format(strings[4], TextCase.Sentence));
      bar.add(menu);
      // Normally adds four column actions; a non-null flag array limits it to the first.
      for (int i = 0; i < 4; i++) {
          menu.add(new ColumnAction(this, i));
          if (flags != null) {
              break;
          }
      }
      menu.add(new CopyAction(this));
      menu.add(new PasteAction(this));
      menu = new JMenu(Messages.format(strings[13], TextCase.Sentence));
      bar.add(menu);
      menu.add(close);
      if (RegionGate.isAllowed(strings[8])) {
          menu = new JMenu(strings[1]);
          bar.add(menu);
          menu.add(new DiagnosticsAction(frame.getGraphicsConfiguration()));
      }
      PageSet pages = session.getCleanupTask();
      // The page label appears only with several pages; otherwise statusLabel stays null and
      // refreshStatus returns at once.
      if (pages.getPageCount() > 1) {
          bar.add(Box.createHorizontalGlue());
          Page page = pages.getSelectedPage();
          statusLabel = new JLabel(page.getName());
          statusLabel.setOpaque(true);
          statusLabel.setBackground(Page.accentColor);
          if (page.getLabel().length() > 0) {
              statusLabel.setToolTipText(page.toString());
          }
          bar.add(statusLabel);
          bar.add(Box.createHorizontalStrut(5));
      }
      // The first remaining column is shown first.
      current = items.isEmpty() ? null : items.get(0);
      JPanel centerPanel = new JPanel(new GridLayout(1, 0));
      root.add(centerPanel, strings[3]);
      pathField = new JTextField(current.toString(), 50);
      pathField.setEditable(false);
      pathField.setBackground(LevelUtils.highlightColor);
      pathField.setForeground(Color.WHITE);
      // Clicking the path field to choose a column is wired only when there is more than one
      // column.
      if (items.size() > 1) {
          pathField.addMouseListener(new OpenDialogListener(this, null));
      }
      centerPanel.add(pathField);
      // Only the first panel is built here; selectColumn builds the others when they are first
      // shown.
      ViewPanel panel = new ViewPanel(session, topic, current, selected, frame, null);
      panel.setMaturity(maturity);
      viewsByKey.put(current, panel);
      root.add(panel, strings[2]);
      viewFilter = new RecordFilter(this);
      slider = new SelectionModel(1, 1);
      slider.setMaximumSize(slider.getPreferredSize());
      slider.addListener(new RefreshListener2(this, null));
      actionButton = new JButton(new ToggleButtonAction(this));
      Component extra = null;
      JToolBar toolbar = new JToolBar();
      toolbar.setFloatable(false);
      toolbar.add(Box.createHorizontalStrut(5));
      toolbar.add(slider);
      toolbar.add(Box.createHorizontalStrut(5));
      toolbar.add(actionButton);
      if (extra != null) {
          toolbar.add(Box.createHorizontalGlue());
          toolbar.add(extra);
      }
      toolbar.add(Box.createHorizontalGlue());
      leftAction = new LeftAction(this);
      rightAction = new RightAction(this);
      // Compact mode leaves out the previous and next column buttons.
      if (!compact) {
          toolbar.add(leftAction);
          toolbar.add(rightAction);
      }
      toolbar.add(Box.createHorizontalGlue());
      toolbar.add(new HelpButtonAction(this));
      toolbar.add(ButtonFactory.createGlue());
      root.add(toolbar, strings[7]);
      frame.addComponentListener(new ResizeListener(this, session, topic));
      Strings.applyWindowStyle(frame);
   }

   /**
    * Null whenever no panel is cached for the current column.
    */
   ViewPanel currentView() {
       return viewsByKey.get(current);
   }

   private Chart resolve(ItemKey key) {
       return currentView().build(title, key);
   }

   /**
    * Clears undo state, reports result 0 to the tracker if one was given, then closes all windows
    * of the session.
    */
   void close() {
      lock.clear();
      if (tracker != null) {
         tracker.onResult(0);
      }
      WindowFinder.closeAll(session);
   }

   /**
    * Stores the level in the mode controller, so panels created later in selectColumn pick it up,
    * then pushes it to cached panels; a non-null flag array limits this to one panel.
    */
   void applyMode(MaturityLevel maturity) {
       int[] flags = Node3.getFlagArray();
       session.getModeController().setMaturityLevel(maturity);
       for (ViewPanel panel : viewsByKey.values()) {
           panel.setMaturity(maturity);
           if (flags != null) {
               break;
           }
       }
   }

   public void saveSettings() {
      WindowFinder.show(session, frame);
   }

   /**
    * Keeps the page label and tooltip in step with the selected page; the tooltip is removed when
    * the page label is empty.
    */
   public void refreshStatus() {
      if (statusLabel == null) return;
      Page page = session.getCleanupTask().getSelectedPage();
      statusLabel.setText(page.getName());
      if (page.getLabel().length() > 0) {
         statusLabel.setToolTipText(page.toString());
      } else {
         statusLabel.setToolTipText(null);
      }
   }

   private void refreshView() {
      ViewPanel panel = currentView();
      if (panel == null) return;
      int value = slider.getValue();
      if (flag) {
         panel.setValue(value, null);
         return;
      }
      panel.setValue(value, viewFilter);
   }

   /**
    * Static entry point for outside callers that need to trigger refreshView.
    */
   static void refreshViewOf(RecordWindow window) {
      window.refreshView();
   }

   JFrame getFrame() {
      return frame;
   }

   List<Column> getItems() {
      return items;
   }

   /**
    * Sets the slider and redraws straight away, without waiting for a slider event.
    */
   void setLevel(int level) {
      slider.setValue(level);
      refreshView();
   }

   /**
    * Flips between filtered and unfiltered display and redraws.
    */
   void toggleFilter() {
      flag = !flag;
      refreshView();
   }

   /** Reads the session's sources again and shows them. */
   void reload() {
      // Unlike the constructor, which used getSourceList, this refills from getAllSourcesList.
      selected.clear();
      selected.addAll(session.getAllSourcesList());
      refreshView();
   }

   void moveColumn(int delta) {
      if (items.isEmpty()) return;
      // Adding the size keeps the sum non-negative before the modulo: with 3 columns, current at 0
      // and delta -1, (0 - 1 + 3) % 3 = 2 wraps to the last column.
      int index = (items.indexOf(current) + delta + items.size()) % items.size();
      selectColumn(index);
   }

   void selectColumn(int index) {
      // Out-of-range indexes and the column already shown are ignored.
      if (index < 0 || index >= items.size() || items.get(index) == current) return;
      Container root = frame.getContentPane();
      ViewPanel old = currentView();
      current = items.get(index);
      ViewPanel panel = viewsByKey.get(current);
      if (panel == null) {
         panel = new ViewPanel(session, owner, current, selected, frame, null);
         panel.setMaturity(session.getModeController().getMaturityLevel());
         viewsByKey.put(current, panel);
      }
      // The old panel is removed before the new one takes the same layout spot; validate and
      // repaint then redo the layout and draw the change.
      if (old != null) root.remove(old);
      root.add(panel, strings[2]);
      // Path field text follows the column shown.
      pathField.setText(current.toString());
      refreshView();
      root.validate();
      root.repaint();
   }

   @Override
   public void refresh() {
      refreshView();
   }

   /**
    * Returns to the starting view: empty undo history, no panel filters, filter toggle off and
    * slider at 1.
    */
   @Override
   public void reset() {
      lock.clear();
      ViewPanel panel = currentView();
      if (panel != null) panel.clearFilters();
      flag = false;
      slider.setValue(1);
      refreshView();
   }

   @Override
   public boolean isResetEnabled() {
      // Reset is offered only while the undo history reports something to undo.
      return lock.canUndo();
   }

   @Override
   public Component getParentComponent() {
      return frame;
   }

   @Override
   public String getConfirmMessage() {
      return title;
   }

   /**
    * Menu, layout and label strings filled once by the static block and read by index in the
    * constructor and selectColumn.
    */
   private static final String[] strings;

   // Decodes the packed resource strings: length-prefixed chunks, each XOR-masked with a key and a 7-step pattern
   static {
      // Fifteen slots, matching the highest index 14 used by the menus.
      String[] values = new String[15];
      int index = 0;
      String segment = "";
      int limit = segment.length();
      int chunk = 9;
      int start = 0;
      int key = 65;
      boolean last = false;
      while (limit > 0) {
         char[] characters = segment.substring(start, start + chunk).toCharArray();
         int step = 0;
         do {
            int shift;
            switch (step % 7) {
            case 0:
               shift = 57;
               break;
            case 1:
               shift = 69;
               break;
            case 2:
               shift = 91;
               break;
            case 3:
               shift = 55;
               break;
            case 4:
               shift = 124;
               break;
            case 5:
               shift = 1;
               break;
            default:
               shift = 32;
            }
            characters[step] = (char) (characters[step] ^ (key ^ shift));
            step += 1;
         } while (step < characters.length);
         values[index++] = new String(characters).intern();
         start += chunk;
         if (start < limit) {
            chunk = segment.charAt(start);
            start += 1;
            continue;
         }
         if (last) {
            break;
         }
         segment = "";
         limit = segment.length();
         chunk = 6;
         start = 0;
         key = 49;
         last = true;
      }
      strings = values;
   }
}
