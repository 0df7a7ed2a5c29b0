/*
 * Exports the rows that are visible in a JTree to a delimited report, and imports such a report
 * back onto registry entries and catalog items. write picks the columns, writes two header rows,
 * then walks the tree rows and sends each node's user object by its type to writeRegistry,
 * writeTable or writeMethod, each of which writes one row through ReportOutput. read passes a
 * CsvReader to readCommands, which maps header cells to column slots in a SlotTable and then
 * applies each data row through applyEntry or applyMethod, both of which end in applyColumns. Only
 * write sets the columns field, while bindings, resolver, model and hook serve both directions.
 */
package app.tree;

import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Writes one row per visible tree node, with one cell per selected column.
 * Reads such rows back and applies them to the matching entries.
 */
public class TreeExporter {
	private final JTree tree;
	private final Session context;
	private final ChangeHook hook;
	private final Column resolver;
	private final Topic registry;
	/**
	 * Per-column bindings: writeTable, writeMethod and applyColumns look up each column's
	 * ReferenceView here, so a column absent from the map gives a null binding.
	 */
	private final Map<AuditDetail,ReferenceView> bindings;
	private final EditorSet editors;
	private Model model;
	/**
	 * Columns chosen by the latest call to write; the row writers iterate this list, so they rely
	 * on write having set it first.
	 */
	private List<AuditDetail> columns;

	public TreeExporter(JTree tree, Session context, Column resolver,
						Topic registry, Map<AuditDetail,ReferenceView> bindings,
						ChangeHook hook) {
		this.tree = tree;
		this.context = context;
		this.resolver = resolver;
		this.registry = registry;
		this.bindings = bindings;
		// The editor set and source registry are fetched from the session once, here, and reused
		// by every later export and import.
		this.editors = context.getLifecycle();
		this.model = context.getSourceRegistry();
		this.hook = hook;
	}

	/**
	 * A null or empty selection exports every visible row; otherwise a row is written when its
	 * user object is in the selection (the condition also passes whenever the panel is not
	 * headless); a null view means the session's full source list.
	 */
	public void write(PrintWriter out, Collection<Object> selection,
					  Collection<AuditDetail> view, MaturityLevel maturity) {
		boolean testing = BasePanel.isHeadless();
		// With a null view the full source list is taken and, when headless, the block exits at
		// once; otherwise columns are rebuilt as the source-list entries that view contains, in
		// source-list order rather than view order.
		selectColumns: {
			if (view == null) {
				this.columns = context.getSourceList();
				if (testing) break selectColumns;
			}

			this.columns = new ArrayList<>();
			for (AuditDetail col : context.getSourceList()) {
				if (view.contains(col)) {
					this.columns.add(col);
				}
				if (!testing) break;
			}
		}

		// The first header row holds fixed labels and then repeated per-column labels in two
		// groups; the second holds localized titles and then the column names twice, one group for
		// evaluated cells and one for editor cells, matching the layout of the data rows.
		ReportOutput report = new ReportOutput(out, context);
		report.writeCell(strings[8]);
		report.writeCell(strings[14]);
		int i = 0;
		while (true) {
			if (i < this.columns.size()) {
				report.writeCell(strings[7]);
				i++;
				if (!testing) break;
				continue;
			}
			report.writeCell(strings[12]);
			break;
		}

		i = 0;
		while (true) {
			if (i < this.columns.size()) {
				report.writeCell(strings[17]);
				i++;
				if (!testing) break;
				continue;
			}
			report.endRow();
			report.writeCell(Messages.get(strings[10]));
			report.writeCell(Messages.get(strings[3]));
			break;
		}
		Iterator<AuditDetail> names = this.columns.iterator();
		while (true) {
			if (names.hasNext()) {
				report.writeCell(names.next().getName());
				if (!testing) break;
				continue;
			}
			report.writeCell(strings[12]);
			break;
		}
		names = this.columns.iterator();
		while (true) {
			if (names.hasNext()) {
				report.writeCell(names.next().getName());
				if (!testing) break;
				continue;
			}
			report.endRow();
			break;
		}

		// getRowCount and getPathForRow cover only displayed rows, so nodes under collapsed
		// parents are skipped; getPathCount is 1 for the root, so depth counts from 1.
		int rows = tree.getRowCount();
		for (int row = 0; row < rows; ++row) {
			TreePath path = tree.getPathForRow(row);
			if (path == null && testing) continue;
			int depth = path.getPathCount();
			Object obj = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
			if ((selection == null || selection.isEmpty() || selection.contains(obj)) || !testing) {
				// Topic and MapNode are matched by exact class, so subclasses skip these branches,
				// while the other types use instanceof; a FilteredItem is written as the Item it
				// wraps.
				if (obj.getClass() == Topic.class) {
					writeRegistry(report, depth, (Topic) obj);
					if (testing) continue;
				}
				if (obj.getClass() == MapNode.class) {
					writeTable(report, depth, (MapNode) obj, maturity);
					if (testing) continue;
				}
				if (obj instanceof FormattedReference) {
					writeWrapper(report, depth, (FormattedReference) obj, maturity);
					if (testing) continue;
				}
				if (obj instanceof Item) {
					writeMethod(report, depth, (Item) obj, maturity);
					if (testing) continue;
				}
				if (obj instanceof FilteredItem) {
					FilteredItem filtered = (FilteredItem) obj;
					writeMethod(report, depth, filtered.getItem(), maturity);
				}
			}
			if (!testing) break;
		}
	}

