package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A format where each row has either a list of label:value pairs (displayed in a box above its table) or a single
 * column-key mapped to a list of note:value pairs.
 */
public class ListReportBuilder extends ReportBuilder2 {
    //***fields***
    private final List<NoteStore> tableRows = new ArrayList<NoteStore>();
    private final List<LabelStore> listRows = new ArrayList<LabelStore>(); 
    private final Emitter document;  //where to write the result
    private final ListWriter2 fallback;
    
	/**
	 * Set the object to which the output will be sent.
	 */
	ListReportBuilder(ListWriter2 fall) {
		this.document = null;
		this.fallback = fall;
	}
	
    /**
	 * Store the row and return the number of rows stored.
	 */
	@Override
	public int addTableRow(List<Node2> path, NoteStore c) {
		if(c == null) return 0;
    	tableRows.add(c);
    	return tableRows.size();
    }
	
    /**
	 * Store the row and return the number of rows stored.
	 */
	@Override
        public int addListRow(List<Node2> path,LabelStore list) {
		if(list == null) return 0;
    	listRows.add(list);
    	return listRows.size();
    }
    	
	@Override
	public void flush() {
		write(null);
	}
	
    /**
     * Write the records to the document.
     */
	@Override
	public void write(LinkFormatter ctrl) {
	
		if(tableRows.size() == 0 && listRows.size() == 0) return;
		addLine(Messages.localize(STRINGS[1],TextStyle.Sentence));
		
		//write table rows
    		writeTables(tableRows);
    		//write list rows
    		writeLists(listRows);
		finish();
		
		tableRows.clear();
		listRows.clear();
	}
	
	private void writeTables(List<NoteStore> tables) {
		int b = ReportContext.getLoopFlag();
		if(tables.isEmpty()) return;
		for(int j = 0; j < tables.size(); j++) {
			NoteStore rowNotes = tables.get(j);
			String rowLabel = STRINGS[2] == null ? "" : String.format(STRINGS[2], j + 1); 
			boolean again;
			//with the flag clear the row is read again from its first column
			do {
				again = false;
				for(Column column : rowNotes.keysWithNotes()) {
					String note = rowNotes.getNote(column);
					if(b == 0) { again = true; break; }
		
					if(note != null) {
						if(note.length() > 0) {
							String entry = column.getName() + STRINGS[3] + note;
							fallback.addRow(1,-1, rowLabel, entry);
						}
					}
				}
			} while(again);
			fallback.endBlock();
			if(b == 0) break;
		}
	}
	
	private void writeLists(List<LabelStore> lists) {
		int b = ReportContext.getLoopFlag();
		if(lists.isEmpty()) return;
		for(int j = 0; j < lists.size(); j++) {
			LabelStore rowListsVals = lists.get(j);
			String rowLabel = STRINGS[4] == null ? "" : String.format(STRINGS[4], j + 1); 
			boolean again;
			//with the flag clear the row is read again from its first node
			do {
				again = false;
				for(AuditDetail CKnode : rowListsVals.keysWithLabels()) {
					String listCats = rowListsVals.getLabel(CKnode);
					if(b == 0) { again = true; break; }
		
					if(listCats != null) {
						if(listCats.length() > 0) {
							String entry =  CKnode.getName() + STRINGS[0] + listCats;
							fallback.addRow(1,-1, rowLabel,  entry);
						}
					}
				}
			} while(again);
			fallback.endBlock();
			if(b == 0) break;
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
		int b = ReportContext.getCheckFlag();
		if(document != null) {
			StyledSink s = document.createSink();
			s.writeStyled(text, TextStyle3.BOLD);
			document.writeSink(s);
			if(b == 0) return;
		}
		fallback.addLine(text);
	}
	
    private static final String[] STRINGS;
    static {
    	String[] out = new String[5];
    	int n = 0;
    	String s = "";
    	int len = s.length();
    	int m = 2;
    	int key = 19;
    	boolean last = false;
    	//each entry is a length-prefixed piece, XOR-decoded in place
    	for(int i = -1;len > 0;){
    		char[] a = s.substring(++i, i + m).toCharArray();
    		int z = 0;
    		do {
    			int mask;
    			switch(z % 7) {
    				case 0: mask = 67; break;
    				case 1: mask = 10; break;
    				case 2: mask = 31; break;
    				case 3: mask = 22; break;
    				case 4: mask = 50; break;
    				case 5: mask = 76; break;
    				default: mask = 70; break;
    			}
    			a[z] ^= key ^ mask;
    			z++;
    		} while(z < a.length);
    		out[n++] = new String(a).intern();
    		if((i += m) < len) {
    			m = s.charAt(i);
    			continue;
    		}
    		if(last) break;
    		s = "";
    		len = s.length();
    		m = 2;
    		i = -1;
    		key = 123;
    		last = true;
    	}
    	STRINGS = out;
    }

}
