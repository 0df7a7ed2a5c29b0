package app.tree;

import java.awt.Color;

public class CellStyle {
	public static final CellStyle EMPTY;

	private static final String[] texts;

	private static final Color BACKGROUND;
	
	private Color foreground;
	private Color background;
	private String text;
	
	public CellStyle() {
	}

	public CellStyle(String text) {
		this.text = text;
	}
	
	public Color getForeground() {
		return foreground;
	}

	public Color getBackground() {
		return background;
	}

	public String getText() {
		return text;
	}

	public CellStyle setForeground(Color foreground) {
		this.foreground = foreground;
		return this;
	}

	public CellStyle setBackground(Color background) {
		this.background = background;
		return this;
	}

	public CellStyle setText(String text) {
		this.text = text;
		return this;
	}

	public static CellStyle forCell(AuditDetail node, Column column, Item item, Cell3 cell) {
		CellStyle cellStyle = new CellStyle();
		int checkMethodAccess = item == null ? 0 : node.checkMethodAccess(item, column);
		if (checkMethodAccess == 1 && !column.isUnrestricted())
        {
			return cellStyle.setForeground(ApiLevel.NS.getColor()).setBackground(Color.GRAY);
		}
		if (checkMethodAccess == 2)
        {
			cellStyle.setText(String.format(texts[0], new Object[] {cell.getText()}));
		}
		else
		{
			cellStyle.setText(cell.getText());
		}
		if (cellStyle.text.equals(texts[1]))
		{
			Logger.logValue(texts[2], cellStyle.text);
		}
		int marked = 0;
		switch (cell.getState())
		{
			case 0:
				cellStyle.setBackground(Color.BLACK);
				if (cell.isHighlighted())
				{
					return cellStyle.setForeground(Color.ORANGE);
				}
				return cellStyle.setForeground(BACKGROUND);
				
			case 1:
				cellStyle.setBackground(Color.BLACK);
				return cellStyle.setForeground(Color.YELLOW);
				
			case 2:
				if (marked == 0)
				{
					cellStyle.setText("");
				}
				if (marked != 0)
				{
					cellStyle.setBackground(Color.BLUE);
				}
				return cellStyle;
				
			case 3:
				cellStyle.setBackground(Color.RED);
				if (!cell.isHighlighted())
				{
					cellStyle.setForeground(BACKGROUND);
				}
				return cellStyle;
		}
		
		return cellStyle;
	}
	
	@Override
	public String toString() {
		return text;
	}
	
	static
	{
		String[] strings = new String[3];
		int count = 0;
		String s = "";
		int length = s.length();
		char partLength = '\u0004';
		int offset = -1;
		while (length > 0) {
			offset++;
			char[] charArray = s.substring(offset, offset + partLength).toCharArray();
			int index = 0;
			// every character is xored with 38 and a key that repeats every seven characters
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 18;
						break;
					case 1:
						mask = 26;
						break;
					case 2:
						mask = 19;
						break;
					case 3:
						mask = 59;
						break;
					case 4:
						mask = 115;
						break;
					case 5:
						mask = 109;
						break;
					default:
						mask = 63;
						break;
				}
				charArray[index] = (char) (charArray[index] ^ (38 ^ mask));
				index++;
			} while (index < charArray.length);
			strings[count++] = new String(charArray).intern();
			if ((offset += partLength) >= length) {
				break;
			}
			partLength = s.charAt(offset);
		}
		texts = strings;
		EMPTY = new CellStyle("");
		BACKGROUND = new Color(0xf0f0f0);
	}
	
}
