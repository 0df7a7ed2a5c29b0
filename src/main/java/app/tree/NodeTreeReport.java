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

	private Group group;
	private CompositeNode compositeNode;
	private Set<Object> selectedNodes;
	
	private final EditorSet editorSet;
	private final ParaFormat format = ParaFormat.DEFAULT;

		
	private SummaryWriter firstWriter;
	private OptionsWriter secondWriter;
	
	private boolean includeYes, includeNo;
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
		while(true) {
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
	
	public NodeTreeReport(Session owner_, Group group_, Set<Object> selectedNodes_,  GraphicsConfiguration gc_) {
		super(owner_, texts[10]);
		
		ReportOptions gui;
		group = group_;
		
		selectedNodes = selectedNodes_;
		
		editorSet = owner_.getLifecycle();
		
		if(hasTask())
			return;
		
		PrintWriter out = null;
		try {
			EnumSet<AskFlag> flags = EnumSet.of(AskFlag.ASK_SOURCES, AskFlag.ASK_PLANES, AskFlag.ASK_APP, AskFlag.ASK_CAS, AskFlag.ASK_M, AskFlag.ASK_SHAPE);
			
			if(group_ == null)
				flags.add(AskFlag.ASK_EVL);

			if(selectedNodes_ != null) {
				flags.add(AskFlag.ASK_SELECTION);
			}
			 
			gui = askOptions(flags, group_, gc_);
			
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
			expander.setGroup(group);
			
			firstWriter = new SummaryWriter(emitter, owner_, modules);
			secondWriter = new OptionsWriter(emitter, owner_, modules);
			includeYes = gui.includeYes();
			includeNo = gui.includeNo();
			onlySelected = gui.onlySelected();
			
			if(group_ == null)
				group = gui.getGroup();
			
			Set<Object> temp;
			temp = gui.getSelection();
			
			if(temp != null) {
				selectedNodes = temp;
			}
			
			writeReport();
			closeReport();
			
		} catch(Exception ex) {
			ErrorDialogs.reportErrorOn(this.parent, ex);
		} finally {
			if(out != null)
				out.close();
		}
	}

	private void writeReport() {
		beginDocument();
		
		boolean skip = Emitter.stopFlag() != 0;
				
		writeTitle();
		
		firstWriter.write(1);
		emitter.newLine();
		
		secondWriter.write(1);
				
		if(session.getCleanupTask().count() > 0) {
			emitter.writeLine(Messages.text(texts[4], TextStyle.Sentence) + texts[9] + session.getCleanupTask().getPolicy());
		}
		
		if(compositeNode  == null) {
			for(TreeNode4 v:modules.getTreeNodes()) {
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
		
		
		emitter.heading(1, Messages.text(texts[16], TextStyle.Sentence));
		writeSelection(group);
		
		emitter.newLine();
			
		emitter.endDocument();
	}

	private void writeSection(TreeNode4 select) {
		TabContext ctx = session.getEntry(group, select);

		emitter.heading(1, String.format(texts[11], Messages.text(texts[12], TextStyle.Sentence), select));
		writeNodes(ctx);
	}

	private void writeDefaultPlane() {
		emitter.heading(1, String.format(texts[17], Messages.text(texts[14], TextStyle.Sentence)));
		
		writeNodes(compositeNode);
	}

	private void writeNodes(CostNode eval) {
				
		boolean skip = Emitter.stopFlag() != 0;
		
		List<Node2> path = new ArrayList<>();
		
		for(Node3 v:group.getRootNodes()) {
			
			List<Node3> entryList = new ArrayList<>();
						
			List<String> headerLabels = Arrays.asList(
					Messages.text(texts[5]),
					Messages.text(texts[0]),
					Messages.text(texts[7]),
					Messages.text(texts[13]));
						
			TreeReportBuilder builder = new TreeReportBuilder(emitter);
			emitter.beginTable(headerLabels.size());
			
			writeNode(path, 0, headerLabels, eval, v, builder, entryList);
			emitter.endTable();
			emitter.newLine();
			
			writeEntryDetails(eval, entryList);
			
			emitter.newLine();
    		emitter.newLine();
						
			builder.finish();
			emitter.newLine();
			
			if(skip)
				break;
		}
	}

	private void writeEntryDetails(CostNode eval, List<Node3> entryList) {
		
		boolean skip = Emitter.runFlag() == 0;
						
		if(!AppEdition.hasDetails())
			return;
		
		StyledSink info = emitter.createStyled();
		info.append(Messages.text(texts[3], TextStyle.Sentence), 
				TextStyle3.HEADING);
		
		emitter.writeStyled(info);

		for(Node3 v:entryList) {
			Tag entry = eval.getTag(v);
			if(entry.isEmpty() && !skip) {
				continue;
			}
			emitter.writeLine(v.toString());
			
			emitter.indent(1);
			boolean cut = false;
			for(Element st:entry) {
				emitter.writeLine(st.toString());
				if(skip) {
					cut = true;
					break;
				}
			}
			if(!cut) {
				emitter.outdent();
			}
			if(skip)
				return;
		}
	}

	private void writeSelection(Group group) {
		boolean skip = Emitter.stopFlag() != 0;
		
		List<Node3> nodes = new ArrayList<>();
		Iterator<Node3> it = group.getAllNodes().iterator();
		boolean stop;
		while(true) {
			if(it.hasNext()) {
				Node3 n = it.next();
				stop = selectedNodes.contains(n);
				if(skip)
					break;
				if(stop && n.isMarked())
					nodes.add(n);
				continue;
			}
			stop = nodes.isEmpty();
			break;
		}
		if(stop) {
			return;
		}
		
		try {
						
			ConfigVersion config = ConfigVersion.load(texts[1]);
									
			for(Node3 node:nodes) {
				emitter.writeLine(node.toString());
				emitter.beginTable(2);
				
				Map<String, String> values = node.getProperties();
				
				if(skip)
					return;
				
				for(String g:config.getGroups()) {
					
					for(String key:config.getKeys(g)) {
						emitter.beginRow();
						String label = config.getLabel(key);
						String value = values.get(key);
						emitter.cell(label);
						emitter.cell(value);
						emitter.endRow();
						if(skip)
							break;
					}
					if(skip)
						break;
				}
				
				emitter.endTable();
				emitter.newLine();
				if(skip)
					return;
			}
		} catch(Exception ex) {
			Logger.log(ex);
		}
	}
	

	private void writeHeaderRow(List<String> labels) {
		boolean skip = Emitter.runFlag() == 0;
		
		emitter.beginRow();
		
		for(String item:labels) {
			emitter.headerCell(item);
			if(skip)
				return;
		}
		emitter.endRow();
	}

	private void writeNode(List<Node2> path, int level, List<String> headerLabels, CostNode eval, Node3 node, TreeReportBuilder builder, List<Node3> entryList) {
		
		boolean skip = Emitter.runFlag() == 0;
		
		if(node == null)
			return;
	
		if(selectedNodes != null && ! selectedNodes.contains(node))
			return;
		
		if(onlySelected && ! eval.contains(node))
			return;
		
		trimPath(path, level, node);
		
		TreeNode4 cls = eval.getTreeNode();
		
		Visibility visibility = this.
				session.
				getCleanupTask().
				getPolicy().
				forTree(cls).
				check(node);
		
		if(visibility == Visibility.NO && ! includeNo) {
			return;
		}
		
		if(visibility == Visibility.YES && ! includeYes) {
			return;
		}
		
		if(level == 0 && headerLabels != null) {
			writeHeaderRow(headerLabels);
		}
		
		emitter.beginRow();
		
		emitter.cell(node.getId());
		
		if(lineBuffer.length() > 0)
			lineBuffer.delete(0, lineBuffer.length());
		
		boolean cut = false;
		for(int i = 0;i < level;i++) {
			lineBuffer.append(emitter.spaces(3));
			if(skip) {
				cut = true;
				break;
			}
		}
		
		if(!cut) {
			if(node.hasDirection()) {
				if(node.getDirection() == 1)
					lineBuffer.append(texts[15]);
				if(node.getDirection() == 2)
					lineBuffer.append(texts[2]);
			}
			
			lineBuffer.append(node.getLabel());
			emitter.cell(lineBuffer.toString());
		}
		
		if(cls.find(node) == null) {
			emitter.formattedCell(format, "");
			emitter.formattedCell(format, "");
			if(skip) {
				emitter.formattedCell(format, eval.getCostText(node));
				emitter.formattedCell(format, labelFor(visibility));
			}
		} else {
			emitter.formattedCell(format, eval.getCostText(node));
			emitter.formattedCell(format, labelFor(visibility));
		}
		
		emitter.endRow();
		
		builder.add(path, editorSet.editorFor(cls, node));
		
		if(eval.getTag(node).size() > 0) {
			
			entryList.add(node);
		}
		
		for(Node2 n:node.getChildren()) {
			writeNode(path, level + 1, headerLabels, eval, ((Node3)n).resolve(), builder, entryList);
			if(skip)
				break;
		}
	}
	
	private void trimPath(List<Node2> path, int offset, Node2 last) {
		
		boolean skip = Emitter.runFlag() == 0;
		
	    while(path.size() > offset) {
	        path.remove(path.size() - 1);
	        if(skip)
	        	return;
	    }

	    path.add(last);
	}

	private String labelFor(Visibility visibility) {
		if(visibility == Visibility.NO)
			return Messages.text(texts[8]);
		return Messages.text(texts[6]);
	}
}
