/*
 * Robolectric tests of the info pages against a local PlatformServer on port 8456. Each opens
 * InfoActivity through show with a page number and drives its buttons and fields. They check the
 * toasts, page switches, loaded URLs and the float's return once the activity is destroyed.
 */
package com.obteria.sdk.activity;

import static org.cocos2dx.lua.Game.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.obteria.sdk.bean.MyWindowManager;
import com.obvifen.bzxm.ys.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
    private PlatformServer server;

    @Before
    public void login() throws Exception {
        org.cocos2dx.lua.Game.login();
        // A fresh server for each test, stopped in stopServer so the port is free for the next.
        server = new PlatformServer(8456);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // Opens the page as the float does, with Robolectric starting the activity that it asks for.
    private static ActivityController<InfoActivity> open(int page) throws Exception {
        // show with the application context records the intent instead of starting it; building
        // the activity from that intent passes the page extra into onCreate, and setup runs it
        // through create, start and resume.
        InfoActivity.show(app(), page);
        ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        waitFor(() -> true);
        return controller;
    }

    private static void type(InfoActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static boolean toastSays(String text) throws InterruptedException {
        // Answers arrive from Helper.post's worker thread, so the toast is polled for instead of
        // read at once.
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void accountPageShowsTheNameAndSwitchesToItsPages() throws Exception {
        InfoActivity activity = open(0).get();
        // The account label is expected to show the logged-in account's name.
        assertEquals("帐号:Ann", ((TextView) activity.findViewById(R.id.wan3456_account_account)).getText().toString());
        activity.findViewById(R.id.wan3456_account_changepass).performClick();
        waitFor(() -> true);
        activity.findViewById(R.id.wan3456_changepass_back).performClick();
        waitFor(() -> true);
        activity.findViewById(R.id.wan3456_account_bindphone).performClick();
        waitFor(() -> true);
        assertNotNull(activity.findViewById(R.id.wan3456_bindphone_phone));
        activity.findViewById(R.id.wan3456_bindphone_back).performClick();
        waitFor(() -> true);
        activity.findViewById(R.id.wan3456_account_backtogame).performClick();
        // The account page's backtogame button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changePasswordRefusesAnEmptyFieldAndSendsTheChange() throws Exception {
        InfoActivity activity = open(1).get();
        type(activity, R.id.wan3456_changepass_curpass, "old1");
        // Only curpass is filled, so the new field's hint is toasted and nothing is posted.
        activity.findViewById(R.id.wan3456_changepass_submit).performClick();
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.wan3456_changepass_newpass, "new2");
        activity.findViewById(R.id.wan3456_changepass_submit).performClick();
        assertTrue(toastSays("密码修改成功"));
    }

    @Test
    public void bindPhoneTakesOnlyTheCodeSentToThatPhone() throws Exception {
        InfoActivity activity = open(2).get();
        activity.findViewById(R.id.wan3456_bindphone_getcode).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.wan3456_bindphone_phone, "13800000000");
        // The phone passes, so the code field's hint is the one shown.
        activity.findViewById(R.id.wan3456_bindphone_submit).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.wan3456_bindphone_getcode).performClick();
        assertTrue(toastSays("验证码已发送"));
        // The code the server keeps for this phone after sendcode.
        String code = server.codes.get("13800000000");
        // Picks a code that surely differs: 000001 if the real one is 000000, otherwise 000000.
        type(activity, R.id.wan3456_bindphone_code, code.equals("000000") ? "000001" : "000000");
        activity.findViewById(R.id.wan3456_bindphone_submit).performClick();
        assertTrue(toastSays("验证码错误"));
        type(activity, R.id.wan3456_bindphone_code, code);
        activity.findViewById(R.id.wan3456_bindphone_submit).performClick();
        assertTrue(toastSays("绑定成功"));
    }

    @Test
    public void webPagesLoadTheirStoredUrlUnderTheEntrysLabel() throws Exception {
        String[][] pages = {{"3", "giftUrl", "礼包"}, {"4", "activityUrl", "活动"}, {"5", "bbsUrl", "论坛"}, {"6", "tjUrl", "推荐"}};
        for (String[] page : pages) {
            InfoActivity activity = open(Integer.parseInt(page[0])).get();
            assertEquals(page[2], ((TextView) activity.findViewById(R.id.wan3456_web_title)).getText().toString());
            // The WebView must have loaded exactly the URL stored under that page's key.
            assertEquals(prefs().getString(page[1], null), shadowOf((android.webkit.WebView) activity.findViewById(R.id.wan3456_web_webview)).getLastLoadedUrl());
            activity.findViewById(R.id.wan3456_web_back).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void floatComesBackOnceThePagesAreLeft() throws Exception {
        var service = start();
        try {
            assertTrue(waitFor(MyWindowManager::isWindowShowing));
            // The person entry opens page 0 and takes the float away.
            floatWindow().findViewById(R.id.wan3456_float_person_left).performClick();
            ActivityController<InfoActivity> pages = Robolectric.buildActivity(InfoActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
            assertFalse(MyWindowManager.isWindowShowing());
            pages.get().findViewById(R.id.wan3456_account_backtogame).performClick();
            // Driving the activity to destroy runs onDestroy, which sets isOn back to 1 so the
            // service shows the float again.
            pages.pause().stop().destroy();
            assertTrue(waitFor(MyWindowManager::isWindowShowing));
        } finally {
            stop(service);
        }
    }
}
