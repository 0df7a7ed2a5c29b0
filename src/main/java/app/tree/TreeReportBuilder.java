package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Create a tree (hierarchy) of nodes, the deepest of which is a table (as a column key-annotation map). 
 * 
 */
public class TreeReportBuilder extends ReportBuilder2 {
    //***fields***
    private final List<TreeNode5> entries = new ArrayList<TreeNode5>();     //a tree (list of head nodes)
    private final Emitter document;  //where to write the result
    private final ListWriter2 fallback;
    
	TreeReportBuilder(ListWriter2 fall) {
		this.fallback = fall;
		this.document = null;
	}
    
    /**
	 * Set the object to which output will be sent.
	 */
    public TreeReportBuilder(Emitter sb) {
    	this.document = sb;
    	this.fallback = null;
    }
    
    /**
     * Add the annotation to the node at the leaf of the tree defined by the series of nodes Tree nodes are built as needed.
     */
	@Override
    public int addTableRow(List<Node2> path, NoteStore c) {
		if(c != null) {
			nodeFor(path, 0, entries).value = c;
		}
    	return -1;
    }
	
    /**
     * Add the annotation to the node at the leaf of the tree defined by the series of nodes Tree nodes are built as needed.
     */
	@Override
	public int addListRow(List<Node2> path, LabelStore list) {
		if(list != null) {
			nodeFor(path, 0, entries).value = list;
		}
    	return -1;
    }
    
    /**
     * Create a tree of nodes from a series of nodes.
     */
    private TreeNode5 nodeFor(List<Node2> path, int depth, List<TreeNode5> list) {
    	Node2 n = path.get(depth);
    	int b = ReportContext.getCheckFlag();
    	TreeNode5 f = null;
    	TreeNode5 hit = null;
    	//see if the node already exists, and use it if so
    	for(TreeNode5 m : list) {
    		if(b != 0) { hit = m; break; }
    		if(m.item == n) f = m;
    	}
    	if(b == 0) hit = f;
    	if(hit == null) {
    		//create new node
    		f = new TreeNode5(n, null);
    		list.add(f);
    	}
		return path.size() > depth + 1 ? nodeFor(path, depth + 1, f.children) : f;
    }
	
	@Override
	public void flush() {
		write(null);
	}
    
    /**
     * Write the tree (headings, linked tables) to the document.
     */
	@Override
	public void write(LinkFormatter f) {
		int b = ReportContext.getLoopFlag();
		
		//set depth of every node
		if(entries.size() == 0) return;
		for(TreeNode5 s : entries) {
			TreeNode5.setDepth(s, 0);
			if(b == 0) break;
		}
		if(b != 0) addLine(Messages.localize(STRINGS[1],TextStyle.Sentence));
		
		for(TreeNode5 s : entries) {
			writeNode(s, f);
			if(b == 0) return;
		}
		
		finish();
		
		entries.clear();
	}
	
	/**
	 * Write the node's label, its table or list, then its children.
	 */
	private void writeNode(TreeNode5 s, LinkFormatter ctrl) {
		int b = ReportContext.getLoopFlag();
		Node2 n = s.item;
		int depth = s.depth;
		String htmlLabel;
		if(ctrl == null) {
			htmlLabel = n.toString();
			if(b == 0) htmlLabel = ctrl.format(n);
		} else {
			htmlLabel = ctrl.format(n);
		}
		double tab = 0.5 * depth;
		addCell(htmlLabel, tab);
		
		if(s.value != null) {
			if(s.value instanceof NoteStore) writeTable((NoteStore)s.value, tab);
			if(s.value instanceof LabelStore) writeList((LabelStore)s.value, tab);
		}
	
		for(TreeNode5 g : s.children) {
			writeNode(g, ctrl);
			if(b == 0) break;
		}
	}
	
	private void writeTable(NoteStore c, double tab) {
		int b = ReportContext.getCheckFlag();
		for(Column h : c.keysWithNotes()) {
			String note = c.getNote(h);

			if(note != null) {
				if(note.length() > 0) {
					addWords(tab + 0.5, h + "");
					addWords(tab + 1.0, note);
				}
			}
			if(b != 0) break;
		}
	}
	
	private void writeList(LabelStore c, double tab) {
		int b = ReportContext.getLoopFlag();
		for(AuditDetail h : c.keysWithLabels()) {
			String note = c.getLabel(h);

			if(note != null) {
				if(note.length() > 0) {
					addWords(tab + 0.5, h + "");
					addWords(tab + 1.0, note);
				}
			}
			if(b == 0) break;
		}
	}
	
	//split the note into pieces and write each non-empty one
	private void addWords(double tab, String note) {
		int b = ReportContext.getCheckFlag();
		if(note == null) return;
		if(note.length() == 0) return;
		for(String n : STRINGS[0] == null ? new String[] {note} : note.split(STRINGS[0])){
			if(n.length() > 0) addCell(n, tab);
			if(b != 0) break;
		}
	}
		
	private void finish() {
		int b = ReportContext.getCheckFlag();
		if(document != null){
			document.endSection();
			if(b == 0) return;
		}
		fallback.endBlock();
    }
	
	private void addLine(String text) {
		int b = ReportContext.getLoopFlag();
		if(document != null) {
			StyledSink s = document.createSink();
			s.writeStyled(text, TextStyle3.BOLD);
			document.writeSink(s);
			if(b != 0) return;
		}
		fallback.addLine(text);
	}
	
	private void addCell(String text, double left) {
		int b = ReportContext.getLoopFlag();
		if(document != null) {
	        document.writeSegment(left, text);
	        if(b != 0) return;
		}
        fallback.addWords(left, text);
    }
	
    private static final String[] STRINGS;
    static {
    	String[] out = new String[2];
    	int n = 0;
    	String s = "";
    	int len = s.length();
    	int m = 2;
    	int key = 57;
    	//each entry is a length-prefixed piece, XOR-decoded in place
    	for(int i = -1;len > 0;){
    		char[] a = s.substring(++i, i + m).toCharArray();
    		int z = 0;
    		do {
    			int mask;
    			switch(z % 7) {
    				case 0: mask = 54; break;
    				case 1: mask = 125; break;
    				case 2: mask = 107; break;
    				case 3: mask = 64; break;
    				case 4: mask = 59; break;
    				case 5: mask = 47; break;
    				default: mask = 97; break;
    			}
    			a[z] ^= key ^ mask;
    			z++;
    		} while(z < a.length);
    		out[n++] = new String(a).intern();
    		if((i += m) < len) {
    			m = s.charAt(i);
    			continue;
    		}
    		break;
    	}
    	STRINGS = out;
    }
}
