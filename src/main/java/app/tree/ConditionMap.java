package app.tree;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConditionMap {

	private Map<String, Condition> entries;
	private static final String[] strings;

	// strings are stored XOR-masked in two packed blocks of length-prefixed chunks
	static {
		String mask = "\u006e\u005a\u0079\u0020\u007e\u0001\u006a";
		String[] decoded = new String[6];
		int count = 0;
		String packed = "";
		int seed = 20;
		int pos = 0;
		int len = 11;
		boolean second = false;
		while (packed.length() > 0) {
			char[] chars = packed.substring(pos, pos + len).toCharArray();
			int i = 0;
			do {
				chars[i] ^= seed ^ mask.charAt(i % 7);
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += len;
			if (pos < packed.length()) {
				len = packed.charAt(pos);
				pos++;
				continue;
			}
			if (second)
				break;
			packed = "";
			seed = 92;
			pos = 0;
			len = 2;
			second = true;
		}
		strings = decoded;
	}

	public ConditionMap(Node node) {
		boolean ro = Toggle.isEnabled();
		this.entries = new HashMap<>();
		Node group = node.findElement(strings[0]);
		if (group == null) {
			group = node;
		}
		List<Node> children = group.getElementsByName(strings[5]);
		for (Node child : children) {
			this.loadEntry(child);
			if (!ro)
				break;
		}
	}

	private void loadEntry(Node node) {
		String name = node.getAttribute(strings[1]);
		if ((name == null) || (name.length() == 0))
			return;
		Condition value = parseValue(node);
		if (value == null)
			return;
		this.entries.put(name, value);
	}

	private Condition parseValue(Node node) {
		boolean ro = Toggle.isEnabled();
		List<Node> children = node.childNodes();
		for (Node child : children) {
			Condition statement = Condition.parse(child);
			if (statement != null)
				return statement;
			if (ro)
				continue;
			break;
		}
		return null;
	}

	public int size() {
		return this.entries.size();
	}

	@Override
	public String toString() {
		boolean ro = Toggle.isEnabled();
		if (this.size() == 0)
			return "";
		StringBuilder sb = new StringBuilder();
		Set<String> names = this.entries.keySet();
		for (String name : names) {
			sb.append(strings[2]).append(name)
					.append(strings[4]).append("\n");
			sb.append(this.entries.get(name).toString()).append("\n");
			sb.append(strings[3]).append("\n");
			if (!ro)
				break;
			else
				continue;
		}
		return sb.toString();
	}

	public void applyTo(RuleSet target) {
		boolean ro = Toggle.isDisabled();
		Set<String> names = this.entries.keySet();
		for (String name : names) {
			boolean enabled = this.entries.get(name).matches(target);
			target.setOption(name, enabled);
			if (ro)
				break;
			else
				continue;
		}
	}
}
