/*
 * Represents one node of a tree, holding a name, a title, codes, a level, attribute bits and
 * optional board requirements. The constructor copies the parent's codes, level and attribute
 * bits, so a parent must be fully set up before any child is built. Display text is built on first
 * request from a static pattern table and then cached. accepts decides whether a board passes this
 * node's requirements, falls back to the parent's decision when the node has none, and caches each
 * decision per board. flatten gives every node its position in a parent-before-children list.
 */
package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SkillNode {
	
	private final SkillNode parent; // Can be null for top-level nodes
	
	private final List<SkillNode> children = new ArrayList<SkillNode>();
	
	private final String name;

	private final String title;

	/**
	 * Copied from the parent at construction and searched by hasRequiredCode; setCodes replaces
	 * the whole value.
	 */
	private String codes = "";

	/**
	 * Starts from the parent's level; in toString a level of zero gets a fixed suffix, while any
	 * other level is formatted into a pattern.
	 */
	private int level = 0;

	private boolean enabled;

	private final String label;
	
	private String summary; // Does not include level or codes

	private String text; // Includes level
	
	/**
	 * Set only through markSpecial; it adds an extra marker to both getSummary and toString
	 * output.
	 */
	private boolean special = false;
	
	/**
	 * Bit i set means the attribute with index i applies to this node. Children start with a copy
	 * of their parent's bits, so attributes added to a parent after a child exists do not reach
	 * that child.
	 */
	private final BitSet attributeBits;
	
	// Requirements; null means no restriction of that kind
	
	private Set<Account> allowed;

	private EnumSet<Category2> allowedCategories;

	private EnumSet<Profession> allowedProfessions;
	
	// Boards already found to be accepted or rejected by this node

	private Set<Account> acceptedCache, rejectedCache;
	
	private int index; // Position in the flattened list
	
	SkillNode(SkillNode parent, String name, String title) {
		
		this.parent = parent;
		
		this.name = name;
		
		this.title = title;
		
		attributeBits = new BitSet();
		
		// The parent's values are copied, not linked, so later changes to the parent leave this
		// node unchanged.
		if (parent != null) {
			
			this.codes = parent.codes;
			
			this.level = parent.level;
			
			attributeBits.or(parent.attributeBits);
		}
		
		// When the first pattern in the table is null the label is the bare name; otherwise the
		// name is put into that pattern with String.format.
		this.label = strings[0] == null ? name : String.format(strings[0], name);
	}

	public SkillNode getParent() {
		return parent;
	}

	public String getName() {
		return name;
	}

	public List<SkillNode> getChildren() {
		return children;
	}
	
	void addChild(SkillNode child) {
		children.add(child);
	}

	public boolean hasChildren() {
		return children.size() > 0;
	}
	
	public String getSummary() {
		
		// Built once and cached; does not include the level
		
		if (summary == null) {
			StringBuilder buffer = new StringBuilder();
			buffer.append(strings[1] == null ? name : String.format(strings[1], name));
			// Special nodes get an extra marker between the name and the title.
			if (special) {
				buffer.append(strings[2]);
			}
			buffer.append(' ').append(title);
			summary = buffer.toString();
		}
		
		return summary;
	}
	
	@Override
	public String toString() {
		
		// Built only once, so a later setLevel or markSpecial does not change text that is already
		// cached.
		if (text == null) {
			
			StringBuilder buffer = new StringBuilder();

			buffer.append(strings[0] == null ? name : String.format(strings[0], name));

			if (special) {
				buffer.append(strings[4]);
			}

			// Level zero appends a fixed table entry. Any other level is formatted into the sixth
			// pattern, so level 3 passes 3 to String.format; if that pattern is null, nothing is
			// added.
			if (level == 0) {
				buffer.append(strings[3]);
			} else {
				buffer.append(strings[5] == null ? "" : String.format(strings[5], level));
			}
			
			buffer.append(' ').append(title);
			
			text = buffer.toString();
		}
			
		return text;
	}

	void flatten(List<SkillNode> flattened) {
		
		// The index is read before the add, so it equals this node's slot. A root with two leaf
		// children, added to an empty list, gets 0 and its children get 1 and 2.
		index = flattened.size();
		
		flattened.add(this);
		
		for (SkillNode child : children) {
			child.flatten(flattened);
		}
	}

	public int getLevel() {
		return level;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Checks this node's codes and then each ancestor's for the letter D, so one ancestor that has
	 * it is enough. Codes "AD" return true at once; no D anywhere up to the root returns false.
	 */
	public boolean hasRequiredCode() {
		
		int index = codes.indexOf('D');
		
		if (index >= 0) {
			return true;
		}
		
		SkillNode parent = getParent();
		
		return parent != null && parent.hasRequiredCode();
	}

	public void setCodes(String codes) {
		this.codes = codes;
	}

	boolean accepts(Account board) {
		
		// Nodes carrying any attribute are never accepted
		
		int attributeCount = attributeBits.cardinality();
		
		// Any set bit, including bits copied from the parent, rejects the board before the caches
		// are checked, so such nodes never fill a cache.
		if (attributeCount > 0) {
			return false;
		}

		// Answer from the caches when this board was checked before
		
		if (acceptedCache != null && acceptedCache.contains(board)) {
			return true;
		} else if (rejectedCache != null && rejectedCache.contains(board)) {
			return false;
		}
		
		boolean accept;
		
		// A node with no requirements of its own defers to its parent, and a root without
		// requirements accepts every board.
		if (allowed == null && allowedCategories == null && allowedProfessions == null) {
			
			// No own requirements: inherit the parent's decision
			
			SkillNode parent = getParent();
			
			accept = (parent == null || parent.accepts(board));
			
		} else {

			// Every kind of requirement that is set must pass. Within categories or professions
			// one shared value is enough: allowed categories {A, B} and a board with {B} pass that
			// test.
			accept = (allowed == null || allowed.contains(board));
			
			accept &= (allowedCategories == null || matchesCategory(board));
			
			accept &= (allowedProfessions == null || matchesProfession(board));
		}
		
		// Each decision is stored per board and never changes afterwards, so requirements only
		// count if they are in place before the first call for that board.
		if (accept) {
			
			if (acceptedCache == null) {
				acceptedCache = new HashSet<Account>();
			}
			
			acceptedCache.add(board);
			
		} else {
			
			if (rejectedCache == null) {
				rejectedCache = new HashSet<Account>();
			}
			
			rejectedCache.add(board);
		}
		
		return accept;
	}
	
	private boolean matchesCategory(Account board) {
		
		EnumSet<Category2> boardCategories = board.getCategories();
		
		for (Category2 category : allowedCategories) {
			
			if (boardCategories.contains(category)) {
				
				return true;
			}
		}
		
		return false;
	}

	private boolean matchesProfession(Account board) {
		
		EnumSet<Profession> boardProfessions = board.getProfessions();
		
		for (Profession profession : allowedProfessions) {
			
			if (boardProfessions.contains(profession)) {
				
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * The first call changes the node from unrestricted to restricted: from then on only listed
	 * boards pass the board test.
	 */
	void addAllowed(Account board) {
		if (allowed == null) {
			allowed = new HashSet<Account>();
		}
		allowed.add(board);
	}

	public void addCategory(Category2 category) {
		if (allowedCategories == null) {
			allowedCategories = EnumSet.noneOf(Category2.class);
		}
		allowedCategories.add(category);
	}

	public void addProfession(Profession profession) {
		if (allowedProfessions == null) {
			allowedProfessions = EnumSet.noneOf(Profession.class);
		}
		allowedProfessions.add(profession);
	}

	void markSpecial() {
		special = true;
	}
	
	public boolean isSpecial() {
		return special;
	}

	/**
	 * Reads this node's own bits, which already include the bits copied from the parent at
	 * construction.
	 */
	boolean hasAttribute(int bit) {
		return attributeBits.get(bit);
	}
	
	public void addAttribute(NamedItem item) {
		int index = item.getIndex();
		attributeBits.set(index);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	private static final String[] strings;
	
	static {
		// Fills the table from length-prefixed segments of a data block. Each character is XOR-ed
		// with the key combined with a mask chosen by the character's position modulo 7. When the
		// first block is used up, a second block is read with its own key and first length, and
		// the loop ends after that block.
		String[] decoded = new String[6];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = 4;
		int position = -1;
		int key = 41;
		boolean lastPart = false;
		while (dataLength > 0) {
			position++;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 38;
					break;
				case 1:
					mask = 23;
					break;
				case 2:
					mask = 89;
					break;
				case 3:
					mask = 44;
					break;
				case 4:
					mask = 57;
					break;
				case 5:
					mask = 80;
					break;
				default:
					mask = 79;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning makes equal entries share one String instance.
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < dataLength) {
				// Each segment is preceded by its length
				segmentLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			// The remaining strings are stored in a second block with another key
			lastPart = true;
			data = "";
			dataLength = data.length();
			segmentLength = 6;
			position = -1;
			key = 119;
		}
		strings = decoded;
	}
}
