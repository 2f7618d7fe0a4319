package com.zalbezo.tool;

import android.os.SystemClock;

public class ButtonUtil {
    private static long lastClickTime = Long.MIN_VALUE;

    /**
     * True when called again within half a second of the last call.
     */
    public static boolean isFastDoubleClick() {
        long time = SystemClock.uptimeMillis();
        long diff = time - lastClickTime;
        lastClickTime = time;
        return diff >= 0 && diff < 500;
    }
}
