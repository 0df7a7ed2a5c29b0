/*
 * Builds a settings form as a two-column grid of right-aligned labels and input controls, then
 * reads the user's choices back through getters. The constructor adds rows only for the options
 * enabled in the ReportQuery flags and the state of the Session. It also preloads each control
 * from values saved in PrefsStore. Most getters write the current choice back to PrefsStore before
 * returning it, so reading the form also saves it. The source combo and the selection combo are
 * linked: changing the source rebuilds the selection list. getSelectionScope turns the chosen
 * source and selection mode into a set of tree nodes gathered by recursive walks.
 */
package app.tree;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Fields for optional rows stay null when their row is not built, and several getters check for
 * that null and fall back to a default.
 */
public class DealSettingsPanel extends JPanel {

   private final JComboBox<String>  periodBox;

   private final JTextField dateField;

   private final MenuTree catalog;

   /**
    * Taken once from the catalog's available list; it fills both column combos, and the column
    * getters return null when it is empty.
    */
   private final List<Column> items;

   /**
    * This button and the four below it are assigned only when their row is shown; the static
    * accessors at the end of the class expose them, and each button's listener receives this
    * panel.
    */
   private JButton refreshButton;

   private JButton exportButton;

   private JButton copyButton;

   private JButton clearButton;

   private JButton resetButton;

   /**
    * Null unless the asksPhase row is shown; getSelectedFirstItem then falls back to the catalog's
    * last item.
    */
   private JComboBox<Column> itemCombo;

   private JComboBox<Column> secondItemCombo;

   private JComboBox<TypeOption2> typeCombo;

   private JComboBox<String> maturityCombo;

   private JComboBox<Topic> sourceCombo;

   /**
    * Null unless the asksShape row is shown; refreshSelectionModel returns early in that case, and
    * getSelectionScope returns null because the resulting exception is caught.
    */
   private JComboBox<String> selectionCombo;

   /**
    * Joins a ButtonGroup and the form only in the by-plane row; otherwise it is never selected, so
    * isFirstSelected reports false.
    */
   private final JRadioButton firstRadio;

   private final JRadioButton secondRadio;

   private final JRadioButton thirdRadio;

   private final JRadioButton maturityRadio;

   private final JRadioButton maturityARadio;

   private final JRadioButton percentRadio;

   private final JCheckBox primaryCheck;

   private final JCheckBox secondaryCheck;

   private final JCheckBox tertiaryCheck;

   private final Session context;

   private final ReportQuery featureFlags;

   private final Topic initialSource;

