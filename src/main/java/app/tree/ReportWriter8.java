/*
 * Builds a tree report: the constructor asks the user for settings, opens a writer and an emitter,
 * and writes the report only if at least one of the two filter boxes is checked. writeTree prints
 * a header, a title and two tables, then a heading and branch section for each model item.
 * writeBranches first walks the root items with markVisible to collect the levels of visible items
 * in a BitSet. It then emits each visible top-level subtree through writeNode, which recurses
 * depth-first and keeps a shared path list trimmed to the current depth. Loops stop early once
 * Emitter.runFlag() returns 0.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.EnumSet;
import java.util.List;

public class ReportWriter8 extends DialogUtil {
	private final MenuTree2 roots;
	private final EditorSet labeler;
	private final ParaFormat style;

	private SectionPrinter primaryTable;
	private RowPrinter secondaryTable;

	/**
	 * Set from the primary checkbox; markVisible drops items whose visibility is YES when this is
	 * false, and isFilterActive needs both flags.
	 */
	private boolean hasSourceFilter;
	/**
	 * Set from the secondary checkbox; markVisible drops items whose visibility is NO when this is
	 * false.
	 */
	private boolean hasPlaneFilter;

	/**
	 * Maturity index; when filter is null, items whose isSpecial() exceeds it are skipped.
	 */
	private int maxDepth;
	/**
	 * Null only when maxDepth < 3 and Emitter.getMode() is 0; otherwise markVisible descends only
	 * into items the filter contains.
	 */
	private Filter filter;

	private final static String[] strings;

	static {
		// Decode the obfuscated string table
		String[] decoded = new String[10];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 7;
		int key = 51;
		boolean lastPass = false;
		int offset = -1;
		while (packedLength > 0) {
			char[] chars = packed.substring(++offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 24;
					break;
				case 1:
					mask = 115;
					break;
				case 2:
					mask = 90;
					break;
				case 3:
					mask = 25;
					break;
				case 4:
					mask = 72;
					break;
				case 5:
					mask = 120;
					break;
				default:
					mask = 84;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastPass)
				break;
			packed = "";
			packedLength = "".length();
			chunkLength = 4;
			offset = -1;
			key = 25;
			lastPass = true;
		}
		strings = decoded;
	}

	/**
	 * Returns without output if the dialog is unavailable, or if settings, writer or emitter come
	 * back null; exceptions go to the error dialog, and finally closes the writer on every path
	 * once it was opened.
	 */
	public ReportWriter8(Session session, GraphicsConfiguration gc) {
		super(session, strings[4]);

		style = ParaFormat.DEFAULT;
		roots = Session2.getRootCatalog();
		labeler = session.getLifecycle();

		if (isUnavailable())
			return;

		PrintWriter writer = null;

		try {
			DealSettingsPanel settings = selectSettings(
					EnumSet.of(AskFlag.ASK_SOURCES, AskFlag.ASK_PLANES, AskFlag.ASK_CAS, AskFlag.ASK_EXPERTISE, AskFlag.ASK_APP), gc);
			
			if (settings == null)
				return;

			writer = openWriter(settings, gc);
			
			if (writer == null)
				return;

			emitter = createEmitter(settings, writer);
			if (emitter == null)
				return;
			
			expander = new VariableExpander(session, settings, helper);
			// Both printers share the emitter, so they can only be built after createEmitter
			// succeeded.
			primaryTable = new SectionPrinter(emitter, session, model);
			secondaryTable = new RowPrinter(emitter, session, model);

			maxDepth = settings.getMaturityIndex();
			// Example: maturity index 2 with mode 0 gives a null filter and a depth cutoff of 2;
			// index 3 looks up a named filter by the maturity text instead.
			filter = (maxDepth < 3 && Emitter.getMode() == 0) ? null : session.getNotifier().find(settings.getMaturityText());

			hasSourceFilter = settings.isPrimaryChecked();
			hasPlaneFilter = settings.isSecondaryChecked();

			// With neither box checked nothing is written and finish is not called.
			if (hasSourceFilter || hasPlaneFilter) {
				writeTree();
				finish();
			}
		} catch (final Exception e) {
			ErrorDialogs.reportError(title, e);
		} finally {
			if (writer != null)
				writer.close();
		}
	}

	private void writeTree() {
		writeHeader();
		writeTitle();
		
		primaryTable.printSection(1);
		secondaryTable.printRows(1);
		
		PageSet task = session.getCleanupTask();
		
		// The cleanup line appears only when the task has pages and names the selected page.
		if (task.getPageCount() > 0)
			emitter.writeSinkText(Messages.localize(strings[6], TextStyle.Sentence) + strings[7] + task.getSelectedPage().getName());

		for (AuditDetail node : model.getItems()) {
			writeHeading(node);
			
			// Returning here skips endTable.
			if (Emitter.runFlag() == 0)
				return;
		}

		emitter.endTable();
	}

	private boolean isFilterActive() {
		return hasSourceFilter && hasPlaneFilter;
	}

	/**
	 * Records item levels, not item identities, so items sharing a level share one bit. Example: a
	 * YES item with hasSourceFilter false sets nothing and its children are never visited.
	 */
	private void markVisible(BitSet visibleItems, AuditDetail node, Item item) {
		if ((filter == null) && (item.isSpecial() > maxDepth))
			return; // filter out levels of detail exceeding specified maturity index

		Visibility visibility = node.getPolicy().visibilityOf(item);
		if ((visibility == Visibility.NO) && !hasPlaneFilter)
			return;
		if ((visibility == Visibility.YES) && !hasSourceFilter)
			return;

		// The bit is set before the NO and filter checks, so a hidden item still shows, but its
		// children are pruned.
		visibleItems.set(item.getLevel());
		if (visibility == Visibility.NO)
			return; // item visibility turned off

		if ((filter != null) && !filter.containsItem(item))
			return; // item is not a member of the active maturity category

		List<Item> items = item.getChildren();

		for (Item child : items) {
			markVisible(visibleItems, node, child);
			if (Emitter.runFlag() == 0)
				break;
		}		
	}

	private void writeHeading(AuditDetail node) {
		emitter.writeIndexed(1, strings[1] == null ? "" : String.format(strings[1], Messages.localize(strings[3], TextStyle.Sentence), node));
		writeBranches(node);
	}

	private void writeBranches(AuditDetail node) {
		List<Node2> path = new ArrayList<Node2>();

		BitSet visibleItems = new BitSet();

		// Compute the visible item set upfront
		for (Item root : roots.getItemsFor(session)) {
			// Visibility is computed for all roots before any output, so writeNode can prune
			// unmarked subtrees.
			markVisible(visibleItems, node, root);
			if (Emitter.runFlag() == 0)
				break;
		}
		
		TreeReportBuilder builder;

		// Emit each of the main subtrees (top-level children)
		for (Item item : roots.getItemsFor(session)) {
			if (!visibleItems.get(item.getLevel()) && (Emitter.runFlag() != 0)) 
				continue;

			builder = new TreeReportBuilder(emitter);

			// Level 3 matches the third label column added at 219.
			emitter.setLevel(isFilterActive() ? 3 : 2);
			emitter.endParagraph();
			
			emitter.writeLabel(Messages.localize(strings[8]));
			emitter.writeLabel(Messages.localize(strings[2]));

			if (isFilterActive())
				emitter.writeLabel(Messages.localize(strings[0]));

			emitter.horizontalRule();

			// Depth 0 makes trimAndAdd empty the shared path before each subtree starts.
			writeNode(path, 0, visibleItems, node, item, builder);
			emitter.beginParagraph();
			emitter.writeSink();

			builder.flush();
			
			emitter.writeSink();

			if (Emitter.runFlag() == 0)
				break;
		}
	}

	private void writeNode(List<Node2> path, int indentLevel, BitSet visibleItems, AuditDetail node, Item item, TreeReportBuilder builder) {
		if (item == null)
			return;

		// An unmarked level prunes this item and its whole subtree.
		if (!visibleItems.get(item.getLevel()))
			return;

		trimAndAdd(path, indentLevel, item); // trim the path to the given depth and append the item

		Visibility visibility = node.getPolicy().visibilityOf(item);

		emitter.endParagraph();
		emitter.writeLabel(item.getName());

		// lineBuffer is inherited and reused across calls, so it must be cleared first.
		if (lineBuffer.length() > 0)
			lineBuffer.delete(0, lineBuffer.length());
			
		// With mode 0, depth 2 gives two copies of nameOf(3) as indent; any other mode stops after
		// one.
		for (int i = 0; i < indentLevel; ++i) {
			lineBuffer.append(emitter.nameOf(3));
			if (Emitter.getMode() != 0)
				break;
		}

		// Style codes 1 and 2 pick different prefixes; other codes add none.
		if (item.isMarked()) {
			if (item.getStyleCode() == 1)
				lineBuffer.append(strings[9]);
			
			if (item.getStyleCode() == 2)
				lineBuffer.append(strings[5]);
		}

		lineBuffer.append(item.getDescription());
		emitter.writeLabel(lineBuffer.toString());

		if (isFilterActive()) {
			String text = visibility.toString();

			// The visibility text is replaced by the NS label when the item isn't NO, has
			// sub-items and passes every rule.
			if ((visibility != Visibility.NO) && Node2.hasSubItems(item, session) && passesRules(item, node))
				text = ApiLevel.NS.getLabel();

			emitter.writeParagraph(style, text);
		}

		emitter.horizontalRule();

		// The row gets the current path list and the notes for this item.
		builder.addTableRow(path, labeler.getNotes(node, null, item));

		// Children of NO items are skipped, as markVisible does.
		if (visibility != Visibility.NO) {
			List<Item> items = item.getChildren();

			for (Item child : items) {
				writeNode(path, indentLevel + 1, visibleItems, node, child, builder);
				if (Emitter.getMode() != 0)
					break;
			}
		}
	}

	/**
	 * Checks each active column in turn and stops at the first failure; with no columns it returns
	 * true.
	 */
	private boolean passesRules(Item item, AuditDetail node) {
		EventBus events = session.getModules();
		boolean passed = true;

		for (Column column : session.getRawActiveAttributes().getColumns()) {
			passed = events.check(node, column, item);
			if (!passed || (Emitter.getMode() != 0))
				break;
		}

		return passed;
	}

	/**
	 * Example: path [a,b,c] with indentLevel 1 is cut to [a], then the item is added, giving
	 * [a,item].
	 */
	private void trimAndAdd(List<Node2> path, int indentLevel, Node2 item) {
		while (path.size() > indentLevel) {
			path.remove(path.size() - 1);
			if (Emitter.getMode() != 0)
				return;
		}

		path.add(item);
	}
}
