/*
 * Builds a dependency-tree export: the constructor gathers settings, opens a writer and an
 * emitter, then runs generateDocument to write a score table, a per-group tree summary and a
 * detail block for each rule node. The selection and hide-assets flags are read from helper
 * settings before generation. writeGroups rebuilds the selectedNodes set on each run so that
 * writeNode can skip unselected nodes. Each rule's details flow through writeNodeDetails,
 * writeParameters and writeNotes in turn. Once opened, the writer is closed on every exit from the
 * try, and exceptions are shown as an error dialog.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Writes export of dependency tree.
 */
public class ReportWriter7 extends DialogUtil {

	/**
	 * Task queue from the session; its groups drive both the summary listing and selection
	 * marking.
	 */
	private final Cache planes;
	/**
	 * Primary store whose nodes are listed, in store order, where a rule node's flags contain
	 * them.
	 */
	private final DependencyGraph assets;
	
	/**
	 * Set from a helper setting compared case-insensitively; when true, the summary shows only
	 * groups and nodes leading to a rule.
	 */
	private boolean selectionEnabled;
	/**
	 * When true, writeSummary writes its heading but skips the whole group listing.
	 */
	private boolean assetsHidden;
	/**
	 * Holds both Folder groups and TreeNode3 nodes; null means no filtering, otherwise only
	 * members are written.
	 */
	private Set<Object> selectedNodes;
	
	/**
	 * Fixed texts looked up by index; filled once by the static block before any constructor can
	 * read them.
	 */
	private static final String[] strings;
	
	// decodes the string table
	static {
		final String[] decoded = new String[15];
		int index = 0;
		String encoded = "";
		int length = "".length();
		char operator = 6;
		int counter = -1;
		
		if (length == 0) strings = decoded; else
		outer:
		while (true) {
			int key = 127;
			counter++;
			// Each pass cuts one segment whose length comes from the char after the previous
			// segment, and stores its result in the next slot.
			String segment = encoded.substring(counter, counter + operator);
			
			int phase = -1;
			while (true) {
				final char[] symbols = segment.toCharArray();
				final int limit = symbols.length;
				
				int runner = 0;
				// segments of at most one char are transformed before the bounds check
				boolean active = limit > 1;
				
				while (true) {
					if (active && limit <= runner) {
						break;
					}
					
					active = true;
					
					int mask;
					
					switch(runner % 7) {
						case 0: mask = 30; break;
						case 1: mask = 78; break;
						case 2: mask = 24; break;
						case 3: mask = 44; break;
						case 4: mask = 4; break;
						case 5: mask = 116; break;
						default: mask = 55; break;
					}
					
					// Each char is XORed with the current key combined with a mask that repeats
					// every seven positions.
					symbols[runner] = (char) (symbols[runner] ^ (key ^ mask));
					runner++;
				}
				
				final String result = new String(symbols).intern();
				
				switch(phase) {
				case 0:
					decoded[index++] = result;
					counter += operator;
					
					if (counter < length) {
						operator = encoded.charAt(counter);
						break;
					}
					
					strings = decoded;
					break outer;
				default:
					decoded[index++] = result;
					counter += operator;
					
					if (counter < length) {
						operator = encoded.charAt(counter);
						continue outer;
					}
					
					encoded = "";
					length = "".length();
					operator = 9;
					counter = -1;
					
					break;
				}
				
				key = 76;
				counter++;
				
				segment = encoded.substring(counter, counter + operator);
				phase = 0;
			}
		}
	}
	
