/*
 * Shows a set of configuration options as a JTree whose leaves are radio buttons and check boxes,
 * and writes the chosen values back to the ConfigWriter that the Session returns from
 * getModeController. The constructor turns the group names it is given into has... flags, and
 * buildUi then creates only the flagged groups, each with its initial selection read from the
 * controller. saveSettings reads the same button fields and calls the matching setters, so it is
 * meaningful only after buildUi has run. The static accessors at the end give other classes in the
 * package the flag and view buttons and the tree, and any of them can be null when its group was
 * not built.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A panel that holds a tree of configuration options.
 */
public class OptionsTreePanel extends JPanel {

  /**
   * Lookup table of every label, format string and group name the panel uses, filled once by the
   * static initializer and read throughout by fixed hexadecimal index.
   */
  private static final String[] strings;
  static {
    // Pieces are stored in the order they are produced, so a piece's index is its position in the
    // source sequence, and the table holds room for 97 of them.
    String[] decoded = new String[97];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    // The source is read as length-prefixed segments: the first segment's length is given here,
    // and each later length is the character just before that segment. The next step starts at -1
    // so the first increment lands on index 0.
    char partLength = 0x000C;
    int position = -1;
    int key = 0x003B;
    boolean secondPart = false;
    // The increment at the top of each pass steps over the length character that the previous pass
    // read, so the substring covers only the segment's content.
    while (dataLength > 0) {
      position++;
      char[] chars = data.substring(position, position + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask cycles with period 7 over a segment's character positions, so position 0 and
        // position 7 use the same mask.
        switch (index % 7) {
          case 0:
            mask = 85;
            break;
          case 1:
            mask = 81;
            break;
          case 2:
            mask = 18;
            break;
          case 3:
            mask = 6;
            break;
          case 4:
            mask = 66;
            break;
          case 5:
            mask = 109;
            break;
          default:
            mask = 96;
            break;
        }
        // Each character is XORed with the key combined with its position's mask, and applying the
        // same XOR a second time gives back the first value.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      // Interning makes equal pieces share one String instance.
      decoded[count++] = new String(chars).intern();
      // If characters remain after this segment, the character at the new position is the length
      // of the next segment, and the loop continues from there.
      if ((position += partLength) < dataLength) {
        partLength = data.charAt(position);
        continue;
      }
      // The secondPart flag limits the loop to two sources, so the second source ending stops the
      // loop instead of starting a third pass.
      if (secondPart) {
        break;
      }
      // Switching to the second source resets the position, the first segment length and the key,
      // while count keeps growing so its pieces follow the first source's pieces in the table.
      data = "";
      dataLength = data.length();
      partLength = 0x0005;
      position = -1;
      key = 0x002B;
      secondPart = true;
    }
    strings = decoded;
  }

  private final String alphabet;

  /**
   * Gives access to the mode controller that buildUi reads and saveSettings writes, and to the
   * network status whose columns become check boxes.
   */
  private final Session context;
  /**
   * Created at the end of buildUi and stays null until then.
   */
  private JTree tree;

  /**
   * Group switches set only by the constructor. buildUi creates a group's components only when its
   * switch is true, and saveSettings tests either the switch or the group's first button for null
   * before reading it.
   */
  private boolean hasModeGroup;
  private boolean hasTierGroup;
  private boolean hasPickGroup;
  private boolean hasFlagGroup;
  private boolean hasViewGroup;
  private boolean hasSwitchGroup;
  private boolean hasToggleGroup;
  private boolean hasStepGroup;
  private boolean hasCaseGroup;
  private boolean hasStyleGroup;
  private boolean hasSizeGroup;
  private boolean hasOrderGroup;
  private boolean hasCheckBoxes;
  private boolean hasEnabledCheckBox;
  private boolean hasExtraGroup;
  private boolean hasPairGroup;
  private boolean hasLetterGroup;
  private boolean hasDigitGroup;
  private boolean hasTextGroup;
  private boolean hasSideGroup;
  private boolean hasLevelGroup;

  /**
   * These and the button fields below stay null unless their group was built, and each group's
   * buttons share one ButtonGroup so that at most one of them is selected.
   */
  private JRadioButton modeOptionA;
  private JRadioButton modeOptionB;
  private JRadioButton modeOptionC;

  private JRadioButton tierOptionA;
  private JRadioButton tierOptionB;
  private JRadioButton tierOptionC;
  private JRadioButton tierOptionD;
  private JRadioButton tierOptionE;

  private JRadioButton pickOptionA;
  private JRadioButton pickOptionB;

  private JRadioButton flagOptionA;
  private JRadioButton flagOptionB;
  private JRadioButton flagOptionC;

  private JRadioButton viewOptionA;
  private JRadioButton viewOptionB;

  private JRadioButton switchOptionA;
  private JRadioButton switchOptionB;

  private JRadioButton toggleOptionA;
  private JRadioButton toggleOptionB;

  private JRadioButton stepOptionA;
  private JRadioButton stepOptionB;

  private JRadioButton caseOptionA;
  private JRadioButton caseOptionB;

  private JRadioButton styleOptionA;
  private JRadioButton styleOptionB;

  private JRadioButton sizeOptionA;
  private JRadioButton sizeOptionB;

  private JRadioButton orderOptionA;
  private JRadioButton orderOptionB;

  private JRadioButton pairOptionA;
  private JRadioButton pairOptionB;

  /**
   * The letter array holds one button per character of a table entry, and the digit array always
   * holds four buttons.
   */
  private JRadioButton[] letterButtons;
  private JRadioButton[] digitButtons;

  /**
   * Maps a column id to its check box, so saveSettings can hand the id back to the controller. It
   * is a HashMap, so its iteration order is unspecified.
   */
  private final Map<String, JCheckBox> checkBoxes;
  private JCheckBox enabledCheckBox;

  private JRadioButton textOptionA;
  private JRadioButton textOptionB;

  private JRadioButton sideOptionA;
  private JRadioButton sideOptionB;

  private JRadioButton levelOptionA;
  private JRadioButton levelOptionB;
  private JRadioButton levelOptionC;

  /**
   * constructs the panel with the specified groups to include.
   */
  public OptionsTreePanel(Session context, String... groups) {
    // Left-aligned FlowLayout keeps the single tree at the top-left of the panel instead of
    // centring it.
    super(new FlowLayout(FlowLayout.LEFT));

    String[] r = Flags.get();

    alphabet = strings[0x0026];
    checkBoxes = new HashMap<String, JCheckBox>();
    this.context = context;

    // Every argument is tested against every group name, and |= only turns a switch on, so the
    // order and repeats of arguments make no difference and unknown names are ignored. Passing the
    // same name twice sets the flag once.
    for (String group : groups) {
      hasModeGroup |= group.equals(strings[0x004E]);
      hasTierGroup |= group.equals(strings[0x0021]);
      hasPickGroup |= group.equals(strings[0x0032]);
      hasFlagGroup |= group.equals(strings[0x0036]);
      hasViewGroup |= group.equals(strings[0x0012]);
      hasSwitchGroup |= group.equals(strings[0x0009]);
      hasToggleGroup |= group.equals(strings[0x0038]);
      hasStepGroup |= group.equals(strings[0x0004]);
      hasCaseGroup |= group.equals(strings[0x000E]);
      hasStyleGroup |= group.equals(strings[0x004C]);
      hasSizeGroup |= group.equals(strings[0x0051]);
      hasOrderGroup |= group.equals(strings[0x0005]);
      hasCheckBoxes |= group.equals(strings[0x0014]);
      hasEnabledCheckBox |= group.equals(strings[0x0052]);
      hasExtraGroup |= group.equals(strings[0x003E]);

      // The last six groups are matched ignoring case, for example an argument in upper case still
      // turns them on, while the fifteen groups above need an exact match.
      hasPairGroup |= group.equalsIgnoreCase(strings[0x0046]);
      hasLetterGroup |= group.equalsIgnoreCase(strings[0x0043]);
      hasDigitGroup |= group.equalsIgnoreCase(strings[0x005E]);
      hasSideGroup |= group.equalsIgnoreCase(strings[0x001E]);
      hasLevelGroup |= group.equalsIgnoreCase(strings[0x004A]);
      hasTextGroup |= group.equalsIgnoreCase(strings[0x0048]);
      if (r != null) {
        return;
      }
    }

    // Building waits until all names are read, because buildUi consults every switch.
    buildUi();
  }

  /**
   * builds the ui.
   */
  private void buildUi() {
    String[] inline = Flags.get();

    DefaultMutableTreeNode node;
    DefaultMutableTreeNode subNode;
    DefaultMutableTreeNode selectionsNode;

    int item;
    ButtonGroup buttonGroup;

    // Read once for the whole build. When it is true most groups are shown disabled, and the case
    // group is left out entirely.
    boolean recording = AppEnvironment.isRecording();

    // The panel and every option component get a white background so they look uniform inside the
    // tree.
    setBackground(Color.WHITE);

    DefaultMutableTreeNode root = new DefaultMutableTreeNode(Localizer.translate(strings[0x003F]));

    int tileCount = Localizer.getTileCount();
    // The tile count is split into two integers by /100 and %100, for example 1234 becomes 12 and
    // 34, and a null format string gives an empty label.
    String tileCountLabel = (strings[0x0013] == null ? "" : String.format(strings[0x0013], tileCount / 100, tileCount % 100));

    root.add(new DefaultMutableTreeNode(tileCountLabel));

    // The same controller supplies every group's starting selection.
    ConfigWriter tmc = context.getModeController();

    if (hasModeGroup) {
      // Labels are built from a format string and translated parts, and fall back to an empty
      // label when the format entry is null.
      modeOptionA = new JRadioButton((strings[0x0035] == null ? "" : String.format(strings[0x0035], Localizer.translate(strings[0x004F]), Localizer.translate(strings[0x004B]))));
      modeOptionB = new JRadioButton((strings[0x001A] == null ? "" : String.format(strings[0x001A], Localizer.translate(strings[0x0002]), Localizer.translate(strings[0x0022]))));
      modeOptionC = new JRadioButton((strings[0x001B] == null ? "" : String.format(strings[0x001B], Localizer.translate(strings[0x0002]), Localizer.translate(strings[0x001C]), Localizer.translate(strings[0x0000]))));

      modeOptionA.setBackground(Color.WHITE);
      modeOptionB.setBackground(Color.WHITE);
      modeOptionC.setBackground(Color.WHITE);

      buttonGroup = new ButtonGroup();
      buttonGroup.add(modeOptionA);
      buttonGroup.add(modeOptionB);
      buttonGroup.add(modeOptionC);

      // Mode 2 selects C and leaves the block, mode 1 selects B, and any other value selects A, so
      // an unexpected mode such as 7 still shows A as chosen.
      modeSelection:
      {
        if (tmc.getMode() == 2) {
          modeOptionC.setSelected(true);
          if (inline == null) {
            break modeSelection;
          }
        }

        if (tmc.getMode() == 1) {
          modeOptionB.setSelected(true);
          if (inline != null) {
            modeOptionA.setSelected(true);
          }
        } else {
          modeOptionA.setSelected(true);
        }
      }

      // The mode, tier, pick, flag and order groups each get their own node directly under the
      // root, while the groups after the column check boxes share one selections node.
      selectionsNode = new DefaultMutableTreeNode(Localizer.translate(strings[0x0010]));

      root.add(selectionsNode);
      selectionsNode.add(new DefaultMutableTreeNode(modeOptionA));
      selectionsNode.add(new DefaultMutableTreeNode(modeOptionB));
      selectionsNode.add(new DefaultMutableTreeNode(modeOptionC));

      // Disabled buttons still show the current choice but cannot be changed while recording.
      if (recording) {
        modeOptionA.setEnabled(false);
        modeOptionB.setEnabled(false);
        modeOptionC.setEnabled(false);
      }
    }

    if (hasTierGroup) {
      tierOptionA = new JRadioButton(Localizer.translate(strings[0x003D]));
      tierOptionB = new JRadioButton(Localizer.translate(strings[0x0017]));
      tierOptionC = new JRadioButton(Localizer.translate(strings[0x0020]));
      tierOptionD = new JRadioButton(Localizer.translate(strings[0x0023]));
      // This label is taken from the table as it stands, without translation.
      tierOptionE = new JRadioButton(strings[0x0019]);

      tierOptionA.setBackground(Color.WHITE);
      tierOptionB.setBackground(Color.WHITE);
      tierOptionC.setBackground(Color.WHITE);
      tierOptionD.setBackground(Color.WHITE);
      tierOptionE.setBackground(Color.WHITE);

      buttonGroup = new ButtonGroup();
      buttonGroup.add(tierOptionA);
      buttonGroup.add(tierOptionB);
      buttonGroup.add(tierOptionC);
      buttonGroup.add(tierOptionD);
      buttonGroup.add(tierOptionE);

      // Tier values map out of button order: 0 to A, 1 to B, 2 to E, 3 to C and 4 to D. Any other
      // value leaves no tier button selected.
      item = tmc.getTier();

      tierOptionA.setSelected(item == 0);
      tierOptionB.setSelected(item == 1);
      tierOptionC.setSelected(item == 3);
      tierOptionD.setSelected(item == 4);
      tierOptionE.setSelected(item == 2);

      selectionsNode = new DefaultMutableTreeNode(Localizer.translate(strings[0x0007]));

      root.add(selectionsNode);
      selectionsNode.add(new DefaultMutableTreeNode(tierOptionA));
      selectionsNode.add(new DefaultMutableTreeNode(tierOptionB));
      selectionsNode.add(new DefaultMutableTreeNode(tierOptionC));
      selectionsNode.add(new DefaultMutableTreeNode(tierOptionD));
      selectionsNode.add(new DefaultMutableTreeNode(tierOptionE));
    }

    if (hasPickGroup) {
      pickOptionA = new JRadioButton(Localizer.translate(strings[0x0042]));
      pickOptionB = new JRadioButton(Localizer.translate(strings[0x0025]));

      pickOptionA.setBackground(Color.WHITE);
      pickOptionB.setBackground(Color.WHITE);

      buttonGroup = new ButtonGroup();
      buttonGroup.add(pickOptionA);
      buttonGroup.add(pickOptionB);

      // Only 0 and 1 have buttons, so any other pick value leaves both unselected.
      item = tmc.getPick();

      pickOptionA.setSelected(item == 0);
      pickOptionB.setSelected(item == 1);

      selectionsNode = new DefaultMutableTreeNode(Localizer.translate(strings[0x0037]));

      root.add(selectionsNode);
      selectionsNode.add(new DefaultMutableTreeNode(pickOptionA));
      selectionsNode.add(new DefaultMutableTreeNode(pickOptionB));
    }

    if (hasFlagGroup) {
      flagOptionA = new JRadioButton(Localizer.translate(strings[0x004D]));
      flagOptionB = new JRadioButton(Localizer.translate(strings[0x0059]));
      flagOptionC = new JRadioButton(Localizer.translate(strings[0x0027]));

      flagOptionA.setBackground(Color.WHITE);
      flagOptionB.setBackground(Color.WHITE);
      flagOptionC.setBackground(Color.WHITE);

      buttonGroup = new ButtonGroup();
      buttonGroup.add(flagOptionA);
      buttonGroup.add(flagOptionB);
      buttonGroup.add(flagOptionC);

      // The three booleans are applied in order. Within the ButtonGroup a true call deselects the
      // previous choice and a false call does not clear it, so the last true call wins: if both B
      // and C report true, C ends up selected.
      flagOptionA.setSelected(tmc.isFlagOptionA());
      flagOptionB.setSelected(tmc.isFlagOptionB());
      flagOptionC.setSelected(tmc.isFlagOptionC());

      selectionsNode = new DefaultMutableTreeNode(Localizer.translate(strings[0x0039]));

      root.add(selectionsNode);
      selectionsNode.add(new DefaultMutableTreeNode(flagOptionA));
      selectionsNode.add(new DefaultMutableTreeNode(flagOptionB));
      selectionsNode.add(new DefaultMutableTreeNode(flagOptionC));

      if (recording) {
        flagOptionA.setEnabled(false);
        flagOptionB.setEnabled(false);
        flagOptionC.setEnabled(false);
      }
    }

    if (hasOrderGroup) {
      orderOptionA = new JRadioButton(Localizer.translate(strings[0x0008]));
      orderOptionB = new JRadioButton(Localizer.translate(strings[0x0057]));

      orderOptionA.setBackground(Color.WHITE);
      orderOptionB.setBackground(Color.WHITE);

      buttonGroup = new ButtonGroup();
      buttonGroup.add(orderOptionA);
      buttonGroup.add(orderOptionB);

      // Only 0 and 1 map to buttons, and other values leave the group unselected.
      item = tmc.getOrder();

      orderOptionA.setSelected(item == 0);
      orderOptionB.setSelected(item == 1);

      selectionsNode = new DefaultMutableTreeNode(Localizer.translate(strings[0x0005]));

      root.add(selectionsNode);
      selectionsNode.add(new DefaultMutableTreeNode(orderOptionA));
      selectionsNode.add(new DefaultMutableTreeNode(orderOptionB));
    }

    columns:
    {
      if (hasCheckBoxes) {
        // This node is added to the root before its check boxes are filled, so it appears right
        // after the single-node groups.
        selectionsNode = new DefaultMutableTreeNode(Localizer.translate(strings[0x002F]));

        root.add(selectionsNode);

        // One check box per column, labeled by the column's toString and checked when the
        // controller reports that column's id as selected.
        for (Column bpm : context.getNetworkStatus().getColumns()) {
          JCheckBox checkBox = new JCheckBox(bpm.toString());
          checkBox.setBackground(Color.WHITE);
          checkBox.setSelected(tmc.isColumnSelected(bpm.getId()));
          // If two columns share an id, both boxes appear in the tree but the map keeps only the
          // later one, so only that box is saved.
          checkBoxes.put(bpm.getId(), checkBox);
          selectionsNode.add(new DefaultMutableTreeNode(checkBox));
          if (inline != null) {
            break columns;
          }
        }
      }

      // A fresh node collects every remaining group as a subnode. It is attached to the root only
      // at the end, and only if at least one group was added to it.
      selectionsNode = new DefaultMutableTreeNode(Localizer.translate(strings[0x0050]));
    }

    if (hasLetterGroup) {
      // One letter button per character of the table entry, all in one ButtonGroup under a single
      // node.
      letterButtons = new JRadioButton[strings[0x0026].length()];
      buttonGroup = new ButtonGroup();
      node = new DefaultMutableTreeNode(strings[0x002A]);

      selectionsNode.add(node);

      for (int i = 0; i < letterButtons.length; i++) {
        char c = strings[0x0026].charAt(i);

        if (inline != null) {
          // with flags set the button is used before it has been created
          letterButtons[i].setBackground(Color.WHITE);
        }

        // A tab character (0x0009) would not show as visible text, so it gets a label from the
        // table instead.
        letterButtons[i] = new JRadioButton(c == 0x0009 ? strings[0x0001] : String.valueOf(c));
        letterButtons[i].setBackground(Color.WHITE);

        buttonGroup.add(letterButtons[i]);

        // The button whose character equals the controller's letter starts selected, and if no
        // character matches, none is.
        if (tmc.getLetter() == c) {
          letterButtons[i].setSelected(true);
        }

        if (recording) {
          letterButtons[i].setSelected(false);
        }

        node.add(new DefaultMutableTreeNode(letterButtons[i]));
      }
    }

    if (hasPairGroup) {
      // Both pair labels go through StringDecoder.decode rather than Localizer.translate.
      pairOptionA = new JRadioButton(StringDecoder.decode(strings[0x0053]));
      pairOptionB = new JRadioButton(StringDecoder.decode(strings[0x0044]));

      pairOptionA.setBackground(Color.WHITE);
      pairOptionB.setBackground(Color.WHITE);

      buttonGroup = new ButtonGroup();
      buttonGroup.add(pairOptionA);
      buttonGroup.add(pairOptionB);

      // Pair value 1 selects A, 2 selects B, and anything else leaves both unselected.
      pairSelection:
      {
        if (tmc.getPair() == 1) {
          pairOptionA.setSelected(true);
          if (inline == null) {
            break pairSelection;
          }
        }

        if (tmc.getPair() == 2) {
          pairOptionB.setSelected(true);
        }
      }

      // From here on each group becomes a subnode of the shared selections node instead of a child
      // of the root.
      subNode = new DefaultMutableTreeNode(Localizer.translate(strings[0x0015]));

      selectionsNode.add(subNode);
      subNode.add(new DefaultMutableTreeNode(pairOptionA));
      subNode.add(new DefaultMutableTreeNode(pairOptionB));

      if (recording) {
        pairOptionA.setEnabled(false);
        pairOptionB.setEnabled(false);
      }
    }

    if (hasToggleGroup) {
      toggleOptionA = new JRadioButton(Localizer.translate(strings[0x0016]));
      toggleOptionB = new JRadioButton(Localizer.translate(strings[0x000B]));

      toggleOptionA.setBackground(Color.WHITE);
      toggleOptionB.setBackground(Color.WHITE);

      buttonGroup = new ButtonGroup();
      buttonGroup.add(toggleOptionA);
      buttonGroup.add(toggleOptionB);

      // Only values 0 and 1 select a button.
      item = tmc.getToggle();

      toggleOptionA.setSelected(item == 0);
      toggleOptionB.setSelected(item == 1);

      subNode = new DefaultMutableTreeNode(Localizer.translate(strings[0x0029]));

      selectionsNode.add(subNode);
      subNode.add(new DefaultMutableTreeNode(toggleOptionA));
      subNode.add(new DefaultMutableTreeNode(toggleOptionB));

      if (recording) {
        toggleOptionA.setEnabled(false);
        toggleOptionB.setEnabled(false);
      }
    }

    if (hasStepGroup) {
      stepOptionA = new JRadioButton(Localizer.translate(strings[0x0033]));
      stepOptionB = new JRadioButton(Localizer.translate(strings[0x0003]));

      stepOptionA.setBackground(Color.WHITE);
      stepOptionB.setBackground(Color.WHITE);

      buttonGroup = new ButtonGroup();
      buttonGroup.add(stepOptionA);
      buttonGroup.add(stepOptionB);

      item = tmc.getStep();

      stepOptionA.setSelected(item == 0);
      stepOptionB.setSelected(item == 1);

      // The step heading is a format string filled with two translated parts, and a null format
      // gives an empty heading.
      subNode = new DefaultMutableTreeNode((strings[0x001F] == null ? "" : String.format(strings[0x001F], Localizer.translate(strings[0x0024]), Localizer.translate(strings[0x0038]))));

      selectionsNode.add(subNode);
      subNode.add(new DefaultMutableTreeNode(stepOptionA));
      subNode.add(new DefaultMutableTreeNode(stepOptionB));

      if (recording) {
        stepOptionA.setEnabled(false);
        stepOptionB.setEnabled(false);
      }
    }

    if (hasSideGroup) {
      sideOptionA = new JRadioButton(Localizer.translate(strings[0x005D]));
      sideOptionB = new JRadioButton(Localizer.translate(strings[0x0047]));

      sideOptionA.setBackground(Color.WHITE);
      sideOptionB.setBackground(Color.WHITE);

      buttonGroup = new ButtonGroup();
      buttonGroup.add(sideOptionA);
      buttonGroup.add(sideOptionB);

      // Side 0 selects A and 1 selects B, and any other value selects neither.
      sideSelection:
      {
        if (tmc.getSide() == 0) {
          sideOptionA.setSelected(true);
          if (inline == null) {
            break sideSelection;
          }
        }

        if (tmc.getSide() == 1) {
          sideOptionB.setSelected(true);
        }
      }

      subNode = new DefaultMutableTreeNode(strings[0x0031]);

      selectionsNode.add(subNode);
      subNode.add(new DefaultMutableTreeNode(sideOptionA));
      subNode.add(new DefaultMutableTreeNode(sideOptionB));

      if (recording) {
        sideOptionA.setEnabled(false);
        sideOptionB.setEnabled(false);
      }
    }

    if (hasLevelGroup) {
      levelOptionA = new JRadioButton(Localizer.translate(strings[0x002B]));
      levelOptionB = new JRadioButton(Localizer.translate(strings[0x0034]));
      levelOptionC = new JRadioButton(Localizer.translate(strings[0x000D]));

      levelOptionA.setBackground(Color.WHITE);
      levelOptionB.setBackground(Color.WHITE);
      levelOptionC.setBackground(Color.WHITE);

      buttonGroup = new ButtonGroup();
      buttonGroup.add(levelOptionA);
      buttonGroup.add(levelOptionB);
      buttonGroup.add(levelOptionC);

      // Levels 0, 1 and 2 map to A, B and C, and the block stops at the first match.
      levelSelection:
      {
        if (tmc.getLevel() == 0) {
          levelOptionA.setSelected(true);
          if (inline == null) {
            break levelSelection;
          }
        }

        if (tmc.getLevel() == 1) {
          levelOptionB.setSelected(true);
          if (inline == null) {
            break levelSelection;
          }
        }

        if (tmc.getLevel() == 2) {
          levelOptionC.setSelected(true);
        }
      }

      subNode = new DefaultMutableTreeNode(Localizer.translate(strings[0x0058]));

      selectionsNode.add(subNode);
      subNode.add(new DefaultMutableTreeNode(levelOptionA));
      subNode.add(new DefaultMutableTreeNode(levelOptionB));
      subNode.add(new DefaultMutableTreeNode(levelOptionC));

      if (recording) {
        levelOptionA.setEnabled(false);
        levelOptionB.setEnabled(false);
        levelOptionC.setEnabled(false);
      }
    }

    if (hasViewGroup) {
      viewOptionA = new JRadioButton(Localizer.translate(strings[0x0060]));
      viewOptionB = new JRadioButton(Localizer.translate(strings[0x0055]));

      viewOptionA.setBackground(Color.WHITE);
      viewOptionB.setBackground(Color.WHITE);

      buttonGroup = new ButtonGroup();
      buttonGroup.add(viewOptionA);
      buttonGroup.add(viewOptionB);

      // A stands for view enabled and B for disabled, so exactly one of them starts selected.
      if (tmc.isViewEnabled()) {
        viewOptionA.setSelected(true);
        if (inline != null) {
          viewOptionB.setSelected(true);
        }
      } else {
        viewOptionB.setSelected(true);
      }

      subNode = new DefaultMutableTreeNode(Localizer.translate(strings[0x0056]));

      selectionsNode.add(subNode);
      subNode.add(new DefaultMutableTreeNode(viewOptionA));
      subNode.add(new DefaultMutableTreeNode(viewOptionB));

      if (recording) {
        viewOptionA.setEnabled(false);
        viewOptionB.setEnabled(false);
      }
    }

    if (hasCaseGroup) {
      // While recording, the case group is not created at all, so its buttons stay null and
      // saveSettings skips it by testing for null rather than testing the flag.
      if (!recording) {
        caseOptionA = new JRadioButton(Localizer.translate(strings[0x000A]));
        caseOptionB = new JRadioButton(Localizer.translate(strings[0x000F]));

        caseOptionA.setBackground(Color.WHITE);
        caseOptionB.setBackground(Color.WHITE);

        buttonGroup = new ButtonGroup();
        buttonGroup.add(caseOptionA);
        buttonGroup.add(caseOptionB);

        item = tmc.getCase();

        caseOptionA.setSelected(item == 0);
        caseOptionB.setSelected(item == 1);

        // The first part of the heading is translated in lower case before it is put into the
        // format.
        subNode = new DefaultMutableTreeNode((strings[0x0030] == null ? "" : String.format(strings[0x0030], Localizer.translateCased(strings[0x003C], TextCase.Lower), Localizer.translate(strings[0x002D]))));

        selectionsNode.add(subNode);
        subNode.add(new DefaultMutableTreeNode(caseOptionA));
        subNode.add(new DefaultMutableTreeNode(caseOptionB));
      }
    }

    if (hasEnabledCheckBox) {
      // A single check box rather than a button group, so it can be on or off on its own.
      enabledCheckBox = new JCheckBox(Localizer.translate(strings[0x005B]));
      enabledCheckBox.setBackground(Color.WHITE);
      enabledCheckBox.setSelected(tmc.isEnabled());

      subNode = new DefaultMutableTreeNode(Localizer.translate(strings[0x0052]));

      selectionsNode.add(subNode);
      subNode.add(new DefaultMutableTreeNode(enabledCheckBox));

      if (recording) {
        enabledCheckBox.setEnabled(false);
      }
    }

    if (hasSwitchGroup) {
      switchOptionA = new JRadioButton(Localizer.translate(strings[0x0040]));
      switchOptionB = new JRadioButton(Localizer.translate(strings[0x005A]));

      switchOptionA.setBackground(Color.WHITE);
      switchOptionB.setBackground(Color.WHITE);

      buttonGroup = new ButtonGroup();
      buttonGroup.add(switchOptionA);
      buttonGroup.add(switchOptionB);

      // A means not switched and B means switched, so exactly one of them starts selected.
      boolean selected = tmc.isSwitched();

      switchOptionA.setSelected(!selected);
      switchOptionB.setSelected(selected);

      subNode = new DefaultMutableTreeNode(Localizer.translate(strings[0x003A]));

      selectionsNode.add(subNode);
      subNode.add(new DefaultMutableTreeNode(switchOptionA));
      subNode.add(new DefaultMutableTreeNode(switchOptionB));

      if (recording) {
        switchOptionA.setEnabled(false);
        switchOptionB.setEnabled(false);
      }
    }

    if (hasTextGroup) {
      textOptionA = new JRadioButton(Localizer.translate(strings[0x0007]));
      // Option B's label joins a translated word, a raw separator from the table and the same
      // translated word that option A uses.
      textOptionB = new JRadioButton(Localizer.translate(strings[0x003B]) + strings[0x0018] + Localizer.translate(strings[0x0007]));

      textOptionA.setBackground(Color.WHITE);
      textOptionB.setBackground(Color.WHITE);

      buttonGroup = new ButtonGroup();
      buttonGroup.add(textOptionA);
      buttonGroup.add(textOptionB);

      // Text value 0 selects A and 1 selects B, and any other value selects neither.
      textSelection:
      {
        if (tmc.getText() == 0) {
          textOptionA.setSelected(true);
          if (inline == null) {
            break textSelection;
          }
        }

        if (tmc.getText() == 1) {
          textOptionB.setSelected(true);
        }
      }

      subNode = new DefaultMutableTreeNode(Localizer.translate(strings[0x0011]));

      selectionsNode.add(subNode);
      subNode.add(new DefaultMutableTreeNode(textOptionA));
      subNode.add(new DefaultMutableTreeNode(textOptionB));

      if (recording) {
        textOptionA.setEnabled(false);
        textOptionB.setEnabled(false);
      }
    }

    if (hasStyleGroup) {
      // The style labels are used as they stand in the table and are not translated.
      styleOptionA = new JRadioButton(strings[0x0049]);
      styleOptionB = new JRadioButton(strings[0x001D]);

      styleOptionA.setBackground(Color.WHITE);
      styleOptionB.setBackground(Color.WHITE);

      buttonGroup = new ButtonGroup();
      buttonGroup.add(styleOptionA);
      buttonGroup.add(styleOptionB);

      item = tmc.getStyle();

      // Only style values 0 and 3 have buttons, so values such as 1 or 2 leave the group
      // unselected.
      styleOptionA.setSelected(item == 0);
      styleOptionB.setSelected(item == 3);

      subNode = new DefaultMutableTreeNode(Localizer.translate(strings[0x0054]));

      selectionsNode.add(subNode);
      subNode.add(new DefaultMutableTreeNode(styleOptionA));
      subNode.add(new DefaultMutableTreeNode(styleOptionB));

      if (recording) {
        styleOptionA.setEnabled(false);
        styleOptionB.setEnabled(false);
      }
    }

    if (hasSizeGroup) {
      // The numbers 5 and 6 written into the labels are the same size values that select each
      // button below.
      sizeOptionA = new JRadioButton((strings[0x005C] == null ? "" : String.format(strings[0x005C], Localizer.translate(strings[0x0028]), 5)));
      sizeOptionB = new JRadioButton((strings[0x005F] == null ? "" : String.format(strings[0x005F], Localizer.translate(strings[0x0045]), 6)));

      sizeOptionA.setBackground(Color.WHITE);
      sizeOptionB.setBackground(Color.WHITE);

      buttonGroup = new ButtonGroup();
      buttonGroup.add(sizeOptionA);
      buttonGroup.add(sizeOptionB);

      item = tmc.getSize();

      sizeOptionA.setSelected(item == 5);
      sizeOptionB.setSelected(item == 6);

      subNode = new DefaultMutableTreeNode(Localizer.translate(strings[0x002E]));

      selectionsNode.add(subNode);
      subNode.add(new DefaultMutableTreeNode(sizeOptionA));
      subNode.add(new DefaultMutableTreeNode(sizeOptionB));

      if (recording) {
        sizeOptionA.setEnabled(false);
        sizeOptionB.setEnabled(false);
      }
    }

    digits:
    {
      if (hasDigitGroup) {
        // Four digit buttons labeled 0 to 3, and the one whose index equals the controller's digit
        // starts selected.
        digitButtons = new JRadioButton[4];
        buttonGroup = new ButtonGroup();
        node = new DefaultMutableTreeNode(strings[0x002C]);

        selectionsNode.add(node);

        for (int n = 0; n < digitButtons.length; n++) {
          digitButtons[n] = new JRadioButton(String.valueOf(n));
          digitButtons[n].setBackground(Color.WHITE);

          buttonGroup.add(digitButtons[n]);

          item = tmc.getDigit();
          if (inline != null) {
            break digits;
          }

          if (item == n) {
            digitButtons[n].setSelected(true);
          }

          if (recording) {
            digitButtons[n].setSelected(false);
          }

          node.add(new DefaultMutableTreeNode(digitButtons[n]));
        }
      }

      // The item variable is reused here to hold how many groups the shared node received, which
      // decides below whether it is shown.
      item = selectionsNode.getChildCount();
    }

    // the remaining options are only shown when there is at least one of them
    if (item > 0) {
      root.add(selectionsNode);
    }

    // The tree uses a custom cell renderer, passes this panel to its selection handler and has an
    // expansion listener attached.
    tree = new JTree(root);
    tree.setCellRenderer(new OptionsTreeRenderer());
    tree.addTreeSelectionListener(new TreeSelectionHandler(this));
    tree.addTreeWillExpandListener(new AlwaysExpandListener());

    add(tree);
  }

  /**
   * saves the current selected options.
   */
  public void saveSettings() {
    // Each group is written only if it was built. A group whose buttons are all unselected makes
    // no setter call, so the controller keeps its previous value.
    String[] safe = Flags.get();

    ConfigWriter tmc = context.getModeController();

    // Writes back the same numbers buildUi read: A gives 0, B gives 1 and C gives 2.
    if (hasModeGroup) {
      if (modeOptionA.isSelected()) {
        tmc.setMode(0);
      }

      if (modeOptionB.isSelected()) {
        tmc.setMode(1);
      }

      if (modeOptionC.isSelected()) {
        tmc.setMode(2);
      }
    }

    // Tested for null because the pair buttons exist only when their group was built, and 1 and 2
    // are the values that buildUi mapped to A and B.
    if (pairOptionA != null) {
      if (pairOptionA.isSelected()) {
        tmc.setPair(1);
      }

      if (pairOptionB.isSelected()) {
        tmc.setPair(2);
      }
    }

    boolean selected;
    buttons:
    {
      if (letterButtons != null) {
        for (int n = 0; n < letterButtons.length; n++) {
          selected = letterButtons[n].isSelected();
          if (safe != null) {
            break buttons;
          }

          if (selected) {
            tmc.setLetter(strings[0x0041].charAt(n));
          }
        }
      }

      // The digit is saved as the text of the selected button's index, for example the third
      // button saves "2".
      if (digitButtons != null) {
        for (int n = 0; n < digitButtons.length; n++) {
          selected = digitButtons[n].isSelected();
          if (safe != null) {
            break buttons;
          }

          if (selected) {
            tmc.setDigit(String.valueOf(n));
          }
        }
      }

      if (tierOptionA != null) {
        if (tierOptionA.isSelected()) {
          tmc.setTier("");
        }

        if (tierOptionB.isSelected()) {
          tmc.setTier("");
        }

        if (tierOptionC.isSelected()) {
          tmc.setTier("");
        }

        if (tierOptionD.isSelected()) {
          tmc.setTier("");
        }

        if (tierOptionE.isSelected()) {
          tmc.setTier("");
        }
      }

      // The selected variable is reused to carry the pick switch out of the labeled block, and the
      // block below reads it.
      selected = hasPickGroup;
    }

    if (selected) {
      if (pickOptionA.isSelected()) {
        tmc.setPick("");
      }

      if (pickOptionB.isSelected()) {
        tmc.setPick("");
      }
    }

    if (hasFlagGroup) {
      if (flagOptionA.isSelected()) {
        tmc.setFlag("");
      }

      if (flagOptionB.isSelected()) {
        tmc.setFlag("");
      }

      if (flagOptionC.isSelected()) {
        tmc.setFlag("");
      }
    }

    // Mirrors buildUi: A saves enabled and B saves disabled.
    if (hasViewGroup) {
      if (viewOptionA.isSelected()) {
        tmc.setViewEnabled(true);
      }

      if (viewOptionB.isSelected()) {
        tmc.setViewEnabled(false);
      }
    }

    // A saves not switched and B saves switched, the reverse of the order in which buildUi read
    // the value.
    if (hasSwitchGroup) {
      if (switchOptionA.isSelected()) {
        tmc.setSwitched(false);
      }

      if (switchOptionB.isSelected()) {
        tmc.setSwitched(true);
      }
    }

    if (hasToggleGroup) {
      if (toggleOptionA.isSelected()) {
        tmc.setToggle("");
      }

      if (toggleOptionB.isSelected()) {
        tmc.setToggle("");
      }
    }

    if (hasStepGroup) {
      if (stepOptionA.isSelected()) {
        tmc.setStep("");
      }

      if (stepOptionB.isSelected()) {
        tmc.setStep("");
      }
    }

    // The null test also covers a panel built while recording, when the case buttons were never
    // created.
    if (caseOptionA != null) {
      if (caseOptionA.isSelected()) {
        tmc.setCase(strings[0x0006]);
      }

      if (caseOptionB.isSelected()) {
        tmc.setCase(strings[0x000C]);
      }
    }

    if (hasStyleGroup) {
      if (styleOptionA.isSelected()) {
        tmc.setStyle("");
      }

      if (styleOptionB.isSelected()) {
        tmc.setStyle("");
      }
    }

    if (hasSizeGroup) {
      if (sizeOptionA.isSelected()) {
        tmc.setSize("");
      }

      if (sizeOptionB.isSelected()) {
        tmc.setSize("");
      }
    }

    if (hasOrderGroup) {
      if (orderOptionA.isSelected()) {
        tmc.setOrder("");
      }

      if (orderOptionB.isSelected()) {
        tmc.setOrder("");
      }
    }

    columns:
    {
      // Each check box's state is saved under its column id, and the order of these calls follows
      // the HashMap.
      if (hasCheckBoxes) {
        for (String id : checkBoxes.keySet()) {
          tmc.setColumnSelected(id, checkBoxes.get(id).isSelected());
          if (safe != null) {
            break columns;
          }
        }
      }

      // Saved only when the check box exists, that is when its group was built.
      if (enabledCheckBox != null) {
        tmc.setEnabled(enabledCheckBox.isSelected());
      }
    }

    // Side A saves 0 and B saves 1, matching the values buildUi read.
    if (sideOptionA != null) {
      if (sideOptionA.isSelected()) {
        tmc.setSide(0);
      }

      if (sideOptionB.isSelected()) {
        tmc.setSide(1);
      }
    }

    // Levels are written as 0, 1 and 2, the same values buildUi used to pick A, B or C.
    if (levelOptionA != null) {
      if (levelOptionA.isSelected()) {
        tmc.setLevel(0);
      }

      if (levelOptionB.isSelected()) {
        tmc.setLevel(1);
      }

      if (levelOptionC.isSelected()) {
        tmc.setLevel(2);
      }
    }

    if (textOptionA != null) {
      if (textOptionA.isSelected()) {
        tmc.setText("");
      }

      if (textOptionB.isSelected()) {
        tmc.setText("");
      }
    }
  }

  /**
   * Package-level static accessors. Each returns the field as it stands, which is null if the
   * group was not built, or for the tree if buildUi has not run.
   */
  static JRadioButton getFlagOptionA(OptionsTreePanel panel) {
    return panel.flagOptionA;
  }

  static JRadioButton getFlagOptionB(OptionsTreePanel panel) {
    return panel.flagOptionB;
  }

  static JRadioButton getFlagOptionC(OptionsTreePanel panel) {
    return panel.flagOptionC;
  }

  static JRadioButton getViewOptionA(OptionsTreePanel panel) {
    return panel.viewOptionA;
  }

  static JRadioButton getViewOptionB(OptionsTreePanel panel) {
    return panel.viewOptionB;
  }

  static JTree getTree(OptionsTreePanel panel) {
    return panel.tree;
  }

}
