/*
 * Holds one report row whose cell order matches TableHeader: an indented label, then a score or
 * rank value, then one text per phase column of the owner's model.
 */
package app.tree;

import java.util.List;

class TableRow2 {

	private String label;
	private String code;
	private String value;
	
	private String[] cells;
	
	final ReportBuilder3 owner;
	
	TableRow2(ReportBuilder3 owner_, int level, Item item, PolicyEngine eval) {
		
		boolean skip = Emitter.runFlag() == 0;
		
		owner = owner_;
				
		StringBuilder sb = new StringBuilder();
		boolean cut = false;
		// Indentation is one emitter.nameOf(3) per level before the item's text.
		for(int i = 0;i < level;i++) {
			sb.append(owner.emitter.nameOf(3));
			if(skip) {
				cut = true;
				break;
			}
		}
		if(!cut) {
			sb.append(item.toString());
			label = sb.toString();
			
			code = item.getTypeName();
		}
		
		DisplayMode mode = ReportBuilder3.getMode(owner_);
		// ALL mode shows the computed rating, empty when null; other modes show the item's key in
		// the owner's rank map.
		if(mode == DisplayMode.ALL) {
			
			Rating score = eval.computeRating((Node2) item);
			value = score == null ? "" : String.valueOf(score);
			
		} else {
			value = String.valueOf(ReportBuilder3.getRankMap(owner_).findKeyFor(item));
		}
		
		List<Column> cols = owner_.model.getPhases();
		
		cells = new String[cols.size()];
		
		boolean considerOneToMany = owner.session.getModeController().getMode() == 1;
		
		for(int i = 0;i < cols.size();i++) {
			
			Cell3 cr = eval.lookupRecord(item, cols.get(i));
			
			String val = cr.getText();
			
			// Kind-2 cells are blanked when the mode controller reports mode 1, and any empty text
			// becomes emitter.nameOf(1).
			if(cr.getKind() == 2 && considerOneToMany) {
				val = "";
			}
			
			if(val.length() == 0) {
				val = owner.emitter.nameOf(1);
			}
			cells[i] = val;
			if(skip)
				break;
		}
	}
		
	/**
	 * Column 0 is the label, 1 the value, and c ≥ 2 maps to cells[c - 2], e.g. cellAt(3) returns
	 * the second phase.
	 */
	public String cellAt(int c) {
    	switch(c) {
    	case 0:
    		return label;
    	case 1:
    		return value;
    	default:
    		return cells[c - 2];
    	}
	}	
}
