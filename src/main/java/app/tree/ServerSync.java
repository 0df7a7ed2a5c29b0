/*
 * Runs a request-and-reply check against a list of servers and turns the reply into a yes or no
 * result. The static initializer fills a shared string table used as keys, messages, formats and
 * URLs, then builds the server list from it. performSync builds a request with buildRequest and
 * sends it through sendRequest, which tries the servers in order and reads the body with
 * readResponse. The reply must echo four request fields and carry a hash that computeSignature
 * rebuilds from the reply's own fields.
 */
package app.tree;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

public class ServerSync {
	/**
	 * Filled once in the static block; every key, message, format and URL below is an index into
	 * this table.
	 */
	private static final String[] strings;

	private static final Random random;

	/**
	 * Holds the endpoints in the order sendRequest tries them; entries whose URL could not be
	 * built are left out, so it can hold fewer than two.
	 */
	private static final List<URL> servers;

	static {
		String[] array = new String[45];
		int count = 0;
		String encrypted = "";
		int limit = encrypted.length();
		char partLength = '.';
		int offset = -1;
		int delta = 124;
		boolean lastBlock = false;
		// Segments carry their length in front: after a segment is read, the character at the next
		// offset gives the next segment's length, and the pre-increment of offset steps past that
		// length character.
		while (limit > 0) {
			++offset;
			String part = encrypted.substring(offset, offset + partLength);
			// every part is XOR-ed with the block key and a seven-step key cycle
			char[] chars = part.toCharArray();
			int position = 0;
			do {
				int key;
				switch (position % 7) {
					case 0:
						key = 95;
						break;
					case 1:
						key = 79;
						break;
					case 2:
						key = 102;
						break;
					case 3:
						key = 65;
						break;
					case 4:
						key = 6;
						break;
					case 5:
						key = 17;
						break;
					default:
						key = 89;
				}
				// Each character is XOR-ed with the block's delta combined with a key picked by
				// position modulo 7, so equal characters at different positions decode
				// differently.
				chars[position] = (char) (chars[position] ^ (delta ^ key));
				++position;
			} while (position < chars.length);
			// count is not reset between blocks, so the second block's entries follow the first
			// block's in the same array.
			array[count++] = new String(chars).intern();

			offset += partLength;
			if (offset < limit) {
				partLength = encrypted.charAt(offset);
				continue;
			}
			// When the first block runs out, the state is reloaded once for the second block, and
			// lastBlock ends the loop after that.
			if (lastBlock)
				break;

			// the second block uses its own key
			encrypted = "";
			limit = encrypted.length();
			partLength = '\u0015';
			offset = -1;
			delta = 87;
			lastBlock = true;
		}

		strings = array;
		random = new Random();
		servers = new ArrayList<>();
		// A malformed URL is skipped silently, so one bad entry does not stop class loading.
		for (String server : new String[]{strings[0], strings[41]})
			try {
				servers.add(new URL(server));
			} catch (Exception exception) {
			}
		Logger.trace(strings[3], servers);
	}

