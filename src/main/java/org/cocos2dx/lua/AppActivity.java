/*
 * Order in onCreate: engine setup first, then AppInterface.init so Lua calls can reach this
 * activity, then the SDK's getInstance.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import com.obteria.sdk.Wan3456;

import org.cocos2dx.lib.Cocos2dxActivity;

// The game's launcher activity: it joins the Lua bridge and starts the platform SDK.
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInterface.init(this);
        Wan3456.getInstance(this);
    }
}
