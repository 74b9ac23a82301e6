package com.calsano.team.tracker.utills;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA encryption of the password with the sign-in service's public key.
 */
public final class RSAEncryptionDecryptionUtil {

    private RSAEncryptionDecryptionUtil() {
    }

    /**
     * Reads an RSA public key.
     *
     * @param publicKey base64 X.509 encoding of the key
     * @return the key
     * @throws GeneralSecurityException when it is no RSA key
     */
    public static RSAPublicKey base64StringToPublicKey(String publicKey) throws GeneralSecurityException {
        byte[] encoded = Base64.getDecoder().decode(publicKey);
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    /**
     * Encrypts a text with an RSA public key.
     *
     * @param data      plain text
     * @param publicKey the key
     * @return the ciphertext, base64
     * @throws GeneralSecurityException when encryption fails
     */
    public static String encryptDataRsa(String data, RSAPublicKey publicKey) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }
}
