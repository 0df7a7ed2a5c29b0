package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Represents a node in the dependency graph tree.
public class Ability {

	private static final String[] labels = load0();

	private static int nextId = 0;
	public static final Ability ROOT = new Ability(labels[10], Messages.get(labels[0]), Session2.getPrimaryStore());
	
	private final DependencyGraph context;
	private final int id;
	private final BitSet lineage = new BitSet();

	private String simpleName;
	private String fullName;

	private final List<String> names = new ArrayList<String>(1);

	private String prefix;
	private String label;
	private String display;

	private Ability parent;
	private int depth;
	private final List<Ability> children = new ArrayList<Ability>(0);
	private final List<Ability> exportedChildren = new ArrayList<Ability>(0);

	private ItemList meta;
	private boolean flagged;
	private Alias constant = null;
	private Percentage typeInfo;
	private boolean exported;
	private boolean internal;
	private ProfileStore source;
	private Set<Ability> aliases;
	private boolean dirty;
	private String note;
	private double weight;
	
	public Ability(String name, String fullName, DependencyGraph context) {
		id = nextId++;
		this.context = context;
		parent = null;

		addName(name);
		attach(fullName, parent);
	}

	public Ability(String name, String fullName, Ability parent) {
		id = nextId++;

		if (parent == null) {
			Logger.log(labels[6], (Object) name);
		}

		this.context = parent == null ? Session2.getPrimaryStore() : parent.context;

		addName(name);

		attach(fullName, parent);
	}

	public Ability(List<String> names, String fullName, Ability parent) {
		id = nextId++;

		if (parent == null) {
			Logger.log(labels[8], (Object) names.get(0));
		}

		this.context = parent == null ? Session2.getPrimaryStore() : parent.context;

		for (String name : names) {
			addName(name);
		}

		attach(fullName, parent);
	}

	void addNames(List<String> names) {
		for (String name : names) {
			addName(name);
		}
	}

	private void addName(String name) {
		if (name == null) {
			name = labels[4] + id;
		}

		// The simple name is taken from the first name only
		if (simpleName == null) {
			simpleName = simpleNameOf(name);
		}

		if (!names.contains(name)) {
			names.add(name);
		}
	}

	private String simpleNameOf(String name) {
		try {
			name = name.substring(name.lastIndexOf('.') + 1);
		} catch (Exception ex) {}
		
		return name;
	}

	private void attach(String fullName, Ability parent) {
		if (simpleName.equalsIgnoreCase(labels[2]) && Messages.getReplacementName() != null) {
			addName(Messages.getReplacementName());
			fullName = Messages.getReplacementFullName();
		}

		this.parent = parent;
		this.fullName = fullName;
		exported = parent == null || parent.exported;
		internal = parent != null && parent.internal;

		depth = parent == null ? 1 : parent.depth + 1;
		lineage.set(id);

		if (parent != null) {
			lineage.or(parent.lineage);
		}

		refreshDisplay();
	}

	// Recomputes the display strings for this node and its children.
	void refreshDisplay() {
		String name = getName();
		String simpleName = getSimpleName();

		display = labels[7] == null ? fullName : String.format(labels[7], name, fullName);
		prefix = display.substring(0, Math.min(display.length(), name.length() + 2));
		label = labels[3] == null ? fullName : String.format(labels[3], simpleName, fullName);

		for (Ability child : children) {
			child.refreshDisplay();
		}
	}

	public Ability getParent() {
		return parent;
	}

	public String getSimpleName() {
		if (simpleName == null) {
			return labels[13] + id;
		} else {
			return simpleName;
		}
	}

	public String getName() {
		try {
			return names.get(0);
		} catch (Exception e) {
			return labels[13] + id;
		}
	}

	public int getDepth() {
		return depth;
	}

	public String getShortLabel() {
		return prefix;
	}

	public String getLabel() {
		return label;
	}

	public String getDisplay() {
		return display;
	}

	@Override
	public String toString() {
		return getDisplay();
	}

	void removeChild(Ability child) {
		if (child == null) {return;}
		
		String name = child.getName();
		removeChildNamed(name);
	}

	private void removeChildNamed(String name) {
		if (name == null || name.isEmpty()) return;
		
		Ability toRemove = null;
		
		// The last child with a matching name is removed
		for (Ability child : children) {
			if (name.equals(child.getName())) {
				toRemove = child;
			}
		}

		if (toRemove != null) {
			children.remove(toRemove);
		}
		
		context.invalidateCaches();
	}

	void clearChildren() {
		children.clear();
		context.invalidateCaches();
	}

	public List<Ability> getExportedChildren() {
		if (exportedChildren.isEmpty()) {
			for (Ability child : children) {
				if (child.isExported()) {
					exportedChildren.add(child);
				}
			}
		}
		
		return exportedChildren;
	}

	void addChild(Ability child) {
		child.attach(child.fullName, this);
		children.add(child);
		
		if (parent != null) {
			child.depth = depth + 1;
		}
		
		context.invalidateCaches();
	}

	public int countExportedChildren() {
		return getExportedChildren().size();
	}

	public boolean hasExportedChildren() {
		return getExportedChildren().isEmpty() == false;
	}

	public ItemList getMeta() {
		return meta;
	}

	public void addMeta(String name, String description, String hint) {
		if (meta == null) {
			meta = new ItemList();
		}
		
		meta.add(name, description, hint);
	}

	public int getId() {
		return id;
	}

	public String getFullName() {
		return fullName;
	}

	public void markFlagged() {
		flagged = true;
	}

