/*
 * Encrypts a UTF-8 string with AES in CFB mode without padding and returns the ciphertext as
 * uppercase hex. encrypt converts the text to bytes, aesCfbEncrypt builds the key from the
 * password and runs the cipher with a block-sized IV, and toHex renders the result. CFB needs no
 * padding, so the hex is exactly twice the plaintext byte count.
 */
package com.galnoza.edit.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    public static String encrypt(String pass, String plainText) {
        byte[] plainBytes = null;
        try {
            plainBytes = plainText.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = toHex(aesCfbEncrypt(plainBytes, pass));
        Log.d("加密后", "result=" + ret);
        return ret;
    }

    private static String toHex(byte[] data) {
        // Each byte becomes two hex digits: b & 0xFF turns -1 into 255, printed as ff, and 5
        // prints as 5 and gets a leading 0 to give 05. The whole string is uppercased at the end.
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex);
        }
        return sb.toString().toUpperCase();
    }

    private static SecretKeySpec buildKey(String sKey) {
        if (sKey == null) {
            sKey = "";
        }
        // pad the key with '0' up to 32 characters
        StringBuilder sb = new StringBuilder(32);
        while (true) {
            sb.append(sKey);
            if (sb.length() >= 32) {
                break;
            }
            sKey = "0";
        }
        // A password longer than 32 characters keeps only its first 32. A 32-character ASCII key
        // gives 32 bytes, which selects AES-256.
        if (sb.length() > 32) {
            sb.setLength(32);
        }
        byte[] keyBytes = null;
        try {
            keyBytes = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new SecretKeySpec(keyBytes, "AES");
    }

    private static byte[] aesCfbEncrypt(byte[] plainText, String sKey) {
        byte[] cipherText = null;
        try {
            SecretKeySpec key = buildKey(sKey);
            System.out.println(key);

            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");

            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(
                new byte[cipher.getBlockSize()]));
            cipherText = cipher.doFinal(plainText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipherText;
    }

}
