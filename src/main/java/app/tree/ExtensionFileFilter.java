/*
 * File chooser filter that accepts directories and files whose lower-cased name ends with one of
 * its extensions, and describes itself by a label plus those extensions. registerFilter builds a
 * filter, adds it to a FileChooser and makes it active. The public constructor takes a single
 * extension and derives the label and description from table strings, while the private one joins
 * several extensions into the description. Several paths branch on whether Logger.getLastMessage()
 * returns null.
 */
package app.tree;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Гибкий фильтр для файл-ов.
 * @see FileChooser#addChoosableFilter(FileFilter f)
 * @see FileChooser#setActiveFilter(FileFilter f)
 */
public class ExtensionFileFilter
extends FileFilter {

    /**
     * @param label надпись
     * @param extensions расширения
     */
    public static void registerFilter(
	    FileChooser chooser, String label, String... extensions) {
	// The new filter replaces whatever filter was active in the chooser.
	ExtensionFileFilter f = new ExtensionFileFilter(label, extensions);
	chooser.addChoosableFilter(f);
	chooser.setActiveFilter(f);
    }

    private String
	fullDescription;
    private final String[]
	extensions;
    private final String
	label;
    /**
     * Создаёт фильтр с надписью и расширением.
     * @param label надпись
     */
    public ExtensionFileFilter(String label) {
	String prev = Logger.getLastMessage();
	// One table-named extension gets a message-based label when the logger has no last message;
	// every other path appends a table suffix to the extension. The extension is stored as given,
	// so accept matches it only if it is already lower case.
	if(label.equalsIgnoreCase(strings[5])) {
	    String message = Messages.getMessage(strings[0]);
	    this.label = (prev == null)? message: label + strings[1];
	    this.extensions = new String[] { label };
	    // Without a format string the label alone is the description; otherwise the string is
	    // formatted with the label and the extension.
	    fullDescription =
		strings[4] == null ? this.label : String.format(strings[4], this.label, label);
	}
	else {
	    this.label = label + strings[1];
	    this.extensions = new String[] { label };
	    fullDescription =
		strings[4] == null ? this.label : String.format(strings[4], this.label, label);
	}
    }
    private ExtensionFileFilter(String label, String... extensions) {
	String prev = Logger.getLastMessage();
	this.label = label;
	// Null entries become empty strings, and accept's endsWith lets an empty string match every
	// file name.
	this.extensions = new String[extensions.length];
	for(int i = 0, to = extensions.length; i < to; ++i) {
	    this.extensions[i] = extensions[i] == null ? "" : extensions[i].toLowerCase();
	    if(prev != null) break;
	}
	// The description is the label, a table separator, '.' and the first extension, then each
	// further extension after another separator, closed by ')'. Entries come from the raw
	// argument, so they are not lower-cased, and an empty array throws here.
	StringBuilder bld = new StringBuilder()
	    .append(this.label).append(strings[3])
	    .append('.').append(extensions[0]);
	for(int i = 1, to = extensions.length; i < to; ++i) {
	    bld.append(strings[2]).append(extensions[i]);
	    if(prev != null) return;
	}
	fullDescription = bld.append(')').toString();
    }

    /**
     * Означает, что file  принят.
     * @param file проверяемый file
     */
    @Override
    public boolean accept(File file) {
	String prev = Logger.getLastMessage();
	// Directories always pass so the chooser can still navigate into them.
	if(file.isDirectory())
	    return true;
	String lower = file.getName().toLowerCase();
	for(String extension: extensions) {
	    // This is a plain suffix test with no dot check: for the extension png, 'photo.PNG' lowers
	    // to 'photo.png' and matches, and so does 'mypng'.
	    boolean match = lower.endsWith(extension);
	    // When the logger has a last message, only the first extension decides the result.
	    if(prev != null)
		return match;
	    if(match)
		return true;
	}
	return false;
    }
    /**
     * Возвращает описание типа файл-ов.
     */
    @Override
    public String getDescription() {
	return fullDescription;
    }
    /** Возвращает расширения. */
    public String[] getExtensions() {
	// The internal array itself is returned, so a caller changing it changes what accept matches.
	return extensions;
    }

    static private final String[] strings;
    // decodes the string table from two encoded chunks
    static {
	// Same chunk walk as in the other table: each chunk's length is the char after the previous
	// one, and each char is XORed with a per-chunk key mixed with a seven-step cycle.
	String[] ss = new String[6];
	int xyz = 0;
	String xyzzy = "";
	int plugh = xyzzy.length();
	int plover = 0x3;
	int plughs	= -1;
	int xzy = 6;
	boolean last = false;
	if (plugh > 0) do{
	    char[] cs = xyzzy.substring(++plughs, plughs + plover)
		.toCharArray();
	    int ix = 0;
	    do {
		int salt;
		switch(ix % 7) {
		case 0: salt = 14; break;
		case 1: salt = 80; break;
		case 2: salt = 100; break;
		case 3: salt = 27; break;
		case 4: salt = 86; break;
		case 5: salt = 70; break;
		default: salt = 114; break;
		}
		cs[ix] = (char)(cs[ix] ^ (xzy ^ salt));
	    } while(++ix < cs.length);
	    ss[xyz++] = new String(cs).intern();
	    plughs += plover;
	    if(plughs < plugh) plover = xyzzy.charAt(plughs);
	    else if(last) break;
	    else {
		last = true;
		xyzzy = "";
		plugh = xyzzy.length();
		plover = 0x8;
		plughs = -1;
		xzy = 50;
	    }
	}while(true);
	strings = ss;
    }
}
