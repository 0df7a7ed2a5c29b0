/*
 * Checks a product license through a remote round trip. verify builds a hashed challenge with
 * buildPayload and sends it Base64-encoded through fetchFromServers and readResponse. It accepts
 * the decoded reply only if the reply echoes the challenge's fields and carries a message equal to
 * a digest recomputed with computeDigest. All text constants come from the strings table filled at
 * class load, and the server list is built from two of them. The static block must therefore
 * finish before any method runs.
 */
package app.tree;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

public class LicenseChecker {
    /**
     * SecureRandom source for the per-challenge random value produced by newNonce.
     */
    private static final Random random = new SecureRandom();
    /**
     * Server base URLs in the order they are tried. Entries that fail to parse are left out, so
     * the list can hold zero, one or two URLs.
     */
    private static final List<URL> urls = new ArrayList();
    /**
     * Constant table indexed by position, with room for 29 entries filled in unpack order.
     */
    private static final String[] strings;
    
    static {
        String packed = "";
        int packedLength = packed.length();
        char partLength = 7;
        int pos = -1;
        String[] decoded = new String[29];
        int index = 0; 
         
        // The first segment has a fixed length of 7. After each segment, the next character holds
        // the length of the following segment, and pos += 1 then skips that character. For
        // example, a length character of value 5 at index 7 makes the next segment substring(8,
        // 13).
        while (packedLength > 0) {
            final String part = packed.substring(pos += 1, pos + partLength);
            
            decoded[index++] = decode(part, 77);
            
            if ((pos += partLength) >= packedLength) {
                break;
            }
            
            partLength = packed.charAt(pos);      
        }
        
        // A second run uses the same layout with a first length of 21 and key 24. Its entries
        // follow the first run's because index carries on.
        packed = "";
        packedLength = packed.length();
        partLength = 21;
        pos = -1;
         
        while (packedLength > 0) {
            final String part = packed.substring(pos += 1, pos + partLength);
            
            decoded[index++] = decode(part, 24);
            
            if ((pos += partLength) >= packedLength) {
                break;
            }
            
            partLength = packed.charAt(pos);      
        }
        
        strings = decoded;
        
        final String[] array = new String[] {
            strings[16],
            strings[23]
        };
                                        
        // A malformed URL is dropped silently instead of failing class loading.
        for (String u : array) {
            try {
                URL url = new URL(u);
                urls.add(url);
            } catch (Exception e) {
            }
        }
        
        Logger.trace(strings[11], urls);
    }
    
