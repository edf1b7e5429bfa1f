/*
 * Runs the game once against a local PlatformServer on the port that the login URLs use, then
 * prints the float window's y, its visible menu labels and the Wan3456 log lines of one role
 * report.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.Game.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obteria.sdk.bean.MyWindowManager;
import com.obvifen.bzxm.ys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import platform.PlatformServer;

/**
 * The README's start example, not a test: the game under Robolectric with the platform server
 * stand-in. Run it with: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        PlatformServer server = new PlatformServer(8456);
        login();
        var service = Game.start();
        // The results of waitFor are ignored; if the window never shows, floatWindow() gives null
        // and params() throws.
        waitFor(MyWindowManager::isWindowShowing);
        View window = floatWindow();
        System.out.println("float window shown at y=" + params(window).y + " with the entries:");
        print(window);
        // Set only now, so just the log lines from here on are echoed to standard output.
        ShadowLog.stream = System.out;
        AppInterface.call("SendUserInfo", "{\"name\":\"Ann\",\"level\":\"12\",\"sid\":\"3\",\"sname\":\"S3\"}", "");
        waitFor(() -> !ShadowLog.getLogsForTag("Wan3456").isEmpty());
        stop(service);
        server.stop();
    }

    // The labels of the menu's entries that the stored URLs leave in it.
    private static void print(View window) {
        ViewGroup menu = window.findViewById(R.id.wan3456_floats_right);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Assumes each entry is a ViewGroup whose first child is its TextView label; hidden or
            // gone entries are skipped.
            ViewGroup entry = (ViewGroup) menu.getChildAt(i);
            if (entry.getVisibility() == View.VISIBLE) {
                System.out.println("  " + ((TextView) entry.getChildAt(0)).getText());
            }
        }
    }
}
