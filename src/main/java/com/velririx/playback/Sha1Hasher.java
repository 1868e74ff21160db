package com.velririx.playback;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Simple SHA1 Hashtool to calculated a string to a SHA1 hash represented by a string of length =
 * 40;
 */
class Sha1Hasher {

    /**
     * Take the encodedPath given string and retunn a hexadecimal representation of the strings SHA-1
     * hash
     *
     * @param encodedPath String to encode
     * @return SHA-1 hash as hex in string or empty string
     */
    public static String hash(final String encodedPath) {
        // Stays "" when SHA-1 or UTF-8 is unavailable, so callers may get a token made of the salt
        // prefix alone.
        String sha1Hash = "";
        try {
            sha1Hash = sha1Digest(encodedPath);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            /* Hash can't be calculated so we get no hash as well */
        }
        return sha1Hash;
    }

    /*
     * Converts the given bytes into a lowercase hexadecimal string
     */
    private static String toHex(final byte[] binary) {
        final StringBuilder str_builder = new StringBuilder();
        for (final byte nibbles : binary) {
            // The unsigned shift plus mask gives the high nibble 0..15 even for negative bytes;
            // for 0xAB upper is 10 and lower is 11, giving "ab".
            final int upper = (nibbles >>> 4) & 0xf;
            final int lower = nibbles & 0xf;
            // Two passes per byte: pass 0 writes the high nibble, pass 1 the low one, so each byte
            // yields exactly two characters.
            for (int i = 0; i < 2; i++) {
                if (i == 0 && (upper >= 0 && upper <= 9)) {
                    str_builder.append((char) ('0' + upper));
                } else if (i == 0) {
                    // Values 10..15 map to 'a'..'f', so the output is lowercase.
                    str_builder.append((char) ('a' + upper - 10));
                } else if ((lower >= 0 && lower <= 9)) {
                    str_builder.append((char) ('0' + lower));
                } else {
                    str_builder.append((char) ('a' + lower - 10));
                }
            }
        }
        return str_builder.toString();
    }

    private static String sha1Digest(final String encodedPath)
        throws NoSuchAlgorithmException, UnsupportedEncodingException {
        final MessageDigest sha1Digest = MessageDigest.getInstance("SHA-1");
        // Hashing is over UTF-8 bytes; a 20-byte SHA-1 digest becomes 40 hex characters.
        final byte[] bytesToHash = encodedPath.getBytes("UTF-8");
        sha1Digest.update(bytesToHash, 0, bytesToHash.length);
        final byte[] sha1Hash = sha1Digest.digest();
        return toHex(sha1Hash);
    }
}
