package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the cocos2d-x engine's activity, which is not rebuilt here: a plain Activity
 * whose GL thread is one thread of its own that runs the queued tasks in order.
 */
public class Cocos2dxActivity extends Activity {
    private final ExecutorService glThread = Executors.newSingleThreadExecutor();

    /**
     * The engine's own version queues the task on its GL surface view instead.
     */
    public void runOnGLThread(Runnable task) {
        glThread.execute(task);
    }
}
