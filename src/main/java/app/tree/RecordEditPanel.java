/*
 * Builds a white Swing form for one item's record: a name field, optional read-only alias and
 * origin rows, a description area, a link field, nine dropdown rows and an assign button, each
 * added through the inherited addRow. The constructor decides once whether the form is read-only
 * and then disables editing, hides the dropdowns and disables the button to match. The combo boxes
 * must be created by initCombos before setSelections and addDetailRows use them. Callers read the
 * input back through the package-private getters, and listeners reach the link field and the
 * selection refresh through the static helpers.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Panel for editing record properties with dropdowns for all record features.
 */
@SuppressWarnings("serial")
class RecordEditPanel extends LabeledFieldRow {
	private final JTextField nameField;
	private final JTextArea descriptionArea;
	private JTextField linkField;

	/**
	 * Declared with wildcard types, so each getter casts the selected item back to the enum type
	 * that initCombos built that combo with.
	 */
	private JComboBox<?> typeCombo;
	private JComboBox<?> categoryCombo;
	private JComboBox<?> statusCombo;
	private JComboBox<?> levelCombo;
	private JComboBox<?> scopeCombo;
	private JComboBox<?> modeCombo;
	private JComboBox<?> kindCombo;
	private JComboBox<?> stateCombo;
	private JComboBox<?> regionCombo;