	/**
	 * Returns true with no server check when no user id is available or no reply arrives.
	 * Otherwise any field or hash mismatch returns false, and only then does the reply's boolean
	 * field decide. A missing or non-numeric time field makes parseLong throw out of this method.
	 */
	static boolean performSync(String actionName, int status, String userId) throws Exception {
		int debugLevel = Platform.getInt(strings[18], 0);
		// A null or empty id is replaced by a generated one; the later isEmpty check covers a
		// generator that also returns empty.
		if (userId == null || userId.isEmpty())
			userId = IdGenerator.generate();

		if (debugLevel >= 2)
			AppLogger.logLine(LogLevel.INFO, strings[10] + userId);

		if (userId.isEmpty())
			return true;

		ConfigNode requestNode = buildRequest(actionName, status, userId);
		Logger.trace(strings[24], requestNode.toText());
		LicenseCheck.logInfo(requestNode.toText());

		ConfigNode responseNode = sendRequest(requestNode);
		if (debugLevel >= 0)
			AppLogger.logLine(LogLevel.INFO, strings[25] + (responseNode == null ? 0 : responseNode.size()));

		if (responseNode == null)
			LicenseCheck.logInfo(null);

		if (responseNode == null)
			return true;

		Logger.trace(strings[11], responseNode.toText());
		LicenseCheck.logInfo(responseNode.toText());

		// Each echoed field must be present in both nodes and equal; a missing field counts as a
		// mismatch.
		if (!sameField(strings[32], requestNode, responseNode)) {
			if (debugLevel >= 0)
				AppLogger.logLine(LogLevel.INFO, strings[12]);
			return false;
		}
		if (!sameField(strings[21], requestNode, responseNode)) {
			if (debugLevel >= 0)
				AppLogger.logLine(LogLevel.INFO, strings[43]);
			return false;
		}
		if (!sameField(strings[15], requestNode, responseNode)) {
			if (debugLevel >= 0)
				AppLogger.logLine(LogLevel.INFO, strings[30]);
			return false;
		}
		if (!sameField(strings[37], requestNode, responseNode)) {
			if (debugLevel >= 0)
				AppLogger.logLine(LogLevel.INFO, strings[23]);
			return false;
		}

		Logger.trace(strings[9], responseNode.getString(strings[13]));
		Logger.trace(strings[19],
				computeSignature(responseNode.getString(strings[32]), responseNode.getString(strings[21]),
						responseNode.getString(strings[15]), responseNode.getString(strings[37]),
						Long.parseLong(responseNode.getString(strings[2])),
						responseNode.getInt(strings[28], 0), responseNode.getBoolean(strings[8], false)));
		// The expected hash is rebuilt from the reply's fields with -1 passed as the status, and
		// must equal the reply's hash field exactly.
		if (!computeSignature(responseNode.getString(strings[32]), responseNode.getString(strings[21]),
				responseNode.getString(strings[15]), responseNode.getString(strings[37]),
				Long.parseLong(responseNode.getString(strings[2])), -1,
				responseNode.getBoolean(strings[8], false)).equals(responseNode.getString(strings[13]))) {
			if (debugLevel >= 0)
				AppLogger.logLine(LogLevel.INFO, strings[44]);
			return false;
		}

		if (debugLevel >= 0)
			AppLogger.logLine(LogLevel.INFO, strings[17] + responseNode.getBoolean(strings[8], false));

		return responseNode.getBoolean(strings[8], false);
	}

	private static boolean sameField(String key, ConfigNode node1, ConfigNode node2) {
		String first = node1.getString(key);
		if (first == null)
			return false;
		String second = node2.getString(key);
		if (second == null)
			return false;
		return first.equals(second);
	}

	private static ConfigNode buildRequest(String actionName, int status, String userId) {

		// Whole minutes since the epoch: 1,700,000,000,000 ms / 1000 / 60 gives 28,333,333 after
		// integer division.
		long time = System.currentTimeMillis() / 1000L / 60L;
		String timestamp = String.format(strings[39], DateCheck.primaryNumber(),
				DateCheck.secondaryNumber());
		String nonceId = randomNonce();

		ConfigNode node = ConfigNode.newMapNode();
		node.setValue(strings[16], strings[8]);
		node.setValue(strings[2], String.valueOf(time));
		node.setValue(strings[21], timestamp);
		node.setValue(strings[42], userId);
		node.setValue(strings[35], actionName);
		node.setInt(strings[28], status);
		node.setValue(strings[22], nonceId);

		// The hash is set after the fields it covers, so it is computed from the same nonce,
		// timestamp, user, action, minute and status that are sent.
		node.setValue(strings[6], computeSignature(nonceId, timestamp, userId, actionName, time, status, false));

		node.setValue(strings[34], DateCheck.describe());
		return node;
	}

