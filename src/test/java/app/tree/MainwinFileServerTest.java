/*
 * Starts FileServer for two fresh temporary folders, checks the ports it hands back, and then
 * sends a raw HTTP/1.0 request over a loopback socket to the first folder's server.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The local file server FileLauncher starts for a folder takes ports from 49152 on,
 * one server a folder, and answers requests on the loopback address.
 */
class MainwinFileServerTest {

    @Test
    void serverPerFolderAnswersOnLoopback(@TempDir Path dir) throws Exception {
        Path a = Files.createDirectory(dir.resolve("a"));
        Path b = Files.createDirectory(dir.resolve("b"));
        Files.write(a.resolve("page.html"), "<p>x</p>".getBytes(StandardCharsets.UTF_8));

        // startServer returns the port, so calling it again with the same path string must hand
        // back that port rather than open a second server.
        int port = FileServer.startServer(a.toString());
        assertTrue(port >= 49152);
        assertEquals(port, FileServer.startServer(a.toString()), "one server a folder");
        assertNotEquals(port, FileServer.startServer(b.toString()));

        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
            // A read timeout of five seconds makes a server that never replies fail the test with
            // an exception instead of hanging it.
            socket.setSoTimeout(5000);
            OutputStream out = socket.getOutputStream();
            // The request ends with an empty line. readAllBytes returns only at end of stream, so
            // the assertion below also depends on the server closing the connection after it
            // replies.
            out.write("GET /page.html HTTP/1.0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            InputStream in = socket.getInputStream();
            assertTrue(in.readAllBytes().length > 0, "answered, then the connection is closed");
        }
    }
}
