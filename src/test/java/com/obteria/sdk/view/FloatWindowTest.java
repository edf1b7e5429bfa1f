/*
 * Robolectric tests of the float window shown by SdkService, with a started service and a showing
 * window set up before each test. Synthetic touches check tap and drag, and fresh views check
 * which entries appear for the stored URLs and flags. Clicks check that the entries, the close
 * button and the dialog update isOn and remove the float.
 */
package com.obteria.sdk.view;

import static org.cocos2dx.lua.Game.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obteria.sdk.SdkService;
import com.obteria.sdk.activity.InfoActivity;
import com.obteria.sdk.bean.MyWindowManager;
import com.obvifen.bzxm.ys.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    private ServiceController<SdkService> service;
    private View window;

    @Before
    public void startGame() throws Exception {
        login();
        service = start();
        assertTrue(waitFor(MyWindowManager::isWindowShowing));
        window = floatWindow();
    }

    @After
    public void stopGame() {
        stop(service);
    }

    /**
     * The event carries screen coordinates rawX and rawY, and setLocation gives its in-view
     * position, inViewX and 10; the drag test shows the float uses both, 200 - 10 = 190.
     */
    private static void touch(View icon, int action, float rawX, float rawY, float inViewX) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, rawX, rawY, 0);
        event.setLocation(inViewX, 10);
        icon.dispatchTouchEvent(event);
    }

    private static void tap(View icon, float rawX) {
        touch(icon, MotionEvent.ACTION_DOWN, rawX, 100, 10);
        // The up lands 4 px right of and 4 px below the down, a move small enough to still count
        // as a tap.
        touch(icon, MotionEvent.ACTION_UP, rawX + 4, 104, 10);
    }

    @Test
    public void serviceShowsFloatWhileGameIsOnTopAndRemovesItOtherwise() throws Exception {
        // Expects y 9 and the TYPE_PHONE type that createSmallWindow sets.
        assertEquals(9, params(window).y);
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, params(window).type);
        // Another package on top makes the service remove the float, and the game's package brings
        // it back.
        top("com.other.app");
        assertTrue(waitFor(() -> !MyWindowManager.isWindowShowing()));
        assertNull(floatWindow());
        top(PACKAGE);
        assertTrue(waitFor(MyWindowManager::isWindowShowing));
        // the system restarts the service in a new process, which holds no preferences yet, of an app that
        // targets a newer platform: the service opens them privately and does not crash
        stop(service);
        // Emptying ContextImpl's static preferences cache by reflection makes the restarted
        // service load them as a new process would.
        Field preferencesInMemory = Class.forName("android.app.ContextImpl").getDeclaredField("sSharedPrefsCache");
        preferencesInMemory.setAccessible(true);
        preferencesInMemory.set(null, null);
        app().getApplicationInfo().targetSdkVersion = 35;
        // A new service, created and given a start command with flags 0 and start id 1, must show
        // the float again.
        service = Robolectric.buildService(SdkService.class).create().startCommand(0, 1);
        assertTrue(waitFor(MyWindowManager::isWindowShowing));
    }

    @Test
    public void tapOpensThePanelTowardTheMiddleAndClosesIt() {
        View icon = window.findViewById(R.id.wan3456_float_icon);
        View left = window.findViewById(R.id.wan3456_floats_left);
        View right = window.findViewById(R.id.wan3456_floats_right);
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(View.GONE, right.getVisibility());
        // A tap at x 20, near the left edge, opens the right-hand panel toward the middle; a
        // second tap closes it.
        tap(icon, 20);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(View.GONE, left.getVisibility());
        tap(icon, 20);
        assertEquals(View.GONE, right.getVisibility());
        // At x 300 the left-hand panel opens instead.
        tap(icon, 300);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.GONE, right.getVisibility());
    }

    @Test
    public void dragMovesTheWindowAndSnapsItToTheNearerEdge() {
        int screenWidth = ((WindowManager) app().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        View icon = window.findViewById(R.id.wan3456_float_icon);
        tap(icon, 20);
        touch(icon, MotionEvent.ACTION_DOWN, 20, 100, 10);
        touch(icon, MotionEvent.ACTION_MOVE, 200, 150, 10);
        // The window's x is the raw x minus the touch's in-view x: 200 - 10 = 190.
        assertEquals(190, params(window).x);
        assertEquals(View.GONE, window.findViewById(R.id.wan3456_floats_right).getVisibility());
        touch(icon, MotionEvent.ACTION_UP, 200, 150, 10);
        // Released at x 200, the window snaps to screenWidth - 10, the right edge.
        assertEquals(screenWidth - 10, params(window).x);
        // a move of 5 px is a drag, not a tap
        touch(icon, MotionEvent.ACTION_DOWN, screenWidth / 2 + 3, 150, 10);
        touch(icon, MotionEvent.ACTION_UP, screenWidth / 2 - 2, 150, 10);
        // Released just left of the middle, it snaps to x -10 at the left edge, and the 5 px move
        // leaves the panel closed.
        assertEquals(-10, params(window).x);
        assertEquals(View.GONE, window.findViewById(R.id.wan3456_floats_left).getVisibility());
    }

    @Test
    public void emptyUrlsHideTheirEntriesAndTheRedDotNeedsIsredAndTjUrl() {
        WindowManager windowManager = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        assertEquals(View.VISIBLE, window.findViewById(R.id.wan3456_float_icon_point).getVisibility());
        assertEquals(View.VISIBLE, window.findViewById(R.id.wan3456_float_left_point).getVisibility());
        prefs().edit().putString("activityUrl", "").remove("bbsUrl").commit();
        // A new view is built after each change, since the entries are expected to reflect the
        // preferences at construction.
        View view = new FloatWindowSmallView(app(), windowManager, 320);
        // An empty activityUrl and a removed bbsUrl both hide their entries on both sides.
        for (int id : new int[] {R.id.wan3456_float_ac_left, R.id.wan3456_float_ac_right, R.id.wan3456_float_bbs_left, R.id.wan3456_float_bbs_right}) {
            assertEquals(View.GONE, view.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, view.findViewById(R.id.wan3456_float_peck_left).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.wan3456_float_tj_right).getVisibility());
        prefs().edit().putString("tjUrl", "").commit();
        view = new FloatWindowSmallView(app(), windowManager, 320);
        assertEquals(View.GONE, view.findViewById(R.id.wan3456_float_tj_left).getVisibility());
        // With tjUrl empty, the tj entry and the icon's dot go away.
        assertEquals(View.GONE, view.findViewById(R.id.wan3456_float_icon_point).getVisibility());
        prefs().edit().putString("tjUrl", "http://127.0.0.1:8456/tj").putInt("isred", 0).commit();
        view = new FloatWindowSmallView(app(), windowManager, 320);
        // tjUrl set with isred 0 also keeps the dot off, so the dot needs both.
        assertEquals(View.GONE, view.findViewById(R.id.wan3456_float_right_point).getVisibility());
    }

    @Test
    public void entriesOpenTheirInfoPageAndTakeTheFloatAway() throws Exception {
        // Each row pairs an entry's id with the page it should open, for both panel sides.
        int[][] entries = {{R.id.wan3456_float_person_left, 0}, {R.id.wan3456_float_peck_left, 3}, {R.id.wan3456_float_ac_left, 4},
                {R.id.wan3456_float_bbs_left, 5}, {R.id.wan3456_float_person_right, 0}, {R.id.wan3456_float_peck_right, 3},
                {R.id.wan3456_float_ac_right, 4}, {R.id.wan3456_float_bbs_right, 5}, {R.id.wan3456_float_tj_left, 6},
                {R.id.wan3456_float_tj_right, 6}};
        for (int[] entry : entries) {
            // isOn 1 lets the service show the float again for the next click, and isred 1 shows
            // whether the click clears it.
            prefs().edit().putInt("isOn", 1).putInt("isred", 1).commit();
            assertTrue(waitFor(MyWindowManager::isWindowShowing));
            floatWindow().findViewById(entry[0]).performClick();
            Intent intent = shadowOf(app()).getNextStartedActivity();
            assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(entry[1], intent.getIntExtra("page", -1));
            assertEquals(0, prefs().getInt("isOn", -1));
            // Only the tj entry, page 6, clears isred.
            assertEquals(entry[1] == 6 ? 0 : 1, prefs().getInt("isred", -1));
            assertFalse(MyWindowManager.isWindowShowing());
        }
        Thread.sleep(1200); // the service's ticks leave the float away while isOn is 0
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(MyWindowManager.isWindowShowing());
    }

    @Test
    public void closeStopsTheFloatAndItsServiceWithAToast() {
        // The close button sets isOn to 0, removes the float, stops SdkService and shows a custom
        // toast view.
        window.findViewById(R.id.wan3456_float_close_right).performClick();
        assertEquals(0, prefs().getInt("isOn", -1));
        assertFalse(MyWindowManager.isWindowShowing());
        assertEquals(SdkService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.wan3456_toast_mes);
        assertEquals("下次进入游戏前不再显示！", message.getText().toString());
    }

    @Test
    public void dialogsExitButtonClosesTheFloat() {
        ((FloatWindowSmallView) window).showDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The osure button leaves both the dialog and the float up.
        dialog.findViewById(R.id.wan3456_payexsit_osure).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(MyWindowManager.isWindowShowing());
        // The odimiss button closes the dialog and the float and sets isOn to 0.
        dialog.findViewById(R.id.wan3456_payexsit_odimiss).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(MyWindowManager.isWindowShowing());
        assertEquals(0, prefs().getInt("isOn", -1));
    }
}