	void loadScaling(Node node) {
		if (typeInfo == null) {
			if (parent == null) {
				typeInfo = Percentage.FULL;
			} else {
				typeInfo = Percentage.normalize(parent.getTypeInfo());
			}
		}
		
		String targets = node.getAttributeOrDefault(labels[11], (String)null);
		if (targets == null) {return;}

		String enablers = node.getAttributeOrDefault(labels[5], (String)null);
		MatrixBuilder cm = new MatrixBuilder();

		for (String target : Splitter.split(targets, ',')) {
			target = target.trim();
			if (target.isEmpty()) {continue;}

			NamedItem toItem = AttributeParser.parse(target);
			if (toItem == null) {continue;}

			if (enablers == null) {
				cm.set(toItem.getIndex(), toItem.getIndex(), 100);
				continue;
			}

			for (String enabler : Splitter.split(enablers, ',')) {
				enabler = enabler.trim();
				if (enabler.isEmpty()) {continue;}

				NamedItem fromItem = AttributeParser.parse(enabler);
				if (fromItem != null) {
					cm.set(fromItem.getIndex(), toItem.getIndex(), 100);
				}
			}
		}

		Percentage cc = Percentage.fromSource(cm);
		mergeTypeInfo(cc);
	}

	private void mergeTypeInfo(Percentage cc) {
		if (cc == null) {return;}

		if (typeInfo == null) {
			typeInfo = cc;
			return;
		}

		typeInfo = typeInfo.and(cc);
	}

	void loadConstant(Node node, String attributeKey) {
		String c = node.getAttribute(attributeKey);
		if (c == null) {return;}

		try {
			constant = Alias.forId(Integer.parseInt(c));
		} catch (Exception e) {
			constant = Alias.forName(c);
		}
	}

	void loadNote(Node node, String attributeKey) {
		String note = node.getAttribute(attributeKey);
		if (note == null) {return;}

		this.note = note;
		dirty = false;
	}

	public Percentage getTypeInfo() {
		if (typeInfo == null && parent != null) {
			typeInfo = parent.getTypeInfo();
		}
		
		return typeInfo;
	}

	public void markInternal(boolean b) {
		internal |= b;
	}

	public boolean isExported() {
		if (exported == false) {return false;}
		
		return internal == true ? RegionGate.isAllowed(labels[1]) : true;
	}

	public ProfileStore getSource() {
		return source;
	}

	public void setSource(ProfileStore source) {
		this.source = source;
	}

	public void addAlias(Ability alias) {
		if (aliases == null) {
			aliases = new HashSet<>();
		}

		aliases.add(alias);
		lineage.or(alias.lineage);
	}

	public Set<Ability> getAliases() {
		return aliases;
	}

	public List<String> getNames() {
		return names;
	}

	public boolean isNestedIn(Ability ancestor) {
		if (ancestor == null) {return true;}

		String ancestorName = ancestor.getName();
		if (ancestorName == null || ancestorName.isEmpty()) {return true;}

		String myName = getName();

		if (myName.equals(ancestorName)) {
			return true;
		} else if (myName.length() > ancestorName.length()) {
			return myName.startsWith(ancestorName) && 
				   myName.charAt(ancestorName.length()) == '.';
		}

		return false;
	}

	public BitSet getLineage() {
		return lineage;
	}

	public void rename(String fullName) {
		if (fullName == null || fullName.isEmpty()) {return;}

		this.fullName = fullName;
		refreshDisplay();
	}

	public Ability getEnclosing() {
		return null;
	}

	public void setTypeInfo(Percentage typeInfo) {
		this.typeInfo = typeInfo;
	}

	void clearExported() {
		exported = false;

		for (Ability child : children) {
			child.clearExported();
		}
	}

	public void markExported() {
		exported = true;
		Ability node = this;

		while (node != null) {
			node.exported = true;
			node = node.parent;
		}
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public void resetExported() {
		exportedChildren.clear();

		for (Ability child : children) {
			child.resetExported();
		}
	}

	void registerNames(Map<String, Ability> map) {
		if (names.contains(labels[12])) {
			Logger.log(labels[9], names);
		}

		// The parent-qualified name becomes the first name
		if (parent != null) {
			String fullName = parent.getName() + "" + getSimpleName();
			if (names.contains(fullName)) {
				names.remove(fullName);
			}
			names.add(0, fullName);
		}

		for (String name : names) {
			map.put(name, this);
		}

		for (Ability child : children) {
			child.registerNames(map);
		}
	}

	public boolean isSelected() { return flagged; }

	void collectExported(List<Ability> list) {
		if (isExported() == false) {
			return;
		}

		list.add(this);

		for (Ability child : children) {
			child.collectExported(list);
		}
	}

	// Decodes the string table from two encoded blocks.
	private static String[] load0() {
		String[] decoded = new String[14];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u000b';
		int seed = 52;
		int pos = -1;
		boolean lastBlock = false;

		while (dataLength > 0) {
			pos++;
			decoded[count++] = decode(data.substring(pos, pos + chunkLength), seed);

			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}

			if (lastBlock) {
				return decoded;
			}

			data = "";
			dataLength = "".length();
			chunkLength = '\u000f';
			seed = 80;
			pos = -1;
			lastBlock = true;
		}
		return decoded;
	}

	private static String decode(String chunk, int seed) {
		char[] chars = chunk.toCharArray();
		int index = 0;

		do {
			int mask;

			switch (index % 7) {
			case 0:
				mask = 102;
				break;
			case 1:
				mask = 38;
				break;
			case 2:
				mask = 90;
				break;
			case 3:
				mask = 33;
				break;
			case 4:
				mask = 8;
				break;
			case 5:
				mask = 125;
				break;
			default:
				mask = 112;
				break;
			}

			chars[index] = (char) (chars[index] ^ (seed ^ mask));
			index++;
		} while (index < chars.length);

		return new String(chars).intern();
	}
}
