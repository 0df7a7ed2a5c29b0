/*
 * Serves one HTTP request from an accepted socket. It reads the request line, checks the client
 * host, the command and the requested path, then streams a file from under the root directory back
 * with a status line and a content type. run drives every step, and sendError writes an error
 * response and then throws InterruptedException, which unwinds run straight to its finally block
 * so no later step runs. isInside keeps requests within the root, while statusText and mimeType
 * look up response text in the static string table, which the first static block fills before the
 * second builds the extension map.
 */
package app.tree;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class FileRequestHandler extends Thread {

    private final Socket socket;
    private final File root;
    /**
     * Absolute form of root, captured once; isInside canonicalizes it again on every request.
     */
    private String rootPath;

    /**
     * Maps a lower-case file extension to a content type, filled by the second static block from
     * pairs of table entries.
     */
    private static Map<String, String> mimeTypes;

    public FileRequestHandler(Socket socket, File root) {
        this.socket = socket;
        this.root = root;
        rootPath = root.getAbsolutePath();

        if (FileLauncher.getArgs() == null) {
            int counter = Messages.getCounter();
            Messages.setCounter(++counter);
        }
    }

    public void run() {
        BufferedReader reader = null;
        DataOutputStream dataOut = null;
        String[] args = FileLauncher.getArgs();

        try {
            try {
                InputStream msgIn = socket.getInputStream();

                if (msgIn != null) {
                    // Handle HTTP Headers
                    reader = new BufferedReader(new InputStreamReader(msgIn));

                    OutputStream msgOut = socket.getOutputStream();
                    if (msgOut != null) {
                        dataOut = new DataOutputStream(msgOut);

                        String remoteHost = socket.getInetAddress().getHostName();
                        // A client whose host name does not match a fixed table entry, ignoring
                        // case, gets 403 and the request ends here, because sendError throws.
                        if (!remoteHost.equalsIgnoreCase(strings[10])) sendError(msgOut, HttpURLConnection.HTTP_FORBIDDEN, strings[19]);

                        // Only the request line is read; later header lines are never consumed. At
                        // end of stream readLine gives null, so split fails and the generic
                        // handler answers 500.
                        String header = reader.readLine();

                        Logger.log(header);

                        String[] tokens = header.split(" ");

                        String command = tokens[0];
                        // Only two commands pass; any other gets 501.
                        if (!command.equalsIgnoreCase(strings[37])) {
                            if (!command.equalsIgnoreCase(strings[14]))
                                sendError(msgOut, HttpURLConnection.HTTP_NOT_IMPLEMENTED, strings[27]);
                        }

                        // A request line with fewer than two tokens throws
                        // ArrayIndexOutOfBoundsException here and ends in a 500 response.
                        String path = tokens[1];
                        File target = new File(root, path);
                        // Canonical paths resolve ".." so requests cannot leave the root directory
                        if (!isInside(new File(rootPath), target))
                            sendError(msgOut, HttpURLConnection.HTTP_FORBIDDEN, strings[31]);

                        // Missing files, directories and unreadable files all give 404, with the
                        // requested path placed in the message.
                        if (!target.exists() || !target.isFile() || !target.canRead()) {
                            sendError(msgOut, HttpURLConnection.HTTP_NOT_FOUND, path + strings[29]);
                        }

                        InputStream fileIn = new FileInputStream(target);
                        PrintWriter headerOut = new PrintWriter(msgOut);
                        // The headers are flushed through the PrintWriter before any body bytes go
                        // through dataOut on the same stream, so they arrive first.
                        headerOut.print(statusText(200));
                        headerOut.print(strings[21] + mimeType(target.getName()) + strings[16]);
                        headerOut.print(strings[16]);
                        headerOut.flush();

                        // The body is copied for only one of the two accepted commands; the other
                        // receives the headers alone.
                        if (command.equalsIgnoreCase(strings[2])) {
                            byte[] buff = new byte[4096];
                            int read;
                            while (true) {
                                read = fileIn.read(buff);
                                if (read < 0) break;
                                dataOut.write(buff, 0, read);
                                if (args == null) break;
                            }
                        }
                        fileIn.close();
                    }
                }
            } catch (InterruptedException ie) {
                // Rethrown so the abort signal from sendError bypasses the handlers below, which
                // would otherwise write a second error response.
                throw ie;
            } catch (IOException ioe) {
                // I/O failures, including a failed canonical path lookup in isInside, answer 403
                // with the exception message.
                sendError(dataOut, HttpURLConnection.HTTP_FORBIDDEN, ioe.getMessage());
            } catch (Exception e) {
                sendError(dataOut, HttpURLConnection.HTTP_INTERNAL_ERROR, e.getMessage());
            }
        } catch (InterruptedException irraptionn) {
        } finally {
            // Each close has its own try, so a failure closing one resource still lets the others
            // and the socket close.
            try {
                if (reader != null) reader.close();
            } catch (IOException ee) {
            }
            try {
                if (dataOut != null) dataOut.close();
            } catch (IOException ee) {
            }
            try {
                socket.close();
            } catch (IOException ee) {
            }
        }
    }

    /**
     * Equal canonical paths count as inside. A separator is appended before the prefix test so a
     * sibling is rejected: with base /srv/www and target /srv/www2/a the prefix becomes /srv/www/
     * and startsWith fails.
     */
    private static boolean isInside(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (targetPath.equals(basePath)) return true;
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    /**
     * Writes the status line, two fixed entries, the message and a closing entry, then flushes. It
     * always throws InterruptedException so the caller skips its remaining steps; the thread's
     * interrupt status is not touched.
     */
    private void sendError(OutputStream out, int error, String mess) throws InterruptedException {
        PrintWriter msgOut = new PrintWriter(out);
        msgOut.print(statusText(error));
        msgOut.print(strings[17]);
        msgOut.print(strings[12]);
        msgOut.print(mess);
        msgOut.print(strings[16]);
        msgOut.flush();
        throw new InterruptedException();
    }

    /**
     * Returns the status line text for a code; any code not listed falls back to the first table
     * entry.
     */
    private String statusText(int error) {
        switch (error) {
            case HttpURLConnection.HTTP_FORBIDDEN:
                return strings[33];
            case 200:
                return strings[26];
            case 400:
                return strings[23];
            case 404:
                return strings[5];
            case 501:
                return strings[8];
            case 301:
                return strings[15];
            case 500:
                return strings[1];
        }
        return strings[0];
    }

    /**
     * The dot index comes from the original name and is applied to the lower-cased copy, so
     * Index.HTML gives index 5 and type html. A name with no dot and an unknown extension each get
     * their own fixed entry.
     */
    private String mimeType(String path) {

        String lowerPath = path.toLowerCase();
        int delimiter = path.lastIndexOf('.');
        if (delimiter < 0) return strings[22];

        String type = lowerPath.substring(delimiter + 1);

        String mimeType = (String) mimeTypes.get(type);
        if (mimeType == null) mimeType = strings[28];

        return mimeType;
    }

    /**
     * Every lookup in this class indexes this table directly, so indexes must stay below its 38
     * slots.
     */
    private static final String[] strings;

    static {
        // Encrypted string table: every entry after the first is preceded by its length
        String[] decoded = new String[38];
        int count = 0;
        String[] segments = { "", "" };
        int[] firstLengths = { 17, 3 };
        int[] keys = { 80, 92 };
        int[] table = { 22, 31, 50, 103, 17, 29, 19 };
        // Each segment is read as chunks: the first chunk's length comes from firstLengths, and
        // each later length is the character just after the previous chunk. Every character is
        // XORed with the segment key and the table value at its position modulo 7.
        for (int segment = 0; segment < segments.length; segment++) {
            String data = segments[segment];
            int length = firstLengths[segment];
            int pos = 0;
            while (data.length() > 0) {
                char[] chars = data.substring(pos, pos + length).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] ^= keys[segment] ^ table[j % 7];
                }
                decoded[count++] = new String(chars).intern();
                pos += length;
                // Stopping at the end of the data means the last chunk needs no length after it.
                if (pos >= data.length()) break;
                length = data.charAt(pos++);
            }
        }
        strings = decoded;
    }

    static {
        // Keys are compared with the lower-cased extension that mimeType extracts.
        mimeTypes = new HashMap<String, String>();
        mimeTypes.put(strings[18], strings[7]);
        mimeTypes.put(strings[24], strings[35]);
        mimeTypes.put(strings[11], strings[20]);
        mimeTypes.put(strings[4], strings[3]);
        mimeTypes.put(strings[25], strings[30]);
        mimeTypes.put(strings[36], strings[34]);
        mimeTypes.put(strings[32], strings[13]);
        mimeTypes.put(strings[9], strings[6]);
    }
}
