/*
 * File chooser filter for image files. When the class loads, it reads a suffix table and asks
 * ImageIO whether a writer exists for four of the suffixes. accept then lets through directories
 * and files whose lower-cased name ends with a suffix whose format has a writer. Some formats
 * cover two suffixes. The description is a message looked up by a table key.
 */
package app.tree;

import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.filechooser.FileFilter;

class ImageFileFilter
extends FileFilter {

    static private final boolean
	canWriteFormat1,
	canWriteFormat2,
	canWriteFormat3,
	canWriteFormat4;

    static private final String[] suffixes;
    // decodes the suffix table from two encoded chunks
    static {
	// Chunks are read in turn, each chunk's length taken from the char after the previous one, and
	// each char is XORed with the chunk key mixed with a seven-step cycle.
	String[] ss = new String[11];
	int xyz = 0;
	String xyzzy = "";
	int plugh = xyzzy.length();
	int plover = 0x5;
	int plughs	= -1;
	int xzy = 7;
	boolean last = false;
	if (plugh > 0) do{
	    char[] cs = xyzzy.substring(++plughs, plughs + plover)
		.toCharArray();
	    int ix = 0;
	    do {
		int salt;
		switch(ix % 7) {
		case 0: salt = 70; break;
		case 1: salt = 83; break;
		case 2: salt = 34; break;
		case 3: salt = 30; break;
		case 4: salt = 123; break;
		case 5: salt = 60; break;
		default: salt = 3; break;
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
		plover = 0x4;
		plughs = -1;
		xzy = 61;
	    }
	}while(true);
	suffixes = ss;
	// Writer checks run once per class load; formats registered with ImageIO afterwards do not
	// change these flags.
	canWriteFormat1 = hasImageWriter(suffixes[5]);
	canWriteFormat2 = hasImageWriter(suffixes[2]);
	canWriteFormat3 = hasImageWriter(suffixes[3]);
	canWriteFormat4 = hasImageWriter(suffixes[8]);
    }

    private static boolean hasImageWriter(String suffix) {
	// A null suffix counts as unsupported and is never passed to ImageIO.
	return suffix != null && ImageIO.getImageWritersBySuffix(suffix).hasNext();
    }

    @Override
    public boolean accept(File file) {
	if(file.isDirectory())
	    return true;
	String lower = file.getName().toLowerCase();
	// Each flag gates one or two suffixes; for example, a name ending in suffixes[7] passes only
	// when a writer exists for suffixes[5].
	return canWriteFormat1 && lower.endsWith(suffixes[7])
		|| canWriteFormat2 && lower.endsWith(suffixes[10])
		|| canWriteFormat2 && lower.endsWith(suffixes[0])
		|| canWriteFormat3 && lower.endsWith(suffixes[1])
		|| canWriteFormat4 && lower.endsWith(suffixes[9])
		|| canWriteFormat4 && lower.endsWith(suffixes[6]);
    }

    @Override
    public String getDescription() {
	return Messages.getMessage(suffixes[4]);
    }
}