   /**
    * Creates the radios and checkboxes first because both conditional rows and the getters use
    * them. It then appends rows in a fixed order, and each row's preference lookup runs only when
    * that row is built.
    */
   public DealSettingsPanel(final Session ctx, final ReportQuery flags, final Topic src) {
      this.firstRadio = new JRadioButton(Messages.get(strings[35]));
      this.secondRadio = new JRadioButton(strings[28]);
      this.thirdRadio = new JRadioButton(strings[40]);
      this.maturityRadio = new JRadioButton(MaturityLevel.MATURITY.toString());
      this.maturityARadio = new JRadioButton(MaturityLevel.MATURITY_A.toString());
      this.percentRadio = new JRadioButton(MaturityLevel.PERCENT.toString());
      this.primaryCheck = new JCheckBox(Messages.get(strings[55]));
      this.secondaryCheck = new JCheckBox(Messages.get(strings[65]));
      this.tertiaryCheck = new JCheckBox(Messages.get(strings[13]));
      this.context = ctx;
      this.catalog = ctx.getNetworkStatus();
      this.items = this.catalog.getAvailable();
      this.featureFlags = flags;
      this.initialSource = src;

      // Two columns, both sized -2.0, and no rows; addRow appends one row per label and control
      // pair.
      double[] sizes = {-2.0, -2.0};
      TableLayout layout = new TableLayout(sizes, new double[0]);
      layout.setHGap(5);

      layout.setVGap(2);
      this.setLayout(layout);

      final JLabel periodLabel = new JLabel(Messages.format(strings[66], TextStyle.Sentence), 4);
      Vector<String> names = ConfigWriter.getNames();
      // The period list holds periodCount + 1 names, indices 0 to periodCount, copied from
      // ConfigWriter's names, which must have at least that many entries.
      int periodCount = ctx.getModeController().size();
      String[] periodSource = new String[periodCount + 1];
      int index = 0;
      String[] copyTarget = periodSource;

      while(index <= periodCount) {
         copyTarget[index] = names.get(index);
         index++;

      }

      this.periodBox = new JComboBox<>(copyTarget);
      // The saved index defaults to periodCount. An unparseable value also falls back to
      // periodCount, and Math.min caps larger values. For example, with periodCount 3, a saved "7"
      // selects index 3.
      String savedPeriod = PrefsStore.getSubStringFrom(this.context, strings[59], strings[53], String.valueOf(periodCount));
      int selectedPeriodIndex;
      try {
         selectedPeriodIndex = Integer.parseInt(savedPeriod);
      } catch (Exception e) {
         selectedPeriodIndex = periodCount;
      }
      this.periodBox.setSelectedIndex(Math.min(periodCount, selectedPeriodIndex));
      this.addRow(layout, periodLabel, this.periodBox);

      final JLabel dateLabel = new JLabel(Messages.format(strings[39], TextStyle.Sentence), 4);
      Date currentDate = new Date();
      // Starts with today's date in the default locale's date format; getDateText returns whatever
      // text the user leaves.
      String formattedDate = DateFormat.getDateInstance().format(currentDate);
      this.dateField = new JTextField(formattedDate);
      this.addRow(layout, dateLabel, this.dateField);
      if (this.featureFlags.asksAssets()) {
         JLabel refreshLabel = new JLabel(Messages.format(strings[67], TextStyle.Sentence), 4);
         this.refreshButton = new JButton(Messages.get(strings[51]));
         RefreshAction3 refreshListener = new RefreshAction3(this);
         this.refreshButton.addActionListener(refreshListener);
         // The button's visible text comes from its listener, which replaces the message label set
         // when the button was created.
         this.refreshButton.setText(refreshListener.getText());
         this.addRow(layout, refreshLabel, this.refreshButton);
         // The choice between firstRadio and a local second button appears only when sources exist
         // as well as more than one registry node. The second button is not kept in a field, so
         // isFirstSelected reads only firstRadio.
         if (this.featureFlags.asksByPlane() && this.context.getSourceRegistry().getNodeCount() > 1) {
            JLabel radioLabel = new JLabel(Messages.format(strings[18], TextStyle.Sentence), 4);
            ButtonGroup radioGroup = new ButtonGroup();
            radioGroup.add(this.firstRadio);
            JRadioButton secondRadioBtn = new JRadioButton(Messages.get(strings[54]));
            radioGroup.add(secondRadioBtn);
            String storedRadio = PrefsStore.getSubStringFrom(this.context, strings[59], strings[0], strings[21]);
            // A null stored value, or one that does not match, selects the second button, so
            // exactly one of the pair starts selected.
            if (storedRadio != null && storedRadio.equalsIgnoreCase(strings[62])) {
               this.firstRadio.setSelected(true);
            } else {
               secondRadioBtn.setSelected(true);
            }

            JPanel radioPanel = new JPanel();
            radioPanel.add(this.firstRadio);
            radioPanel.add(secondRadioBtn);
            this.addRow(layout, radioLabel, radioPanel);
         }
      }

      if (this.featureFlags.asksSources() && this.context.getConfigStore().size() > 0 && AppEdition.isSupported()) {
         JLabel exportLabel = new JLabel(Messages.format(strings[17], TextStyle.Sentence), 4);
         this.exportButton = new JButton(Messages.get(strings[36]));
         ExportAction exportListener = new ExportAction(this);
         this.exportButton.addActionListener(exportListener);
         this.exportButton.setText(exportListener.getText());
         this.addRow(layout, exportLabel, this.exportButton);
      }

      if (this.featureFlags.asksPlanes() && this.context.getSourceRegistry().getNodeCount() > 1) {
         JLabel copyLabel = new JLabel(Messages.format(strings[3], TextStyle.Sentence), 4);
         this.copyButton = new JButton(Messages.get(strings[36]));
         CopyAction2 copyListener = new CopyAction2(this);
         this.copyButton.addActionListener(copyListener);
         this.copyButton.setText(copyListener.getText());
         this.addRow(layout, copyLabel, this.copyButton);
      }

      // Adds up the entry counts of every Category3 channel; the clear row appears only if at
      // least one entry exists anywhere.
      int zoneCount = 0;
      Category3[] categoryArr = Category3.values();
      int unusedCount = categoryArr.length;
      int ci = 0;

      while(ci < unusedCount) {
         Category3 cat = categoryArr[ci];
         zoneCount += ctx.getChannel(cat).getEntries().size();
         ci++;
      }

      if (this.featureFlags.asksZones() && zoneCount > 0) {
         JLabel clearLabel = new JLabel(Messages.format(strings[23], TextStyle.Sentence), 4);
         this.clearButton = new JButton(Messages.get(strings[36]));
         LabelEditAction clearListener = new LabelEditAction(this);
         this.clearButton.addActionListener(clearListener);
         this.clearButton.setText(clearListener.getText());
         this.addRow(layout, clearLabel, this.clearButton);
      }

      if (this.featureFlags.asksCas() && ctx.getCleanupTask().getPageCount() > 1) {
         JLabel typeLabel = new JLabel(Messages.format(strings[32], TextStyle.Sentence), 4);
         // The button is labelled with the name of the cleanup task's first page, and its listener
         // gets a null second argument.
         JButton typeButton = new JButton(ctx.getCleanupTask().first().getName());
         TypeAction typeListener = new TypeAction(this, null);
         typeButton.addActionListener(typeListener);
         this.addRow(layout, typeLabel, typeButton);
      }

      if (!AppEdition.isPro() && this.featureFlags.asksPhases()) {
         JLabel resetLabel = new JLabel(Messages.format(strings[2], TextStyle.Sentence), 4);
         this.resetButton = new JButton(Messages.get(strings[36]));
         ResetAction2 resetListener = new ResetAction2(this);
         this.resetButton.addActionListener(resetListener);
         this.resetButton.setText(resetListener.getText());
         this.addRow(layout, resetLabel, this.resetButton);
      }

      if (this.featureFlags.asksPhase()) {
         JLabel item1Label = new JLabel(Messages.format(strings[1], TextStyle.Sentence), 4);
         this.itemCombo = new JComboBox<>();

         Column col;
         // The iterator loop adds each available column in list order, so a column's getIndex() is
         // expected to match its combo position when it is selected below.
         for (Iterator<Column> columnIter = this.items.iterator(); columnIter.hasNext(); this.itemCombo.addItem(col)) {
            col = columnIter.next();
         }

         // A stored name that findItem cannot resolve selects lastItemIndex(); a resolved column
         // is selected by its own index.
         String storedItem = PrefsStore.getSubStringFrom(this.context, strings[59], strings[63], (String)null);
         Column selectedCol = this.context.getNetworkStatus().findItem(storedItem);
         if (selectedCol == null) {
            if (!this.items.isEmpty()) {
               this.itemCombo.setSelectedIndex(this.lastItemIndex());
            }
         } else {
            this.itemCombo.setSelectedIndex(selectedCol.getIndex());
         }

         this.addRow(layout, item1Label, this.itemCombo);
      }

      if (this.featureFlags.asksPhaseTarget()) {
         JLabel item2Label = new JLabel(Messages.format(strings[14], TextStyle.Sentence), 4);
         this.secondItemCombo = new JComboBox<>();

         Column col;
         for (Iterator<Column> columnIter = this.items.iterator(); columnIter.hasNext(); this.secondItemCombo.addItem(col)) {
            col = columnIter.next();
         }

         String storedItem2 = PrefsStore.getSubStringFrom(this.context, strings[59], strings[8], (String)null);
         Column sel2 = this.catalog.findItem(storedItem2);
         if (sel2 == null) {
            if (!this.items.isEmpty()) {
               // The fallback index comes from the catalog filtered by initialSource, which can
               // differ from the length of the items list.
               this.secondItemCombo.setSelectedIndex(this.lastInitialIndex());
            }
         } else {
            this.secondItemCombo.setSelectedIndex(sel2.getIndex());
         }

         this.addRow(layout, item2Label, this.secondItemCombo);
      }

      if (this.featureFlags.asksUpTo()) {
         JLabel typeLabel = new JLabel(Messages.format(strings[34], TextStyle.Sentence), 4);
         this.typeCombo = new JComboBox<>(TypeOption2.all(this.context));

         try {
            // A missing value defaults to an empty string, so parseInt throws. That exception, or
            // one from setSelectedIndex for an out-of-range index, leaves index 2 selected.
            String storedType = PrefsStore.getSubStringFrom(this.context, strings[59], strings[29], "");
            this.typeCombo.setSelectedIndex(Integer.parseInt(storedType));
         } catch (Exception e) {
            this.typeCombo.setSelectedIndex(2);
         }

         this.addRow(layout, typeLabel, this.typeCombo);
      }

      if (!AppEdition.isPro() && this.featureFlags.asksExpertise()) {
         JLabel levelLabel = new JLabel(Messages.format(strings[27], TextStyle.Sentence), 4);
         this.maturityCombo = new JComboBox<>();
         // The first three entries are fixed messages, followed by the names of the notifier's
         // default filters.
         this.maturityCombo.addItem(Messages.get(strings[7]));
         this.maturityCombo.addItem(Messages.get(strings[52]));
         this.maturityCombo.addItem(Messages.get(strings[42]));

         Filter eachFilter;
         for (Iterator<Filter> fi = this.context.getNotifier().getDefaultItems().iterator(); fi.hasNext(); this.maturityCombo.addItem(eachFilter.getName())) {
            eachFilter = fi.next();
         }

         // A stored value that equals one of three built-in keys selects that key's localized
         // text. Any other value is looked up as a filter name, and nothing is selected explicitly
         // if no filter matches.
         String storedMaturity = PrefsStore.getSubStringFrom(this.context, strings[59], strings[11], (String)null);
         if (storedMaturity != null && storedMaturity.equals(strings[64])) {
            this.maturityCombo.setSelectedItem(Messages.get(strings[64]));
         } else if (storedMaturity != null && storedMaturity.equals(strings[19])) {
            this.maturityCombo.setSelectedItem(Messages.get(strings[19]));
         } else if (storedMaturity != null && storedMaturity.equals(strings[6])) {
            this.maturityCombo.setSelectedItem(Messages.get(strings[6]));
         } else {
            Filter matched = this.context.getNotifier().find(storedMaturity);
            if (matched != null) {
               this.maturityCombo.setSelectedItem(matched.getName());
            }
         }

         this.addRow(layout, levelLabel, this.maturityCombo);
      }

      if (this.featureFlags.asksEvl()) {
         JLabel sourceLabel = new JLabel(Messages.format(strings[68], TextStyle.Sentence), 4);
         this.sourceCombo = new JComboBox<>();
         // Lists every visible Topic from Session2, then restores the saved source by name if
         // Topic.find resolves it.
         Iterator<Topic> srcIter = Session2.getVisibleItems().iterator();

         while(srcIter.hasNext()) {
            Topic prisonerOrDefiningClass = srcIter.next();
            this.sourceCombo.addItem(prisonerOrDefiningClass);
         }

         String storedSrcName = PrefsStore.getSubStringFrom(this.context, strings[59], strings[26], (String)null);
         Topic mat = Topic.find(storedSrcName);
         if (mat != null) {
            this.sourceCombo.setSelectedItem(mat);
         }

         this.addRow(layout, sourceLabel, this.sourceCombo);
         // The listener is added after the saved source is restored, so that restore does not
         // trigger it. Later changes rebuild the selection combo for the new source.
         this.sourceCombo.addActionListener((e) -> {
            this.refreshSelectionModel((Topic)this.sourceCombo.getSelectedItem());
         });
      } else if (this.initialSource != null) {
         JLabel srcLabel = new JLabel(Messages.format(strings[68], TextStyle.Sentence), 4);
         JTextField readOnlyField = new JTextField(this.initialSource.toString());
         readOnlyField.setEditable(false);
         this.addRow(layout, srcLabel, readOnlyField);
      }

      if (this.featureFlags.asksShape()) {
         JLabel shapeLabel = new JLabel(Messages.format(strings[9], TextStyle.Sentence), 4);
         this.selectionCombo = new JComboBox<>();
         // Fills the selection list for the source chosen above, which is the fixed initialSource
         // when one is given.
         this.refreshSelectionModel(this.getSelectedSource());
         this.addRow(layout, shapeLabel, this.selectionCombo);
      }

      if (this.featureFlags.asksApp() || this.featureFlags.asksM()) {
         JLabel checkLabel = new JLabel(Messages.format(strings[45], TextStyle.Sentence), 4);
         // The saved preference is a per-position flag string: position 0 sets primaryCheck, 1
         // sets secondaryCheck and 2 sets tertiaryCheck. All three are restored even when only
         // some are added to the panel.
         String stagePrefs = PrefsStore.getSubStringFrom(this.context, strings[59], strings[22], strings[5]);
         this.applyCheckFlag(this.primaryCheck, stagePrefs, 0);
         this.applyCheckFlag(this.secondaryCheck, stagePrefs, 1);
         this.applyCheckFlag(this.tertiaryCheck, stagePrefs, 2);
         JPanel checkPanel = new JPanel();
         if (this.featureFlags.asksApp()) {
            checkPanel.add(this.primaryCheck);
            checkPanel.add(this.secondaryCheck);
         }

         if (this.featureFlags.asksM()) {
            checkPanel.add(this.tertiaryCheck);
         }

         this.addRow(layout, checkLabel, checkPanel);
      }

      // This row is always built, so secondRadio and thirdRadio are always in one group with
      // exactly one selected.
      JLabel dirLabel = new JLabel(Messages.format(strings[57], TextStyle.Sentence), 4);
      ButtonGroup dirGroup = new ButtonGroup();
      dirGroup.add(this.secondRadio);
      dirGroup.add(this.thirdRadio);
      String storedDir = PrefsStore.getSubStringFrom(this.context, strings[59], strings[24], strings[43]);
      // Only a case-insensitive match selects secondRadio; a null or any other value selects
      // thirdRadio.
      if (storedDir != null && storedDir.equalsIgnoreCase(strings[60])) {
         this.secondRadio.setSelected(true);
      } else {
         this.thirdRadio.setSelected(true);
      }

      JPanel dirPanel = new JPanel();
      dirPanel.add(this.secondRadio);
      dirPanel.add(this.thirdRadio);
      this.addRow(layout, dirLabel, dirPanel);
      if (this.featureFlags.asksEvlAlt()) {
         JLabel maturityLabel = new JLabel(Messages.format(strings[47], TextStyle.Sentence), 4);
         ButtonGroup mz = new ButtonGroup();
         mz.add(this.maturityRadio);
         mz.add(this.maturityARadio);
         mz.add(this.percentRadio);
         // A missing or empty stored value selects maturityRadio, a match with the second key
         // selects maturityARadio, and anything else selects percentRadio.
         String storedFlag = PrefsStore.getSubStringFrom(this.context, strings[59], strings[16], "");
         if (storedFlag.equalsIgnoreCase("")) {
            this.maturityRadio.setSelected(true);
         } else if (storedFlag.equalsIgnoreCase(strings[69])) {
            this.maturityARadio.setSelected(true);
         } else {
            this.percentRadio.setSelected(true);
         }

         JPanel maturityPanel = new JPanel();
         maturityPanel.add(this.maturityRadio);
         maturityPanel.add(this.maturityARadio);
         maturityPanel.add(this.percentRadio);
         this.addRow(layout, maturityLabel, maturityPanel);
      }

   }

