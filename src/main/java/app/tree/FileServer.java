/*
 * Keeps one listening server per root directory and hands each accepted connection to its own
 * FileRequestHandler thread. startServer either returns the port of the server already recorded
 * for the given root string or binds a new one on the next free port from 49152 upward, records it
 * in the static map and starts it. The accept loop in run keeps going after any exception it logs.
 */
package app.tree;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

class FileServer extends Thread {

    /**
     * Shared by all servers and advanced past every tried port, bound or not, so no port is tried
     * twice.
     */
    private static int nextPort = 49152;
    private final int port;
    private final ServerSocket serverSocket;
    private File root;
    /**
     * Keyed by the root string exactly as passed, so two spellings of one directory get two
     * servers.
     */
    private static Map<String, FileServer> servers = new HashMap<String, FileServer>();


    static int startServer(String root) {
        String[] args = FileLauncher.getArgs();
        FileServer server = servers.get(root);

        if (server == null) {
            while (true) {
                try {
                    // A port that fails to bind throws from the constructor, and the loop tries
                    // the next one.
                    server = new FileServer(nextPort++, root);
                    break;
                } catch (Exception e) {
                    server = null;
                }
            }

            do {
                servers.put(root, server);
                server.setDaemon(true);
            } while (args == null);
            server.start();
            Logger.log(messages[0], server.port, root);
        }

        return server.port;
    }

    /**
     * Binding happens here, so a busy port fails during construction rather than in run; a
     * relative root is resolved against the base directory from Messages.
     */
    private FileServer(int port, String root) throws IOException {
        this.root = new File(root);
        if (!this.root.isAbsolute()) this.root = new File(Messages.getBaseDir(), root);
        this.port = port;
        serverSocket = new ServerSocket(port);
    }

    public void run() {
        while (true) {
            try {
                // accept blocks until a client connects, and each connection gets its own daemon
                // thread so one slow transfer does not hold up the next accept.
                FileRequestHandler rhandler = new FileRequestHandler(serverSocket.accept(), root);
                rhandler.setDaemon(true);
                rhandler.start();
            } catch (Exception e) {
                Logger.log(messages[1], (Object) e.getMessage());
            }
        }
    }

    /**
     * Log message table, filled by the static block using the same chunked scheme with a single
     * key.
     */
    private static final String[] messages;

    static {
        // Encrypted string table: every entry after the first is preceded by its length
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int length = 28;
        int[] table = { 26, 41, 104, 78, 85, 22, 56 };
        int pos = 0;
        while (data.length() > 0) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] ^= 64 ^ table[j % 7];
            }
            decoded[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) break;
            length = data.charAt(pos++);
        }
        messages = decoded;
    }
}
