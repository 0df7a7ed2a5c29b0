/*
 * Base of the report cell types: subclasses supply getValue and getSheet, while this class turns
 * the value into display text or a number. create maps a type name to a subclass by comparing it
 * with entries of typeNames. visit passes an object on to the context's matching visit overload by
 * its runtime type. formatValue and asNumber both call getValue and branch on the returned type,
 * so each call may compute the value again.
 */
package app.tree;

abstract class ValueCell {
	
	final ReportContext context;

	/**
	 * Nine type names, indexed 0 to 8 by create and visit.
	 */
	private static final String[] typeNames;

	// decodes the packed type names; each character is xor-ed with the mask and a key repeating every 7 characters
	static {
		String[] values = new String[9];
		int count = 0;
		String value = "";
		int size = value.length();
		char step = '\u0010';
		int index = -1;
		int mask = 42;
		boolean last = false;

		while (size > 0) {
			index++;
			String word = value.substring(index, index + step);
			char[] data = word.toCharArray();
			int r = 0;

			do {
				int key;
				switch (r % 7) {
				case 0:
					key = 54;
					break;
				case 1:
					key = 83;
					break;
				case 2:
					key = 99;
					break;
				case 3:
					key = 110;
					break;
				case 4:
					key = 3;
					break;
				case 5:
					key = 74;
					break;
				default:
					key = 63;
					break;
				}
				data[r] = (char) (data[r] ^ (mask ^ key));
				r++;
			} while (r < data.length);

			values[count++] = new String(data).intern();
			index += step;

			if (index < size) {
				step = value.charAt(index);
				continue;
			}
			if (last) {
				break;
			}
			value = "";
			size = value.length();
			step = '\u0011';
			index = -1;
			mask = 26;
			last = true;
		}
		typeNames = values;
	}

	ValueCell(ReportContext context) {
		this.context = context;
	}

	public static ValueCell create(ReportContext context, String type) {

		if ((type == null) || (type.length() == 0)) {
			return new PlainCell(context);
		}
		// The name is lowercased before matching, and the first equal entry wins; a null, empty or
		// unmatched name gives a PlainCell.
		type = type.toLowerCase();

		if (type.equals(typeNames[4])) {
			return new AverageCell(context);
		}
		if (type.equals(typeNames[7])) {
			return new SumCell(context);
		}
		if (type.equals(typeNames[6])) {
			return new PercentCell(context);
		}
		if (type.equals(typeNames[1])) {
			return new CountCell(context);
		}
		if (type.equals(typeNames[3])) {
			return new RatioCell(context);
		}
		if (type.equals(typeNames[8])) {
			return new TotalCell(context);
		}
		if (type.equals(typeNames[0])) {
			return new TextCell(context);
		}
		if (type.equals(typeNames[2])) {
			return new LinkCell(context);
		}
		return new PlainCell(context);
	}

	boolean isEmpty() {
		return false;
	}

	/** Whether the total column is shown with the others. */
	boolean includesTotal() {
		return false;
	}

	void visit(Object object) {

		// The checks run in order and the first matching instanceof wins. A null object matches
		// none of them and throws NullPointerException at getClass on the final line.
		if (object instanceof NamedItem) {
			context.visit((NamedItem)object);
			return;
		}
		if (object instanceof Alias) {
			context.visit((Alias)object);
			return;
		}
		if (object instanceof AuditDetail) {
			context.visit((AuditDetail)object);
			return;
		}
		if (object instanceof TreeNode3) {
			context.visit((TreeNode3)object);
			return;
		}
		if (object instanceof Account) {
			context.visit((Account)object);
			return;
		}
		if (object instanceof Column) {
			context.visit((Column)object);
			return;
		}
		if (object instanceof Item) {
			context.visit((Item)object);
			return;
		}
		if (object instanceof Topic) {
			context.visit((Topic)object);
			return;
		}
		if (object instanceof Node2) {
			Node2 view = (Node2)object;
			// The group item takes precedence over the feature; when both are null nothing is
			// visited.
			Item item = view.getGroup();
			MapNode row = view.getFeature();
			if (item != null) {
				context.visit(item);
			}
			else if (row != null) {
				context.visit(row);
			}
			return;
		}
		if (object instanceof GridNode) {
			context.visit((GridNode)object);
			return;
		}
		if (object instanceof ProfileNode) {
			context.visit(null, (ProfileNode)object);
			return;
		}
		// Types with no matching branch are logged with their class name and otherwise ignored.
		Logger.warn(typeNames[5], (Object) object.getClass().getCanonicalName());
	}

	abstract Object getValue();

	String formatValue(Format format) {

		Object value = getValue();

		if (value == null) {
			return "";
		}
		if (format == null) {
			return value.toString();
		}
		// For ratio cells three formats are swapped: MONTH to MONTH_ABBR, MONTH_ABBR to
		// MONTH_ABBR_ALT, PERCENT_PLAIN to PERCENT; any other format is passed through unchanged.
		if (value instanceof Cell4) {
			Cell4 cell = (Cell4)value;

			if (cell.isRatio()) {

				if ((format == Format.MONTH)) {
					return Cell4.format(Format.MONTH_ABBR, cell);
				}
				if ((format == Format.MONTH_ABBR)) {
					return Cell4.format(Format.MONTH_ABBR_ALT, cell);
				}
				if ((format == Format.PERCENT_PLAIN)) {
					return Cell4.format(Format.PERCENT, cell);
				}
			}
			return Cell4.format(format, cell);
		}
		if (value instanceof Cell3) {
			return Cell3.format(format, (Cell3)value);
		}
		return value.toString();
	}

	double asNumber(Format format) {

		// result stays 0 and is returned for unrecognised types and after any exception, which is
		// logged. Negative levels, amounts and boxed numbers give 0, while Cell4 and Cell3 values
		// are returned without that check. A RatingLevel is scaled down: level 75 gives 0.75.
		double result = 0;
		try {
			Object value = getValue();

			if (value == null) {
				return 0;
			}
			if (value instanceof ApiLevel) {
				float scale = ((ApiLevel)value).getScale();
				if (scale < 0.0f) {
					return 0;
				}
				return scale;
			}
			if (value instanceof Cell4) {
				Cell4 cell = (Cell4)value;

				// With PERCENT, a Cell4 gives its result's value and a Cell3 its primary value;
				// any other format gives the cell's amount.
				if (format == Format.PERCENT) {
					return cell.getResult().getValue();
				}
				return cell.getAmount();
			}
			if (value instanceof Cell3) {
				Cell3 cell = (Cell3)value;

				if (format == Format.PERCENT) {
					return cell.getPrimary();
				}
				return cell.getAmount();
			}
			if (value instanceof RatingLevel) {
				double level = ((RatingLevel)value).getLevel();
				if (level < 0.0) {
					return 0;
				}
				return level / 100.0;
			}
			if (value instanceof Amount) {
				double amount = ((Amount)value).getValue();
				if (amount < 0.0) {
					return 0;
				}
				return amount;
			}
			if (value instanceof Double) {
				if (((Double)value).doubleValue() < 0.0) {
					return 0;
				}
				return ((Double)value).doubleValue();
			}
			if (value instanceof Float) {
				if (((Float)value).floatValue() < 0.0f) {
					return 0;
				}
				return ((Float)value).doubleValue();
			}
			if (value instanceof Integer) {
				if (((Integer)value).intValue() < 0) {
					return 0;
				}
				return ((Integer)value).doubleValue();
			}
		}
		catch (Exception e) {
			Logger.error(e);
		}
		return result;
	}

	abstract Bounds getSheet();
}