   /**
    * Returns -1 when the catalog holds no items.
    */
   private int lastItemIndex() {
      return this.catalog.getItems().size() - 1;
   }

   /**
    * Index of the last column that the catalog's filter keeps for initialSource, or -1 when none
    * remain.
    */
   private int lastInitialIndex() {
      return this.catalog.filterBy(this.initialSource).size() - 1;
   }

   /**
    * Selects the box only if the character at index is '1'. A null or too-short prefs string
    * throws, and the exception is swallowed, so the box stays unselected. For example, "10" checks
    * primary, leaves secondary off, and leaves tertiary off because index 2 is past the end.
    */
   private void applyCheckFlag(final JCheckBox checkBox, final String prefs, final int index) {
      try {
         if (prefs.charAt(index) == '1') {
            checkBox.setSelected(true);
         }
      } catch (Exception ignored) {
      }

   }

   /**
    * Appends a new row at the current row count and places the label and the control using
    * constraint strings built from that row number. Rows therefore appear in the order of the
    * calls.
    */
   private void addRow(final TableLayout layout, final JLabel label, final JComponent component) {
      int lastRow = layout.getRowCount();
      layout.insertRow(lastRow, -2.0);
      this.add(label, strings[31] + lastRow);
      this.add(component, strings[58] + lastRow);
   }

