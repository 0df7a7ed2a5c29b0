/*
 * Parses a comma-separated spec into two parallel lists, keys and display labels, where each piece
 * is either "key:label" or a bare key whose label comes from displayName. Instances are built only
 * through parse, which rejects null or empty input. getLabel reads both lists by index and falls
 * back to empty text on any failure. The loop flag from ReportContext decides whether every piece
 * is read or only the first.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 *Parse a string into a list of keys.
 */
public class KeyLabelList {

    //fields
    private final List<String> keys = new ArrayList<String>();
    /**
     * Kept parallel to keys: both are appended together, so index i in each refers to the same
     * piece.
     */
    private final List<String> labels;

    /**
     * Split a comma-delimited list into its component words.
     * @return null if the string is null or empty; else return the parsed list.
     */
    public static KeyLabelList parse(String s){
        // Null or empty input gives null rather than an empty list, so callers must check for
        // null.
        if((s==null) || (s.isEmpty())) return null;
        return new KeyLabelList(s);
    }

    //constructors (private use parse method)
    private KeyLabelList(String s){
    	// Read once per parse; when it is 0, only the first piece is stored.
    	int b = ReportContext.getLoopFlag();
        labels = new ArrayList<String>();
        if((s==null) || (s.length()==0)) return;
        for(String t : Splitter.split(s,',')){
        	// A colon at position 0 is not a separator, so ":x" stays a whole, untrimmed key; "a :
        	// b" gives key "a" and label "b".
        	int z = t.indexOf(':');
        	String k = t;
        	String v = null;
        	if(z > 0){
        		k = t.substring(0,z).trim();
        		v = t.substring(z + 1).trim();
        	}
        	if(k != null || b == 0){
        		keys.add(k);
        		// A piece with no label, such as "total", gets its label derived from the key.
        		if(v==null) v = displayName(k);
        		labels.add(v);
        	}
        	if(b == 0) break;
        }
    }
    
    /**
     * Falls back to the key's derived label when the label is null, and returns "" for an
     * out-of-range index, so getLabel(5) on a two-entry list gives "".
     */
    public String getLabel(int i) {
    	try {
    		String v = null;
    		try { v = labels.get(i); } catch (Exception x) { }
    		return v != null ? v : displayName(keys.get(i));
    	} catch (Exception x) {
    		return "";
    	}
    }
    
    /**
     * @return a display label for a key
     */
    private String displayName(String k) {
    	// Keys are matched case-insensitively against fixed entries and mapped to localized text;
    	// unmatched keys give "".
    	if(k.equalsIgnoreCase("")) return Messages.localize(STRINGS[26]);
    	if(k.equalsIgnoreCase("")) return Messages.localize(STRINGS[2]);
    	if(k.equalsIgnoreCase(STRINGS[14])) return Messages.localize(STRINGS[21]);
    	if(k.equalsIgnoreCase(STRINGS[25])) return Messages.localize(STRINGS[10]);
    	if(k.equalsIgnoreCase(STRINGS[23])) return Messages.localize(STRINGS[9]);
       	if(k.equalsIgnoreCase("")) return Messages.localize(STRINGS[16]);
       	if(k.equalsIgnoreCase("")) return Messages.localize(STRINGS[19]);
    	if(k.equalsIgnoreCase(STRINGS[6])) return Messages.localize(STRINGS[22]);
    	if(k.equalsIgnoreCase(STRINGS[17])) return Messages.localize(STRINGS[28]);
       	if(k.equalsIgnoreCase("")) return Messages.localizeAlt(STRINGS[8]);
       	if(k.equalsIgnoreCase(STRINGS[1])) return Messages.localizeAlt(STRINGS[13]);
       	if(k.equalsIgnoreCase(STRINGS[15])) return Messages.localize(STRINGS[27]);
       	if(k.equalsIgnoreCase(STRINGS[0])) return Messages.localizeAlt(STRINGS[4]);
        if(k.equalsIgnoreCase("")) return Messages.localizeAlt(STRINGS[20]);
      	if(k.equalsIgnoreCase("")) return Messages.localize(STRINGS[7]);
    	if(k.equalsIgnoreCase("")) return Messages.localizeAlt(STRINGS[3]);
       	if(k.equalsIgnoreCase("")) return Messages.localizeAlt(STRINGS[18]);
    	if(k.equalsIgnoreCase(STRINGS[11])) return "";
    	if(k.equalsIgnoreCase(STRINGS[12])) return "";
    	// Lowercasing first makes the prefix test case-insensitive as well.
    	k = k.toLowerCase();
       	if(k.startsWith(STRINGS[24])) return Messages.localize(STRINGS[5]);
    	return "";
    }
    
	//property
	public int size() { return keys.size(); }
    /**
     * Returns the internal list itself, so changes made through it alter keys but not labels.
     */
    public List<String> getKeys() { return keys; }
    
    /**
     * Filled once during class initialization and shared by every displayName call.
     */
    private static final String[] STRINGS;
    static {
    	String[] out = new String[29];
    	int n = 0;
    	String s = "";
    	int len = s.length();
    	int m = 2;
    	int key = 116;
    	boolean last = false;
    	//each entry is a length-prefixed piece, XOR-decoded in place
    	for(int i = -1; len > 0;){
    		char[] a = s.substring(++i, i + m).toCharArray();
    		int z = 0;
    		do {
    			int mask;
    			switch(z % 7) {
    				case 0: mask = 50; break;
    				case 1: mask = 44; break;
    				case 2: mask = 91; break;
    				case 3: mask = 12; break;
    				case 4: mask = 10; break;
    				case 5: mask = 2; break;
    				default: mask = 6; break;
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
    		m = 9;
    		i = -1;
    		key = 100;
    		last = true;
    	}
    	// The array is assigned only after the loop ends, so the final field is set exactly once.
    	STRINGS = out;
    }
}
