package com.lorrabex.mobileagent.engine.util;

import com.lorrabex.mobileagent.engine.runtime.api.Bot;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with the MD5 of the password as the 128-bit key; text forms are upper-case
 * hex. This is also how a commander package's main.sz is made: encode(python source, password).
 */
public class AESUtil {

    public static byte[] parseHexStr2Byte(String hexStr) {
        return Bot.parseHexStr2Byte(hexStr);
    }

    public static byte[] decrypt(byte[] data, String password) {
        return crypt(Cipher.DECRYPT_MODE, data, password);
    }

    public static String decode(String data, String key) {
        return new String(decrypt(parseHexStr2Byte(data), key), StandardCharsets.UTF_8);
    }

    public static String encode(String data, String key) {
        byte[] bytes = crypt(Cipher.ENCRYPT_MODE, data.getBytes(StandardCharsets.UTF_8), key);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    private static byte[] crypt(int mode, byte[] data, String password) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("AES " + (mode == Cipher.DECRYPT_MODE ? "decrypt" : "encrypt") + " failed", e);
        }
    }
}
