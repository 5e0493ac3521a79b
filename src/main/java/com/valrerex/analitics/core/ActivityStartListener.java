/*
 * Tracks foreground contexts keyed by class name and drives one shared AppBackUploadThread:
 * removing a tracked entry sets the thread's isRun flag and starts it the first time, while adding
 * an entry during a run clears that flag and resets its second counter to 15.
 */
package com.valrerex.analitics.core;

import android.content.Context;

import com.valrerex.analitics.util.AppBackUploadThread;

import java.util.HashMap;

/**
 * 用户行为监控
 */
public class ActivityStartListener {
    private static ActivityStartListener watch;

    private static HashMap<String, Context> activityMap;
    /**
     * Keeps start() from being called on mThread more than once.
     */
    private boolean isStarted = false;
    private AppBackUploadThread mThread;

    private ActivityStartListener() {
        activityMap = new HashMap<>();
        mThread = new AppBackUploadThread();
    }

    public static ActivityStartListener getInstance() {
        if (watch == null) {
            watch = new ActivityStartListener();
        }
        return watch;
    }

    /**
     * 将当前在前台的Activity加到map对象内
     *
     * @param cls     类地址
     * @param context 类获取的上下文对象
     */
    public void add(String cls, Context context) {
        activityMap.put(cls, context);
        if (mThread.isRun) {
            mThread.second = 15;
            mThread.isRun = false;
        }
    }

    /**
     * 将退到后台的Activity从map内中移除
     *
     * @param cls 类地址
     */
    public void remove(String cls) {
        // Only a key that was actually present triggers the thread; removing an unknown name does
        // nothing.
        if (activityMap.remove(cls) != null) {
            mThread.isRun = true;
            if (!isStarted) {
                mThread.start();
            }
            isStarted = true;
        }
    }

}
