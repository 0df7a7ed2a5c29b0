/*
 * Builds the column headers for a report table: a first column, a second column that depends on
 * the owner's display mode, then one title per phase column of the owner's model. Out-of-range
 * lookups return the last entry instead of failing, and createRow builds matching TableRow2 rows.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

class TableHeader {

	private String[] pairLabels;
    private final List<String> headers;
    private String[] blanks;
	final ReportBuilder3 owner;
	
    private static final String[] labels;

	// Unpacks the string table: length-prefixed chunks, each XOR-masked with a key and a rotating table.
	static {
		String[] table = new String[5];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 3;
		int pos = -1;
		int key = 35;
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
			chunkLength = 9;
			pos = -1;
			key = 70;
			secondPart = true;
		}
		labels = table;
	}

	private static String unpack(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch(index % 7) {
			case 0:
				mask = 109;
				break;
			case 1:
				mask = 102;
				break;
			case 2:
				mask = 108;
				break;
			case 3:
				mask = 113;
				break;
			case 4:
				mask = 99;
				break;
			case 5:
				mask = 59;
				break;
			default:
				mask = 113;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while(index < chars.length);
		return new String(chars).intern();
	}
	
    TableHeader(ReportBuilder3 owner_) {
    	
    	boolean skip = Emitter.stopFlag() != 0;
    	
    	owner = owner_;
    	
		headers = new ArrayList<>();
		headers.add(Messages.text(labels[3]));
		// In ALL mode the second column is a plain-text label; in every other mode a different
		// text is used.
		if(ReportBuilder3.getMode(owner_) == DisplayMode.ALL) {
			headers.add(Messages.plain(labels[2]));
			if(skip)
				headers.add(Messages.text(labels[0]));
		} else {
			headers.add(Messages.text(labels[0]));
		}
		
		List<Column> cols = owner.model.getPhases();
		
		// One header per phase follows the two fixed columns, matching the cells TableRow2 fills
		// for the same phases.
		for(Column v:cols) {
			headers.add(v.getTitle());
			if(skip)
				return;
		}
		
		pairLabels = new String[] {labels[4], labels[1]};
		blanks = new String[] {"", ""};
    }
        
    int headerCount() {
    	return headers.size();
    }
    
    /**
     * An index past the end returns the last pair label, e.g. col 5 returns pairLabels[1].
     */
    String pairLabelAt(int col) {
    	try {
    		return pairLabels[col];
    	} catch(Exception ex) {
    		return pairLabels.length > 0 ? pairLabels[pairLabels.length - 1] 
    				: "";
    	}
    }
    
    /**
     * Falls back to the last blank for any out-of-range column.
     */
    String blankAt(int col) {
    	try {
    		return blanks[col];
    	} catch(Exception ex) {
    		return blanks[blanks.length - 1];
    	}
    }
				        
    /**
     * Any bad index returns the last header, e.g. col 99 with 5 headers gives headers.get(4).
     */
    public String headerAt(int col) {
    	try {
    		return headers.get(col);
    	} catch(Exception ex) {
    		return headers.get(headers.size() - 1);
    	}
    }
    
    TableRow2 createRow(int level, Item item, PolicyEngine eval) {
    	return new TableRow2(owner, level, item, eval);
    }
}
