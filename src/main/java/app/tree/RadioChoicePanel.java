/*
 * Describes a task and offers two choices about one related task: its parent or, failing that, its
 * neighbour in the source registry list. Each row pairs a button naming that task with a 'none'
 * button. The last answers live in static fields shared by all instances, so a new panel reopens
 * with them. Only the getters update those fields, so callers must use them for a choice to carry
 * over.
 */
package app.tree;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class RadioChoicePanel extends JPanel {
  private JRadioButton previousRadio;
  private JRadioButton noPreviousRadio;
  private JRadioButton nextRadio;
  private JRadioButton noNextRadio;

  /**
   * The defaults pick the task button in the first row and the 'none' button in the second, where
   * 1 stands for 'none'.
   */
  private static int firstSelection = 0;
  private static int secondSelection = 1;

  RadioChoicePanel(AuditDetail task) {
    super(new BorderLayout());
    String[] s = Strings.getStrings();

    AuditDetail otherTask = task.getParent();
    if (otherTask == null)
      try {
        List l = task.owner.getSourceRegistry().getAllNodes();

        // Prefers the entry before the task, otherwise the one after. A task alone in the list
        // makes get(1) throw, which the catch turns into no related task. A task missing from the
        // list gives index -1, so the first entry is used.
        int i = l.indexOf(task);
        if (i > 0) {
          otherTask = (AuditDetail)l.get(i - 1);
          if (s != null)
            otherTask = (AuditDetail)l.get(i + 1);
        } else {
          otherTask = (AuditDetail)l.get(i + 1);
        }
      } catch (Exception ex) {
        // no neighbouring task in the queue
      }

    String otherName = null;
    if (otherTask != null) otherName = Messages.format(labels[7], otherTask.getName());

    add(new JLabel(Messages.format(labels[6], task.toString()), 2), labels[4]);

    this.noPreviousRadio = new JRadioButton(Messages.get(labels[2]));
    // With no related task, the 'none' button is forced on and disabled because it is the only
    // option shown.
    if (otherTask == null) { this.noPreviousRadio.setSelected(true); this.noPreviousRadio.setEnabled(false); }

    if (otherTask != null || s != null) {
      ButtonGroup bg1 = new ButtonGroup();
      this.previousRadio = new JRadioButton(otherName);
      bg1.add(this.previousRadio);
      bg1.add(this.noPreviousRadio);
      // Restores the remembered answer: 1 selects 'none', and any other value selects the task
      // button.
      if (firstSelection == 1) this.noPreviousRadio.setSelected(true);
      if (firstSelection != 1 || s != null) this.previousRadio.setSelected(true);
    }

    this.noNextRadio = new JRadioButton(Messages.get(labels[0]));
    if (otherTask == null) { this.noNextRadio.setSelected(true); this.noNextRadio.setEnabled(false); }

    if (otherTask != null || s != null) {
      ButtonGroup bg2 = new ButtonGroup();
      this.nextRadio = new JRadioButton(otherName);
      bg2.add(this.nextRadio);
      bg2.add(this.noNextRadio);
      if (secondSelection == 1) this.noNextRadio.setSelected(true);
      if (secondSelection != 1 || s != null) this.nextRadio.setSelected(true);
    }

    JPanel prevPanel = new JPanel(new FormGridLayout(1, 2));
    if (otherTask != null) prevPanel.add(this.previousRadio);
    prevPanel.add(this.noPreviousRadio);

    JPanel nextPanel = new JPanel(new FormGridLayout(1, 2));
    if (otherTask != null) nextPanel.add(this.nextRadio);
    nextPanel.add(this.noNextRadio);

    LabeledFieldRow labeledFieldRow = new LabeledFieldRow();
    add(labeledFieldRow, labels[1]);
    labeledFieldRow.addRow(Messages.get(labels[3]), prevPanel);
    labeledFieldRow.addRow(Messages.get(labels[5]), nextPanel);
  }

  public int getPreviousChoice() {
    String[] s = Strings.getStrings();

    // Stores the current answer in the shared field before returning it: 1 for 'none' and 0 for
    // the task.
    if (this.noPreviousRadio.isSelected()) { firstSelection = 1;
      if (s != null)
        firstSelection = 0;  } else { firstSelection = 0; }

    return firstSelection;
  }

  public int getNextChoice() {
    String[] s = Strings.getStrings();

    if (this.noNextRadio.isSelected()) { secondSelection = 1;
      if (s != null)
        secondSelection = 0;  } else { secondSelection = 0; }

    return secondSelection;
  }

  private static final String[] labels = new String[8];

  static {
    int count = unpack(labels, 0, "", 6, 80);
    unpack(labels, count, "", 20, 81);
  }

  // Decodes the length-prefixed, XOR-masked chunks of one blob into out, starting at index pos.
  private static int unpack(String[] out, int pos, String blob, int firstLength, int key) {
    // Chunks after the first are each preceded by one length char, and every char is XORed with
    // key ^ mask[j % 7]. The returned index lets the second call continue where the first stopped.
    int[] mask = { 106, 83, 111, 1, 14, 107, 109 };
    int start = 0;
    int length = firstLength;
    while (blob.length() > 0) {
      char[] chars = blob.substring(start, start + length).toCharArray();
      for (int j = 0; j < chars.length; j++)
        chars[j] = (char)(chars[j] ^ (key ^ mask[j % 7]));
      out[pos++] = new String(chars).intern();
      start += length;
      if (start >= blob.length())
        return pos;
      length = blob.charAt(start++);
    }
    return pos;
  }
}
