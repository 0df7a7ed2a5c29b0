package app.tree;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads and holds all the parameters for an emitter or filter node's
 * calculate scan. These parameters come from INI section keys.
 */
public class ScanConfig {
	/** The formatting policy that controls how values appear in the output. */
		private final Format policy;

	public final int threshold;

	private final EnumSet<YesNo> flags;

	/** The linkFilter that controls the output label format. */
	public final LinkFormatter nameFilter;

	/** The range specification taken from the path recorder. */
	private final RangeSpec scanner;

	/** The aggregation level for this emitter node (1-3). Default 2; 0 when out of range. */
	private int level;

	/** Strict flag read from the section. */
	public boolean strict;



	/** Filter tags. */
	private final List<Tag> rules;

	/** Reference to the engine itself. */
	private final Topic engine;

	/** The path recorder for this emitter node's INI section. */
	private final PathRecorder registry;

	/** The column world, for root column resolution and tag lookups. */
	private final ReportContext environment;

	/** List of root columns for this emitter node's scan. */
	private final List<Column> roots;

	/** Visited nodes. */
	private final Set<Node3> visited = new HashSet<>();

	/** The resolved root column for the scan (if set in the section). */
	private Column root;

	/** The license mode. */
	private ApiLevel licenseMode;

	/** Items selected for this emitter node's scan. */
	private final Set<Node3> primaryItems;

	/** Combined filter applied to the tree for this emitter node's scan. */
	private Set<Node3> filteredItems;


	/** Lower-cased tags added to this scan. */
	private final List<String> tags = new ArrayList<>();

	/**
	 * Creates a ScanConfig from an INI section, parsing formatting,
	 * range, and tag settings.
	 */
	ScanConfig(Topic engine, IniSection config,

						  ReportContext environment, PathRecorder registry) {
		this.engine = engine;
		this.registry = registry;
		this.environment = environment;
		roots = environment.listColumns(environment.getRoot());


		// Resolve root override.
		{
			String rootVal = config.getAttribute(strings[10]);
			if (rootVal != null) root = AttributeParser.parseRoot(environment.getScope(), rootVal);
		}


		// Parse license mode.
		{
			String modeStr = config.getAttribute(strings[9]);
			if (modeStr != null) licenseMode = ApiLevel.parse(modeStr);
		}

		// Parse formatting.
		MaturityLevel learniness = environment.getScope().getModeController().getMaturityLevel();
		if (learniness == MaturityLevel.COMPLIANCE) if (!CardKind.check(engine)) learniness = MaturityLevel.MATURITY;

		policy = Format.parse(config.getAttribute(strings[3]), learniness);

		// Threshold (default 100).
		threshold = config.getInt(strings[11], 100);

		// YES/NO flags.
		flags = parseFlags(config);

		// Default filter tags.
		rules = environment.getTags();

		// Output label format.
		nameFilter = new LinkFormatter(config);

		// Range specification.
		scanner = registry.getRangeSpec();

		// Aggregation level; values outside 1-3 become 0.
		level = config.getInt(strings[0], 2);
		if (level < 1 || level > 3) level = 0;

		// Strict flag.
		strict = parseBoolean(config.getAttribute(strings[4]));

		// Select items for this emitter node.
		ItemSelector3 filter = new ItemSelector3(environment, config);
		primaryItems = filter.getSelected();


	}

	/** Parses the YES/NO flag set from the section. */
	private EnumSet<YesNo> parseFlags(IniSection config) {
		EnumSet<YesNo> sep = EnumSet.noneOf(YesNo.class);
		String showAcct = config.getAttributeOrDefault(strings[5], strings[6]);

		if (showAcct.equalsIgnoreCase(strings[1])) sep.add(YesNo.YES);
		else if (showAcct.equalsIgnoreCase(strings[7])) sep.add(YesNo.NO);
		else if (showAcct.equalsIgnoreCase(strings[8])) { sep.add(YesNo.YES);
			sep.add(YesNo.NO); }
		return sep;
	}

	/** Parses a boolean string value from a column key. */
	private boolean parseBoolean(String value) {
		try {
			if (value.equalsIgnoreCase(strings[2])) return true;
			if (value.equalsIgnoreCase(strings[12])) return true;
			if (value.equals("")) return true;
		} catch (Exception ignore) {}
		return false;
	}

	/**
	 * Formats a column label — uses the configured linkFilter
	 * if present, otherwise uses the attribute's default string representation.
	 */
	public String formatLabel(Node2 attr) {
		if (nameFilter != null) return nameFilter.format(attr);
		return attr.toString();
	}


	/** Returns the range specification for scanning. */
	RangeSpec getScanner() { return scanner; }

	/**
	 * Prepares the cached filtered items for this scan: applies the
	 * combined filter to the primary items and adds every ancestor
	 * of each selected item.
	 */
	void prepare(AuditDetail source) {
		Set<Node3> selected = ItemSelector3.filterSet(primaryItems, source, flags, rules);

		filteredItems = new HashSet<>();
		for (Node3 node : selected)
			while (true) {
				if (node == null) break;
				filteredItems.add(node);
				node = node.getParent();
			}
	}

	/**
	 * Checks if a tree node passes this scan's stored filter.
	 */
	boolean accepts(Node3 node) {
		if (filteredItems != null) return filteredItems.contains(node);
		return primaryItems.contains(node);
	}

	/** Returns the aggregation level for this emitter node. */
	public int getLevel() { return level; }

	/** Returns the list of tags added to this scan. */
	public List<String> getTags() { return tags; }

	/** Replaces the primary items with the given ones. */
	public void replaceItems(List items) {
		if (items == null) return;
		primaryItems.clear();
		primaryItems.addAll(items);
	}

	/** Returns the formatting policy. */
	Format getPolicy() { return policy; }

	/** Loads tags from the children of the given section. */
	public void loadTags(IniSection childSection) {
		if (childSection == null) return;
		for (Node node : childSection.getChildren()) {
            String key = node.getNodeName();
			if (key != null && key.length() > 0)
				tags.add(key.toLowerCase());
        }
	}

	/** Adds tags directly to this scan configuration. */
	public void addTags(String... entries) {
		if (entries == null) return;
		for (String tg : entries)
			if (tg != null && tg.length() > 0) tags.add(tg.toLowerCase());
	}

	/** Returns the license mode for this scan. */
	public ApiLevel getLicenseMode() { return licenseMode; }

	/** Returns the resolved root column for this scan, or null if none was set. */
	public Column getRoot() { return root; }


	private static final String[] strings;

	static {
		String[] decoded = new String[13];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 8;
		int position = -1;
		int key = 28;
		boolean lastBlock = false;
		while (dataLength > 0) {
			position++;
			decoded[count++] = decode(data.substring(position, position + chunkLength), key);
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlock) break;
			// Continue with the second encoded block.
			data = "";
			dataLength = data.length();
			chunkLength = 5;
			position = -1;
			key = 127;
			lastBlock = true;
		}
		strings = decoded;
	}

	/** Decodes one entry of the string table. */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0: mask = 81; break;
				case 1: mask = 127; break;
				case 2: mask = 33; break;
				case 3: mask = 8; break;
				case 4: mask = 109; break;
				case 5: mask = 8; break;
				default: mask = 123; break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
