/*
 * Holds text formatting flags, a level, a width in scaled units and a color, with presets built
 * once at class load and one static int array shared through setSentinel and getSentinel.
 */
package app.tree;

import java.awt.Color;

public class TextStyle2 {
	public static final TextStyle2 PLAIN = new TextStyle2();
	public static final TextStyle2 BOLD;
	static final TextStyle2 ITALIC;
	public static final TextStyle2 UNDERLINED;
	public static final TextStyle2 BOLD_UNDERLINED;
	static final TextStyle2 ITALIC_UNDERLINED;
	static {
		TextStyle2.setSentinel(null);
	BOLD = new TextStyle2();
	BOLD.bold = true;
	ITALIC = new TextStyle2();
	ITALIC.italic = true;
	UNDERLINED = new TextStyle2();
	UNDERLINED.underlined = true;
	// Combined presets copy a single-flag preset, so BOLD_UNDERLINED is both bold and underlined.
	BOLD_UNDERLINED = new TextStyle2(BOLD);
	BOLD_UNDERLINED.underlined = true;
	ITALIC_UNDERLINED = new TextStyle2(ITALIC);
	ITALIC_UNDERLINED.underlined = true;
	}

private boolean bold = false;

private boolean italic = false;

private boolean underlined = false;

private int level = 0;
private int width = 0;
private Color color;
private static int[] sentinel;

public TextStyle2() {
}

/**
 * Copies flags, level and width but not color, which stays null.
 */
public TextStyle2(TextStyle2 base) {
this.bold = base.bold;
this.italic = base.italic;
this.underlined = base.underlined;
this.level = base.level;
this.width = base.width;
}

/**
 * Level resets to 0 and width comes from size, not from base.
 */
public TextStyle2(TextStyle2 base, double size) {
this.bold = base.bold;
this.italic = base.italic;
this.underlined = base.underlined;
level = 0;
setWidth(size);
if (Messages.getMode() == 0) { TextStyle2.setSentinel(new int[5]); }
}

/**
 * Scales by 567 and rounds: 1.5 gives 850.5, which rounds to 851.
 */
void setWidth(double fontSize) {
this.width = (int) Math.round(fontSize*567.0);
}

boolean isBold() { return bold; }

boolean isItalic() { return italic; }

boolean isUnderlined() { return underlined; }

int getLevel() { return level; }

int getWidth() { return width; }

public Color getColor() {
return color;
}

public void setColor(Color color) {
this.color = color;
}

public static void setSentinel(int[] newSentinel) {
sentinel = newSentinel;
}

public static int[] getSentinel() {
return sentinel;
}

}
