package app.tree;

import java.util.Comparator;
import java.util.List;

/**
 * Compares candidates by the configured list of fields, one after the other,
 * until a field tells them apart.
 */
public class ItemComparator implements Comparator<Candidate> {

	private final Session context;
	private final Column column;
	private final List<String> fieldNames;

	public ItemComparator(Session s, Column column, List<String> fieldNames) {
		this.context = s;
		this.column = column;
		this.fieldNames = fieldNames;
	}

	@Override
	public int compare(Candidate node_a, Candidate node_b) {
		for (String sortBy : fieldNames) {
			int value = compareField(node_a, node_b, sortBy);
			if (value != 0) {
				return value;
			}
		}

		return 0;
	}

	private int compareField(Candidate node_a, Candidate node_b, String sortBy) {
		if ("".equalsIgnoreCase(sortBy)) {
			return node_a.getNode().getNodeName().compareTo(
					node_b.getNode().getNodeName());
		}

		if (sortKeys[5].equalsIgnoreCase(sortBy)) {
			return node_a.getNode().getParent().getNodeName().compareTo(
					node_b.getNode().getParent().getNodeName());
		}

		if (sortKeys[4].equalsIgnoreCase(sortBy)) {
			return node_a.getNode().getContainer().getName().compareTo(
					node_b.getNode().getContainer().getName());
		}

		if ("".equalsIgnoreCase(sortBy)) {
			return node_a.getColumn().getName().compareTo(
					node_b.getColumn().getName());
		}

		if ("".equalsIgnoreCase(sortBy)) {
			return compareMetric(node_a, node_b);
		}

		if (sortKeys[1].equalsIgnoreCase(sortBy)) {
			return compareDefaultMetric(node_a, node_b);
		}

		if ("".equalsIgnoreCase(sortBy)) {
			return compareSpread(node_a, node_b);
		}

		if (sortKeys[0].equalsIgnoreCase(sortBy)) {
			return compareDefaultSpread(node_a, node_b);

		}

		if ("".equalsIgnoreCase(sortBy)) {
			return compareCount(node_a, node_b);
		}

		if (sortKeys[3].equalsIgnoreCase(sortBy)) {
			return compareDefaultCount(node_a, node_b);
		}

		if ("".equalsIgnoreCase(sortBy)) {
			return node_a.getBoard().getKey().compareTo(node_b.getBoard().getKey());
		}

		if (sortKeys[2].equalsIgnoreCase(sortBy)) {
			return node_a.getBoard().getParentOrSelf().getName().compareTo(
					node_b.getBoard().getParentOrSelf().getName());
		}
		return 0;
	}

	private int compareMetric(Candidate node_a, Candidate node_b) {
		if (context.isSingleMode()) {
			return compareDoubles(node_a.getRate(column).getSingleValue(), node_b
					.getRate(column).getSingleValue());
		} else {
			return compareDoubles(node_a.getRate(column).getValue(), node_b
					.getRate(column).getValue());
		}
	}

	private int compareDefaultMetric(Candidate node_a, Candidate node_b) {
		if (context.isSingleMode()) {
			return compareDoubles(node_a.getRate(Column.ALL).getSingleValue(), node_b
					.getRate(Column.ALL).getSingleValue());
		} else {
			return compareDoubles(node_a.getRate(Column.ALL).getValue(), node_b
					.getRate(Column.ALL).getValue());
		}
	}

	private int compareSpread(Candidate node_a, Candidate node_b) {
		return compareDoubles(node_a.getScale(column).getValue(), node_b.getScale(
				column).getValue());
	}

	private int compareDefaultSpread(Candidate node_a, Candidate node_b) {
		return compareDoubles(node_a.getScale(Column.ALL).getValue(), node_b
				.getScale(Column.ALL).getValue());
	}

	private int compareCount(Candidate node_a, Candidate node_b) {
		if (context.isSingleMode()) {
			return compareInts(node_a.getRating(column).getValue(), node_b
					.getRating(column).getValue());
		} else {
			return compareDoubles(node_a.getRange(column).getValue(), node_b
					.getRange(column).getValue());

		}
	}

	private int compareDefaultCount(Candidate node_a, Candidate node_b) {
		if (context.isSingleMode()) {
			return compareInts(node_a.getRating(Column.ALL).getValue(), node_b
					.getRating(Column.ALL).getValue());
		} else {
			return compareDoubles(node_a.getRange(Column.ALL).getValue(), node_b
					.getRange(Column.ALL).getValue());
		}
	}

	private static int compareInts(int a, int b) {
		return b - a;
	}

	private static int compareDoubles(double a, double b) {
		return Double.compare(b, a);
	}

	private static final String[] sortKeys;

	private static void printDoubleSeven(Double val) {
		System.out.printf(sortKeys[7], val);
	}

	private static int compareDescendingDoubles(Double ma, Double mb) {
		return compareDoubles(ma.doubleValue(), mb.doubleValue());
	}

	private static int compareDescendingInts(Integer sa, Integer sb) {
		return compareInts(sa.intValue(), sb.intValue());
	}

	private static void printDoubleSix(Double val) {
		System.out.printf(sortKeys[6], val);
	}

	static {
		// Decodes the packed sort keys, each part prefixed by its length
		String[] decoded = new String[8];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0002';
		int offset = -1;
		int key = 56;
		boolean lastPart = false;
		while (packedLength > 0) {
			offset++;
			char[] chars = packed.substring(offset, offset + partLength)
					.toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 126;
					break;
				case 1:
					mask = 127;
					break;
				case 2:
					mask = 101;
					break;
				case 3:
					mask = 9;
					break;
				case 4:
					mask = 69;
					break;
				case 5:
					mask = 95;
					break;
				default:
					mask = 67;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += partLength) < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			partLength = '\u0005';
			offset = -1;
			key = 40;
			lastPart = true;
		}
		sortKeys = decoded;
	}
}
