package app.tree;

import java.awt.Color;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class TreePrinter {

private static final List<Color>  palette = new ArrayList<>();
static {
palette.add(Color.black); palette.add(Color.darkGray); palette.add(Color.gray);
palette.add(Color.lightGray); palette.add(Color.white);
palette.add(Color.red); palette.add(Color.green); palette.add(Color.blue);
}

private final PrintStream out;
private static final String[] strings;

// Unpacks the encoded string table: two sections of length-prefixed chunks, each section with its own key.
static {
String[] table = new String[50];
int count = 0;
String packed = "";
int packedLength = "".length();
char chunkLength = '\u0002';
int pos = -1;
int key = 90;
while (packedLength > 0) {
pos++;
table[count++] = decode(packed.substring(pos, pos + chunkLength), key);
if ((pos += chunkLength) < packedLength) {
chunkLength = packed.charAt(pos);
continue;
}
if (key == 26) { break; }
packed = "";
packedLength = "".length();
chunkLength = '\u0003';
pos = -1;
key = 26;
}
strings = table;
}

private static String decode(String chunk, int key) {
char[] chars = chunk.toCharArray();
int i = 0;
do {
int mask;
switch (i % 7) {
case 0: mask = 94; break;
case 1: mask = 34; break;
case 2: mask = 31; break;
case 3: mask = 66; break;
case 4: mask = 49; break;
case 5: mask = 11; break;
default: mask = 104; break;
}
chars[i] = (char) (chars[i] ^ (key ^ mask));
i++;
} while (i < chars.length);
return new String(chars).intern();
}

public TreePrinter(PrintStream out) {
this.out = out;
}

public void print(String txt) { out.print(txt); }
public void printEscaped(String txt) { out.print(HtmlOutput.escape(txt)); }
public void printValue(String txt) {
if (strings[8] != null) out.printf(strings[8], HtmlOutput.escape(txt));
}
public void printBreak() { out.println(strings[37]); }

public void printTitle(String title) {
if (strings[45] != null) out.printf(strings[45], HtmlOutput.escape(title));
}

public void printScaled(double bottom, String text) {
int textWidth = (int) Math.round(bottom*567.0);
if (strings[21] != null) out.printf(strings[21], textWidth, HtmlOutput.escape(text));
}

public void printNote(String note) {
if (strings[6] != null) out.printf(strings[6], HtmlOutput.escape(note));
}

public void init() { }
public void finish() { }

public void printIndexed(int step, String text) {
int offset = (step+1)*200;
if (strings[25] != null) out.printf(strings[25], -200, offset, offset, HtmlOutput.escape(text));
}

public void printPair(double bottom, int width, String text, String text2) {
int[] sentinel = TextStyle2.getSentinel();
int textWidth = (int) Math.round(bottom*567.0);
int pairWidth = (int) Math.round(width*567.0);
if (strings[38] != null) out.printf(strings[38], pairWidth, textWidth, textWidth, text, HtmlOutput.escape(text2));
if (sentinel != null) {
int count = Messages.getCount();
count++;
Messages.setCount(count);
}
}

public void printRule() { out.println(strings[30]); }
public void printBlankLine() { out.println(""); }

public void printNodes(List<TreeNode6> trees) {
printHeader();
int[] sentinel = TextStyle2.getSentinel();
for (int i=0; i<trees.size(); i++) {
if (sentinel != null) { break; }
TreeNode6 root = trees.get(i);
Color color = root.getColor();
TextStyle2 style = root.getStyle();
if (color == null && style != null) { color = style.getColor(); }
if (color != null) {
int colorIndex = indexOfColor(color);
if (strings[28] != null) out.printf(strings[28], 1+colorIndex);
}
printRowStart(i);
}
for (TreeNode6 root : trees) {
printNode(root);
if (sentinel != null) { return; }
}
printFooter();
}

private void printHeader() {
out.print(strings[40]);
out.print(strings[17]);
out.print(strings[36]);
out.print(strings[24]);
out.print(strings[35]);
out.print(strings[10]);
out.print(strings[5]);
out.print(strings[47]);
out.print(strings[7]);
out.print(strings[3]);
out.print(strings[23]);
out.print(strings[29]);
out.print(strings[39]);
out.print(strings[18]);
}

private void printRowStart(int rowNumber) {
out.print(strings[22]);
out.print(strings[49]);
out.print(strings[15]);
out.print(strings[42]);
out.print(strings[20]);
}

public void printRows(int numRows) {
int[] sentinel = TextStyle2.getSentinel();
printHeader();
for (int i=0; i<numRows; i++) {
printRowStart(i);
if (sentinel != null) { break; }
}
}

public void printFooter() {
out.println(strings[12]);
}

public void printTag(String information) {
if (strings[41] != null) out.printf(strings[41], HtmlOutput.escape(information));
}

public void printNode(TreeNode6 node) {
int[] sentinel = TextStyle2.getSentinel();
if (node.getChildren() == null) {
out.print(strings[33]);
printStyle(node);
if (strings[9] != null) out.printf(strings[9]);
if (sentinel == null) { return; }
}
for (int i=0; i<node.getChildren().size(); i++) {
TreeNode6 child = node.getChildren().get(i);
out.print(strings[11]);
printStyle(child);
if (i < node.getChildren().size()-1) {
if (strings[31] != null) out.printf(strings[31]);
if (sentinel != null && strings[27] != null) { out.printf(strings[27]); }
}
else {
if (strings[27] != null) out.printf(strings[27]);
}
if (sentinel != null) { break; }
}
}

private void printStyle(TreeNode6 element) {
if (element.getStyle().isUnderlined()) { out.print(strings[16]); }
if (strings[34] != null) out.printf(strings[34], element.getStyle().getWidth());
if (element.getStyle().getLevel() != 0) {
if (strings[1] != null) out.printf(strings[1], element.getStyle().getLevel());
}
if (element.getStyle().isBold()) { out.print(strings[0]); }
if (element.getStyle().isItalic()) { out.print(strings[26]); }
out.print(' ');
out.print(HtmlOutput.escape(element.getText()));
}

public void printOpen() { out.print(strings[2]); }

public void printEndLine() { out.println(strings[46]); }

public void setColors(List<Color> colors) { setPalette(colors); }

public void flush() { out.flush(); }

public void beginList() { init(); }

public void addItem(int level, String text) { printIndexed(level, text); }

public void endList() { printBreak(); }

public void setPalette(List<Color> colors) {
palette.clear();
palette.addAll(colors);
}

public void printSection(ColumnSet set, List<String> texts) {
printGroup(set.primary, texts);
}

public void printAltSection(ColumnSet set, List<String> texts) {
printGroup(set.alternate, texts);
}

private void printGroup(ColumnGroup head, List<String> texts) {
int[] sentinel = TextStyle2.getSentinel();
printGroupHeader(head, texts.size());
for (int i=0; i<texts.size(); i++) {
printCell(head.getColumn(i), texts.get(i));
if (sentinel != null) { return; }
}
printFooter();
}

public void printGroupHeader(ColumnGroup head, int numRows) {
int[] sentinel = TextStyle2.getSentinel();
printHeader();
for (int i=0; i<numRows; i++) {
ColumnSpec col = head.getColumn(i);
if (col.color != null) {
int colorIndex = indexOfColor(col.color);
if (strings[32] != null) out.printf(strings[32], 1+colorIndex);
}
printRowStart(i);
if (sentinel != null) { break; }
}
}

private int indexOfColor(Color color) {
if (color == null) { return indexOfColor(Color.white); }
int index = palette.indexOf(color);
if (index < 0) { return indexOfColor(Color.white); }
return index;
}

private void printCell(ColumnSpec spec, String cellText) {
int[] sentinel = TextStyle2.getSentinel();
out.print(strings[14]);
TextStyle2 style = spec.style;
if (style.isUnderlined()) {
out.print(strings[48]);
}
if (!style.isUnderlined() || sentinel != null) {
if (style.getLevel() != 0) {
if (strings[43] != null) out.printf(strings[43], style.getLevel());
}
if (strings[19] != null) out.printf(strings[19], style.getWidth());
}
out.print("");
if (style.isBold()) { out.print(strings[44]); }
if (style.isItalic()) { out.print(strings[4]); }
if (strings[13] != null) out.printf(strings[13], HtmlOutput.escape(cellText));
}

}