	/**
	 * The seed derived from the timestamp is hashed both first and last, around the other fields
	 * in a fixed order; changing that order or any value's string form changes every hash.
	 */
	private static String computeSignature(String nonceId, String timestamp, String userId, String actionName, long time,
										   int status, boolean requires_original) {
		Logger.trace(strings[20], nonceId);
		Logger.trace(strings[33], timestamp);
		Logger.trace(strings[4], userId);
		Logger.trace(strings[1], actionName);
		Logger.trace(strings[38], time);
		Logger.trace(strings[27], status);
		Logger.trace(strings[5], requires_original);

		try {
			String seed = LicenseCheck.releaseLabel(timestamp);
			MessageDigest digest = MessageDigest.getInstance(strings[29]);
			digest.update(seed.getBytes(StandardCharsets.UTF_8));
			digest.update(nonceId.getBytes(StandardCharsets.UTF_8));
			digest.update(userId.getBytes(StandardCharsets.UTF_8));
			digest.update(actionName.getBytes(StandardCharsets.UTF_8));
			digest.update(String.valueOf(time).getBytes(StandardCharsets.UTF_8));
			digest.update(String.valueOf(status).getBytes(StandardCharsets.UTF_8));
			digest.update(String.valueOf(requires_original).getBytes(StandardCharsets.UTF_8));
			digest.update(seed.getBytes(StandardCharsets.UTF_8));

			String encoded = Base64.getEncoder().encodeToString(digest.digest());
			// A 32-byte digest encodes to 44 Base64 characters and is cut to 32; a 16-byte digest
			// encodes to 24 characters and is kept whole.
			return (encoded.length() > 32) ? encoded.substring(0, 32) : encoded;
		} catch (NoSuchAlgorithmException e) {
			return strings[7];
		}
	}

	/**
	 * Returns the first reply that parses. An IOException is logged and kept; when serverFlag is 0
	 * the loop stops after the first server. The finally block logs elapsed time even on return.
	 * The last error is rethrown, and an empty server list gives a FileNotFoundException.
	 */
	private static ConfigNode sendRequest(ConfigNode requestNode) throws IOException {
		int debugLevel = FeatureFlags.serverFlag();
		IOException lastError = null;

		for (URL serverUrl : servers) {
			long start = System.currentTimeMillis();
			try {
				HttpURLConnection connection = (HttpURLConnection) serverUrl.openConnection();
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setRequestMethod(strings[40]);
				connection.setRequestProperty(strings[14], strings[31]);
				connection.setConnectTimeout(3000);

				OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
				writer.write(requestNode.toText());
				// Closing the writer sends the body before the response is read.
				writer.close();

				String responseText = readResponse(connection);
				connection.disconnect();

				return ResponseParser.parse(responseText);
			} catch (IOException e) {
				lastError = e;
				Logger.traceError(e);
			} finally {
				long end = System.currentTimeMillis();
				Logger.trace(serverUrl.toString(), end - start);
			}

			// with the flag cleared only the first server is tried
			if (debugLevel == 0)
				break;
		}

		if (lastError != null)
			throw lastError;
		throw new FileNotFoundException(strings[36]);
	}

	/**
	 * Reads 1024-character chunks until end of stream, using the platform default charset. Any
	 * exception is swallowed and whatever was read so far is returned, so a failed read gives a
	 * partial or empty string instead of an error.
	 */
	private static String readResponse(HttpURLConnection connection) {
		StringBuilder builder = new StringBuilder();
		int debugLevel = FeatureFlags.readerFlag();

		try (InputStreamReader reader = new InputStreamReader(connection.getInputStream())) {
			char[] buffer = new char[1024];
			int len;
			while ((len = reader.read(buffer)) >= 0) {
				builder.append(buffer, 0, len);

				// with the flag set only the first chunk is read
				if (debugLevel != 0)
					break;
			}
		} catch (Exception ignored) {
		}

		return builder.toString();
	}

	private static String randomNonce() {
		// Formats a fresh random long with a pattern from the table, so each request gets its own
		// nonce.
		return String.format(strings[26], random.nextLong());
	}
}
