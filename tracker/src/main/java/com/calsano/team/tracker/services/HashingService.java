package com.calsano.team.tracker.services;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * SHA-256 digests of request payloads and file names.
 */
public class HashingService {

    private static volatile HashingService hashingService = null;

    /**
     * Returns the singleton instance of HashingService.
     *
     * @return the shared instance
     */
    public static HashingService getInstance() {
        if (hashingService == null) {
            synchronized (HashingService.class) {
                if (hashingService == null) {
                    hashingService = new HashingService();
                }
            }
        }
        return hashingService;
    }

    /**
     * Computes the checksum of a text.
     *
     * @param input   the text to digest
     * @param charset the charset of its bytes
     * @return the SHA-256 digest in lower-case hex
     * @throws NoSuchAlgorithmException when SHA-256 is not available
     */
    public String generateChecksumFromStandardizedJsonAndCharset(String input, Charset charset)
            throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        return HexFormat.of().formatHex(digest.digest(input.getBytes(charset)));
    }

    /**
     * Compares the hash the server echoes with the digest of the payload that was sent.
     *
     * @param payload the exact request body that was sent
     * @param hash    the hash the server returned
     * @return true when they agree
     * @throws NoSuchAlgorithmException when SHA-256 is not available
     */
    public Boolean checkRequestHash(String payload, String hash) throws NoSuchAlgorithmException {
        return generateChecksumFromStandardizedJsonAndCharset(payload, StandardCharsets.UTF_8).equalsIgnoreCase(
                String.valueOf(hash));
    }
}
