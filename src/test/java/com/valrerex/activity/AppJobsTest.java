package com.valrerex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrerex.analitics.util.SdkUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    private static CollectionRecorder server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CollectionRecorder.start();
    }

    @Test
    public void sdkStartPostsLaunchInfo() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        assertTrue(SdkUtil.isSDKinited);
        String launch = server.await(CollectionRecorder.LAUNCH, "\"appchannel\":\"baidu\"");
        System.out.println(launch);
    }

    @Test
    public void backgroundUpload() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(300);
        controller.pause().stop();
        String payload = server.await(CollectionRecorder.DATA, "\"type\":\"heh\"");
        System.out.println(payload);
    }
}