   /**
    * Called once from the constructor and again whenever the source combo changes. The null check
    * covers forms where the shape row was never built.
    */
   private void refreshSelectionModel(final Topic source) {
      if (this.selectionCombo == null) {
         return;
      }

      Vector<Object> model = new Vector();
      // The optional leading entry appears only when asksSelection is set, so the positions of
      // later entries depend on that flag.
      if (this.featureFlags.asksSelection()) {
         model.add(Messages.get(strings[25]));
      }

      model.add(Messages.get(strings[46]));
      model.add(Messages.get(strings[30]));
      // With a source, the source's active metric tags come first, then the notifier's filters for
      // that source. getSelectionScope looks names up in the same order.
      if (source != null) {

         Filter eachFilter;
         Iterator<Filter> fi;
         for (fi = source.getMetrics().getActiveTags().iterator(); fi.hasNext(); model.add(eachFilter.getName())) {
            eachFilter = fi.next();
         }

         for (fi = this.context.getNotifier().getItems(source).iterator(); fi.hasNext(); model.add(eachFilter.getName())) {
            eachFilter = fi.next();
         }
      }

      // Replaces the whole model, which drops the previous selection.
      this.selectionCombo.setModel(new DefaultComboBoxModel(model));
   }

   /**
    * Saves the selected index under the period key and returns the displayed name.
    */
   public String getPeriodText() {
      PrefsStore.putSubStringFrom(this.context, strings[59], strings[53], String.valueOf(this.periodBox.getSelectedIndex()));
      return (String)this.periodBox.getSelectedItem();
   }

