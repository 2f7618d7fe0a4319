package com.zalbezo.utils;

import android.util.Base64;

/**
 * The token as the IM page takes it: URL-safe Base64 without padding.
 */
public class TokenEncoder {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
