/*
 * Checks that a role sent from the Lua side through AppInterface reaches the local PlatformServer,
 * and that passSerInfo hands its listener the code from the server's reply. Each test starts a
 * fresh server before the game, so it is already listening when the game starts, and tears both
 * down afterwards.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.Game.*;
import static org.junit.Assert.*;

import com.obteria.sdk.SdkService;
import com.obteria.sdk.Wan3456;
import com.obteria.sdk.bean.SerInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class RoleReportTest {
    private PlatformServer server;
    private ServiceController<SdkService> service;

    @Before
    public void startGame() throws Exception {
        server = new PlatformServer(8456);
        service = start();
    }

    @After
    public void stopGame() {
        // Cleared first, so the crash collector installed by one test does not catch exceptions in
        // the next.
        Thread.setDefaultUncaughtExceptionHandler(null);
        stop(service);
        server.stop();
    }

    private static boolean logged(String text) {
        // Matches the exact text of messages logged under tag Wan3456 during this test.
        return ShadowLog.getLogsForTag("Wan3456").stream().anyMatch(log -> log.msg.equals(text));
    }

    @Test
    public void luaRoleReachesThePlatformServer() throws Exception {
        assertEquals("", AppInterface.call("SendUserInfo", "{\"name\":\"Ann\",\"level\":\"12\",\"sid\":\"3\",\"sname\":\"S3\"}", ""));
        assertTrue(waitFor(() -> server.roles.size() == 1));
        // The server keeps the form in a LinkedHashMap, so this string also shows the fields
        // arrived in the order name, level, sid, sname.
        assertEquals("{name=Ann, level=12, sid=3, sname=S3}", server.roles.get(0).toString());
        assertTrue(waitFor(() -> logged("passSerInfo: 1 角色信息已上报")));
        // a role without sname, or with an empty level, is not sent and ends no GL thread; the next one is
        List<Throwable> crashes = new ArrayList<>();
        // Collects exceptions that escape any thread, including the single executor thread behind
        // runOnGLThread.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        AppInterface.call("SendUserInfo", "{\"name\":\"Bob\",\"level\":\"2\",\"sid\":\"1\"}", "");
        AppInterface.call("SendUserInfo", "{\"name\":\"Bo\",\"level\":\"\",\"sid\":\"1\",\"sname\":\"S1\"}", "");
        AppInterface.call("SendUserInfo", "{\"name\":\"Cy\",\"level\":\"5\",\"sid\":\"4\",\"sname\":\"S4\"}", "");
        // Only the third role may arrive; the crash list is read after it does, which gives the
        // two bad calls time to fail.
        assertTrue(waitFor(() -> server.roles.size() == 2));
        assertEquals("Cy", server.roles.get(1).get("name"));
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void listenerGetsTheServersRefusalAndZeroWhenNoServerAnswers() throws Exception {
        SerInfo info = new SerInfo();
        info.setGameRole("");
        info.setServerName("S3");
        List<Integer> codes = new ArrayList<>();
        Wan3456.getInstance(AppInterface.getActivity()).passSerInfo(AppInterface.getActivity(), info, codes::add);
        assertTrue(waitFor(() -> codes.size() == 1));
        assertEquals(0, (int) codes.get(0));
        // This is the message PlatformServer sends for an incomplete role, so the listener's 0
        // came from the server's reply.
        assertTrue(logged("passSerInfo: 0 角色信息不全"));
        // With nothing listening, the complete role also gets 0 and is never recorded.
        server.stop();
        info.setGameRole("Ann");
        Wan3456.getInstance(AppInterface.getActivity()).passSerInfo(AppInterface.getActivity(), info, codes::add);
        assertTrue(waitFor(() -> codes.size() == 2));
        assertEquals(0, (int) codes.get(1));
        assertTrue(server.roles.isEmpty());
    }
}
