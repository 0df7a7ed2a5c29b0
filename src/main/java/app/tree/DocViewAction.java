/*
 * Swing action that fetches a text document from a URL and shows it, with $key$ placeholders
 * filled in, in a read-only editor pane inside a dialog owned by the frame. showDialog seeds a
 * placeholder map and opens a connection chosen by the URL's prefix. It reads the lines, turns
 * lines starting with '.' that hold '=' into further map entries, joins the other lines, and hands
 * the text to substitutePlaceholders. Activated hyperlinks go to FileLauncher.open, and an
 * IOException is reported through ErrorDialogs.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;

public class DocViewAction
extends AbstractAction {

    private final JFrame frame;
    private final String title;

    public DocViewAction(JFrame frame) {
	this.frame = frame;
	// The same title becomes the action's property, stored only when the key from the table is not
	// null, and the heading of any error dialog.
	title = Messages.getMessage(strings[1]);
	if(strings[7] != null) putValue(strings[7], title);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	// I/O failures while connecting or reading are shown to the user rather than propagated.
	try {
	    showDialog(frame);
	}
	catch(IOException ex) {
	    ErrorDialogs.reportExceptionOn(frame, title, ex);
	}
    }

    private void showDialog(JFrame frame) throws IOException {
	// Later steps branch on whether this is null: with null, the whole document is read, skipping
	// blank and '#' lines; otherwise the loop breaks after handling the first line.
	String prev = Logger.getLastMessage();
	Map<String,String> map = new HashMap<String,String>();
	// Seeded entry joining the edition mode label, a table string and the current DateCheck value,
	// so the document can refer to it by key; a '.' line with the same key overwrites it.
	map.put(
		strings[6],
		(AppEdition.getModeLabel() + strings[4]
			 + DateCheck.currentValue() + ""));
	String
	    url = Translations.translate(strings[5]);
	// Nothing is shown when the URL translates to null. Nothing is shown either when the response
	// is not 200 or when the URL matches neither prefix, because in then stays null.
	if(url == null) return;
	InputStream in = null;
	if(url.startsWith(strings[3])) {
	    HttpsURLConnection cn = openSecureConnectionIfOk(url);
	    if(cn == null) return;
	    in = cn.getInputStream();
	}
	if(url.startsWith(strings[2])) {
	    HttpURLConnection cn = openConnectionIfOk(url);
	    if(cn == null) return;
	    in = cn.getInputStream();
	}
	if(in == null) return;
	BufferedReader r = new BufferedReader(new InputStreamReader(in));
	StringBuilder bld = new StringBuilder();
	String line;
	for(;;) {
	    line = r.readLine();
	    if(line == null) {
		if(prev == null) break;
	    }
	    else if((line.length() == 0) && (prev == null)) continue;
	    if((line.charAt(0) == '#') && (prev == null)) continue;
	    // A line such as '.ver = 2' maps ver to 2 after trimming and is left out of the text. A
	    // '.' line without '=' is skipped.
	    if(line.charAt(0) == '.') {
		int pos = line.indexOf('=');
		if((pos <= 0) && (prev == null)) continue;
		String key = line.substring(1, pos).trim();
		String val = line.substring(pos + 1).trim();
		map.put(key, val);
		if(prev != null) bld.append(line);
	    } else
		bld.append(line);
	    if(prev != null) break;
	}
	r.close();
	String text = bld.toString();
	text = substitutePlaceholders(text, map);
	JDialog dlg = new JDialog(frame, Messages.getMessage(strings[8]));
	dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	// The content type comes from the table, and the pane is read-only, so following links is the
	// only interaction.
	JEditorPane ed = new JEditorPane(strings[0], text);
	ed.setEditable(false);
	ed.addHyperlinkListener(e -> {
	    if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		FileLauncher.open(e.getURL().toString());
	    });
	dlg.getContentPane().add(new JScrollPane(ed));
	dlg.pack();
	Flags.applyWindowFlags(dlg);
	dlg.setVisible(true);
    }

    /**
     * getResponseCode sends the request, so network errors surface as IOException; any status
     * other than 200 gives null, and showDialog then returns quietly.
     */
    private HttpURLConnection openConnectionIfOk(String url)
	    throws IOException {
	HttpURLConnection cn =
	    (HttpURLConnection)new URL(url).openConnection();
	if(cn.getResponseCode() != 200) return null;
	return cn;
      }

    private HttpsURLConnection openSecureConnectionIfOk(String url)
	    throws IOException {
	HttpsURLConnection cn =
	    (HttpsURLConnection)new URL(url).openConnection();
	if(cn.getResponseCode() != 200) return null;
	return cn;
      }

    /**
     * Replaces the first $key$ pair with its mapped value, or with the bare key when there is
     * none, and rescans from the start each time; for example, 'v$ver$!' with ver mapped to 2
     * becomes 'v2!'. It stops when no closing '$' remains, and a '$' inside an inserted value is
     * scanned again.
     */
    private String substitutePlaceholders(
	    String text,
	    Map<String,String> map) {
	String prev = Logger.getLastMessage();
	int start, end;
	for(;;) {
	    // end is -1 whenever no opening '$' is found, so the end check also ends the loop in that
	    // case.
	    end = (start = text.indexOf('$')) < 0? -1:
		   text.indexOf('$', start + 1);
	    if((start < 0) && (prev == null)) return text;
	    if(end < 0) return text;
	    String key = text.substring(start + 1, end);
	    String val = map.get(key);
	    if(val == null) val = key;
	    text = text.substring(0, start) + val
		+ text.substring(end + 1);
	}
    }

    static private final String[] strings;
    // decodes the string table from two encoded chunks
    static {
	// Each table entry is cut from the chunk in turn: the char just after a chunk gives the next
	// chunk's length, and every char is XORed with the chunk key combined with a value that cycles
	// every seven positions. Slots never filled stay null, which is why index 7 is tested before
	// use.
	String[] ss = new String[9];
	int xyz = 0;
	String xyzzy = "";
	int plugh = xyzzy.length();
	int plover = 0x9;
	int plughs	= -1;
	int xzy = 20;
	boolean last = false;
	while(plugh > 0) {
	    char[] cs = xyzzy.substring(++plughs, plughs + plover)
		.toCharArray();
	    int ix = 0;
	    do {
		int salt;
		switch(ix % 7) {
		case 0: salt = 85; break;
		case 1: salt = 21; break;
		case 2: salt = 21; break;
		case 3: salt = 103; break;
		case 4: salt = 8; break;
		case 5: salt = 48; break;
		default: salt = 89; break;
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
		xzy = 13;
	    }
	}
	strings = ss;
    }
}
