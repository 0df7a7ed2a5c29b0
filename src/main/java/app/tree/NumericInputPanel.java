/*
 * Shows two labelled text fields for decimal numbers, each starting at 0.1, and turns their text
 * back into numbers on request. Each getter parses its field on every call and caches a good
 * result. When parsing fails it keeps the last good value, and the labels come from the table
 * filled by unpack.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class NumericInputPanel extends JPanel {
  private JTextField firstField;
  private double firstValue = 0.1D;
  private JTextField secondField;
  private double secondValue = 0.1D;

  public NumericInputPanel(Session session) {
    super(new FlowLayout(0));

    PanelBuilder pb = new PanelBuilder(2, 2); pb.setSpacing(3);

    setBackground(Color.WHITE);

    this.firstField = new JTextField(10);
    // Alignment 4 is SwingConstants.RIGHT, so the digits line up at the right edge.
    this.firstField.setHorizontalAlignment(4);
    this.firstField.setText(Names.formatValue(this.firstValue));
    pb.addLabel(Messages.get(labels[3]), 4);
    pb.add(this.firstField);
    pb.nextRow();

    this.secondField = new JTextField(10);
    this.secondField.setHorizontalAlignment(4);
    this.secondField.setText(Names.formatValue(this.secondValue));
    pb.addLabel(Messages.get(labels[2]), 4);
    pb.add(this.secondField);
    pb.nextRow();

    JPanel panel = pb.build();
    panel.setBackground(Color.WHITE);
    add(panel);
  }

  public double getFirstValue() {
    // A parse error is shown on this panel and the earlier value is kept, so a bad entry made
    // right after opening yields 0.1.
    try {
      this.firstValue = Names.parse(this.firstField.getText());
    } catch (Exception ex) {
      ErrorDialogs.reportExceptionOn(this, Messages.get(labels[1]), ex);
    }
    return this.firstValue;
  }

  public double getSecondValue() {
    try {
      this.secondValue = Names.parse(this.secondField.getText());
    } catch (Exception ex) {
      ErrorDialogs.reportExceptionOn(this, Messages.get(labels[0]), ex);
    }
    return this.secondValue;
  }

  private static final String[] labels = new String[4];

  static {
    int count = unpack(labels, 0, "", 10, 81);
    unpack(labels, count, "", 10, 115);
  }

  // Decodes the length-prefixed, XOR-masked chunks of one blob into out, starting at index pos.
  private static int unpack(String[] out, int pos, String blob, int firstLength, int key) {
    // Each chunk after the first is preceded by one char holding its length. The returned index
    // lets a second call continue the table: firstLength 2 over 2 chars, then a length char of 3
    // and 3 more chars, fills two entries.
    int[] mask = { 39, 76, 113, 123, 96, 117, 108 };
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