   public String getDateText() {
      return this.dateField.getText();
   }

   /**
    * Returns null when there are no available columns. Without a combo it falls back to the
    * catalog's last item, and either way it stores the column's name before returning it.
    */
   public Column getSelectedFirstItem() {
      if (this.items.size() <= 0) {
         return null;
      } else {
         Column selected = this.itemCombo == null ? this.catalog.getItem(this.lastItemIndex()) : (Column)this.itemCombo.getSelectedItem();
         PrefsStore.putSubStringFrom(this.context, strings[59], strings[48], selected.getName());
         return selected;
      }
   }

   public Column getSelectedSecondItem() {
      if (this.items.size() <= 0) {
         return null;
      } else {
         // Same pattern as the first column, but the fallback is the last entry of the catalog
         // filtered by initialSource.
         Column selected = this.secondItemCombo == null ? this.catalog.getItem(this.lastInitialIndex()) : (Column)this.secondItemCombo.getSelectedItem();
         PrefsStore.putSubStringFrom(this.context, strings[59], strings[33], selected.getName());
         return selected;
      }
   }

   /**
    * Assumes the type row exists, since typeCombo is used without a null check.
    */
   String getSelectedTypeLabel() {
      TypeOption2 activeType = (TypeOption2)this.typeCombo.getSelectedItem();
      return activeType.getLevel().label(this.context);
   }