	/**
	 * Constructor.
	 *
	 * @param session the session instance
	 * @param configuration the graphics configuration
	 */
	public ReportWriter7(final Session session, final GraphicsConfiguration configuration) {
		// The title comes from the string table, which static initialisation fills before this
		// call.
		super(session, strings[1]);

		// Both sources are captured before the availability check, so the fields are set even on
		// an early return.
		this.planes = session.getTaskQueue();
		this.assets = Session2.getPrimaryStore();

		if (isUnavailable()) {
			return;
		}

		PrintWriter writer = null;

		try {
			final EnumSet<AskFlag> flags = EnumSet.of(
				AskFlag.ASK_PLANES,
				AskFlag.ASK_ASSETS,
				AskFlag.ASK_BYPLANE,
				AskFlag.ASK_DIMENSIONS
			);
			
			// A null result ends construction without writing; the four flags choose what the
			// settings step asks for.
			final DealSettingsPanel settings = selectSettings(flags, configuration);
			
			if (settings == null) {
				return;
			}

			writer = openWriter(settings, configuration);
			
			if (writer == null) {
				return;
			}

			emitter = createEmitter(settings, writer);
			
			if (emitter == null) {
				return;
			}

			expander = new VariableExpander(session, settings, helper);
			// Both flags must be set before generateDocument, because writeSummary and writeGroups
			// read them.
			selectionEnabled = helper.getString(strings[10], "").equalsIgnoreCase(strings[0]);
			assetsHidden = helper.getString(strings[11], "").equalsIgnoreCase(strings[12]);
			
			generateDocument();
			finish();
			
		} catch (Exception ex) {
			// Failures in any step, generation included, are reported against the dialog's parent
			// and title instead of propagating.
			ErrorDialogs.reportErrorOn(parent, title, ex);
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}

	/**
	 * Generates the document.
	 */
	public void generateDocument() {
		// Sections are written in a fixed order, and endTable runs only after all node details.
		writeHeader();
		writeTitle();
		
		writeSpacing(1);
		writeTable(model.getItems());
		writeSummary();
		writeAllNodes();
		
		emitter.endTable();
	}

	/**
	 * Writes dependency table.
	 *
	 * @param nodes the root nodes
	 */
	private void writeTable(final List<AuditDetail> nodes) {
		final List<NamedItem> columns = model.getWindows();
		
		emitter.writeIndexed(1, Messages.translate(strings[4], TextStyle.Sentence));
		
		// One label column plus one per window, so three windows give a level of 4.
		final int size = columns.size() + 1;
		
		emitter.setLevel(size);
		emitter.endParagraph();
		emitter.writeLabel(Messages.translateRaw(strings[6]));
		
		for (final NamedItem column : columns) {
			emitter.writeParagraph(cellStyle, column.getPrefix());
		}
		
		emitter.horizontalRule();
		
		// Each row opens with endParagraph and closes with horizontalRule, matching the header
		// row.
		for (final AuditDetail node : nodes) {
			emitter.endParagraph();
			emitter.writeLabel(node.toString());
			
			for (final NamedItem column : columns) {
				final Amount value = node.getScoreFor(column);
				
				// A missing or blank score writes the emitter's placeholder name, so every row
				// keeps one cell per column.
				if (value == null || value.toString().length() == 0) {
					emitter.writeParagraph(cellStyle, emitter.nameOf(1));
				} else {
					emitter.writeParagraph(cellStyle, value.toString());
				}
			}
			
			emitter.horizontalRule();
		}
		
		emitter.beginParagraph();
	}

	/**
	 * Writes summary.
	 */
	private void writeSummary() {
		emitter.writeIndexed(1, Messages.translate(strings[7], TextStyle.Sentence));
		
		if (!assetsHidden) {
			writeGroups();
		}
	}

	/**
	 * Writes the groups with their nodes, limited to the selection if enabled.
	 */
	private void writeGroups() {
		// Selection is recomputed on every call, so it reflects the current groups and rules.
		boolean state = selectionEnabled;
		
		if (state) {
			selectedNodes = new HashSet<>();
			markSelected(planes.getGroups());
		} else {
			selectedNodes = null;
		}

		// With selection on, a group appears only if markSelected resolved at least one of its
		// nodes as selected.
		for (final Folder group : planes.getGroups()) {
			if (selectedNodes != null && !selectedNodes.contains(group)) {
				continue;
			}
			
			// The heading is the translated label, a separator, then the group's text form.
			emitter.writeIndexed(2, new StringBuilder().append(Messages.translate(strings[14], TextStyle.Sentence)).append(strings[2]).append(group).toString());
			
			String comm = group.getComment();
			
			if (comm != null && comm.length() > 0) {
				Splitter2.emitSplit(emitter, 1.0, comm);
			}
			
			emitter.beginSection();
			
			// Nodes start at depth 1, so each line gets at least one indent unit.
			for (final TreeNode3 node : group.getNodes()) {
				writeNode(1, node);
			}
			
			emitter.endSection();
		}
	}

	/**
	 * Selects specified groups.
	 *
	 * @param groups the groups
	 */
	private void markSelected(final List<Folder> groups) {
		boolean found = false;
		
		for (final Folder group : groups) {
			for (final TreeNode3 node : group.getNodes()) {
				// Every node is resolved even after a match so whole subtrees get marked;
				// duplicate group adds are absorbed by the set.
				found = resolveSelection(node);
				
				if (found) {
					selectedNodes.add(group);
				}
			}
		}
	}

	/**
	 * Resolves selection with respect to children selection too.
	 * Marked nodes are selected and added to the selection set.
	 *
	 * @param node the node
	 * 
	 * @return true, if the node is in the selection set
	 */
	private boolean resolveSelection(final TreeNode3 node) {
		// A branch is selected only through its children; its own presence in the rules is not
		// checked.
		if (node.hasChildren()) {
			for (final TreeNode3 child: node.getChildren()) {
				final boolean subsel = resolveSelection(child);
				
				if (subsel) {
					selectedNodes.add(node);
				}
			}
			
			return selectedNodes.contains(node);
		} else if (model.getRules().contains(node)) {
			selectedNodes.add(node);
		}
		
		return selectedNodes.contains(node);
	}

	/**
	 * Writes specified node at the specified indentation depth.
	 *
	 * @param depth the indentation depth
	 * @param node the node
	 * 
	 */
	private void writeNode(final int depth, final TreeNode3 node) {
		// Skipping an unselected node hides its whole subtree, since every ancestor of a selected
		// leaf was added.
		if (selectedNodes != null && !selectedNodes.contains(node)) {
			return;
		}
		
		final StringBuilder text = new StringBuilder();
		
		// The indent is depth copies of emitter.nameOf(4): one for depth 1, two for its children.
		for (int i = 0; i < depth; i++) {
			text.append(emitter.nameOf(4));
		}
		
		text.append(node.getDisplayName());
		emitter.writeSinkText(text.toString());
		
		for (final TreeNode3 child : node.getChildren()) {
			writeNode(depth + 1, child);
		}
	}

	/**
	 * Writes all nodes details.
	 */
	private void writeAllNodes() {
		emitter.writeIndexed(1, Messages.translate(strings[7], TextStyle.Sentence));
		
		// One detail block per rule, in the model's rule order.
		for (final TreeNode3 node : model.getRules()) {
			writeNodeDetails(node);
		}
	}

	/**
	 * Writes details of the specified node.
	 * 
	 * @param node the target to write
	 */
	private void writeNodeDetails(final TreeNode3 node) {
		emitter.writeIndexed(2, node.toString());
		emitter.beginSection();
		emitter.setAlignment(1);
		
		// Assets appear in the store's order, filtered by the node's flags, not in the order of
		// the flags themselves.
		for (final Ability asset : assets.getAllNodes()) {
			if (node.getFlags().contains(asset)) {
				emitter.writeSinkText(asset.getDisplay());
			}
		}
		
		emitter.lineBreak();
		emitter.endSection();
		emitter.writeIndexed(3, Messages.translate(strings[9], TextStyle.Sentence));
		emitter.setAlignment(1);
		emitter.writeSinkText(node.getTarget().toString());
		emitter.lineBreak();
		writeParameters(node);
	}

	/**
	 * Writes parameters of the specified node.
	 * 
	 * @param node the dependant node
	 */
	private void writeParameters(final TreeNode3 node) {
		final ItemList params = node.getProperties();
		
		// Null or empty properties skip the table, but writeNotes still runs.
		if (params != null && params.size() > 0) {
			final String fmt = Messages.translate(strings[5], TextStyle.Sentence);
			
			emitter.writeIndexed(3, fmt);
			emitter.setLevel(2);
			
			for (final ItemChild param : params.getItems()) {
				final String pname = param.getKey(), value = param.getValue();
				
				// Blank values drop only their row; the heading and table frame are written even
				// if every value is blank.
				if (value == null || value.length() == 0) {
					continue;
				}
				
				emitter.endParagraph();
				emitter.writeLabel(pname);
				emitter.writeLabel(value);
				emitter.horizontalRule();
			}
			
			emitter.beginParagraph();
		}
		
		writeNotes(node);
	}

	/**
	 * Writes notes of the specified node.
	 * 
	 * @param node the dependant node
	 */
	private void writeNotes(final TreeNode3 node) {
		final String notes = node.getQualifierValue();
		
		if (notes != null && notes.length() > 0) {
			final String fmt = Messages.translate(strings[8], TextStyle.Sentence);

			emitter.writeIndexed(3, fmt);
			Splitter2.emitSplit(emitter, 1.0, notes);
		}
		
		// The attribute map is written only outside the standard edition and when ConfigVersion
		// reports the key.
		if (AppEdition.isStandard()) {
			return;
		}

		final String keyName = strings[3];
		
		if (!ConfigVersion.has(strings[13])) {
			return;
		}
		
		final AttributeStore attrs = node.getAttributes();
		final Map values = attrs.getMap(keyName);
		
		// The map is fetched and written under the same key name.
		writeMap(emitter, keyName, values);
	}
	
	
}
