/*
 * Forwards a player's role details to the Wan3456 SDK: handle takes a JSON string, and on the GL
 * thread builds a SerInfo from its name, level, sid and sname fields, then hands it to
 * passSerInfo. The handler's result is always an empty string, so parse outcomes never reach the
 * caller.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.SerInfo;
import com.obteria.sdk.inter.ChooseSerCallBackListener;

import org.json.JSONException;
import org.json.JSONObject;

class SendUserInfo implements IHandler {
    @Override
    public String handle(AppInterface app, String fun, final String arg, String key) throws Exception {
        Log.e("amz", "SendUserInfo");
        // arg is final so this Runnable can capture it.
        app._activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {

                // A missing key, or a level or sid that is not a plain integer, is only printed, and
                // then nothing is passed.
                try {
                    JSONObject json_obj = new JSONObject(arg);
                    Log.e("json_obj_SendUserInfo==", json_obj.toString());
                    SerInfo info = new SerInfo();
                    info.setGameRole(json_obj.getString("name"));
                    // level and sid arrive as strings and are parsed to int, so "12" becomes 12,
                    // while "12.5" throws NumberFormatException.
                    info.setRoleLevel(Integer.parseInt(json_obj.getString("level")));
                    info.setServerId(Integer.parseInt(json_obj.getString("sid")));
                    info.setServerName(json_obj.getString("sname"));

                    Wan3456.getInstance(AppInterface.getActivity()).passSerInfo(AppInterface.getActivity(), info, new ChooseSerCallBackListener() {
                        // The SDK's result code is discarded.
                        @Override
                        public void callback(int code) {

                        }
                    });

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        return "";
    }
}