   /**
    * Returns ApiLevel.NA when the type row is absent, and still stores that level's code.
    */
   public ApiLevel getSelectedType() {
      ApiLevel selectedLevel = this.typeCombo == null ? ApiLevel.NA : ((TypeOption2)this.typeCombo.getSelectedItem()).getLevel();
      PrefsStore.putSubStringFrom(this.context, strings[59], strings[56], selectedLevel.getCode());
      return selectedLevel;
   }

   String getMaturityText() {
      return this.maturityCombo == null ? "" : (String)this.maturityCombo.getSelectedItem();
   }

   /**
    * Returns 0 without a combo. Otherwise it turns a built-in localized label back into its key
    * before storing, so the saved value does not depend on the display language; filter names are
    * stored as shown.
    */
   public int getMaturityIndex() {
      if (this.maturityCombo == null) {
         return 0;
      } else {
         int index = this.maturityCombo.getSelectedIndex();
         String selected = (String)this.maturityCombo.getSelectedItem();
         String stored;
         if (Messages.get(strings[64]).equals(selected)) {
            stored = strings[64];
         } else if (Messages.get(strings[19]).equals(selected)) {
            stored = strings[19];
         } else if (Messages.get(strings[6]).equals(selected)) {
            stored = strings[6];
         } else {
            stored = selected;
         }

         PrefsStore.putSubStringFrom(this.context, strings[59], strings[38], stored);
         return index;
      }
   }

   /**
    * A fixed initialSource always wins. Otherwise the combo's choice is saved by name, and both
    * paths pass the result through the session's internEntry.
    */
   public Topic getSelectedSource() {
      if (this.initialSource != null) {
         return this.context.internEntry(this.initialSource);
      } else if (this.sourceCombo == null) {
         return null;
      } else {
         Topic selectedSource = (Topic)this.sourceCombo.getSelectedItem();
         if (selectedSource != null) {
            PrefsStore.putSubStringFrom(this.context, strings[4], strings[10], selectedSource.getName());
         }

         return this.context.internEntry(selectedSource);
      }
   }

   /**
    * Stores a mode marker for whichever radio is selected. When the asksEvlAlt row was never
    * built, no radio is selected, and PERCENT is returned without storing anything.
    */
   public MaturityLevel getSelectedMaturityMode() {
      if (this.maturityRadio.isSelected()) {
         PrefsStore.putSubStringFrom(this.context, strings[59], strings[37], "");
         return MaturityLevel.MATURITY;
      } else if (this.maturityARadio.isSelected()) {
         PrefsStore.putSubStringFrom(this.context, strings[59], strings[37], strings[12]);
         return MaturityLevel.MATURITY_A;
      } else if (this.percentRadio.isSelected()) {
         PrefsStore.putSubStringFrom(this.context, strings[59], strings[37], "");
         return MaturityLevel.PERCENT;
      } else {
         return MaturityLevel.PERCENT;
      }
   }

   /**
    * Delegates to a helper that saves firstRadio's state before returning it.
    */
   boolean isFirstSelected() {
      return this.isRadioSelected(this.firstRadio);
   }

   /**
    * Writes one of two values depending on this.firstRadio and returns the state of the button
    * passed in; isFirstSelected passes that same button.
    */
   private boolean isRadioSelected(final JRadioButton firstRadio) {
      if (this.firstRadio.isSelected()) {
         PrefsStore.putSubStringFrom(this.context, strings[59], strings[0], strings[62]);
      } else {
         PrefsStore.putSubStringFrom(this.context, strings[59], strings[0], strings[49]);
      }

      return firstRadio.isSelected();
   }