	private void writeRegistry(ReportOutput out, int indent, Topic registry) {
		out.writeCell(strings[1] + registry.getName());
		out.writeCell(registry.getLabel());
		out.endRow();
	}

	/**
	 * A reference is written as the MapNode it resolves to; a null target ends in writeTable's
	 * null check, so no row is written.
	 */
	private void writeWrapper(ReportOutput out, int indent, FormattedReference ref,
							  MaturityLevel maturity) {
		if (ref == null) return;
		MapNode node = ref.resolveTarget();
		writeTable(out, indent, node, maturity);
	}

	private void writeTable(ReportOutput out, int indent, MapNode node,
							MaturityLevel maturity) {
		boolean testing = BasePanel.shouldSetHeadless();
		if (node == null) return;

		// Question nodes get a different name prefix from other nodes; the headless branch also
		// writes the ordinary-prefix cell.
		if (node.isQuestion()) {
			out.writeCell(strings[19] + node.getTitle());
			if (testing) out.writeCell(strings[18] + node.getTitle());
		} else {
			out.writeCell(strings[18] + node.getTitle());
		}
		// Depth counts from 1, so a node at depth 3 is indented by 2 and a root-level node by 0.
		out.writeIndented(indent - 1, node.getText());

		// One evaluated cell per column, followed by a blank separator cell
		Iterator<AuditDetail> it = this.columns.iterator();
		while (true) {
			if (it.hasNext()) {
				AuditDetail col = it.next();
				ReferenceView binding = this.bindings.get(col);
				// Each column's cell is the node's evaluation under that column's binding,
				// formatted at the requested maturity level.
				out.writeCell(Cell4.format(maturity, node.evaluate(binding, resolver)));
				if (testing) break;
				continue;
			}
			out.writeBlank();
			break;
		}
		// One editor cell per column, blank when the node has no editor
		Editor editor = editors.find(node);
		for (AuditDetail col : this.columns) {
			if (testing) return;
			if (editor == null) {
				out.writeBlank();
				if (testing) out.writeCell(editor.format(col, resolver));
			} else {
				String text = editor.format(col, resolver);
				out.writeCell(text);
			}
			if (testing) break;
		}
		out.endRow();
	}

	private void writeMethod(ReportOutput out, int indent, Item method,
							 MaturityLevel maturity) {
		boolean testing = BasePanel.shouldSetHeadless();
		if (method == null) return;
		out.writeCell(strings[4] + method.getName());
		out.writeIndented(indent - 1, method.toString());

		// One evaluated cell per column, followed by the count cell
		Iterator<AuditDetail> it = this.columns.iterator();
		while (true) {
			if (it.hasNext()) {
				AuditDetail col = it.next();
				ReferenceView binding = this.bindings.get(col);
				Cell3 result = binding.getPolicyEngine().evaluateFor(method, resolver);
				if (testing) break;
				// A result with status 2 is written as a blank cell while the mode controller
				// reports mode 1, so the column keeps its place without showing the value.
				if (result.getStatus() == 2 &&
						context.getModeController().getMode() == 1) {
					out.writeBlank();
					if (testing) out.writeCell(Cell3.format(maturity, result));
				} else {
					out.writeCell(Cell3.format(maturity, result));
				}
				continue;
			}
			// After the evaluated cells comes a prefixed cell with the method's count, in place of
			// the blank separator that table rows get.
			out.writeCell(strings[15] + method.getCount());
			break;
		}

		// One editor cell per column, blank when the method has no editor
		Editor editor = editors.find(method);
		for (AuditDetail col : this.columns) {
			if (testing) return;
			if (editor == null) {
				out.writeBlank();
				if (testing) out.writeCell(editor.format(col, resolver));
			} else {
				String text = editor.format(col, resolver);
				out.writeCell(text);
			}
			if (testing) break;
		}
		out.endRow();
	}

