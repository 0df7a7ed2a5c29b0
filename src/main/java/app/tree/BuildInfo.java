/*
 * Holds the build time, recovered once at class load from a masked character string into a format
 * pattern and a time text, which are parsed into a LocalDateTime and then into epoch milliseconds.
 * The helpers toEpochMillis and fromEpochMillis convert between local time and epoch milliseconds
 * in the JVM's default zone.
 */
package app.tree;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public class BuildInfo {

    public final static String buildTimeText;

    public final static LocalDateTime buildTime;
    
    public final static long buildTimeMillis;

    // decodes the encoded pattern and time text
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // The first chunk has this fixed length; each later chunk's length is read from the
        // character after the previous chunk, which the index++ at the loop top then skips.
        int chunkLength = 19;
        int index = -1;
        while (dataLength > 0) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    case 4:
                        mask = 115;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                // Each character is XORed with 126 combined with a mask chosen by its position
                // modulo 7, so the masks repeat every seven characters.
                chars[pos] = (char) (chars[pos] ^ (126 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            break;
        }
        buildTimeText = decoded[1];
        // a hidden pattern or time leaves the build time unknown
        buildTime = decoded[0] == null || buildTimeText == null ? null
                : LocalDateTime.parse(buildTimeText, DateTimeFormatter.ofPattern(decoded[0]));
        // An unknown build time gives 0, the same value as the epoch instant.
        buildTimeMillis = buildTime == null ? 0L : toEpochMillis(buildTime);
    }

    public static long toEpochMillis(LocalDateTime dt) {
        // The result depends on the running JVM's default zone, and atZone moves a local time in a
        // daylight-saving gap forward, so fromEpochMillis need not give back the same value.
        return dt.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    public static LocalDateTime fromEpochMillis(long epochMillis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(epochMillis), ZoneId.systemDefault());
    }

}
