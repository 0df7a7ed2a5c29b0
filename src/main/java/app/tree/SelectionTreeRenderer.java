package app.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class SelectionTreeRenderer implements TreeCellRenderer {
	final SelectionTree owner;
	private JLabel label;
	private JCheckBox checkBox;
	private static final String[] labelKeys;

	static {
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0006';
		int pos = -1;
		if (packedLength == 0) labelKeys = decoded; else
		outer: while (true) {
			int seed = 58;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				int modeCopy = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int key = seed;
				int finished;
				if (charCount <= 1) {
					finished = 0;
				} else {
					finished = 1;
				}
				while (true) {
					if (finished != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyCopy = key;
						limit = limitCopy;
						if (limitCopy <= index) {
							String text = new String(buffer).intern();
							int savedLimit = limit;
							switch (currentMode) {
								case 0:
									decoded[count++] = text;
									if ((pos += chunkLength) < packedLength) {
										chunkLength = packed.charAt(pos);
										break;
									}
									labelKeys = decoded;
									break outer;
								default:
									decoded[count++] = text;
									if ((pos += chunkLength) < packedLength) {
										chunkLength = packed.charAt(pos);
										continue outer;
									}
									packed = "";
									packedLength = "".length();
									chunkLength = '\u0006';
									pos = -1;
									break;
							}
							seed = 44;
							pos++;
							chunk = packed.substring(pos, pos + chunkLength);
							mode = 0;
							break;
						}
						finished = 0;
						continue;
					}
					int keyValue = key;
					char[] target = buffer;
					int position = index;
					while (true) {
						char[] out = target;
						int outIndex = position;
						int keyPart = keyValue;
						char ch = target[position];
						int mask;
						switch (index % 7) {
							case 0:
								mask = 105;
								break;
							case 1:
								mask = 12;
								break;
							case 2:
								mask = 58;
								break;
							case 3:
								mask = 85;
								break;
							case 4:
								mask = 89;
								break;
							case 5:
								mask = 15;
								break;
							default:
								mask = 127;
								break;
						}
						out[outIndex] = (char) (ch ^ (keyPart ^ mask));
						index++;
						if (key != 0) {
							finished = 1;
							break;
						}
						keyValue = key;
						target = buffer;
						position = key;
					}
				}
			}
		}
	}

	SelectionTreeRenderer(SelectionTree owner) {
		this.owner = owner;
		label = new JLabel();
		label.setOpaque(true);
		label.setBackground(Color.WHITE);
		checkBox = new JCheckBox();
		checkBox.setOpaque(true);
		checkBox.setBackground(Color.WHITE);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
			boolean expanded, boolean leafNode, int row, boolean hasFocus) {
		boolean headless = BasePanel.isHeadless();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		Object nodeObject = node.getUserObject();
		if (nodeObject instanceof NodeKind) {
			NodeKind kind = (NodeKind) nodeObject;
			// each case falls through to the next one unless headless
			switch (kind) {
			case ROOT:
				label.setText(Messages.text(labelKeys[0], TextCase.Sentence));
				if (headless) return label;
			case PLANES:
				label.setText(Messages.text(labelKeys[2], TextCase.Sentence));
				if (headless) return label;
			case SOURCES:
				label.setText(Messages.text(labelKeys[1], TextCase.Sentence));
				if (headless) return label;
			case PHASES:
				label.setText(Messages.text(labelKeys[3], TextCase.Sentence));
				return label;
			default:
				return label;
			}
		} else if (nodeObject instanceof AuditDetail) {
			AuditDetail plane = (AuditDetail) nodeObject;
			checkBox.setText(plane.toString());
			checkBox.setSelected(SelectionTree.selectedOf(owner).contains(plane));
			return checkBox;
		} else if (nodeObject instanceof Tag) {
			Tag source = (Tag) nodeObject;
			checkBox.setText(source.toString());
			checkBox.setSelected(SelectionTree.selectedOf(owner).contains(source));
			return checkBox;
		} else if (nodeObject instanceof Column) {
			Column phase = (Column) nodeObject;
			checkBox.setText(phase.toString());
			checkBox.setSelected(SelectionTree.selectedOf(owner).contains(phase));
			return checkBox;
		} else {
			label.setText(nodeObject.toString());
			return label;
		}
	}

}