	/**
	 * The first field is compared case-insensitively; when it matches, the rows go to
	 * readCommands, and readTrailer still runs after that only when headless.
	 */
	public void read(Reader source) {
		CsvReader csv = new CsvReader(source, context.getModeController().getCurrentProfile());
		boolean testing = BasePanel.shouldSetHeadless();
		String verb = csv.field(0);
		if (verb.equalsIgnoreCase(strings[6])) {
			readCommands(csv);
			if (!testing) return;
		}
		readTrailer(csv);
	}

	private void readTrailer(CsvReader csv) {
	}

	private void readCommands(CsvReader csv) {
		boolean testing = BasePanel.shouldSetHeadless();
		// The table is sized by the field count of the current row, and advance then moves to the
		// row whose cells name the slots.
		SlotTable slots = new SlotTable(this, csv.size());
		csv.advance();
		// Map the header cells to column slots
		for (int i = 0; i < csv.size(); ++i) {
			String cell = csv.field(i);
			if (cell.equalsIgnoreCase(strings[8])) {
				// count and cursor record the field indexes of the row-key column and the optional
				// cursor column; primary and secondary slots hold model nodes looked up by the
				// trimmed cell key, and an unknown key leaves the slot null so applyColumns skips
				// it.
				slots.count = i;
				if (!testing) continue;
			}
			if (cell.equalsIgnoreCase(strings[13])) {
				slots.cursor = i;
				if (!testing) continue;
			}
			if (cell.equalsIgnoreCase(strings[9])) {
				String key = csv.fieldAt(i).trim();
				AuditDetail info = model.getNode(key);
				if (info != null) {
					slots.primary[i] = info;
				}
				if (!testing) continue;
			}
			if (cell.equalsIgnoreCase(strings[21])) {
				String key = csv.fieldAt(i).trim();
				AuditDetail info = model.getNode(key);
				if (info != null) {
					slots.secondary[i] = info;
				}
			}
			if (testing) break;
		}

		List<String> keys = new ArrayList<>();
		int i = 0;
		while (true) {
			if (i < slots.getCapacity()) {
				AuditDetail info = slots.primary[i];
				if (testing) break;
				if (info != null) {
					keys.add(info.getName());
				}
				i++;
				continue;
			}
			// Logs the names of the primary columns that resolved to a model node.
			AppLogger.logLine(LogLevel.INFO, strings[2] + keys);
			break;
		}

		try {
			do {
				if (!csv.advance()) return;
				String line = csv.fieldAt(slots.count);
				if (testing) return;
				// Keys shorter than two characters are logged with their length and skipped;
				// otherwise the name is everything after the two-character prefix, so a
				// 5-character key gives a 3-character name.
				if (line.length() < 2) {
					Logger.log(strings[5], Integer.valueOf(line.length()));
					continue;
				}

				String name = line.substring(2);
				if (line.startsWith(strings[20])) {
					// An entry row that applies moves on to the next line; when the registry gives
					// no entry, the name is logged instead.
					if (applyEntry(csv, name, slots)) continue;
					AppLogger.logSource(registry, name);
					if (!testing) continue;
				}
				if (line.startsWith(strings[11])) {
					if (applyEntry(csv, name, slots)) continue;
					AppLogger.logSourceLine(registry, name);
					if (!testing) continue;
				}
				if (line.startsWith(strings[16])) {
					if (!applyMethod(csv, name, slots)) {
						AppLogger.logDuplicateValue(name);
					}
				}
			} while (!testing);
		} catch (Exception e) {
			// Any exception ends the whole import after logging; rows applied before it stay
			// applied.
			Logger.log(e);
		}
	}

	private boolean applyEntry(CsvReader reader, String entryId, SlotTable slots) {
		var entry = registry.getOrCreateEntry(entryId);
		if (entry == null) return false;
		applyColumns(reader, slots, entry);
		return true;
	}

