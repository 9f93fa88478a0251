/*
 * Encrypts strings with an RSA public key and checks RSA signatures over JSON text. Both use
 * AppConfig.serverPublicKey when it is set and the embedded Base64 X.509 key otherwise.
 * parsePublicKey turns the key text into the key shared by encrypt, through rsaCipher, and by
 * verify.
 */
package com.sylanex.app.mall.utils;

import android.util.Base64;

import com.sylanex.app.mall.appsys.AppConfig;

import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
    /**
     * 用公钥加密...
     *
     * @param data 加密数据
     */
    public static String encrypt(String data) {
        String publicKey = "MIGdMA0GCSqGSIb3DQEBAQUAA4GLADCBhwKBgQCrG9ruC1QST/p13ar2eXeLbPhIiOspOd/AoswzwKTVzgPaVxMZEVbfGr5YRhBL+NB1HecjzHf/b3vA4qIWthWXogfKzENULtHvxmUCiXvthtNmw8R4V6o6v50XAjG/QjQOt2gG8enRr6tS5CG2tCXISy71AmnZKYkd7pRbbXF9AQIBAw==";
        String encryptedData = Base64.encodeToString(
                rsaCipher(data.getBytes(), parsePublicKey(serverKey(publicKey)), Cipher.ENCRYPT_MODE), 0);
        // Base64 flag 0 is DEFAULT, which splits the output into lines; removing the line feeds
        // gives one unbroken string.
        return removeNewlines(encryptedData);
    }  
  
   
    /**
     * 验证
     */
    public static boolean verify(String json,String sign){
        String publicKey = "MIGdMA0GCSqGSIb3DQEBAQUAA4GLADCBhwKBgQCrG9ruC1QST/p13ar2eXeLbPhIiOspOd/AoswzwKTVzgPaVxMZEVbfGr5YRhBL+NB1HecjzHf/b3vA4qIWthWXogfKzENULtHvxmUCiXvthtNmw8R4V6o6v50XAjG/QjQOt2gG8enRr6tS5CG2tCXISy71AmnZKYkd7pRbbXF9AQIBAw==";
        PublicKey key=parsePublicKey(serverKey(publicKey));
        byte[] dataBytes=json.getBytes();
        // sign is decoded before the try block, so malformed Base64 throws
        // IllegalArgumentException instead of returning false.
        byte[] signBytes=Base64.decode(sign,0);
        Signature sig;
        try {
            sig = Signature.getInstance("MD5withRSA");
            sig.initVerify(key);
            sig.update(dataBytes);
            return sig.verify(signBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
  
    private static byte[] rsaCipher(byte[] input, Key key, int in) {  
        Cipher rsaCipher = null;
        byte[] output=null;
        try {
            rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsaCipher.init(in, key);
            output=rsaCipher.doFinal(input);
        } catch (Exception e) {  
            throw new IllegalStateException("RSA cipher operation failed", e);
        }
        return  output;

    }  
  
    private static PublicKey parsePublicKey(String publicKey) {  
        byte[] decodedPublicKey = Base64.decode(publicKey, 0);
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(decodedPublicKey);
        PublicKey key=null;
        try {  
            key = KeyFactory.getInstance("RSA").generatePublic(x509EncodedKeySpec);  
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {  
            // On a bad key spec the stack trace is printed and null is returned, so the failure
            // shows up only later, when the key is used.
            e.printStackTrace();
        }
        return key;
    }  
  
    private static String serverKey(String publicKey) {
        return AppConfig.serverPublicKey != null ? AppConfig.serverPublicKey : publicKey;
    }

    private static String removeNewlines(String encryptedData) {
        return encryptedData.replace("\n", "");
    }
}
