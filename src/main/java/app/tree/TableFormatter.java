/*
 * Writes per-type tables for a set of target accounts, with one row for each account that has at
 * least one matching cache entry. The constructor resolves the configuration, session, writer and
 * the lists of types, accounts and columns from the context's keys. writeAll reads the two display
 * flags and then, depending on the edition, writes either a summary per type from the data cache
 * or a per-column table per type from the state cache. Both table methods keep only entries that
 * are not expanded, whose node targets the current type by identity and whose account is listed.
 */
package app.tree;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class TableFormatter {
	
	private final ReportContext context;
	private final IniSection config;
	private final List<AuditDetail> types;
	private final List<Account> targets;
	private final List<NamedItem> columns;
	private Session session;
	private TableWriter writer;
	/**
	 * Both flags are set in writeAll before any table is written. showHeader adds the scale
	 * column; showNames adds a value column per column in group tables, or the total column in
	 * summaries.
	 */
	private boolean showHeader;
	private boolean showNames;
	private static final String[] strings;
	
	TableFormatter(ReportContext context) {
		this.config = context.getConfig();
		this.context = context;
		session = context.getSession();
		writer = new TableWriter(context);
		types = context.findNodes(context.getNodeKey());
		targets = context.findAccounts(context.getAccountKey());
		columns = context.findItems(context.getItemKey());
	}
	
	
	void writeTitle() {
		
		// The title defaults to an empty string and is emitted together with the target accounts.
		String title = config.getAttributeOrDefault(strings[1], "");
		context.emit(title, targets);
	}
	
	
	void writeAll() {
		
		showHeader = config.getBoolean(strings[6], true);		
		showNames = config.getBoolean(strings[3], true);
		
		// The Pro edition always hides the name columns whatever the configuration says. The
		// Standard edition takes the summary path and returns, so it never writes state-cache
		// tables.
		if (AppEdition.isPro()) {
			showNames = false;
		}
		if (AppEdition.isStandard()) {
			Planner dataCache = session.getDataCache();
			
			for (AuditDetail type: types) {
				writeSummary(type, targets, dataCache);
			}
			return;
		}
		Planner stateCache = session.getStateCache();
		
		for (AuditDetail type: types) {
			writeGroup(type, columns, targets, stateCache);
		}
	}
	
	
	private void writeGroup(AuditDetail group,
	List<NamedItem> columns, List<Account> targets,
	Planner stateCache) {
		
		final int maxName = 3;
		final int maxCode = 6;
		int baseMode;
		int maxMode;
		List<Account> accounts = targets;
		Set<Account> validAccounts = new HashSet<>();
		Candidate[] entries = stateCache.getResults();
		
		// This first pass only records which target accounts have matching entries, so accounts
		// without results get no row. The per-account pass below repeats the same filter.
		for (Candidate entry: entries) {
			
			if (!columns.contains(entry.getNamedItem())) {
				continue;
			}
			TreeNode3 node = entry.getNode();
			
			if (node.isExpanded()) {
				continue;
			}
			// This is an identity check: the node must target this exact group object, whereas
			// accounts.contains compares with equals.
			if (node.getTarget() != group) {
				continue;
			}
			Account account = entry.getAccount();
			
			if (!accounts.contains(account)) {
				continue;
			}
			validAccounts.add(account);
		}
		baseMode = session.getModeController().getBaseMode();
		maxMode = session.getModeController().getMaxMode();
		String scaleLabel = Scale.localizedDescription(baseMode);
		String scaleNote = Messages.get(strings[0]);
		String cur = Messages.get(strings[2]);
		// Example: a six-char scale label keeps its first three chars, while the currency label
		// keeps up to six.
		scaleLabel = truncate(scaleLabel, maxName);
		scaleNote = truncate(scaleNote, maxName);
		cur = truncate(cur, maxCode);
		int cols = columns.size();
		CellValue[] cellValues = new CellValue[cols];
		Amount[] ratings = new Amount[cols];
		writer.title(group.toString());
		// One code column plus one rating column per column, then one scale column if showHeader
		// and one value column per column if showNames; 3 columns with both flags give 1+3+1+3 =
		// 8.
		int columnCount = 1 + columns.size();
		
		if (showHeader) {
			++columnCount;
		}
		if (showNames) {
			columnCount += columns.size();
		}
		writer.begin();
		writer.startLine(columnCount);
		writer.write(" ");
		
		if (showHeader) {
			writer.write(" ");
		}
		// The first header row leaves the code and scale columns blank, then puts an empty cell
		// over each value column and the column prefix over its rating column.
		for (NamedItem column: columns) {
			
			if (showNames) {
				writer.write("");
			}
			String amountName = column.getPrefix();
			writer.write(MessageFactory.forAlternate(amountName));	
		}
		writer.endRow();
		writer.startLine(columnCount);
		writer.write(" ");
		
		if (showHeader) {
			TreeNode6 msg = MessageFactory.forAlternate(scaleLabel);
			writer.write(msg);
		}
		for (int column = 0; column < columns.size(); ++column) {
			
			if (showNames) {
				TreeNode6 msg = MessageFactory.forAlternate(scaleNote);
				writer.write(msg);
			}
			TreeNode6 msg = MessageFactory.forAlternate(cur);
			writer.write(msg);
		}
		writer.endRow();

		// Rows follow the order of targets, and a target listed twice gets two rows, because the
		// set only decides whether an account is included.
		for (Account account: accounts) {
			
			if (!(validAccounts.contains(account))) {
				continue;
			}
			writer.startLine(columnCount);
			String cardCode = context.getFormatPattern();
			cardCode = TextFormatter.format(cardCode, account);
			writer.write(cardCode);
			Scale scale = Scale.BLANK;
			// Both arrays are refilled for each account so values merged for the previous account
			// do not carry over.
			Arrays.fill(cellValues, CellValue.EMPTY);
			Arrays.fill(ratings, RatingLevel.BLANK);
			
			for (Candidate entry: stateCache.getResults()) {
				
				if (!(columns.contains(entry.getNamedItem()))) {
					continue;
				}
				TreeNode3 node = entry.getNode();
			
				if (node.isExpanded()) {
					continue;
				}
				if (node.getTarget() != group) {
					continue;
				}
				if (entry.getAccount() != account) {
 					continue;
				}
				Scale targetScale = entry.getScale();
				scale = Scale.larger(scale, targetScale);
				NamedItem column = entry.getNamedItem();
				// Values are stored by the column's own index, so that index must be below
				// columns.size(), the length of both arrays. Several entries for one column are
				// merged into a single cell.
				int columnIndex = column.getIndex();
				CellValue existing = cellValues[columnIndex];
				CellValue addition = entry.getCellValue();
				CellValue merged = CellValue.merge(existing, addition);
				cellValues[columnIndex] = merged;
				Amount _existing = ratings[columnIndex];
				Amount _addition = entry.getAmount();
				Amount _merged = Amount.merge(session, _existing, _addition);
				ratings[columnIndex] = _merged;
			}
			String namePattern;
			
			if (showHeader) {
				namePattern = scale.format(baseMode);
				writer.write(MessageFactory.forDefault(namePattern));
			}
			for (NamedItem column: columns) {
				
				int index = column.getIndex();
				
				if (showNames) {
					namePattern = CellValueFormatter.formatValue(cellValues[index], maxMode);
					writer.write(MessageFactory.forDefault(namePattern));
				}
				namePattern = ratings[index].toString();
				writer.write(MessageFactory.forDefault(namePattern));
			}
			writer.endRow();
		}
		writer.finish();
		writer.close();
	}
	
	
	/**
	 * Unlike writeGroup this does no column filtering: each account row shows the largest scale,
	 * an optional total and an average over all its matching entries.
	 */
	private void writeSummary(AuditDetail group,
	List<Account> targets, Planner dataCache) {
		
		List<Account> accounts = targets;
		Set<Account> validAccounts = new HashSet<>();
		Candidate[] entries = dataCache.getResults();
		
		for (Candidate entry: entries) {
			
			TreeNode3 node = entry.getNode();
			
			if (node.isExpanded()) {
				continue;
			}
			if (node.getTarget() != group) {
				continue;
			}
			Account account = entry.getAccount();
			
			if (!accounts.contains(account)) {
				continue;
			}
			validAccounts.add(account);
		}
		int baseMode = session.getModeController().getBaseMode();
		String scaleLabel = Scale.localizedDescription(baseMode);
		String totalLabel = Messages.get(strings[5]);
		String avgLabel = Messages.get(strings[4]);
		writer.title(group.toString());
		// The code and average columns are always present, so both flags set give 4 columns.
		int columnCount = 2;
	
		if (showHeader) {
			++columnCount;
		}
		if (showNames) {
			++columnCount;
		}
		writer.begin();
		writer.startLine(columnCount);
		writer.write(" ");
		
		if (showHeader) {
			TreeNode6 msg = MessageFactory.forAlternate(scaleLabel);
			writer.write(msg);
		}
		if (showNames) {
			TreeNode6 msg = MessageFactory.forAlternate(totalLabel);
			writer.write(msg);
		}
		TreeNode6 msg = MessageFactory.forAlternate(avgLabel);
		writer.write(msg);
		writer.endRow();

		Accumulator totals = new DefaultAccumulator(session);
		Accumulator averages = new SummaryAccumulator(session);
		
		for (Account account: accounts) {
			
			if (!(validAccounts.contains(account))) {
				continue;
			}
			writer.startLine(columnCount);
			String cardCode = context.getFormatPattern();
			cardCode = TextFormatter.format(cardCode, account);
			writer.write(cardCode);
			Scale scale = Scale.BLANK;
			// The two accumulators are shared across accounts and reset per row, so each row
			// covers only its own entries.
			totals.reset();
			averages.reset();
			
			for (Candidate entry: dataCache.getResults()) {
				
				TreeNode3 node = entry.getNode();
				
				if (node.isExpanded()) {
					continue;
				}
				if (node.getTarget() != group) {
					continue;
				}
				if (entry.getAccount() != account) {
 					continue;
				}
				Scale targetScale = entry.getScale();
				scale = Scale.larger(scale, targetScale);
				totals.addTerm(entry, null);
				averages.addTerm(entry, null);
			}
			String namePattern;
			
			if (showHeader) {
				namePattern = scale.format(baseMode);
				writer.write(MessageFactory.forDefault(namePattern));
			}
			if (showNames) {
				namePattern = totals.getValue().toString();
				writer.write(MessageFactory.forDefault(namePattern));
			}
			namePattern = averages.getValue().toString();
			writer.write(MessageFactory.forDefault(namePattern));
			writer.endRow();
		}
		writer.finish();
		writer.close();
	}
	
	
	/**
	 * Example: "abcdef" with a maxLength of 3 gives "abc".
	 */
	private String truncate(String text, int maxLength) {
		
		if (text.length() <= maxLength) {
			return text;
		}
		return text.substring(0, maxLength);
	}
	
	
	/**
	 * Each char is XORed with the key combined with a mask picked by its position modulo 7, and
	 * the result is interned.
	 */
	private static String decode(String chunk, int key) {
		
		char[] chars = chunk.toCharArray();
		int index = 0;
		
		do {
			int mask;
			
			switch (index % 7) {
			case 0:
				mask = 32;
				break;
			case 1:
				mask = 76;
				break;
			case 2:
				mask = 110;
				break;
			case 3:
				mask = 90;
				break;
			case 4:
				mask = 76;
				break;
			case 5:
				mask = 99;
				break;
			default:
				mask = 105;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
	
	
	static {
		// two packed blocks, each a run of chunks where a length char precedes every chunk after the first
		String[] decoded = new String[7];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 11;
		int position = -1;
		
		// position starts at -1 so the first increment lands on 0; later increments skip the
		// length char read at the end of the previous pass.
		while (packedLength > 0) {
			position++;
			decoded[count++] = decode(packed.substring(position, position + chunkLength), 40);
			position += chunkLength;
			
			if (position >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(position);
		}
		packed = "";
		packedLength = packed.length();
		chunkLength = 6;
		position = -1;
		
		// count carries on from the first block, so these strings take the later slots.
		while (packedLength > 0) {
			position++;
			decoded[count++] = decode(packed.substring(position, position + chunkLength), 108);
			position += chunkLength;
			
			if (position >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(position);
		}
		strings = decoded;
	}
}
