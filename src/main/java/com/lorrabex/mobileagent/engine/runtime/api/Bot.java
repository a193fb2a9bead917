/*
 * Gives scripts crypto helpers: SM2 encryption with an embedded public key, hex-to-byte parsing,
 * and AES encode and decode delegated to AESUtil. Only the SM2 methods need an instance; the rest
 * are static.
 */
package com.lorrabex.mobileagent.engine.runtime.api;

import android.content.Context;

import cn.hutool.crypto.SmUtil;
import cn.hutool.crypto.asymmetric.KeyType;
import cn.hutool.crypto.asymmetric.SM2;

import com.lorrabex.mobileagent.engine.runtime.ScriptRuntime;
import com.lorrabex.mobileagent.engine.util.AESUtil;

public class Bot {
    private final static  String publicKey = "041a14c4b8d0b24d8d41e91ef4d91692e1c67aae99d78c0e2a6e596820c87b25df95d1dca9d3a344b39597bbdde2c9c03d077995b90595d37e00770cf4500752d6";

    private Context context;

    private ScriptRuntime runtime;

    public Bot(Context context, ScriptRuntime runtime) {
        this.context = context;
        this.runtime = runtime;
    }

    public  Object sm2Encode(String data){
        // No private key is given, so this SM2 object can only encrypt; the result is hutool's
        // BCD-encoded ciphertext.
        SM2 sm2 = SmUtil.sm2(null, publicKey);
        return sm2.encryptBcd(data, KeyType.PublicKey);

    }

    public Object sm2Decode(String data) {
        return null;

    }

    public static byte[] parseHexStr2Byte(String hexStr) {
        if (hexStr.length() < 1)
            return null;
        // Each pair of hex digits becomes one byte, so "1aF0" gives {0x1a, (byte)0xF0 = -16}. With
        // an odd length the last digit is ignored.
        byte[] result = new byte[hexStr.length()/2];
        for (int i = 0;i< hexStr.length()/2; i++) {
            // Non-hex characters make parseInt throw NumberFormatException.
            int high = Integer.parseInt(hexStr.substring(i*2, i*2+1), 16);
            int low = Integer.parseInt(hexStr.substring(i*2+1, i*2+2), 16);
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }

    public static String aesDecode(String data, String key) {
        return AESUtil.decode(data, key);

    }

    public static String aesEncode(String data, String key) {
        return AESUtil.encode(data, key);
    }
}
