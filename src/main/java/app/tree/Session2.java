package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** file read/write and storage of session properties */
public class Session2 {
	private static Renderer provider;
	private static Renderer overrideProvider;
	
	private static String user;
	private static String baseName;
	private static String server;
	private static String title;

	private static final List<Topic> history = new ArrayList<>();
	private static final List<Topic> visibleItems = new ArrayList<>();
	private static boolean enabled;
	private static final SourceList settings = new SourceList();
	private static List<Item> allEntries;

	
	
	/** xor masks for the encoded strings */
	private static final int[] MASKS = { 103, 78, 25, 50, 16, 22, 100 };

	/** encoded string table */
	private static final String[] labels = new String[19];

	static {
		int count = unpack("", '\u0004', 63, labels, 0);
		unpack("", '\u0003', 18, labels, count);

		user = labels[10];
		baseName = labels[11];
		server = labels[12];
		title = labels[15] == null ? null : String.format(labels[15], user, server);
	}

	/** decodes the length-prefixed chunks of a packed string into the table */
	private static int unpack(String packed, char firstLength, int key, String[] table, int count) {
		int length = packed.length();
		int chunkLength = firstLength;
		int offset = -1;
		while (length > 0) {
			offset++;
			table[count++] = decode(packed.substring(offset, offset + chunkLength), key);
			offset += chunkLength;
			if (offset >= length)
				return count;
			
			chunkLength = packed.charAt(offset);
		}
		return count;
	}

	/** xors each character with the key and the positional mask */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int n = 0;
		do {
			chars[n] = (char) (chars[n] ^ (key ^ MASKS[n % 7]));
			n++;
		} while (n < chars.length);
		