   boolean isSecondSelected() {
      return this.isSecondRadioSelected(this.secondRadio);
   }

   boolean isThirdSelected() {
      return this.isSecondRadioSelected(this.thirdRadio);
   }

   /**
    * The stored value always follows secondRadio, whichever button is passed in, so calling either
    * isSecondSelected or isThirdSelected saves the same direction choice.
    */
   private boolean isSecondRadioSelected(final JRadioButton thirdRadio) {
      if (this.secondRadio.isSelected()) {
         PrefsStore.putSubStringFrom(this.context, strings[59], strings[44], strings[15]);
      } else {
         PrefsStore.putSubStringFrom(this.context, strings[59], strings[44], strings[41]);
      }

      return thirdRadio.isSelected();
   }

   /**
    * This method and the two after it each store a string assembled from all three boxes, then
    * return their own box's state; calling any one of them saves the combined value.
    */
   boolean isPrimaryChecked() {
      String s = "";
      s = s + (this.primaryCheck.isSelected() ? "" : "");
      s = s + (this.secondaryCheck.isSelected() ? "" : "");
      s = s + (this.tertiaryCheck.isSelected() ? "" : "");
      PrefsStore.putSubStringFrom(this.context, strings[59], strings[20], s);
      return this.primaryCheck.isSelected();
   }

   boolean isSecondaryChecked() {
      String s = "";
      s = s + (this.primaryCheck.isSelected() ? "" : "");
      s = s + (this.secondaryCheck.isSelected() ? "" : "");
      s = s + (this.tertiaryCheck.isSelected() ? "" : "");
      PrefsStore.putSubStringFrom(this.context, strings[59], strings[20], s);
      return this.secondaryCheck.isSelected();
   }

   boolean isTertiaryChecked() {
      String s = "";
      s = s + (this.primaryCheck.isSelected() ? "" : "");
      s = s + (this.secondaryCheck.isSelected() ? "" : "");
      s = s + (this.tertiaryCheck.isSelected() ? "" : "");
      PrefsStore.putSubStringFrom(this.context, strings[59], strings[20], s);
      return this.tertiaryCheck.isSelected();
   }

   /**
    * Dispatches on the selection combo's text. Two fixed labels return null, two select a full
    * walk of the source tree, and any other text is taken as a filter name. Every exception,
    * including a null source or a missing combo, produces null.
    */
   Set<Object> getSelectionScope() {
      try {
         Topic source = this.getSelectedSource();
         String mode = (String)this.selectionCombo.getSelectedItem();
         if (mode.equals(Messages.get(strings[61]))) {
            return null;
         } else if (mode.equals(Messages.get(strings[68]))) {
            return this.collectEntries(source);
         } else if (mode.equals(Messages.get(strings[50]))) {
            return this.collectDefaultEntries(source);
         } else if (source == null) {
            return null;
         } else {
            Filter match = source.getMetrics().findTag(mode);
            if (match == null) {
               match = this.context.getNotifier().find(source, mode);
            }

            return match == null ? null : this.collectMatching(source, (Filter)match);
         }
      } catch (Exception ignored) {
         return null;
      }
   }

   /**
    * This method and collectDefaultEntries both call collectTree with the same mode, so they
    * return the same set.
    */
   private Set<Object> collectEntries(final Topic source) {
      return this.collectTree(source, "");
   }

   private Set<Object> collectDefaultEntries(final Topic source) {
      return this.collectTree(source, "");
   }

   /**
    * The source itself is always in the set, followed by whatever collectNode accepts from each
    * top-level item.
    */
   private Set<Object> collectTree(final Topic source, final String mode) {
      Set<Object> result = new HashSet();
      result.add(source);
      Iterator it = source.getItems().iterator();

      while(it.hasNext()) {
         Node3 item = (Node3)it.next();
         this.collectNode(result, item, mode);
      }

      return result;
   }

   /**
    * With an empty mode, a node is added and descended into only if isControl() is true; otherwise
    * the node and its whole subtree are skipped. Any non-empty mode accepts every node,
    * recursively.
    */
   private void collectNode(final Set<Object> result, final Node3 item, final String mode) {
      if (!mode.equals("") || item.isControl()) {
         if (!mode.equals("") || item.isControl() || item.isQuestion()) {
            result.add(item);
            Iterator it = item.getChildren().iterator();

            while(it.hasNext()) {
               Node3 child = (Node3)it.next();
               this.collectNode(result, child, mode);
            }

         }
      }
   }

