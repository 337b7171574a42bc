// Stand-in for the Cocos2d-x engine's activity: a plain FragmentActivity with no GL view; the
// game's thread is the main looper here.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

public class Cocos2dxActivity extends FragmentActivity {

    /** Runs the task later on the game's thread. */
    public void runOnGLThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
