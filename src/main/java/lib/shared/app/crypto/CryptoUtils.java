/*
 * encrypt and decrypt share one layout: a fresh 16-byte IV from SecureRandom, then the
 * PKCS5-padded AES/CBC cipher text, all Base64-encoded without line breaks. decrypt splits that
 * layout at IV_LENGTH, so it accepts only output that encrypt made with the same key string.
 */
package lib.shared.app.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with the UTF-8 bytes of the key string as the AES key (16, 24 or 32 bytes) and a random
 * IV. The output is Base64 of IV followed by the cipher text.
 */
public class CryptoUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    public static String encrypt(String plain, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));

            // For example, a 5-byte plain text pads to one 16-byte block, so out holds 32 bytes
            // and encodes to 44 Base64 characters.
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Failures here, such as a key whose UTF-8 length is not 16, 24 or 32, surface
            // unchecked, while decrypt declares them instead.
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String cipherText, String key) throws GeneralSecurityException {
        byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(Arrays.copyOfRange(in, 0, IV_LENGTH)));
        byte[] decrypted = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static SecretKeySpec secretKey(String key) {
        return new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }
}