	private boolean applyMethod(CsvReader reader, String methodName, SlotTable slots) {
		MenuTree2 root = Registry2.getRootCatalog();
		// A negative cursor index means the report has no cursor column, so the lookup gets a null
		// entry id; a cursor cell with the expected prefix supplies its text after the first two
		// characters.
		String cursorCell = slots.cursor<0 ? null : reader.fieldAt(slots.cursor);
		String entryId = null;
		if (cursorCell != null && cursorCell.startsWith(strings[0])) {
			entryId = cursorCell.substring(2);
		}

		Item method = root.lookup(methodName, entryId);
		if (method == null) {
			AppLogger.logDuplicateValue(methodName);
			return false;
		}
		applyColumns(reader, slots, method);
		return true;
	}

	/**
	 * For each slot, a primary column parses the cell as an ApiLevel and applies it as a style,
	 * and a secondary column hands non-empty cell text to the editor set.
	 */
	private void applyColumns(CsvReader reader, SlotTable slots, Node2 target) {
		boolean testing = BasePanel.isHeadless();
		EditorSet editors = context.getLifecycle();
		int i = 0;
		while (i < slots.getCapacity()) {
			AuditDetail col = slots.primary[i];
			applyType: {
				if (col != null) {
					String cell = reader.fieldAt(i);
					ApiLevel type = parseType(cell);
					if (type == null) {
						AppLogger.logMissingDash(cell);
						if (testing) break applyType;
					}
					if (ApiLevel.isValid(type)) {
						// The hook is notified before applyStyleMode, so it runs before the
						// target's style is changed.
						if (hook != null) hook.onChange(target, col, type);
						ReferenceView binding = bindings.get(col);
						target.applyStyleMode(binding, resolver, type);
					}
				}
			}

			AuditDetail editorCol = slots.secondary[i];
			if (editorCol != null) {
				String cell = reader.fieldAt(i);
				if (cell != null && cell.length() > 0) {
					editors.apply(editorCol, target, resolver, cell);
				}
			}
			i += 1;
			if (!testing) break;
		}
	}

	/**
	 * Text from the first '(' onward is dropped, so "x(3)" is looked up as "x"; a name that
	 * ApiLevel.find does not know is parsed as a float and mapped with fromScore, and any parse
	 * failure returns null.
	 */
	private ApiLevel parseType(String raw) {
		int paren = raw.indexOf('(');
		if (paren >= 0) {
			raw = raw.substring(0, paren);
		}
		ApiLevel direct = ApiLevel.find(raw);
		if (direct != null) return direct;
		try {
			return ApiLevel.fromScore(Names.parseFloatValue(raw));
		} catch (Exception ignored) {
			return null;
		}
	}

	/**
	 * Label and prefix table indexed by write and read; every index used there must be below the
	 * 22 entries it is built with.
	 */
	private static final String[] strings;

	static {
		// Decodes the string table: length-prefixed chunks, each XOR-masked by position
		String[] strarray = new String[22];
		int strCount = 0;
		String dataform = "";
		int strSize = "".length();
		int strColumn = 2;
		int strIdx = -1;
		int strKey = 13;
		boolean lastPart = false;
		while (strSize > 0) {
			strIdx++;
			String packeddata = dataform.substring(strIdx, strIdx + strColumn);
			char[] chars = packeddata.toCharArray();
			int i = 0;
			do {
				// The mask mixes strKey with one of seven constants chosen by i % 7, so the
				// pattern repeats every seven characters.
				chars[i] = (char) (chars[i] ^ (strKey ^ (i % 7 == 0 ? 85 : i % 7 == 1 ? 30 : i % 7 == 2 ? 8 : i % 7 == 3 ? 99 : i % 7 == 4 ? 104 : i % 7 == 5 ? 48 : 38)));
				i++;
			} while (i < chars.length);
			strarray[strCount++] = new String(chars).intern();
			strIdx += strColumn;
			if (strIdx < strSize) {
				// The character after each chunk gives the length of the next chunk.
				strColumn = dataform.charAt(strIdx);
				continue;
			}
			// After the first data runs out, a second pass runs with another key, and lastPart
			// stops the loop after that pass.
			if (lastPart) {
				break;
			}
			dataform = "";
			strSize = "".length();
			strColumn = 2;
			strIdx = -1;
			strKey = 97;
			lastPart = true;
		}
		strings = strarray;
	}
}
