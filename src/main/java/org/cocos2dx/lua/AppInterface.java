/*
 * Keeps a static name-to-handler table and the current activity. init stores the activity, and
 * call looks the name up and runs the handler. A missing name or a thrown exception becomes an
 * empty string with a log line, so the Lua side always gets a string back.
 */
package org.cocos2dx.lua;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.HashMap;
import java.util.Map;

// Routes the Lua side's Java calls to their handlers.
public class AppInterface {
    private static final Map<String, IHandler> handlers = new HashMap<String, IHandler>();
    private static AppInterface instance;

    static {
        handlers.put("SendUserInfo", new SendUserInfo());
    }

    public Cocos2dxActivity _activity;

    public static void init(Cocos2dxActivity activity) {
        // Each init replaces the object, so handlers see the latest activity.
        instance = new AppInterface();
        instance._activity = activity;
    }

    public static Cocos2dxActivity getActivity() {
        return instance._activity;
    }

    // The entry that the engine's Lua bridge calls: fun names the handler, which gets arg and key.
    public static String call(String fun, String arg, String key) {
        IHandler handler = handlers.get(fun);
        if (handler == null) {
            Log.e("AppInterface", "no handler for " + fun);
            return "";
        }
        try {
            return handler.handle(instance, fun, arg, key);
        } catch (Exception e) {
            Log.e("AppInterface", fun, e);
            return "";
        }
    }
}
