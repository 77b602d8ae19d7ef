/*
 * Encrypts and decrypts text with DES in CBC mode with PKCS5 padding, using the same UTF-8 key
 * bytes as both the key and the IV. Ciphertext travels as Base64 text without line breaks. Both
 * public methods build a fresh Cipher through one helper and return null on any failure.
 */
package com.yuntongxun.ecsdk.core.platformtools;

import android.util.Base64;

import com.yuntongxun.ecsdk.core.debug.ECLogger;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC 加解密（密钥兼作向量），密文为 Base64 文本
 */
public class DES {

    private static final String TAG = ECLogger.getLogger(DES.class);

    /**
     * DESKeySpec takes the first 8 key bytes and the IV takes bytes 0 to 7, so a key shorter than
     * 8 UTF-8 bytes throws here. The public callers then log the error and return null.
     */
    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)),
                new IvParameterSpec(k, 0, 8));
        return cipher;
    }

    public static String encryptDES(String text, String key) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            ECLogger.printErrStackTrace(TAG, e, "encryptDES");
            return null;
        }
    }

    public static String decryptDES(String text, String key) {
        try {
            // Decoding expects Base64 without line breaks, matching encryptDES. A wrong key or
            // corrupted text usually fails padding checks in doFinal, and the method returns null.
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            ECLogger.printErrStackTrace(TAG, e, "decryptDES");
            return null;
        }
    }
}
