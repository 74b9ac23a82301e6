package com.calsano.team.tracker.utills;

import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;

/**
 * Password-based text encryption with Jasypt.
 */
public class JasyptUtil {

    private final StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();

    /**
     * For the files kept on this machine: the password is made from this machine's user.
     */
    public JasyptUtil() {
        this(System.getProperty("user.name") + "@" + System.getProperty("os.name") + "/cstrack");
    }

    /**
     * Creates the utility for one password.
     *
     * @param password the encryption password
     */
    public JasyptUtil(String password) {
        encryptor.setPassword(password);
    }

    /**
     * Encrypts a text.
     *
     * @param text plain text
     * @return the encrypted text, base64
     */
    public String encrypt(String text) {
        return encryptor.encrypt(text);
    }

    /**
     * Decrypts a text.
     *
     * @param encryptedText text made by encrypt with the same password
     * @return the plain text
     */
    public String decrypt(String encryptedText) {
        return encryptor.decrypt(encryptedText);
    }
}
