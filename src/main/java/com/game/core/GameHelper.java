package com.game.core;

import com.game.script.ScriptEngine;

/**
 * Bridge from the SDK screen back to the game's scripts.
 */
public class GameHelper {
    /**
     * The game's WeChat app id.
     */
    public static final String WX_APPID = "wx0000000000001001";

    public static void callLuaFunction(String func, int type, String msg) {
        ScriptEngine.call(func, type, msg);
    }
}
