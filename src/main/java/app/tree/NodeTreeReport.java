/*
 * Writes a hierarchical node report after the user picks settings in a dialog. The constructor
 * builds the dialog flags, opens the writer and emitter, creates the printers, copies the dialog
 * choices into fields, then calls writeReport and finish in that order. writeReport writes the
 * header, title, section and rows, then one tree table per plane. writeNodes starts writeNode at
 * each top-level item of group, and writeNode recurses through the children. writeEntryDetails and
 * writeSelection follow. The filters writeNode applies come from the dialog choices held in
 * fields.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NodeTreeReport extends DialogUtil {

	/**
	 * Topic whose items are reported; the constructor replaces it with the dialog's chosen source
	 * when it was given null.
	 */
	private Topic group;
	private CompositeNode compositeNode;
	/**
	 * Restricts which nodes appear; when null, writeNode and writeSelection let every node
	 * through.
	 */
	private Set<Object> selectedNodes;
	
	private final EditorSet editorSet;
	private final ParaFormat format = ParaFormat.DEFAULT;

		
	private SectionPrinter firstWriter;
	private RowPrinter secondWriter;
	
	/**
	 * Set from the dialog check boxes; writeNode drops a node whose visibility is YES or NO unless
	 * the matching flag is true.
	 */
	private boolean includeYes, includeNo;
	/**
	 * When true, writeNode skips nodes that the evaluating CostNode cannot apply to.
	 */
	private boolean onlySelected;
	
	private static final String[] texts;

	// Unpacks the string table: length-prefixed chunks, each XOR-masked with a key and a rotating table.
	static {
		String[] table = new String[18];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 7;
		int pos = -1;
		int key = 75;
		boolean secondPart = false;
		while (dataLength > 0) {
			pos++;
			table[count++] = unpack(data.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			if(pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if(secondPart)
				break;
			data = "";
			dataLength = data.length();
			chunkLength = 21;
			pos = -1;
			key = 97;
			secondPart = true;
		}
		texts = table;
	}

	private static String unpack(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch(index % 7) {
			case 0:
				mask = 71;
				break;
			case 1:
				mask = 85;
				break;
			case 2:
				mask = 37;
				break;
			case 3:
				mask = 36;
				break;
			case 4:
				mask = 88;
				break;
			case 5:
				mask = 17;
				break;
			default:
				mask = 30;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while(index < chars.length);
		return new String(chars).intern();
	}
	
	public NodeTreeReport(Session owner_, Topic group_, Set<Object> selectedNodes_,  GraphicsConfiguration gc_) {
		super(owner_, texts[10]);
		
		DealSettingsPanel gui;
		group = group_;
		
		selectedNodes = selectedNodes_;
		
		editorSet = owner_.getLifecycle();
		
		if(isUnavailable())
			return;
		
		PrintWriter out = null;
		try {
			// ASK_EVL is added only when no group was supplied, so the user can pick a source, and
			// ASK_SELECTION only when a selection was passed in.
			EnumSet<AskFlag> flags = EnumSet.of(AskFlag.ASK_SOURCES, AskFlag.ASK_PLANES, AskFlag.ASK_APP, AskFlag.ASK_CAS, AskFlag.ASK_M, AskFlag.ASK_SHAPE);
			
			if(group_ == null)
				flags.add(AskFlag.ASK_EVL);

			if(selectedNodes_ != null) {
				flags.add(AskFlag.ASK_SELECTION);
			}
			 
			// A null result means the dialog produced no settings, so nothing is written.
			gui = selectSettings(flags, group_, gc_);
			
			if(gui == null) {
				return;
			}
			
			out = openWriter(gui, gc_);
			if(out == null)
				return;
			
			emitter = createEmitter(gui, out);
			
			if(emitter == null) {
				return;
			}
			
			expander = new VariableExpander(owner_, gui, helper);
			expander.setSource(group);
			
			firstWriter = new SectionPrinter(emitter, owner_, model);
			secondWriter = new RowPrinter(emitter, owner_, model);
			includeYes = gui.isPrimaryChecked();
			includeNo = gui.isSecondaryChecked();
			onlySelected = gui.isTertiaryChecked();
			
			if(group_ == null)
				group = gui.getSelectedSource();
			
			Set<Object> temp;
			// The dialog's scope replaces the constructor's selection only when it is non-null;
			// otherwise the original set, possibly null, stays.
			temp = gui.getSelectionScope();
			
			if(temp != null) {
				selectedNodes = temp;
			}
			
			// writeReport needs the emitter, printers and expander set up above, so it must run
			// after them, with finish last.
			writeReport();
			finish();
			
		} catch(Exception ex) {
			// Any failure is shown in an error dialog; the finally block closes the writer whether
			// or not the report completed.
			ErrorDialogs.reportErrorOn(this.parent, this.title, ex);
		} finally {
			if(out != null)
				out.close();
		}
	}

	/**
	 * Writes the header, title, section and rows, then the per-plane node tables, then the marked
	 * selected nodes, and closes the table.
	 */
	private void writeReport() {
		writeHeader();
		
		boolean skip = Emitter.stopFlag() != 0;
				
		writeTitle();
		
		firstWriter.printSection(1);
		emitter.writeSink();
		
		secondWriter.printRows(1);
				
		if(session.getCleanupTask().getPageCount() > 0) {
			emitter.writeSinkText(Messages.text(texts[4], TextStyle.Sentence) + texts[9] + session.getCleanupTask().getSelectedPage());
		}
		
		// With no composite node, each model item gets its own section built from the
		// ReferenceView the session returns for group and that item; otherwise only the composite
		// node is written.
		if(compositeNode  == null) {
			for(AuditDetail v:model.getItems()) {
				writeSection(v);
				if(skip)
					return;
			}
			if(skip) {
				writeDefaultPlane();
			}
		} else {
			writeDefaultPlane();
		}
		
		
		emitter.writeIndexed(1, Messages.text(texts[16], TextStyle.Sentence));
		writeSelection(group);
		
		emitter.writeSink();
			
		emitter.endTable();
	}

	private void writeSection(AuditDetail select) {
		ReferenceView ctx = session.getEntry(group, select);

		emitter.writeIndexed(1, texts[11] == null ? "" : String.format(texts[11], Messages.text(texts[12], TextStyle.Sentence), select));
		writeNodes(ctx);
	}

	private void writeDefaultPlane() {
		emitter.writeIndexed(1, texts[17] == null ? "" : String.format(texts[17], Messages.text(texts[14], TextStyle.Sentence)));
		
		writeNodes(compositeNode);
	}

	/**
	 * Writes one table for each top-level item of group, walking its subtree with writeNode and
	 * then appending the tag details and the builder's rows.
	 */
	private void writeNodes(CostNode eval) {
				
		boolean skip = Emitter.stopFlag() != 0;
		
		List<Node2> path = new ArrayList<>();
		
		for(Node3 v:group.getItems()) {
			
			List<Node3> entryList = new ArrayList<>();
						
			List<String> headerLabels = Arrays.asList(
					Messages.text(texts[5]),
					Messages.text(texts[0]),
					Messages.text(texts[7]),
					Messages.text(texts[13]));
						
			// A fresh builder and entry list per root keep notes and tag details from one root out
			// of the next root's output.
			TreeReportBuilder builder = new TreeReportBuilder(emitter);
			emitter.setLevel(headerLabels.size());
			
			writeNode(path, 0, headerLabels, eval, v, builder, entryList);
			emitter.beginParagraph();
			emitter.writeSink();
			
			writeEntryDetails(eval, entryList);
			
			emitter.writeSink();
    		emitter.writeSink();
						
			builder.flush();
			emitter.writeSink();
			
			if(skip)
				break;
		}
	}

	/**
	 * Lists, under a bold heading, each node collected during the tree walk together with its
	 * tags; nothing is written when AppEdition reports no detail support.
	 */
	private void writeEntryDetails(CostNode eval, List<Node3> entryList) {
		
		boolean skip = Emitter.runFlag() == 0;
						
		if(!AppEdition.hasDetails())
			return;
		
		StyledSink info = emitter.createSink();
		info.writeStyled(Messages.text(texts[3], TextStyle.Sentence), 
				TextStyle3.BOLD);
		
		emitter.writeSink(info);

		for(Node3 v:entryList) {
			TagSet entry = eval.buildTags(v);
			// Nodes with an empty tag set are skipped unless the run flag is zero.
			if(entry.isEmpty() && !skip) {
				continue;
			}
			emitter.writeSinkText(v.toString());
			
			emitter.setAlignment(1);
			boolean cut = false;
			for(Object st:entry) {
				emitter.writeSinkText(st.toString());
				if(skip) {
					cut = true;
					break;
				}
			}
			if(!cut) {
				emitter.lineBreak();
			}
			if(skip)
				return;
		}
	}

	/**
	 * Collects the marked nodes of group that pass the selection, then writes each node's
	 * properties as label and value rows laid out by the loaded configuration.
	 */
	private void writeSelection(Topic group) {
		boolean skip = Emitter.stopFlag() != 0;
		
		List<Node3> nodes = new ArrayList<>();
		Iterator<Node3> it = group.getAllItems().iterator();
		boolean stop;
		while(true) {
			if(it.hasNext()) {
				Node3 n = it.next();
				// A null selection counts every node as selected.
				stop = selectedNodes == null || selectedNodes.contains(n);
				if(skip)
					break;
				if(stop && n.isMarked())
					nodes.add(n);
				continue;
			}
			// With no collected nodes, the method returns before loading any configuration.
			stop = nodes.isEmpty();
			break;
		}
		if(stop) {
			return;
		}
		
		try {
						
			ConfigVersion config = ConfigVersion.load(texts[1]);
									
			for(Node3 node:nodes) {
				emitter.writeSinkText(node.toString());
				emitter.setLevel(2);
				
				Map<String, String> values = node.getProperties();
				
				if(skip)
					return;
				
				// Each root key groups child keys; every child key yields one row holding its
				// label and the node's property value for that key.
				for(String g:config.getRootKeys()) {
					
					for(String key:config.getChildKeys(g)) {
						emitter.endParagraph();
						String label = config.getLabel(key);
						String value = values.get(key);
						emitter.writeLabel(label);
						emitter.writeLabel(value);
						emitter.horizontalRule();
						if(skip)
							break;
					}
					if(skip)
						break;
				}
				
				emitter.beginParagraph();
				emitter.writeSink();
				if(skip)
					return;
			}
		} catch(Exception ex) {
			Logger.log(ex);
		}
	}
	

	private void writeHeaderRow(List<String> labels) {
		boolean skip = Emitter.runFlag() == 0;
		
		emitter.endParagraph();
		
		for(String item:labels) {
			emitter.writeLabel(item);
			if(skip)
				return;
		}
		emitter.horizontalRule();
	}

	/**
	 * Depth-first writer for one node and its subtree: it filters the node, keeps path pointing at
	 * its ancestors, writes one table row, queues its notes in the builder and records it in
	 * entryList when it has tags.
	 */
	private void writeNode(List<Node2> path, int level, List<String> headerLabels, CostNode eval, Node3 node, TreeReportBuilder builder, List<Node3> entryList) {
		
		boolean skip = Emitter.runFlag() == 0;
		
		if(node == null)
			return;
	
		if(selectedNodes != null && ! selectedNodes.contains(node))
			return;
		
		if(onlySelected && ! eval.canApply(node))
			return;
		
		// path then holds this node's ancestors and the node itself, e.g. path [A,B,C] at level 1
		// with node D becomes [A,D].
		trimPath(path, level, node);
		
		AuditDetail cls = eval.getTarget();
		
		// Visibility comes from the selected page's cell for the evaluator's target class.
		Visibility visibility = this.
				session.
				getCleanupTask().
				getSelectedPage().
				getCell(cls).
				check(node);
		
		if(visibility == Visibility.NO && ! includeNo) {
			return;
		}
		
		if(visibility == Visibility.YES && ! includeYes) {
			return;
		}
		
		// The column header row precedes each root node only.
		if(level == 0 && headerLabels != null) {
			writeHeaderRow(headerLabels);
		}
		
		emitter.endParagraph();
		
		emitter.writeLabel(node.getId());
		
		// lineBuffer is shared with other calls, so it is cleared before building this node's
		// label.
		if(lineBuffer.length() > 0)
			lineBuffer.delete(0, lineBuffer.length());
		
		boolean cut = false;
		// The label is indented by one emitter.nameOf(3) per level, e.g. level 2 gives two copies,
		// then the direction marker, then the node label.
		for(int i = 0;i < level;i++) {
			lineBuffer.append(emitter.nameOf(3));
			if(skip) {
				cut = true;
				break;
			}
		}
		
		if(!cut) {
			if(node.hasDirection()) {
				if(node.getDirection() == Mode2.PREV)
					lineBuffer.append(texts[15]);
				if(node.getDirection() == Mode2.ADM)
					lineBuffer.append(texts[2]);
			}
			
			lineBuffer.append(node.getLabel());
			emitter.writeLabel(lineBuffer.toString());
		}
		
		// When the target class has no entry for the node, two empty cells are written instead of
		// the edge description and visibility label.
		if(cls.find(node) == null) {
			emitter.writeParagraph(format, "");
			emitter.writeParagraph(format, "");
			if(skip) {
				emitter.writeParagraph(format, eval.describeEdge(node));
				emitter.writeParagraph(format, labelFor(visibility));
			}
		} else {
			emitter.writeParagraph(format, eval.describeEdge(node));
			emitter.writeParagraph(format, labelFor(visibility));
		}
		
		emitter.horizontalRule();
		
		builder.addTableRow(path, editorSet.notesFor(cls, model.getPhases(), node));
		
		if(eval.buildTags(node).size() > 0) {
			
			entryList.add(node);
		}
		
		// Children are resolved and written at level + 1 right after their parent, so rows come
		// out in tree order.
		for(Node2 n:node.getChildren()) {
			writeNode(path, level + 1, headerLabels, eval, ((Node3)n).resolve(), builder, entryList);
			if(skip)
				break;
		}
	}
	
	/**
	 * Drops entries beyond offset, then appends last, so the node ends up at index offset.
	 */
	private void trimPath(List<Node2> path, int offset, Node2 last) {
		
		boolean skip = Emitter.runFlag() == 0;
		
	    while(path.size() > offset) {
	        path.remove(path.size() - 1);
	        if(skip)
	        	return;
	    }

	    path.add(last);
	}

	/**
	 * NO maps to one text and every other visibility, including null, to the other.
	 */
	private String labelFor(Visibility visibility) {
		if(visibility == Visibility.NO)
			return Messages.text(texts[8]);
		return Messages.text(texts[6]);
	}
}