	/**
	 * Filled once at class load; the constructor and addDetailRows read each of the 19 entries by
	 * position, so the order of the decoded segments must match those indices.
	 */
	private static final String[] labels;
	// Decodes the label and format strings: two encoded parts, each made of
	// length-prefixed segments XORed with a per-part key and a 7-entry mask.
	static {
		final String[] decoded = new String[19];
		int index = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		// Only the first segment of each part has a fixed length; every later length is read from
		// the character that follows the previous segment.
		int segmentLength = 3;
		int encodedIndex = -1;
		int key = 50;
		boolean secondPart = false;
		while (encodedLength > 0) {
			// The pre-increment skips the length character: the first segment covers positions 0
			// to 2, its length character sits at 3, and the next segment starts at 4.
			final String piece = encoded.substring(++encodedIndex, encodedIndex + segmentLength);
			final char[] pieceChars = piece.toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 36;
					break;
				case 1:
					mask = 118;
					break;
				case 2:
					mask = 50;
					break;
				case 3:
					mask = 109;
					break;
				case 4:
					mask = 126;
					break;
				case 5:
					mask = 65;
					break;
				default:
					mask = 7;
					break;
				}
				// The mask is chosen by position within the segment modulo 7, so position 7 reuses
				// the position-0 mask; XOR undoes itself, so encoding used the same key and masks.
				pieceChars[j] = (char) (pieceChars[j] ^ (key ^ mask));
				j++;
			} while (j < pieceChars.length);
			// The index is not reset between the two parts, so the second part's strings follow
			// the first part's in the array.
			decoded[index++] = new String(pieceChars).intern();
			encodedIndex += segmentLength;
			if (encodedIndex < encodedLength) {
				segmentLength = encoded.charAt(encodedIndex);
				continue;
			}
			// The first time the input runs out, the loop switches to the second part with its own
			// first length and key; the second time, it stops.
			if (secondPart) {
				break;
			}
			secondPart = true;
			encoded = "";
			encodedLength = encoded.length();
			segmentLength = 14;
			encodedIndex = -1;
			key = 52;
		}
		labels = decoded;
	}

	/**
	 * Initialize dropdown combo boxes with all possible values.
	 */
	private void initCombos() {
		// These fields must be set before setSelections or addDetailRows run, because both
		// dereference them; the scope and mode combos also list LevelOption values.
		typeCombo = new JComboBox<TypeOption>(TypeOption.values());
		categoryCombo = new JComboBox<CategoryOption>(CategoryOption.values());
		statusCombo = new JComboBox<StatusOption>(StatusOption.values());
		levelCombo = new JComboBox<LevelOption>(LevelOption.values());
		scopeCombo = new JComboBox<LevelOption>(LevelOption.values());
		modeCombo = new JComboBox<LevelOption>(LevelOption.values());
		kindCombo = new JComboBox<KindOption>(KindOption.values());
		stateCombo = new JComboBox<StateOption>(StateOption.values());
		regionCombo = new JComboBox<RegionOption>(RegionOption.values());
	}


	RecordEditPanel(Session vault, TreeNode3 discovery, ItemName item) {
		final int flag = ItemName.getFlag();
		// Without a tree node, editability comes from the session; with one, it comes from the
		// node alone.
		final boolean readOnly = (discovery == null) ? !Session.isEditable(vault) : !discovery.canModify();
		setBackground(Color.WHITE);

		Record record = item.getRecord();
		// A default record is stored back on the item, so every later item.getRecord() call in
		// this constructor and in setSelections reads a record.
		if (record == null) {
			record = Record.createDefault();
			item.setRecord(record);
		}

		// Initialize dropdowns
		initCombos();

		// The node row is only shown when a node is given.
		if (discovery != null) {
			addRow(Localizer.translate(labels[10]), new JLabel(discovery
					.toString()));
		}

		nameField = new JTextField(20);
		nameField.setText(item.getName());
		nameField.setEditable(!readOnly);
		addRow(labels[0], nameField);

		// Aliases, shown read-only
		Collection<?> aliases = item.getAliases();
		// The aliases are shown as the collection's own text, in a wrapped area two rows high, and
		// only when there is at least one.
		if (aliases != null && aliases.size() > 0) {
			JTextArea aliasArea = new JTextArea(aliases.toString(), 2,
					70);
			aliasArea.setLineWrap(true);
			aliasArea.setWrapStyleWord(true);
			aliasArea.setEditable(false);
			addRow(labels[2], new JScrollPane(aliasArea));
		}

		final int originCount = item.getOriginCount();
		if (originCount > 0) {
			// The same count fills two placeholders; with 3 origins both receive 3.
			addRow(labels[11], new JLabel(String.format(
					labels[4], originCount, originCount)));
		}

		descriptionArea = new JTextArea(item.getDescription(), 5, 70);
		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);
		descriptionArea.setEditable(!readOnly);
		addRow(Localizer.translate(labels[8]), new JScrollPane(descriptionArea));

		linkField = new JTextField(30);
		if (item.getRecord() != null) {
			linkField.setText(item.getRecord().getLink());
		}
		linkField.setEditable(!readOnly);
		addRow(labels[12], linkField);
		// A text field fires its action listener when Enter is pressed, so the listener runs on
		// Enter in the link field.
		linkField.addActionListener(new NameFieldListener(this));

		// The selections are made before addDetailRows places the combos, so each combo already
		// shows the record's value when it appears.
		setSelections(item.getRecord());

		addDetailRows(record, readOnly);

		JButton assignButton = new JButton(labels[13]);
		// The action gets both the panel and the item; it can write back into the link field
		// through applyRecord.
		assignButton.addActionListener(new AssignValueAction(this, item));
		assignButton.setEnabled(!readOnly);
		addRow("", assignButton);

		// The flag is read at the start of construction; when it is nonzero, the counter is read,
		// increased by one and stored back.
		if (flag != 0) {
			int counter = Localizer.getCounter();
			counter++;
			Localizer.setCounter(counter);
		}
	}

	/**
	 * Add dropdown rows for record metadata fields.
	 */
	private void addDetailRows(Record record, boolean readOnly) {
		// Type row
		JPanel typeRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		typeRow.setBackground(Color.WHITE);
		// A read-only row leaves out the combo and shows only the current value, but the combo
		// still holds the selection, so the getters work either way.
		if (!readOnly) {
			typeRow.add(typeCombo);
		}
		// The type row uses its own format entry, while the other eight rows share one; each
		// record getter must return a value here, or calling name() fails.
		typeRow.add(new JLabel(String.format(labels[5], record.getType().name())));
		addRow(Localizer.translate(labels[7]), typeRow);

		// Category row
		JPanel categoryRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		categoryRow.setBackground(Color.WHITE);
		if (!readOnly) {
			categoryRow.add(categoryCombo);
		}
		categoryRow.add(new JLabel(String.format(labels[18], record.getCategory().name())));
		addRow(Localizer.translate(labels[3]), categoryRow);

		// Status row
		JPanel statusRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		statusRow.setBackground(Color.WHITE);
		if (!readOnly) {
			statusRow.add(statusCombo);
		}
		statusRow.add(new JLabel(String.format(labels[18], record.getStatus().name())));
		addRow(Localizer.translate(labels[17]), statusRow);

		// Level row
		JPanel levelRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		levelRow.setBackground(Color.WHITE);
		if (!readOnly) {
			levelRow.add(levelCombo);
		}
		levelRow.add(new JLabel(String.format(labels[18], record.getLevel().name())));
		addRow(Localizer.translate(labels[16]), levelRow);

		// Scope row
		JPanel scopeRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		scopeRow.setBackground(Color.WHITE);
		if (!readOnly) {
			scopeRow.add(scopeCombo);
		}
		scopeRow.add(new JLabel(String.format(labels[18], record.getScope().name())));
		addRow(Localizer.translate(labels[15]), scopeRow);

		// Mode row
		JPanel modeRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		modeRow.setBackground(Color.WHITE);
		if (!readOnly) {
			modeRow.add(modeCombo);
		}
		modeRow.add(new JLabel(String.format(labels[18], record.getMode().name())));
		addRow(Localizer.translate(labels[1]), modeRow);

		// Kind row
		JPanel kindRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		kindRow.setBackground(Color.WHITE);
		if (!readOnly) {
			kindRow.add(kindCombo);
		}
		kindRow.add(new JLabel(String.format(labels[18], record.getKind().name())));
		addRow(Localizer.translate(labels[6]), kindRow);

		// State row
		JPanel stateRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		stateRow.setBackground(Color.WHITE);
		if (!readOnly) {
			stateRow.add(stateCombo);
		}
		stateRow.add(new JLabel(String.format(labels[18], record.getState().name())));
		addRow(Localizer.translate(labels[14]), stateRow);

		// Region row
		JPanel regionRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		regionRow.setBackground(Color.WHITE);
		if (!readOnly) {
			regionRow.add(regionCombo);
		}
		regionRow.add(new JLabel(String.format(labels[18], record.getRegion().name())));
		addRow(Localizer.translate(labels[9]), regionRow);
	}

	/**
	 * Set record values in dropdowns.
	 */
	private void setSelections(Record record) {
		// This is also reached through applySelections, so listeners can refresh all nine combos
		// after the record changes.
		typeCombo.setSelectedItem(record.getType());
		categoryCombo.setSelectedItem(record.getCategory());
		statusCombo.setSelectedItem(record.getStatus());
		levelCombo.setSelectedItem(record.getLevel());
		scopeCombo.setSelectedItem(record.getScope());
		modeCombo.setSelectedItem(record.getMode());
		kindCombo.setSelectedItem(record.getKind());
		stateCombo.setSelectedItem(record.getState());
		regionCombo.setSelectedItem(record.getRegion());
	}

	/**
	 * Get the entered name.
	 */
	String getEnteredName() {
		// Both text fields are assigned in the constructor, so the null branch matters only for a
		// call made before that assignment.
		return (nameField == null) ? null : nameField.getText();
	}

	/**
	 * Get the entered description.
	 */
	String getDescription() {
		return (descriptionArea == null) ? null : descriptionArea.getText();
	}

	/**
	 * Get selected type option.
	 */
	TypeOption getSelectedType() {
		// The cast holds because initCombos filled this combo with TypeOption values only.
		return (TypeOption) typeCombo.getSelectedItem();
	}

	/**
	 * Get selected category option.
	 */
	CategoryOption getSelectedCategory() {
		return (CategoryOption) categoryCombo.getSelectedItem();
	}

	/**
	 * Get selected status option.
	 */
	StatusOption getSelectedStatus() {
		return (StatusOption) statusCombo.getSelectedItem();
	}

	/**
	 * Get selected level option.
	 */
	LevelOption getSelectedLevel() {
		return (LevelOption) levelCombo.getSelectedItem();
	}

	/**
	 * Get selected scope option.
	 */
	LevelOption getSelectedScope() {
		// The scope and mode combos hold LevelOption values, so they share this return type.
		return (LevelOption) scopeCombo.getSelectedItem();
	}

	/**
	 * Get selected mode option.
	 */
	LevelOption getSelectedMode() {
		return (LevelOption) modeCombo.getSelectedItem();
	}

	/**
	 * Get selected kind option.
	 */
	KindOption getSelectedKind() {
		return (KindOption) kindCombo.getSelectedItem();
	}

	/**
	 * Get selected state option.
	 */
	StateOption getSelectedState() {
		return (StateOption) stateCombo.getSelectedItem();
	}

	/**
	 * Get selected region option.
	 */
	RegionOption getSelectedRegion() {
		return (RegionOption) regionCombo.getSelectedItem();
	}

	/**
	 * Give the listeners access to the link field.
	 */
	static JTextField getLinkField(RecordEditPanel panel) {
		// Static so listeners holding a panel reference can reach the private field.
		return panel.linkField;
	}

	/**
	 * Give the listeners access to the dropdown selection update.
	 */
	static void applySelections(RecordEditPanel panel, Record record) {
		// Delegates to setSelections, so the combos match the given record.
		panel.setSelections(record);
	}

	/**
	 * Give the assign button the link field: the item's value becomes the link.
	 */
	static void applyRecord(RecordEditPanel panel, String value) {
		// Only the field's text changes; nothing is written to the record here.
		panel.linkField.setText(value);
	}
}
