/*
 * Writes a two-way table in which the first data series supplies the rows and the second the
 * columns, each body cell being a value cell evaluated for that row and column and then formatted.
 * export checks its inputs, reads the expression, row limit and format from the configuration
 * section, stores the limit and format in static fields and only then calls writeRows, so
 * writeRows and readValue depend on export running first. Exceptions are logged and swallowed.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

public class DataExporter {
	
	private static Format format;
	/**
	 * A negative value, including the default of -1 set in export, means no row limit.
	 */
	private static int maxRows;
	private static final String[] labels;
	
	public static void export(ReportContext context, List<DataSeries> series) {
		try {
			
			// Fewer than two series leave nothing to write; series past the second are ignored.
			if (series == null || series.size() < 2) {
				return;
			}	
			IniSection config = context.getConfig();
			
			if (config == null) {
				return;
			}
			DataSeries rowSeries = series.get(0);
			DataSeries colSeries = series.get(1);
			String expression = config.getAttribute(labels[3]);
			ValueCell valueCell = ValueCell.create(context, expression);
			
			// If no value cell can be built from the configured expression, the expression is
			// logged and nothing is written.
			if (valueCell == null) {
				String message = labels[2] + expression;
				AppLogger.logLine(LogLevel.ERROR, message);
				return;
			}
			maxRows = config.getInt(labels[1], -1);
			MaturityLevel maturity = context.getSession().getModeController().getMaturity();
			
			// Compliance maturity is kept only for card kinds that CardKind.appliesTo accepts;
			// other kinds fall back to plain maturity before the format is chosen.
			if (maturity == MaturityLevel.COMPLIANCE && !CardKind.appliesTo(context.getCardKind())) {
				maturity = MaturityLevel.MATURITY;
			}
			String text = config.getAttribute(labels[0]);
			format = Format.of(text, maturity);
			writeRows(context, valueCell, rowSeries, colSeries);			
		} catch (Exception ex) {
			Logger.log(ex);
		}
	}
	
	
	private static void writeRows(ReportContext context, ValueCell valueCell, DataSeries rowSeries, DataSeries colSeries) {
				
		TableWriter writer = new TableWriter(context);
		// the sentinel column is left out unless the value cell is empty
		boolean showColumns = !valueCell.isEmpty();
		writer.begin();
		List<TreeNode6> cellList = new ArrayList<>();
		TreeNode6 cell = new TreeNode6(TextStyle2.BOLD, rowSeries.getName());
		
		cellList.add(cell);
		List<?> colValues = colSeries.getValues();
		
		for (Object colValue: colValues) {
			
			if (colValue != Column.SENTINEL || !showColumns) {
				cell = new TreeNode6(TextStyle2.BOLD_UNDERLINED, colSeries.getValueAt(colValue));
				cellList.add(cell);
			}
		}
		writer.writeRow(cellList);
		List<?> rowValues = rowSeries.getValues();
		int limit = maxRows;
		
		// Example: a limit of 10 with 25 row values keeps the first 10. The cut comes before
		// sentinel rows are skipped, so a sentinel among those 10 leaves 9 body rows.
		if (limit >= 0 && rowValues.size() > limit) {
			rowValues  = rowValues.subList(0, limit);
		}
		
		for (Object rowValue: rowValues) {
			
			if (rowValue == Column.SENTINEL && showColumns) {
				continue;
			}
			// The row value is visited before each column value, and both before readValue, so
			// each formatted cell matches its row and column pair.
			valueCell.visit(rowValue);
			cellList = new ArrayList<>();
			cell = new TreeNode6(TextStyle2.PLAIN, rowSeries.getValueAt(rowValue));
			cellList.add(cell);
			
			for (Object colValue: colSeries.getValues()) {
				
				if (colValue == Column.SENTINEL && showColumns) {
					continue;
				}
				valueCell.visit(colValue);
				String text = readValue(valueCell);
				cell = new TreeNode6(TextStyle2.UNDERLINED, text);
				cellList.add(cell);
			}
			writer.writeRow(cellList);
		}
		writer.finish();
	}
	
	
	private static String readValue(ValueCell valueCell) {
		
		return valueCell.formatValue(format);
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
				mask = 11;
				break;
			case 1:
				mask = 1;
				break;
			case 2:
				mask = 84;
				break;
			case 3:
				mask = 90;
				break;
			case 4:
				mask = 68;
				break;
			case 5:
				mask = 123;
				break;
			default:
				mask = 6;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
	

	static {
		// two packed blocks, each a run of chunks where a length char precedes every chunk after the first
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 4;
		int position = -1;
		
		// position starts at -1 so the first increment lands on 0; later increments step past the
		// length char read at the end of the previous pass.
		while (packedLength > 0) {
			position++;
			decoded[count++] = decode(packed.substring(position, position + chunkLength), 91);
			position += chunkLength;
			
			if (position >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(position);
		}
		packed = "";
		packedLength = packed.length();
		chunkLength = 9;
		position = -1;
		
		// count carries on from the first block, so these strings fill the later slots of the same
		// array.
		while (packedLength > 0) {
			position++;
			decoded[count++] = decode(packed.substring(position, position + chunkLength), 39);
			position += chunkLength;
			
			if (position >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(position);
		}
		labels = decoded;
	}
}
