package com.valrerex.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Not a test: the README's start command. Robolectric is the app's host here and does what Android
 * does: MyApp from the manifest, MainActivity created, started and resumed, then sent to the
 * background, so that the payload goes to the server that -Dnordetra.server names.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop();
        // the SDK posts from its own threads: give them time before the process ends
        Thread.sleep(5000);
    }
}