    // Decodes one packed string constant with the given key.
    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 78;
                    break;
                case 4:
                    mask = 74;
                    break;
                case 5:
                    mask = 42;
                    break;
                default:
                    mask = 56;
                    break;
            }
            // The key is combined with the mask for this position, and XOR with the same value
            // twice restores the input.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
    
    /**
     * Returns the server's validity flag only after every echo check and the digest check pass. It
     * returns false on an empty reply or on any mismatch. Network, Base64 and field-parsing
     * exceptions propagate to the caller. The level read from Platform decides what is logged: the
     * nonce at level 2 or higher, the rest at level 0 or higher.
     */
    static boolean verify(String product, int version, String nonce) throws Exception {
        int level = Platform.getInt(strings[8], 0);
        
        // A missing nonce is replaced by a generated id. If that id is also empty, the method
        // returns true without any network call.
        if ((nonce == null) || nonce.isEmpty()) {
            nonce = IdGenerator.generate();
        }

        if (level >= 2) {
            AppLogger.logLine(LogLevel.INFO, strings[4] + nonce);
        }
        
        if (nonce.isEmpty()) {
            return true;
        }
        
        String challenge = buildPayload(product, version, nonce);
        Logger.trace(strings[26], (Object) challenge);
        // Parsing the outgoing challenge keeps its fields for later comparison. It fails fast
        // unless the format string yields six parts with an integer fifth part.
        ChallengeInfo ci = new ChallengeInfo(challenge);
        
        // getBytes() with no argument uses the platform default charset, unlike the UTF-8 used
        // inside computeDigest.
        String s = Base64.getEncoder().encodeToString(challenge.getBytes());
        
        LicenseCheck.logInfo(challenge);
        
        String response = fetchFromServers(s);
        
        if (level >= 0) {
            AppLogger.logLine(LogLevel.INFO, strings[25] + (response == null ? 0 : response.length()));
        }

        // fetchFromServers either returns a string or throws, so an empty value here means the
        // server answered with no body.
        if (response.isEmpty()) {
            return false;
        }
        
        Base64.Decoder decoder = Base64.getDecoder();
        // Malformed Base64 makes decode throw IllegalArgumentException, which leaves verify.
        response = new String(decoder.decode(response));
        
        if (level >= 0) {
            AppLogger.logLine(LogLevel.INFO, strings[20] + (response == null ? 0 : response.length()));
        }
        
        LicenseCheck.logInfo(response);
        
        Logger.trace(strings[2], (Object) response);
        
        ResponseInfo ri = new ResponseInfo(response);
        
        // These four comparisons tie the reply to this exact challenge. The first mismatch logs
        // its own message and returns false.
        if (!ChallengeInfo.getOwner(ci).equals(ResponseInfo.getOwner(ri))) {
            if (level >= 0) {
                AppLogger.logLine(LogLevel.INFO, strings[27]);
            }

            return false;
        }            
        if (!ChallengeInfo.getProduct(ci).equals(ResponseInfo.getProduct(ri))) {
            if (level >= 0) {
                AppLogger.logLine(LogLevel.INFO, strings[6]);
            }

            return false;
        }            
        if (!ChallengeInfo.getHash(ci).equals(ResponseInfo.getHash(ri))) {
            if (level >= 0) {
                AppLogger.logLine(LogLevel.INFO, strings[15]);
            }

            return false;
        }            
        if (!ChallengeInfo.getSalt(ci).equals(ResponseInfo.getSalt(ri))) {
            if (level >= 0) {
                AppLogger.logLine(LogLevel.INFO, strings[17]);
            }

            return false;
        }
        
        // The expected message is recomputed from the reply's own fields with fixed pads 0 and -1
        // plus the reply's validity flag. A reply whose flag differs from the one its message was
        // computed with therefore fails the equality test below.
        String s2 = computeDigest(
            ResponseInfo.getProduct(ri),
            ResponseInfo.getOwner(ri),
            ResponseInfo.getHash(ri),
            ResponseInfo.getSalt(ri),
            0,
            -1,
            ResponseInfo.isValid(ri)
        );
        
        String message = ResponseInfo.getMessage(ri);
        
        if (!s2.equals(message)) {
            if (level >= 0) {
                AppLogger.logLine(LogLevel.INFO, strings[12]);
            }

            return false;
        }

        if (level >= 0) {
            AppLogger.logLine(LogLevel.INFO, strings[20] + ResponseInfo.isValid(ri));
        }
        
        return ResponseInfo.isValid(ri);
    }
    
    /**
     * Hashes the new random value, the owner text, the caller's nonce and the product together
     * with the version. It then formats all six values into one record. The format string's order
     * is what ChallengeInfo later reads by position.
     */
    private static String buildPayload(String product, int version, String nonce) {
        String owner = String.format(strings[19], Compat.primaryCode(), Compat.secondaryCode());
        String v = newNonce();
        String b = String.valueOf(version);
        
        String hash = computeDigest(
            v,
            owner,
            nonce,
            product,
            0,
            version,
            false
        );
        
        String challenge = String.format(strings[21], owner, v, nonce, product, b, hash);
        
        return challenge;
    }
    
    /**
     * Hashes releaseLabel(owner), then the four strings, then the three pads as decimal text (for
     * example 0 and -1 become "0" and "-1"), then releaseLabel again. All parts are encoded in
     * UTF-8 with no separators between them. Argument order is fixed by the callers: buildPayload
     * passes the random value first and the product fourth.
     */
    private static String computeDigest(
        String product,
        String owner,
        String nonce,
        String what,
        long pad1,
        int pad2, 
        boolean pad3
    ) {
        String s = null;
        
        Logger.trace(strings[24], (Object) product);
        Logger.trace(strings[28], (Object) owner);
        Logger.trace(strings[0], (Object) nonce);
        Logger.trace(strings[3], (Object) what);
        Logger.trace(strings[9], Long.valueOf(pad1));
        Logger.trace(strings[22], Integer.valueOf(pad2));
        Logger.trace(strings[10], Boolean.valueOf(pad3));
        
        try {
            String releaseLabel = LicenseCheck.releaseLabel(owner);
            MessageDigest digest = MessageDigest.getInstance(strings[7]);
            digest.update(releaseLabel.getBytes(StandardCharsets.UTF_8));
            digest.update(product.getBytes(StandardCharsets.UTF_8));
            digest.update(nonce.getBytes(StandardCharsets.UTF_8));
            digest.update(what.getBytes(StandardCharsets.UTF_8));
            digest.update(String.valueOf(pad1).getBytes(StandardCharsets.UTF_8));
            digest.update(String.valueOf(pad2).getBytes(StandardCharsets.UTF_8));
            digest.update(String.valueOf(pad3).getBytes(StandardCharsets.UTF_8));
            digest.update(releaseLabel.getBytes(StandardCharsets.UTF_8));
            
            byte[] signature = digest.digest();     
            Base64.Encoder encoder = Base64.getEncoder();
            s = encoder.encodeToString(signature);
            
            // For example, a 32-byte digest encodes to 44 Base64 characters, of which the first 32
            // are kept.
            if (s.length() > 32) {
                s = s.substring(0, 32);
            }
        } catch (NoSuchAlgorithmException e) {
            // When the algorithm is unavailable, a fixed constant is returned instead of throwing,
            // so both sides of the comparison in verify get that constant.
            s = strings[13];
        }
        
        return s;
    }
    
    /**
     * Tries each URL in list order and returns the first body read without an IOException. The
     * request URL is formed by formatting the base URL with the encoded challenge. The finally
     * block logs elapsed time for every attempt, including the successful one, because it runs
     * before the return.
     */
    private static String fetchFromServers(String s) throws IOException {
        int level = RegionGate.getPhase();
        IOException failure = null;        
        
        for (URL url : urls) {
            long startTime = System.currentTimeMillis();
            
            try {
                URL u = new URL(String.format(strings[1], url, s));
                HttpURLConnection urlConnection = (HttpURLConnection)u.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod(strings[18]);
                
                String response = readResponse(urlConnection);
                
                urlConnection.disconnect();
                
                return response;
            } catch (IOException e) {
                failure = e;
                Logger.traceError(e);
            } finally {
                long endTime = System.currentTimeMillis();
                Logger.trace(url.toString(), Long.valueOf(endTime - startTime));
            }
            
            // In phase 0 only the first URL is attempted. Other phases move on to the next URL
            // after a failure.
            if (level == 0) {
                break;
            }
        }

        // The last IOException is rethrown. If the list was empty, no attempt happened and a
        // FileNotFoundException is thrown instead.
        if (failure != null) {
            throw failure;
        }

        throw new FileNotFoundException(strings[14]);
    }
    
    /**
     * Lines are concatenated without their terminators, so a body wrapped over several lines comes
     * back as one string, and a body with no lines gives the empty string. When the RegionGate
     * code is nonzero, only the first line is returned.
     */
    private static String readResponse(HttpURLConnection httpURLConnection) throws IOException {
        int exitCode = RegionGate.codeForPhase();
        
        BufferedReader reader = new BufferedReader(
            new InputStreamReader(
                httpURLConnection.getInputStream()
            )
        );
         
        StringBuilder stringBuilder = new StringBuilder();
        
        String line = null;
        while ((line = reader.readLine()) != null) {
            stringBuilder.append(line);
            
            if (exitCode != 0) {
                return stringBuilder.toString();
            }
        }
        
        reader.close();
        httpURLConnection.disconnect();
        
        return stringBuilder.toString();
    }
    
    private static String newNonce() {
        // Formats one SecureRandom long through a constant pattern, giving a fresh value per
        // challenge.
        return String.format(strings[5], random.nextLong());
    }
    
}
