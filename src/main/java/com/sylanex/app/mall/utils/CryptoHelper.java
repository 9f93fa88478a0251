package com.sylanex.app.mall.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES encoding of the encrypted preferences (auth token, city, device id). The 8-character key is
 * derived by CommonUtils from the preference name and also serves as the IV; values are stored as
 * Base64 text. decrypt throws on text that was not written by encrypt, so the caller can fall back
 * to the raw value.
 */
public final class CryptoHelper {
    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private CryptoHelper() {
    }

    public static String encrypt(String plain, String key) throws Exception {
        Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = cipher.doFinal(plain.getBytes(UTF8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decrypt(String cipherText, String key) throws Exception {
        Cipher cipher = createCipher(Cipher.DECRYPT_MODE, key);
        byte[] decrypted = cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
        return new String(decrypted, UTF8);
    }

    private static Cipher createCipher(int mode, String key) throws Exception {
        byte[] keyBytes = key.getBytes(UTF8);
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, secretKey, new IvParameterSpec(keyBytes, 0, 8));
        return cipher;
    }
}
