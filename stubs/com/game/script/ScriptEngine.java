package com.game.script;

import android.util.Log;

/**
 * Stand-in for the game's script engine (a host program, not rebuilt here): it logs each call that
 * the SDK screen hands back to the scripts.
 */
public class ScriptEngine {
    public static final String TAG = "ScriptEngine";

    public static void call(String func, int type, String msg) {
        Log.i(TAG, func + "|" + type + "|" + msg);
    }
}
