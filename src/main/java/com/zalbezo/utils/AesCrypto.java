/*
 * Turns UTF-8 text into Base64 text without line breaks and back again, using AES in CBC mode with
 * PKCS5 padding. Each call builds a fresh cipher from the same 16-byte key and IV.
 */
package com.zalbezo.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC with the key and IV the IM page shares; the secret is Base64 text.
 */
public class AesCrypto {
    /**
     * Each string is 16 ASCII characters, so it gives 16 bytes, and a 16-byte key selects AES-128.
     */
    private static final byte[] KEY = "zalbezoImPageKey".getBytes();
    private static final byte[] IV = "zalbezoImPageIv0".getBytes();

    public String encrypt(String plain) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public String decrypt(String secret) throws Exception {
        // A wrong key, altered text or a bad length fails in doFinal, and the exception passes to
        // the caller.
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(secret, Base64.NO_WRAP)), "UTF-8");
    }

    private Cipher cipher(int mode) throws Exception {
        // A new Cipher is made on every call because Cipher objects hold state between init and
        // doFinal.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