   /**
    * The source itself is not added here, unlike collectTree; only its items and what
    * collectMatchingNode reaches below them are included.
    */
   private Set<Object> collectMatching(final Topic source, final Filter filter) {
      Set<Object> result = new HashSet();
      Iterator it = source.getItems().iterator();

      while(it.hasNext()) {
         Node3 item = (Node3)it.next();
         this.collectMatchingNode(result, item, filter);
      }

      return result;
   }

   /**
    * The node is always added, but its children are visited only when it has children and the
    * filter contains it. A node outside the filter therefore appears without anything beneath it.
    */
   private void collectMatchingNode(final Set<Object> result, final Node3 item, final Filter filter) {
      result.add(item);
      if (!Node2.hasChildren(item) || !filter.containsProperty(item)) {
         return;
      }

      Iterator it = item.getChildren().iterator();

      while(it.hasNext()) {
         Node3 child = (Node3)it.next();
         // A single child can add both an Item leaf and a nested map node, and each is walked on
         // its own.
         Item itemEntry = child.getItem();
         if (itemEntry != null) {
            this.collectMatchingLeaf(result, itemEntry, filter);
         }

         MapNode nestedItem = child.getMapNode();
         if (nestedItem != null) {
            this.collectMatchingNode(result, nestedItem, filter);
         }
      }
   }

   /**
    * Adds the item, and walks its children only if it is selectable and the filter contains it;
    * the recursion stops at the first item that fails either test.
    */
   private void collectMatchingLeaf(final Set<Object> result, final Item item, final Filter filter) {
      result.add(item);
      if (item.isSelectable() && filter.containsItem(item)) {
         Iterator it = item.getChildren().iterator();

         while(it.hasNext()) {
            Item coll = (Item)it.next();
            this.collectMatchingLeaf(result, coll, filter);
         }

      }
   }
   /**
    * These static accessors give code outside the class read access to the private context, flags
    * and action buttons; the button accessors return null for rows that were not built.
    */
   static Session getContext(DealSettingsPanel view) {
      return view.context;
   }

   static ReportQuery getFeatureFlags(DealSettingsPanel view) {
      return view.featureFlags;
   }

   static JButton getRefreshButton(DealSettingsPanel view) {
      return view.refreshButton;
   }

   static JButton getExportButton(DealSettingsPanel view) {
      return view.exportButton;
   }

   static JButton getCopyButton(DealSettingsPanel view) {
      return view.copyButton;
   }

   static JButton getClearButton(DealSettingsPanel view) {
      return view.clearButton;
   }

   static JButton getResetButton(DealSettingsPanel view) {
      return view.resetButton;
   }

   /**
    * Lookup table for every message key and layout constraint used above; it is filled once by the
    * static initializer before any constructor runs.
    */
   private static final String[] strings;

   // Two blobs of length-prefixed chunks, each chunk XOR-masked with its blob's seed
   static {
      // Room for 70 entries; count is the next slot to fill as chunks are decoded.
      String[] out = new String[70];
      int count = 0;
      String blob = "";
      int len = blob.length();
      int chunkLength = 4;
      int pos = -1;
      int seed = 68;
      boolean lastBlob = false;

      // The loop runs only while the current blob is non-empty. Otherwise it exits at once,
      // leaving every slot of out null.
      while (len > 0) {
         pos++;
         // pos is advanced past the length character before the substring is taken, so a chunk
         // starts just after its length prefix. The first chunk of each blob has a fixed length
         // instead.
         char[] data = blob.substring(pos, pos + chunkLength).toCharArray();
         int n = 0;
         do {
            int mask;
            switch(n % 7) {
            case 0:
               mask = 1;
               break;
            case 1:
               mask = 25;
               break;
            case 2:
               mask = 52;
               break;
            case 3:
               mask = 94;
               break;
            case 4:
               mask = 58;
               break;
            case 5:
               mask = 83;
               break;
            default:
               mask = 31;
            }

            // Each character is XORed with the seed combined with one of seven constants chosen by
            // the character's position modulo 7, so the mask pattern repeats every seven
            // characters.
            data[n] = (char)(data[n] ^ (seed ^ mask));
            n++;
         } while(n < data.length);

         out[count++] = (new String(data)).intern();
         pos += chunkLength;
         // If characters remain, the character at pos is read as the next chunk's length.
         // Otherwise the loop stops once the second blob is finished, or switches over to it.
         if (pos < len) {
            chunkLength = blob.charAt(pos);
         } else if (lastBlob) {
            break;
         } else {
            // The second blob starts again at pos -1 with its own seed and a first chunk length of
            // 8.
            lastBlob = true;
            blob = "";
            len = blob.length();
            chunkLength = 8;
            pos = -1;
            seed = 2;
         }
      }

      strings = out;
   }
}
