/*
 * A lazily created singleton that encrypts and decrypts strings with AES through AesCrypto. A new
 * AesCrypto is built on each call, so no state is kept between calls.
 */
package com.zalbezo.api;

import com.zalbezo.utils.AesCrypto;

public class EyouTool {
    private static EyouTool instance = null;

    public static EyouTool getInstance() {
        if (instance == null) {
            synchronized (EyouTool.class) {
                if (instance == null) {
                    instance = new EyouTool();
                }
            }
        }
        return instance;
    }

    /**
     * aes加密
     *
     * @param uuid
     * @return 加密结果，失败时为空字符串
     */

    public String Aes(String uuid) {
        String account = "";
        // Any exception is printed and swallowed, so callers must check the returned value rather
        // than catch an exception.
        try {
            AesCrypto aes = new AesCrypto();
            account = aes.encrypt(uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return account;
    }

    /**
     * aes解密
     *
     * @param uuid
     * @return 解密结果，失败时为空字符串
     */
    public String Dec(String uuid) {
        String account = "";
        try {
            AesCrypto aes = new AesCrypto();
            account = aes.decrypt(uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return account;
    }
}
