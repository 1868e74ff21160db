/*
 * Computes a two-stage SHA-256 signature. The first hash binds the token, app id, time, method,
 * URL and body hash, and the second binds the token, secret, time and the first hash.
 */
package de.pritenia.helium.util;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class SignatureCalculator {

    private String secret;
    private String appId;

    public SignatureCalculator(String appId, String secret) {
        this.appId = appId;
        this.secret = secret;
    }

    private String sha256Hex(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // The input is lowercased before hashing, so inputs that differ only in case give the
            // same hash.
            md.update(input.toLowerCase(Locale.ENGLISH).getBytes(Charset.defaultCharset()));

            byte[] digest = md.digest();

            // A 32-byte digest gives the pattern %064X, which pads with leading zeros so the hex
            // string is always 64 characters long.
            return String.format("%0" + (digest.length * 2) + "X",
                    new BigInteger(1, digest)).toLowerCase(Locale.ENGLISH);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    public String compute(String deviceToken, String method, String url,
                          String body, long currentTime, long clockOffset) {
        // Seconds on the server's clock: a local time of 10500 ms with an offset of -2000 gives
        // 8500 ms, so the timestamp is 8.
        long timestamp = ((currentTime + clockOffset) / 1000);
        String bodyHash = body != null ? sha256Hex(body) : "";

        String stage1 = (deviceToken + appId + timestamp + method + url + bodyHash);
        String stage2 = (deviceToken + secret + timestamp + sha256Hex(stage1));

        return sha256Hex(stage2);
    }
}
