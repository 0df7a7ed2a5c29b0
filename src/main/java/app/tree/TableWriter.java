/*
 * Writes tree nodes as a table through a ListWriter2: a bold header row, then one row per leaf
 * node with a label cell and one cell per column. writeAll picks alias rows (grid) when
 * AppEdition.isStandard() is true and named-item columns (tree) otherwise. Each table follows the
 * same order of calls: begin, header row, data rows (setColumns, addCell or item, endRow),
 * endTable, footnotes, separator. When collectComments is set, each table gets its own
 * NoteCollector; cell writers add notes to it, and they are printed as numbered footnotes after
 * the table, or inline when compact is set.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TableWriter {
	
	/**
	 * columns drive the tree layout and the column-header table, and rows (aliases) drive the grid
	 * layout and the row-header table; both lists are used as given, not copied.
	 */
	private final List<NamedItem> columns;
	private final List<Alias> rows;
	private final ListWriter2 writer;
	private final boolean compact;
	private final boolean collectComments;

	public TableWriter(
			List<NamedItem> columns,
			List<Alias> rows,
			ListWriter2 writer,
			boolean compact,
			boolean notes) {

		this.columns = columns;
		this.rows = rows;
		this.writer = writer;
		this.compact = compact;
		this.collectComments = notes;
	}

	/** A writer of the tables of a template tag: the context's columns and rows, written to its report. */
	public TableWriter(ReportContext context) {
		// Both flags are false here, so no NoteCollector is created and writeNotes returns at once
		// for every cell.
		this(context.findItems(context.getItemKey()), context.getAliases(), new ListWriter2(context), false, false);
	}

	/**
	 * Thin delegates to the shared writer; startLine sets the column count before starting the
	 * row, the same order the private writers use.
	 */
	void title(String text) { writer.writeHeading(text); }
	void begin() { writer.begin(); }
	void startLine(int columns) { writer.setColumns(columns); writer.startRow(); }
	void write(String text) { writer.addCell(text); }
	void write(TreeNode6 cell) { writer.writeCell(cell); }
	void endRow() { writer.endRow(); }
	void writeRow(List<TreeNode6> cells) { writer.writeRow(cells); }
	void finish() { writer.endTable(); }
	void close() { writer.separator(); }

	public void writeAll(List<TreeNode3> list, boolean text) {

		if (AppEdition.isStandard()) {
			writeGrid(list, text);
			return;
		}

		writeTree(list, text);
	}

	private void writeTree(List<TreeNode3> list, boolean text) {

		// A null collector is how "no notes" is passed down; writeNotes and writeFootnotes both
		// return early on it.
		NoteCollector notes = collectComments ? new NoteCollector() : null;

		writer.begin();
		List<TreeNode6> row = new ArrayList<TreeNode6>();

		// The first header cell is the label column's title from formats[2]; each column then adds
		// one bold underlined cell, so the header has 1 + columns.size() cells.
		row.add(new TreeNode6(TextStyle2.BOLD, Messages.getString(formats[2])));

		for (NamedItem column : columns) {
			row.add(new TreeNode6(TextStyle2.BOLD_UNDERLINED, column.getPrefix()));
		}
		writer.addRow(row);

		for (TreeNode3 node : list) {
			writeColumnTree(notes, node, list, text);
		}
		writer.endTable();
		writeFootnotes(notes);
		writer.separator();
	}

	private void writeGrid(List<TreeNode3> list, boolean text) {

		NoteCollector notes = collectComments ? new NoteCollector() : null;

		writer.begin();
		List<TreeNode6> row = new ArrayList<TreeNode6>();

		row.add(new TreeNode6(TextStyle2.BOLD, Messages.getString(formats[5])));

		for (Alias column : rows) {
			row.add(new TreeNode6(TextStyle2.BOLD_UNDERLINED, column.getLabel()));
		}
		writer.addRow(row);

		for (TreeNode3 node : list) {
			writeRowTree(notes, node, list, text);
		}
		writer.endTable();
		writeFootnotes(notes);
		writer.separator();
	}

	private void writeColumnTree(
			NoteCollector notes,
			TreeNode3 node,
			List<TreeNode3> nodes,
			boolean text) {

		// Only nodes in the given list are written, and recursion stops at any child not in that
		// list. Inner nodes produce no row of their own; only leaves do. A leaf listed both
		// directly and under a listed parent is written once for each.
		if (!nodes.contains(node)) return;

		List<TreeNode3> children = node.getChildren();

		if ((children == null) || (children.size() == 0)) {

			// One label cell plus one per column: with 3 columns the row is set to 4 cells.
			writer.setColumns(1 + columns.size());
			writer.addCell(node.toString());

			for (NamedItem column : columns) {
				writeColumnCell(notes, node, column, text);
			}
			writer.endRow();
			return;
		}
		for (TreeNode3 child : children) {

			writeColumnTree(notes, child, nodes, text);
		}
	}

	private void writeRowTree(
			NoteCollector notes,
			TreeNode3 node,
			List<TreeNode3> nodes,
			boolean text) {

		if (!nodes.contains(node)) return;

		List<TreeNode3> children = node.getChildren();

		if ((children == null) || (children.size() == 0)) {

			// Same layout as the column tree, but with one cell per alias and values read through
			// the alias methods.
			writer.setColumns(1 + rows.size());
			writer.addCell(node.toString());

			for (Alias column : rows) {
				writeRowCell(notes, node, column, text);
			}
			writer.endRow();
			return;
		}
		for (TreeNode3 child : children) {

			writeRowTree(notes, child, nodes, text);
		}
	}

	void writeColumnHeaders(ListWriter2 writer, TreeNode3 node) {

		// Builds a separate three-row table for one node: a header with a blank corner cell, a row
		// of effect cells, then a row of raw amounts.
		NoteCollector notes = collectComments ? new NoteCollector() : null;

		writer.begin();
		List<TreeNode6> row = new ArrayList<TreeNode6>();

		row.add(new TreeNode6(TextStyle2.PLAIN, "")); // top left blank

		for (NamedItem column : columns) {
			row.add(new TreeNode6(TextStyle2.BOLD_UNDERLINED, column.getPrefix()));
		}
		writer.addRow(row);

		// row.size() equals 1 + columns.size(), since the header row holds the corner cell plus
		// one cell per column.
		writer.setColumns(row.size());
		writer.addCell(Messages.getString(formats[7]));

		for (NamedItem column : columns) {
			writeColumnCell(notes, node, column, false);
		}
		writer.endRow();

		writer.setColumns(row.size());
		writer.addCell(Messages.getString(formats[0]));

		for (NamedItem column : columns) {

			Amount status = node.getAmountFor(column);

			// A missing amount gives an empty cell here, while the per-cell writers use a single
			// space.
			if (status == null) {
				writer.addCell("");
			}
			else {
				writer.addCell(status.toString());
			}
		}
		writer.endRow();
		writer.endTable();
		writeFootnotes(notes);
		writer.separator();
	}

	void writeRowHeaders(ListWriter2 writer, TreeNode3 node) {

		NoteCollector notes = collectComments ? new NoteCollector() : null;

		writer.begin();
		List<TreeNode6> list = new ArrayList<TreeNode6>();

		list.add(new TreeNode6(TextStyle2.PLAIN, "")); // top left blank

		for (Alias column : rows) {
			list.add(new TreeNode6(TextStyle2.BOLD_UNDERLINED, column.getLabel()));
		}
		writer.addRow(list);

		writer.setColumns(list.size());
		writer.addCell(Messages.getString(formats[4]));

		for (Alias column : rows) {
			writeRowCell(notes, node, column, false);
		}
		writer.endRow();

		writer.setColumns(list.size());
		writer.addCell(Messages.getString(formats[6]));

		for (Alias column : this.rows) {

			Amount alias = node.getNumber(column);

			if (alias == null) {
				writer.addCell("");
			}
			else {
				writer.addCell(alias.toString());
			}
		}
		writer.endRow();
		writer.endTable();

		writeFootnotes(notes);
		writer.separator();
	}

	private void writeColumnCell(
			NoteCollector notes,
			TreeNode3 node,
			NamedItem column,
			boolean text) {

		// text shows the node's amount for the column; otherwise the resolved effect is shown.
		if (text) {
			writeColumnText(notes, node, column);
			return;
		}
		writeColumnValue(notes, node, column);
	}

	private void writeColumnValue(
			NoteCollector notes,
			TreeNode3 node,
			NamedItem column) {

		Effect primary = node.getEffect(column);

		// A space keeps the row's cell count in step with the header when there is no effect.
		if (primary == null) {
			writer.addCell(" ");
			return;
		}

		writer.beginItem();

		writer.addLabel(primary.resolve().toString());

		// The note title is the effect's label when it has one; for example label "A" with two
		// unregistered members gives "A", then each member's compact text on its own line.
		String title = "";
		String name = primary.getLabel();

		if (name != null && name.length() > 0) {
			title += name;
		}
		writeNotes(notes, title, primary.getMembers());

		writer.endItem();
	}

	private void writeColumnText(
			NoteCollector notes,
			TreeNode3 node,
			NamedItem column) {

		Amount alias = node.getAmountFor(column);

		// Empty amounts are skipped before the effect is read; the effect may still be null, in
		// which case the amount is shown without notes.
		if (Amount.isEmpty(alias)) {
			writer.addCell(" ");
			return;
		}

		Effect origin = node.getEffect(column);

		writer.beginItem();

		writer.addLabel(alias.toString());

		if (origin != null) {
			String title = "";
			String label = origin.getLabel();

			if (label != null && label.length() > 0) {
				title += label;
			}
			writeNotes(notes, title, origin.getMembers());
		}
		writer.endItem();
	}

	private void writeRowCell(
			NoteCollector notes,
			TreeNode3 node,
			Alias column,
			boolean text) {

		if (text) {
			writeRowText(notes, node, column);
			return;
		}
		writeRowValue(notes, node, column);
	}

	private void writeRowValue(
			NoteCollector notes,
			TreeNode3 node,
			Alias column) {

		// Row cells take their effect from getValueFor and their number from getNumber, unlike
		// column cells which use getEffect and getAmountFor.
		Effect value = node.getValueFor(column);

		if (value == null) {
			writer.addCell(" ");
			return;
		}

		writer.beginItem();

		writer.addLabel(value.resolve().toString());

		String title = "";
		String name = value.getLabel();

		if (name != null && name.length() > 0) {
			title += name;
		}
		writeNotes(notes, title, value.getMembers());

		writer.endItem();
	}

	private void writeRowText(
			NoteCollector notes,
			TreeNode3 node,
			Alias column) {

		Amount status = node.getNumber(column);

		if (Amount.isEmpty(status)) {
			writer.addCell(" ");
			return;
		}

		Effect number = node.getValueFor(column);

		writer.beginItem();

		writer.addLabel(status.toString());

		if (number != null) {
			String prefix = "";
			String postfix = number.getLabel();

			if (postfix != null && postfix.length() > 0) {
				prefix += postfix;
			}

			writeNotes(notes, prefix, number.getMembers());
		}
		writer.endItem();
	}

	private void writeNotes(
			NoteCollector notes,
			String text,
			Set<SymbolNode> codes) {

		// Appends to the title the compact text of each member that ItemRegistry.containsItem
		// rejects, walking the registry's sorted order so the lines come out in the same order
		// every time; an empty member set leaves the title unchanged.
		if (notes == null) return;

		if (codes.size() > 0) {
			for (SymbolNode code : ItemRegistry.getSortedItems()) {

				if (codes.contains(code)) {
					if (!ItemRegistry.containsItem(code)) {

						if (text.length() > 0) {
							text += "\n";
						}
						text += code.getCompactText();
					}
				}
			}
		}

		// A cell with neither a label nor qualifying members adds no note and no marker.
		boolean append = (text.length() > 0);

		if (append) {

			// add returns the note's number, which becomes the footnote marker formatted with
			// formats[1].
			int index = notes.add(text);

			// compact mode lists all collected notes inline instead of adding a footnote marker
			if (compact) {
				// notes.get takes positions starting at 1; each call lists every note collected so
				// far, and no footnote marker is added.
				writer.separator();

				for (int i = 0; i < notes.size(); i++) {

					text = notes.get(i + 1);

					writer.addLine(text);
				}
				return;
			}
			writer.addFootnote(String.format(formats[1], index));
		}
	}

	private void writeFootnotes(NoteCollector notes) {

		// Nothing is written, not even separators, when notes are off or none were collected.
		if (notes == null) return;
		if (notes.size() == 0) return;

		writer.separator();

		for (int i = 0; i < notes.size(); i++) {
			String text = notes.get(i + 1);

			// Footnotes are numbered from 1 in the order they were added, matching the markers
			// written into the cells.
			writer.addNote(2, -1, String.format(formats[3], i + 1), text);
		}
		writer.separator();
	}
	
	/**
	 * Eight format strings, read by index for header titles, row labels, the footnote marker and
	 * footnote labels.
	 */
	private static final String[] formats;
	
	// decodes the packed format strings; each character is xor-ed with the mask and a key repeating every 7 characters
	static {
		String[] values = new String[8];
		int count = 0;
		String value = "";
		int size = value.length();
		char step = '\n';
		int index = -1;
		int mask = 91;
		boolean last = false;
		
		while (size > 0) {
			index++;
			String word = value.substring(index, index + step);
			char[] data = word.toCharArray();
			int r = 0;
			
			do {
				int key;
				switch (r % 7) {
				case 0:
					key = 24;
					break;
				case 1:
					key = 34;
					break;
				case 2:
					key = 99;
					break;
				case 3:
					key = 74;
					break;
				case 4:
					key = 105;
					break;
				case 5:
					key = 107;
					break;
				default:
					key = 109;
					break;
				}
				data[r] = (char) (data[r] ^ (mask ^ key));
				r++;
			} while (r < data.length);
			
			values[count++] = new String(data).intern();
			index += step;
			
			if (index < size) {
				step = value.charAt(index);
				continue;
			}
			if (last) {
				break;
			}
			value = "";
			size = value.length();
			step = '\n';
			index = -1;
			mask = 37;
			last = true;
		}
		formats = values;
	}
}