		return new String(chars).intern();
	}

	
	
	/** gets the rendering provider, preferring the override */
	private static Renderer getProvider() {
		if (overrideProvider != null) {
			return overrideProvider;
		}
		
		if (provider == null) {
			provider = new ProjectLoader();
		}
		
		return provider;
	}

	/*-------------------------------------------------------------------------*
	 * write/read files
	 *-------------------------------------------------------------------------*/
	
	/** writes a file */
	public static void writeFile(File file, GraphicsConfiguration gc) throws IOException, ArchiveException {
		getProvider().write(file, gc);
	}

	/** passes a file to the provider */
	public static void readFile(File file, GraphicsConfiguration gc) {
		getProvider().writeSimple(file, gc);
	}

	/*-------------------------------------------------------------------------*
	 * validation
	 *-------------------------------------------------------------------------*/
	
	/** checks the node's attribute value and throws if it is rejected */
	static void checkConfig(Node node) throws SessionException {
		String version = node.getAttributeOrDefault(labels[6], (String) null);
		if ((version != null) && !version.isEmpty()) {
			if (!Prefs.isValid(version)) {
				throw new SessionException();
			}
		}
	}

	/*-------------------------------------------------------------------------*
	 * heuristics
	 *-------------------------------------------------------------------------*/
	
	/** derives the base name of a file by removing a '_' tag followed by two letters */
	private static String extractBaseName(File file) {
		String name = file.getName();
		int index = name.length() - 3;
		if (labels[8] != null && name.endsWith(labels[8]))
			index -= 4;
		
		if (labels[7] != null && name.endsWith(labels[7]))
			index -= 4;
		
		if ((name.charAt(index) == '_') && 
				Character.isLetter(name.charAt(index + 1)) && 
				Character.isLetter(name.charAt(index + 2))) {
			return name.substring(0, index) + name.substring(index + 3);
		}
		
		for (int i = 0; i < name.length() - 3; i++) {
			if ((name.charAt(i) == '_') && 
					Character.isLetter(name.charAt(i + 1)) && 
					Character.isLetter(name.charAt(i + 2)))
				return name.substring(0, i) + name.substring(i + 3);
		}
		
		return name;
	}

	/*-------------------------------------------------------------------------*
	 * accessors
	 *-------------------------------------------------------------------------*/
	
	/** gets the baseName */
	public static String getBaseName() {
		return baseName;
	}

	/** gets the user */
	public static String getUser() {
		return user;
	}

	/** gets the server */
	public static String getServer() {
		return server;
	}

	/** checks if enabled */
	public static boolean isEnabled() {
		return enabled;
	}

	/** gets the settings */
	public static SourceList getSettings() {
		return settings;
	}

	/** gets the node for a category if its flag is set */
	public static Ability getCategoryItem(Category3 category) {
		switch (category) {
		case PHYS:
			return Messages.isEnabled(labels[17], true) ? getPrimaryStore().getNullNode() : null;
		case TEMPEST:
			return Messages.isEnabled(labels[9], true) ? getPrimaryStore().getVoidNode() : null;
		case LOG:
			return Messages.isEnabled(labels[1], true) ? getPrimaryStore().getRuntimeNode() : null;
		default:
			return getPrimaryStore().getRuntimeNode();
		}
	}

	/*-------------------------------------------------------------------------*
	 * mutators
	 *-------------------------------------------------------------------------*/
	
	/** sets the user */
	public static void setUser(String n) {
		user = n;
		title = labels[15] == null ? null : String.format(labels[15], user, server);
	}

	/** sets the server */
	public static void setServer(String n) {
		server = n;
		title = labels[4] == null ? null : String.format(labels[4], user, server);
	}

	/** sets the enabled */
	public static void setEnabled(boolean n) {
		enabled = n;
	}

	/** gets all entries of the root and category catalogs */
	public static List<Item> getAllEntries() {
		if (allEntries == null) {
			allEntries = new ArrayList<Item>(getRootCatalog().getFlatItems());
			for (Category3 category : SlotEntry.supportedKinds)
				allEntries.addAll(getCatalogFor(category).getFlatItems());
		}
		
		return allEntries;
	}

	/** gets the saved title */
	public static String getTitle() {
		return title;
	}

	/** gets the primary store */
	public static DependencyGraph getPrimaryStore() {
		return getProvider().getPrimaryStyle();
	}

	/** gets the secondary store */
	public static DependencyGraph getSecondaryStore() {
		return getProvider().getSecondaryStyle();
	}

	/** gets the profile store */
	public static ProfileStore getRenderer() {
		return getProvider().getTheme();
	}

	/** moves an item to the end of the history */
	public static void addToHistory(Topic item) {
		if (item == null)
			return;
		
		history.remove(item);
		history.add(item);
		visibleItems.clear();
	}

	/** gets the visible items, rebuilding them from the history when empty */
	public static List<Topic> getVisibleItems() {
		if (visibleItems.isEmpty()) {
			for (Topic item : history)
				addIfAccepted(item);
			
			for (String key : Messages.getExcludedKeys()) {
				Topic item = Topic.find(key);
				if (item != null)
					visibleItems.remove(item);
			}
		}
		
		return visibleItems;
	}

	/** adds the item to the list if it validates */
	private static void addIfAccepted(Topic item) {
		if (item == null)
			return;
		
		if (visibleItems.contains(item))
			return;
		
		if (AppEdition.isPluginAllowed(item))
			visibleItems.add(item);
	}
	/*-------------------------------------------------------------------------*
	 * catalogs
	 *-------------------------------------------------------------------------*/
	
	/** gets the root catalog */
	public static MenuTree2 getRootCatalog() {
		return getProvider().getHeaderLayout();
	}

	/** catalog access */
	public static MenuTree2 getCatalogFor(Category3 category) {
		if (category == Category3.LOG)
			return getLogCatalog();
		else if (category == Category3.PHYS)
			return getPhysCatalog();
		else if (category == Category3.TEMPEST)
			Logger.log(labels[13]);
		
		return getProvider().getHeaderLayout();
	}

	/** gets the log catalog */
	public static MenuTree2 getLogCatalog() { 
		return getProvider().getBodyLayout();
	}

	/** catalog access */
	public static MenuTree2 getPhysCatalog() {
		return getProvider().getFooterLayout();
	}

	/*-------------------------------------------------------------------------*
	 * toString
	 *-------------------------------------------------------------------------*/
	
	/** formats the bits as a hierarchical filter */
	public static String formatBits(BitSet bits) {
		Set<Account> selected = new HashSet<Account>();
		
		for (Account node : Catalog.getAllNodes()) {
			if (bits.get(node.getBitIndex())) {
				Account current = node;
				while (current != null) {
					selected.add(current);
					current = current.getParent();
				}
			}
		}
		
		return formatSelection(selected);
	}

	/** formats a selection */
	private static String formatSelection(Set<Account> selection) {
		StringBuilder builder = new StringBuilder();
		
		for (Account node : Catalog.getRootNodes()) {
			if (!selection.contains(node))
				continue;
			
			String s = formatNode(node, selection);
			if ((s == null) || s.isEmpty())
				continue;
			
			if (builder.length() > 0)
				builder.append(labels[2]);
			
			builder.append(s);
		}
		
		return (builder.length() == 0)
				? labels[5] : String.format(labels[18], builder);
	}

	/** formats a given node */
	private static String formatNode(Account node, Set<Account> selection) {
		if (!selection.contains(node))
			return null;
		
		if (!node.isCompound())
			return node.getLabel();
		
		StringBuilder builder = new StringBuilder();
		for (Account child : node.getChildren()) {
			String s = formatNode(child, selection);
			if ((s == null) || s.isEmpty())
				continue;
			
			if (builder.length() > 0)
				builder.append(labels[3]);
			
			builder.append(s);
		}
		
		if (builder.length() == 0)
			return node.getLabel();
		
		String operands = builder.toString();
		if (operands.indexOf(',') > 0)
			return String.format(labels[14], node.getLabel(), operands);

		return String.format(labels[16], node.getLabel(), operands);
	}

	/*-------------------------------------------------------------------------*
	 * other methods
	 *-------------------------------------------------------------------------*/
	
	/** has no effect */
	public static void clearItems(List<Topic> ls) {
	}

	/** checks whether the name of any visible item starts with the stored prefix */
	public static boolean hasSpecialItem() {
		for (Topic item : getVisibleItems()) {
			if (labels[0] != null && item.getName().toLowerCase().startsWith(labels[0]))
				return true;
		}
		
		return false;
	}

	/** the first visible item whose name starts with the stored prefix, or null */
	public static Topic getSpecialItem() {
		for (Topic item : getVisibleItems()) {
			if (labels[0] != null && item.getName().toLowerCase().startsWith(labels[0]))
				return item;
		}
		return null;
	}

	/** computes the base name from the file name */
	public static void setBaseName(File file) {
		baseName = extractBaseName(file);
	}

	/** the shared instance, for callers that reach the session state through an object */
	public static Session2 getInstance() {
		return instance;
	}

	/** forgets the derived lists so they are rebuilt from the catalogs and the history */
	public void finish() {
		allEntries = null;
		visibleItems.clear();
	}

	/** whether the feature of that key is enabled; a key that is not set counts as enabled */
	public static boolean isAllowed(String key) {
		return Messages.isEnabled(key, true);
	}

	/** searches the catalogs for the given item */
	public static Item findEntry(String itemName) {
		if ((itemName == null) || itemName.isEmpty())
			return null;
		
		itemName = itemName.trim();
		if (itemName.isEmpty())
			return null;

		Item item = getRootCatalog().findItem(itemName);
		if (item != null)
			return item;
		
		for (Category3 category : Category3.values()) {
			MenuTree2 catalog = getCatalogFor(category);
			Item entry = (catalog == null) ? null : catalog.findItem(itemName);
			if (entry != null)
				return entry;
		}
		
		return null;
	}

	
	/*-------------------------------------------------------------------------*
	 * state
	 *-------------------------------------------------------------------------*/
	
	/** sets the states */
	public static void setStates(Messages[] states) {
		Session2.states = states;
	}

	/** gets the states */
	public static Messages[] getStates() {
		return states;
	}

	private static Messages[] states = new Messages[5];

	private static final Session2 instance = new Session2();
}
