package app.tree;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuleFileParser2 {

	private final ProfileStore sink;
	private final List<String> lines = new ArrayList<>();
	private final File baseDir;

	private int version = 0;
	private boolean hasVersionLine = false;

	public RuleFileParser2(ProfileStore sink, File baseDir) {
		this.sink = sink;
		this.baseDir = baseDir;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(baseDir), StandardCharsets.UTF_8))) {
			StringBuilder buf = new StringBuilder();

			for (;;) {
				String line = reader.readLine();
				if (line == null) {
					if (buf.length() > 0) lines.add(buf.append(';').toString());
					break;
				}

				line = line.trim();
				if (line.isEmpty() || lookupStrings[9] != null && line.startsWith(lookupStrings[9])) continue;

				if (buf.length() > 0) buf.append(' ');

				int pos = line.indexOf(';');
				while (pos > 0) {
					buf.append(line, 0, pos + 1);
					line = line.substring(pos + 1);
					lines.add(buf.toString());
					buf = new StringBuilder();

					pos = line.indexOf(';');
				}

				buf.append(line);
			}

			// special case: version marker
			String line = lines.get(0);

			Tokenizer2 tok = new Tokenizer2(line);
			String first = tok.nextToken();
			if (first != null && first.equals(lookupStrings[3])) {
				hasVersionLine = true;
				Map<String, String> params = parseParams(tok.nextUntil(""));
				version = Integer.parseInt(params.get(lookupStrings[5]));
			}
		} catch (FileNotFoundException e) {
			Logger.logException(e);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	private Map<String, String> parseParams(String paramStr) {
		Map<String, String> ret = new HashMap<>();

		int pos = paramStr.indexOf(';');
		if (pos > 0) paramStr = paramStr.substring(0, pos);

		for (String part : paramStr.split("")) {
			if (part.trim().isEmpty()) continue;

			int eqPos = part.indexOf('=');
			if (eqPos < 0) {
				ret.put(part, "");
			} else {
				ret.put(part.substring(0, eqPos).trim(), part.substring(eqPos + 1).trim());
			}
		}

		return ret;
	}

	public boolean isModernFormat() {
		return version > 2;
	}

	/**
	 * Processes the entries after the header, dispatching on each entry's keyword.
	 */
	public void processEntries() {
		if (hasVersionLine) lines.remove(0); // remove version line
		for (String line : lines) {
			Tokenizer2 tok = new Tokenizer2(line);
			String key = tok.nextToken();
			if (key == null) continue;

			String lowerKey = key.toLowerCase();
			if (lowerKey.equals(lookupStrings[6])) {
				applyTargets(tok);
			} else if (lowerKey.equals(lookupStrings[11])) {
				applyFileEntries(tok);
			} else if (lowerKey.equals(lookupStrings[13])) {
				applyClassEntry(tok);
			} else if (lowerKey.equals(lookupStrings[4])) {
				ignoreDirectiveA(tok);
			} else if (lowerKey.equals(lookupStrings[8])) {
				applyRules(tok, false);
			} else if (lowerKey.equals(lookupStrings[14])) {
				applyRules(tok, true);
			} else if (lowerKey.equals(lookupStrings[1])) {
				ignoreDirectiveB(tok);
			} else if (lowerKey.equals(lookupStrings[12])) {
				ignoreDirectiveC(tok);
			} else {
				AppLogger.logLine(LogLevel.WARNING, lookupStrings[2]+line);
			}
		}
	}

	private void applyTargets(Tokenizer2 tok) {
		Map<String, String> params = parseParams(tok.nextUntil(""));
		if (params.isEmpty()) {
			sink.clearAll();
		} else {
			for (String sign : params.keySet()) {
				Ability node = EntryFactory.findClass(sign);
				if (node != null) sink.addClass(node);
			}
		}
	}

	private void applyFileEntries(Tokenizer2 tok) {
		Map<String, String> params = parseParams(tok.nextUntil(""));
		for (String path : params.keySet()) {
			try {
				File file = new File(path);
				if (!file.isAbsolute()) {
					// relative paths are resolved against the directory of the rule file
					file = new File(baseDir.getParentFile(), path);
				}
				sink.loadFile(file);
			} catch (Exception e) {
				ErrorDialogs.reportException(Tokenizer2.getText(tok), e);
			}
		}
	}

	private void applyClassEntry(Tokenizer2 tok) {
		String name = tok.nextUntil(lookupStrings[10]);
		Account node = Catalog.find(name);
		if (node != null) {
			AppLogger.logLine(LogLevel.WARNING, lookupStrings[0]+name);
		}

		String desc = tok.nextUntil("");
		if (node == null) {
			registerType(name, desc);
		} else {
			node.setDescription(desc);
		}
	}

	private void registerType(String name, String desc) {
		Account parent = null;
		int pos = name.lastIndexOf('.');
		if (pos > 0) {
			parent = EntryFactory.findAccount(name.substring(0, pos));
			if (parent == null) return;
		}

		Account node = new Account(name, desc, parent);
		Catalog.add(node);
	}

	private void ignoreDirectiveA(Tokenizer2 tok) {
		// nop
	}

	private void applyRules(Tokenizer2 tok, boolean invert) {
		List<Ability> classes = new ArrayList<>();
		List<Account> methods = new ArrayList<>();

		String classNames = tok.nextUntil(lookupStrings[15]);
		for (String className : classNames.split("")) {
			Ability node = EntryFactory.findClass(className);
			if (node != null) classes.add(node);
		}

		if (classes.isEmpty()) return;

		classNames = tok.nextUntil(lookupStrings[15]);
		for (String className : classNames.split("")) {
			Account node = EntryFactory.findAccount(className);
			if (node != null) methods.add(node);
		}

		if (methods.isEmpty()) return;

		double threshold = 0;
		Alias alias = Alias.DEFAULT;
		int[] rules = new int[LookupRegistry.size()];
		Arrays.fill(rules, -1);

		Map<String, String> params = parseParams(tok.nextUntil(""));
		for (String key : params.keySet()) {
			String value = params.get(key);

			if (value.isEmpty()) {
				return;
			} else if (key.equalsIgnoreCase("")) {
				threshold = Double.parseDouble(value);
			} else if (key.equalsIgnoreCase(lookupStrings[7])) {
				alias = Alias.of(value);
			} else {
				NamedItem item = EntryFactory.findItem(key);
				if (item != null) {
					int val = Integer.parseInt(value);
					rules[item.getIndex()] = val;
				}
			}
		}

		for (Ability cls : classes) {
			for (Account node : methods) {
				sink.applyRule(cls, node, threshold, alias, rules, invert);
			}
		}
	}

	private void ignoreDirectiveB(Tokenizer2 tok) {
		// nop
	}

	private void ignoreDirectiveC(Tokenizer2 tok) {
		// nop
	}

	private static final String[] lookupStrings;

	// the strings are stored in two encoded blocks of length-prefixed segments and decoded at class load
	static {
		String[] decoded = new String[16];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\u000b';
		int pos = -1;
		int key = 109;
		boolean lastBlock = false;
		while (packedLength > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 91;
					break;
				case 1:
					mask = 81;
					break;
				case 2:
					mask = 124;
					break;
				case 3:
					mask = 107;
					break;
				case 4:
					mask = 126;
					break;
				case 5:
					mask = 88;
					break;
				default:
					mask = 99;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();

			pos += segmentLength;
			if (pos < packedLength) {
				segmentLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock) break;

			packed = "";
			packedLength = packed.length();
			segmentLength = '\u0003';
			pos = -1;
			key = 83;
			lastBlock = true;
		}
		lookupStrings = decoded;
	}
}
