/*
 * Holds one static tree of SkillNode objects built from a parsed document, together with a name
 * index and a flattened list that is built on demand. load clears all three, finds a start element
 * and hands each top-level element to parseNode. parseNode recurses depth-first and sets up each
 * node completely before it parses the children, because a child copies its parent's state when it
 * is constructed. Lists of attributes, requirements, categories and professions are split and
 * trimmed, then resolved one item at a time. Items that cannot be resolved are logged or skipped.
 * All of this state is static and shared by every caller.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkillRegistry {
	
	private static Map<String, SkillNode> nodesByName;
	
	private static List<SkillNode> roots;
	
	private static List<SkillNode> flattened;
	
	public static final String DEFAULT_KEY;

	/**
	 * All three collections are cleared first, so a null root or a missing start element leaves
	 * the registry empty instead of holding the previous tree.
	 */
	public static void load(Node root, NameResolver resolver) {
		
		roots.clear();
		
		nodesByName.clear();
		
		flattened.clear();
		
		if (root == null) {
			return;
		}

		// Tries one element name and falls back to a second one if the first is not found.
		Node startNode = root.findElement(strings[8]);
		
		if (startNode == null) {
			startNode = root.findElement(strings[9]);
		}
		
		if (startNode == null) {
			return;
		}
		
		// Each child element with either of two names becomes a root; an element that parses to
		// null is left out.
		for (Node node : startNode.getElementsByNames(new String[] { strings[5], strings[9] })) {
			SkillNode skillNode = parseNode(null, node, resolver);
			if (skillNode != null) {
				roots.add(skillNode);
			}
		}
	}

	private static SkillNode parseNode(SkillNode parent, Node node, NameResolver resolver) {
		
		String name;
		
		// When one attribute is present, the name comes from another attribute with a default.
		// Otherwise the name is required, and a missing name shows an error dialog and drops this
		// node together with its whole subtree.
		if (node.hasAttribute(strings[3])) {
			name = node.getAttributeOrDefault(strings[10], strings[0]);
		} else {
			name = node.getAttributeOrDefault("", (String) null);
			if (name == null) {
				ErrorDialogs.showErrorDialog(Messages.localize(strings[14]), Messages.localize(strings[4]));
				return null;
			}
			// A child's name is built from its parent's full name plus its own, so each stored
			// name includes its path from the root.
			if (parent != null) {
				name = parent.getName() + "" + name;
			}
		}
		
		// If a name service is provided then we use this to determine the
		// title of this node. Otherwise, we just use the text value of the
		// node.
		
		String title = resolver == null ? node.getValue() : resolver.resolve(name, "");
		
		// The setCodes and setLevel calls below replace the codes and level this constructor
		// copied from the parent.
		SkillNode skillNode = new SkillNode(parent, name, title);

		skillNode.setCodes(node.getAttributeOrDefault(strings[15], ""));
		skillNode.setLevel(node.getInt("", 0));
		skillNode.setEnabled(node.getBoolean(strings[6], true));
		
		// Attributes and requirements are added before the children are parsed, so each child's
		// constructor copies the finished attribute bits.
		addAttributes(skillNode, node.getAttributeOrDefault("", (String) null));
		addRequirements(skillNode, node.getAttributeOrDefault("", (String) null));
		addCategories(skillNode, node.getAttributeOrDefault(strings[2], (String) null));
		addProfessions(skillNode, node.getAttributeOrDefault(strings[1], (String) null));
		
		if (node.getBoolean(strings[7])) {
			skillNode.markSpecial();
		}
		
		// A later node with the same name replaces this entry in the index, but both nodes stay in
		// the tree.
		nodesByName.put(name, skillNode);
		
		// A child that fails to parse is skipped, and its siblings still load.
		for (Node childNode : node.getElementsByNames(new String[] { strings[17], strings[9] })) {
			
			SkillNode child = parseNode(skillNode, childNode, resolver);
			
			if (child != null) {
				skillNode.addChild(child);
			}
		}
		
		return skillNode;
	}

	private static void addAttributes(SkillNode skillNode, String attributeText) {
		if (attributeText != null && attributeText.length() != 0) {
			for (String attributeName : Splitter.split(attributeText)) {
				if (attributeName == null) {
					continue;
				}
				attributeName = attributeName.trim();
				if (attributeName.length() == 0) {
					continue;
				}
				// Names the parser cannot resolve are dropped without any log, unlike unknown
				// categories and professions.
				NamedItem attribute = AttributeParser.parse(attributeName);
				if (attribute != null) {
					skillNode.addAttribute(attribute);
				}
			}
		}
	}

	private static void addRequirements(SkillNode skillNode, String requirementText) {
		if (requirementText != null && requirementText.length() != 0) {
			for (String requirement : Splitter.split(requirementText)) {
				if (requirement == null) {
					continue;
				}
				requirement = requirement.trim();
				if (requirement.length() == 0) {
					continue;
				}
				// An exact board match is tried first. Otherwise a requirement ending in the
				// marker suffix loses its last three characters, so a 7-character requirement
				// leaves a 4-character prefix, and every board whose name starts with that prefix
				// is allowed. If no board matches, nothing is added and the board list stays
				// unrestricted.
				Account board = Catalog.boardFor(requirement);
				if (board != null) {
					skillNode.addAllowed(board);
				} else if (strings[12] != null && requirement.endsWith(strings[12])) {
					// Suffix marks a prefix match over all boards
					requirement = requirement.substring(0, requirement.length() - 3);
					for (Account candidate : Catalog.all()) {
						if (candidate.getName().startsWith(requirement)) {
							skillNode.addAllowed(candidate);
						}
					}
				} else {
					AppLogger.logDuplicateCode(requirement);
				}
			}
		}
	}

	private static void addCategories(SkillNode skillNode, String categoryText) {
		if (categoryText != null && categoryText.length() != 0) {
			for (String categoryName : Splitter.split(categoryText)) {
				if (categoryName == null) {
					continue;
				}
				categoryName = categoryName.trim();
				if (categoryName.length() == 0) {
					continue;
				}
				// An unknown category name is logged with a prefix and skipped; the rest of the
				// list still applies.
				Category2 category = Category2.fromString(categoryName);
				if (category == null) {
					AppLogger.logDuplicateCode(strings[16] + categoryName);
					continue;
				}
				skillNode.addCategory(category);
			}
		}
	}

	private static void addProfessions(SkillNode skillNode, String professionText) {
		if (professionText != null && professionText.length() != 0) {
			for (String professionName : Splitter.split(professionText)) {
				if (professionName == null) {
					continue;
				}
				professionName = professionName.trim();
				if (professionName.length() == 0) {
					continue;
				}
				// An unknown profession name is logged with its own prefix and skipped, just like
				// categories.
				Profession profession = Profession.fromString(professionName);
				if (profession == null) {
					AppLogger.logDuplicateCode(strings[13] + professionName);
					continue;
				}
				skillNode.addProfession(profession);
			}
		}
	}
	
	/**
	 * Names are trimmed before the lookup; null or blank input returns null without using the map.
	 */
	public static SkillNode find(String name) {
		if (name == null) {
			return null;
		}
		name = name.trim();
		if (name.length() == 0) {
			return null;
		}
		return nodesByName.get(name);
	}

	/**
	 * Returns the live list, which the next load empties.
	 */
	public static List<SkillNode> getRoots() {
		return roots;
	}

	public static List<SkillNode> getFlattened() {
		// Built on the first request after a load and reused after that. Because flatten sets each
		// node's index, every index matches the node's position here. With no roots the list stays
		// empty and is rebuilt on every call.
		if (flattened.size() == 0) {
			for (SkillNode node : roots) {
				node.flatten(flattened);
			}
		}
		return flattened;
	}
	
	/**
	 * Collects the childless nodes in flattened order and returns a new list on each call.
	 */
	static List<SkillNode> getLeaves() {
		List<SkillNode> leaves = new ArrayList<SkillNode>();
		for (SkillNode node : getFlattened()) {
			if (node.getChildren().isEmpty()) {
				leaves.add(node);
			}
		}
		return leaves;
	}
	
	static {
		// These collections are created once and reused; load only clears them.
		nodesByName = new HashMap<String, SkillNode>();
		roots = new ArrayList<SkillNode>();
		flattened = new ArrayList<SkillNode>();
	}
	
	private static final String[] strings;
	
	static {
		// Fills the table the same way as in SkillNode, with this class's own masks, keys and
		// first segment lengths for its two blocks.
		String[] decoded = new String[18];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = 7;
		int position = -1;
		int key = 126;
		boolean lastPart = false;
		while (dataLength > 0) {
			position++;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 62;
					break;
				case 1:
					mask = 108;
					break;
				case 2:
					mask = 47;
					break;
				case 3:
					mask = 97;
					break;
				case 4:
					mask = 79;
					break;
				case 5:
					mask = 81;
					break;
				default:
					mask = 54;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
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
			segmentLength = 9;
			position = -1;
			key = 73;
		}
		strings = decoded;
		// Computed from the twelfth table entry in upper case, and only after the table has been
		// filled.
		DEFAULT_KEY = Messages.toCase(strings[11], TextCase.Upper);
	}
}
