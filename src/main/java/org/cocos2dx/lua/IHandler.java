/*
 * Its returned string goes back to Lua; thrown exceptions become an empty string.
 */
package org.cocos2dx.lua;

// One Java call that the Lua side makes through AppInterface.
public interface IHandler {
    String handle(AppInterface app, String fun, String arg, String key) throws Exception;
}
