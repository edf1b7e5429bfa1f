/*
 * Drives the game inside Robolectric for the tests: login() seeds the preferences, start() clears
 * the Wan3456 singleton, puts the game's task on top, sets up AppActivity and starts the
 * SdkService it requested, and stop() takes the service and float window down again.
 * floatWindow(), params() and waitFor() let tests observe what the game did. The class keeps no
 * state of its own; everything lives in Robolectric's per-test application and shadows, plus the
 * static field that start() clears.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.obteria.sdk.SdkService;
import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.MyWindowManager;
import com.obteria.sdk.view.FloatWindowSmallView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** The game under Robolectric: the launcher's start, with Robolectric's shadows as the host. */
public class Game {
    /**
     * The package that start() reports, through top(), as owning the top task.
     */
    public static final String PACKAGE = "com.obvifen.bzxm.ys";

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return app().getSharedPreferences("yssdk_info", Context.MODE_PRIVATE);
    }

    /** Stores what the platform's login leaves in yssdk_info. */
    public static void login() {
        // commit() writes synchronously, so the values are stored before a following start() runs.
        prefs().edit().putString("name", "Ann").putString("giftUrl", "http://127.0.0.1:8456/gift")
                .putString("activityUrl", "http://127.0.0.1:8456/activity").putString("bbsUrl", "http://127.0.0.1:8456/bbs")
                .putString("tjUrl", "http://127.0.0.1:8456/tj").putInt("isred", 1).commit();
    }

    /** Launches AppActivity with the game's task on top and runs the SdkService that it starts. */
    public static ServiceController<SdkService> start() throws Exception {
        Field instance = Wan3456.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // each test is a new game start
        // Done before setup, so the running-task list already names the game's package while the
        // activity starts.
        top(PACKAGE);
        Robolectric.buildActivity(AppActivity.class).setup();
        // Takes the first start-service intent not yet consumed, which must be the one AppActivity
        // sent during setup; startCommand passes flags 0 and start id 1.
        return Robolectric.buildService(SdkService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
    }

    /** Ends the service's ticks and takes the float window away, so that no test leaves them to the next. */
    public static void stop(ServiceController<SdkService> service) {
        service.destroy();
        MyWindowManager.removeSmallWindow(app());
    }

    public static void top(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        // Replaces the whole list, so a later top() with another package leaves the game off the
        // top.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** The float window that the window manager shows, or null. */
    public static View floatWindow() {
        ShadowWindowManagerImpl shadow = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        // If several float windows were added, the first one found is returned.
        for (View view : shadow.getViews()) {
            if (view instanceof FloatWindowSmallView) {
                return view;
            }
        }
        return null;
    }

    public static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    /** Lets other threads and the main looper run until done holds, for at most 5 s. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // 100 rounds with a 50 ms sleep give the 5 s bound; each check follows an idle, so tasks
        // the main looper has just run are counted.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            // The sleep gives background threads time to run; a timeout returns false rather than
            // throwing, so callers must assert on the result.
            Thread.sleep(50);
        }
        return false;
    }
}
