package com.valrerex.analitics.util;

import com.valrerex.analitics.core.SessionTime;
import com.valrerex.appframework.MGRuntimeInfoHelper;

/**
 * 应用退到后台后倒计时，second 秒后上传待上报的数据
 */
public class AppBackUploadThread extends Thread {
    public volatile boolean isRun = false;
    public volatile int second = 15;

    @Override
    public void run() {
        while (true) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt ends the thread for good. Nothing restarts the countdown after
                // that.
                return;
            }
            // The count only falls while isRun is set. Reaching 0 triggers one upload, disarms the
            // countdown and sets it back to 15.
            if (isRun && --second <= 0) {
                SessionTime.getInstance(MGRuntimeInfoHelper.getApplicationContext()).getUploadJson(true, false);
                isRun = false;
                second = 15;
            }
        }
    }
}
