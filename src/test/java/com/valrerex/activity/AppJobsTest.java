package com.valrerex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

import com.nordetra.sdk.NordetraStatistics;
import com.valrerex.analitics.bean.ClickEventData;
import com.valrerex.analitics.bean.ExceptionData;
import com.valrerex.analitics.bean.UserInfo;
import com.valrerex.analitics.core.ActivityStartListener;
import com.valrerex.analitics.core.FormatJson;
import com.valrerex.analitics.core.SessionTime;
import com.valrerex.analitics.util.HttpUtil;
import com.valrerex.analitics.util.SdkUtil;
import com.valrerex.appframework.MGRuntimeInfoHelper;
import com.valrerex.datauploadsdk.R;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephonyManager;

/** What the app and the SDK's callers do, run as Robolectric builds the app from its manifest. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    /**
     * Shared by all tests. reset clears what it recorded after each test.
     */
    private static CollectionRecorder server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CollectionRecorder.start();
    }

    /** Starts each test with empty buffers. */
    @Before
    public void drain() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Takes and discards what the app's start or an earlier test left pending, so each test
        // sees only its own records.
        takePayload();
        settle();
    }

    /** Points the SDK back at the recorder, which forgets what it got. */
    @After
    public void reset() {
        // Undoes tests that point the SDK at a closed port.
        System.setProperty("nordetra.server", server.address);
        server.clear();
    }

    /** Lets the SDK's pool finish the records handed to it, then takes the pending payload as an exit does. */
    private String takePayload() throws InterruptedException {
        settle();
        return SessionTime.getInstance(app).getJson().getJsonString(app, true);
    }

    /** Lets the SDK's pool finish the records handed to it. */
    private static void settle() throws InterruptedException {
        // A fixed wait, not a completion signal. Work slower than 300 ms on the pool is not
        // covered.
        Thread.sleep(300);
    }

    private static ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static void click(ActivityController<MainActivity> controller, int id) {
        View button = controller.get().findViewById(id);
        // A hidden button fails here instead of being clicked.
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(button.performClick());
    }

    private static JSONArray customInfo(String payload) throws Exception {
        return new JSONObject(payload).getJSONArray("customInfo");
    }

    private static int kept() {
        // The -1 limit keeps trailing empty pieces, so n occurrences give n+1 parts. Two bodies
        // holding one "kept" each give 3 parts, which counts as 2.
        return server.bodies(CollectionRecorder.DATA).toString().split("\"kept\"", -1).length - 1;
    }

    private File[] saved() {
        File[] files = new File(app.getFilesDir(), "reportData").listFiles();
        return files == null ? new File[0] : files;
    }

    /** Waits up to 10 s for the number of saved records to become count. */
    private void awaitSaved(int count) throws InterruptedException {
        // Up to 100 tries of 100 ms. If the count never matches, the final assert reports the last
        // count.
        for (int wait = 0; wait < 100 && saved().length != count; wait++) {
            Thread.sleep(100);
        }
        assertEquals(count, saved().length);
    }

    private static String closedServer() throws Exception {
        // Once the socket closes, nothing listens on that port, so posts to it fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    @Test
    public void sdkStartCollectsInfoAndPostsLaunchInfo() throws Exception {
        assertTrue(app instanceof MyApp);
        assertTrue(SdkUtil.isSDKinited);
        assertFalse(SdkUtil.launchId.isEmpty());
        // The app passes "baidu" as its channel to init, so this waits for that launch post.
        JSONObject launch = new JSONObject(server.await(CollectionRecorder.LAUNCH, "baidu"));
        assertEquals("com.valrerex.datauploadsdk", launch.getString("apppkg"));
        assertEquals("baidu", launch.getString("appchannel"));
        JSONObject device = new JSONObject(FormatJson.getDeviceInfo());
        assertEquals("1234", device.getString("clientId"));
        assertEquals("baidu", device.getString("appchannel"));
        assertEquals("1234", new JSONObject(FormatJson.getSdkSessionInfo()).getString("clientId"));
        assertTrue(new JSONObject(FormatJson.getClientInfo()).has("networkType"));

        // the lifecycle callbacks are registered: the first start opens a session
        SdkUtil.isFirstOpen = true;
        SdkUtil.sesionId = "";
        launch();
        assertFalse(SdkUtil.sesionId.isEmpty());
    }

    @Test
    public void grantedPhoneStateFillsPhoneIdentifiersAndOperator() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setDeviceId("865000000000017");
        phone.setSubscriberId("460001234567890");
        SessionTime.getInstance(app).resetSession();
        assertEquals("865000000000017", SdkUtil.imei);
        // sim stays empty here even though a subscriber id is set.
        assertEquals("", SdkUtil.sim);
        // The imsi and operator reach the runtime helper only after the pool has run.
        settle();
        assertEquals("460001234567890", MGRuntimeInfoHelper.getDeviceInfo().get("imsi"));
        assertEquals("\u4e2d\u56fd\u79fb\u52a8", MGRuntimeInfoHelper.getNetworkInfo().get("operator"));
        NordetraStatistics.addClientData(Map.of("type", "phone"));
        JSONObject payload = new JSONObject(takePayload());
        assertEquals("865000000000017", payload.getJSONObject("sdkSessionInfo").getString("imei"));
    }

    @Test
    public void mainScreenQueuesEventAndType18AndIgnoresNull() throws Exception {
        ActivityController<MainActivity> controller = launch();
        int[] buttons = {R.id.login_main, R.id.playFail_main, R.id.firstPage_main, R.id.detailPager_main,
                R.id.playStatus_main, R.id.picLoad_main, R.id.playUrl_main, R.id.type19_timeout_main,
                R.id.getDeviceInfo_main};
        for (int id : buttons) {
            View button = controller.get().findViewById(id);
            assertTrue(button.isShown());
            assertTrue(button.hasOnClickListeners());
        }
        settle();
        // Stopping the activity is what sends the pending payload to the recorder.
        controller.pause().stop();
        JSONArray records = customInfo(server.await(CollectionRecorder.DATA, "heh", "tester5"));
        // heh, type 18, and type 4 from onResume, in any order since the SDK's pool adds them; the
        // null record added nothing
        Set<String> types = new HashSet<>();
        for (int i = 0; i < records.length(); i++) {
            types.add(records.getJSONObject(i).getString("type"));
        }
        assertEquals(3, records.length());
        assertEquals(new HashSet<>(Arrays.asList("heh", "18", "4")), types);
    }

    @Test
    public void clientRecordsGoOutWithNextUpload() throws Exception {
        ActivityController<MainActivity> controller = launch();
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now 15:00-15:59, so that the click's timestamp falls in the afternoon
        int offset = 15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
        try {
            for (int id : new int[] {R.id.login_main, R.id.playFail_main, R.id.firstPage_main, R.id.detailPager_main,
                    R.id.playStatus_main, R.id.playUrl_main}) {
                click(controller, id);
            }
            settle();
            controller.pause().stop();
            String payload = server.await(CollectionRecorder.DATA, "yixiuge", "ziyan", "\"type\":\"10\"",
                    "\"type\":\"11\"", "\"type\":\"17\"", "26000004");
            JSONArray records = customInfo(payload);
            // The six clicks plus the three records that launching alone produces, as counted in
            // the test above.
            assertEquals(6 + 3, records.length());
            for (int i = 0; i < records.length(); i++) {
                if ("yixiuge".equals(records.getJSONObject(i).optString("ContentID"))) {
                    long stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS")
                            .parse(records.getJSONObject(i).getString("timestamp")).getTime();
                    // The stamp is parsed in the shifted zone, so a wrong zone would be hours off,
                    // far past the 60 s allowed.
                    assertTrue(Math.abs(System.currentTimeMillis() - stamp) < 60000);
                }
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void delayedLoadRecordsMergeWithinThreeSeconds() throws Exception {
        ActivityController<MainActivity> controller = launch();
        click(controller, R.id.picLoad_main);
        click(controller, R.id.type19_timeout_main);
        settle();
        controller.pause().stop();
        JSONArray records = customInfo(server.await(CollectionRecorder.DATA, "\"number\""));
        JSONObject merged = null;
        JSONObject late = null;
        int type19 = 0;
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            if ("19".equals(record.optString("type"))) {
                type19++;
                if (record.has("number")) {
                    merged = record;
                } else {
                    late = record;
                }
            }
        }
        // One merged type 19 record has a number and no picID. The one with loadTime 4000 stays
        // apart with its picID.
        assertEquals(2, type19);
        assertEquals("3", merged.getString("number"));
        assertEquals(3200f, Float.parseFloat(merged.getString("loadTime")), 0f);
        assertEquals("0", merged.getString("result"));
        assertFalse(merged.has("picID"));
        assertEquals("4000", late.getString("loadTime"));
        assertEquals("168.22.264.1", late.getString("picID"));
    }

    @Test
    public void type19OutsideRangeOrNoNumberIsSentAsItIs() throws Exception {
        // Below 0, above 3000 and not a number. Each is kept as its own record with no number.
        for (String loadTime : new String[] {"-1", "3001", "slow"}) {
            NordetraStatistics.addClientData(Map.of("type", "19", "loadTime", loadTime, "picID", "p" + loadTime));
        }
        JSONArray records = customInfo(takePayload());
        assertEquals(3, records.length());
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            assertEquals("p" + record.getString("loadTime"), record.getString("picID"));
            assertFalse(record.has("number"));
        }
    }

    @Test
    public void deviceInfoButtonReadsDeviceMap() throws Exception {
        ActivityController<MainActivity> controller = launch();
        click(controller, R.id.getDeviceInfo_main);
        Map<String, String> device = MGRuntimeInfoHelper.getDeviceInfo();
        assertEquals("baidu", device.get("appchannel"));
        assertEquals("com.valrerex.datauploadsdk", device.get("apppkg"));
        assertEquals("AD", device.get("os"));
    }

    @Test
    public void resumeQueuesType4AndKeepsWifiRecord() throws Exception {
        ActivityController<MainActivity> controller = launch();
        settle();
        // connectionInfo is private. Its last entry is the wifi record the app just added.
        Field field = FormatJson.class.getDeclaredField("connectionInfo");
        field.setAccessible(true);
        JSONArray connections = new JSONArray(field.get(null).toString());
        JSONObject wifi = connections.getJSONObject(connections.length() - 1);
        assertEquals("ChinaNet", wifi.getString("ssid"));
        assertEquals(55, wifi.getInt("rssi"));
        assertEquals("W21400002521", wifi.getString("account"));
        controller.pause().stop();
        String payload = server.await(CollectionRecorder.DATA, "\"type\":\"4\"");
        // The wifi record stays in memory and is not part of the data payload.
        assertFalse(payload.contains("ChinaNet"));
    }

    @Test
    public void backgroundUploadSendsSavedRecordsThenPayload() throws Exception {
        // Posts to the closed port fail, so the login record is saved to disk.
        System.setProperty("nordetra.server", closedServer());
        ActivityController<MainActivity> controller = launch();
        click(controller, R.id.login_main);
        settle();
        controller.pause().stop();
        awaitSaved(1);

        // Back on the recorder, the next background upload sends the saved record first and then
        // the new payload.
        System.setProperty("nordetra.server", server.address);
        controller.restart().resume();
        click(controller, R.id.firstPage_main);
        settle();
        controller.pause().stop();
        String payload = server.await(CollectionRecorder.DATA, "\"type\":\"10\"");
        JSONObject sent = new JSONObject(server.bodies(CollectionRecorder.DATA).get(0));
        assertTrue(sent.getJSONArray("customInfo").toString().contains("yixiuge"));
        for (String key : new String[] {"deviceInfo", "timeInfo", "eventInfo", "customInfo", "exception",
                "sdkSessionInfo", "clientInfo"}) {
            assertTrue(key, new JSONObject(payload).has(key));
        }
        // The saved file is deleted once the server has received it.
        awaitSaved(0);
    }

    @Test
    public void savedRecordsGoAtMostTenACall() throws Exception {
        // 12 records against a limit of 10 per call.
        for (int i = 0; i < 12; i++) {
            HttpUtil.saveReportedData(new JSONObject().put("kept", i));
        }
        HttpUtil.getInstance().sendLocalDataToServer();
        // This runs after the upload on the single worker, so once it arrives the saved files have
        // been handled.
        HttpUtil.getInstance().sendDataByPost(new JSONObject().put("barrier", 1));
        server.await(CollectionRecorder.DATA, "barrier");
        assertEquals(10, kept());
        assertEquals(2, saved().length);
        HttpUtil.getInstance().sendLocalDataToServer();
        HttpUtil.getInstance().sendDataByPost(new JSONObject().put("barrier", 2));
        server.await(CollectionRecorder.DATA, "\"barrier\":2");
        assertEquals(12, kept());
        assertEquals(0, saved().length);
    }

    @Test
    public void returnToFrontSetsBackFlagsAndNewSessionAfterThirtySeconds() throws Exception {
        SdkUtil.isFirstOpen = true;
        SdkUtil.sesionId = "";
        ActivityController<MainActivity> controller = launch();
        String first = SdkUtil.sesionId;
        assertFalse(first.isEmpty());
        // a rotation recreates the activity: the app neither goes to the background nor returns
        controller.recreate();
        settle();
        assertEquals("n", new JSONObject(FormatJson.getClientInfo()).getString("isBTB"));
        controller.pause().stop();
        settle();
        assertEquals("y", new JSONObject(FormatJson.getClientInfo()).getString("isBTB"));

        // back within 3 s: no new back count, same session
        controller.restart().resume();
        assertEquals(first, MGRuntimeInfoHelper.getCurrentUserSessionId());
        JSONObject client = new JSONObject(FormatJson.getClientInfo());
        assertEquals("n", client.getString("isBTB"));
        assertEquals("2", client.getString("backCount"));

        controller.pause().stop();
        // Away for more than 30 s starts a new session and sets backCount to 1.
        Thread.sleep(31000);
        controller.restart().resume();
        assertEquals("1", new JSONObject(FormatJson.getClientInfo()).getString("backCount"));
        assertNotEquals(first, MGRuntimeInfoHelper.getCurrentUserSessionId());
    }

    @Test
    public void newSessionIdResendsClientInfo() throws Exception {
        // the first two payloads settle the client info that was last sent
        JSONObject[] clientInfo = new JSONObject[4];
        for (int i = 0; i < 4; i++) {
            if (i == 3) {
                // Only the last round changes the session id.
                SdkUtil.sesionId = "session-" + SdkUtil.sesionId;
            }
            NordetraStatistics.addClientData(Map.of("type", "session" + i));
            String payload = takePayload();
            clientInfo[i] = new JSONObject(payload).getJSONObject("clientInfo");
        }
        // unchanged since the last one sent: left out
        assertEquals(0, clientInfo[2].length());
        assertTrue(clientInfo[3].has("networkType"));
        assertEquals(SdkUtil.sesionId, new JSONObject(FormatJson.getSdkSessionInfo()).getString("sessionId"));
    }

    @Test
    public void exitSavesPendingDataForNextUpload() throws Exception {
        ActivityController<MainActivity> controller = launch();
        click(controller, R.id.detailPager_main);
        settle();
        // Exit saves the payload to disk instead of posting it.
        NordetraStatistics.onAppExit();
        assertEquals(1, saved().length);
        controller.pause().stop();
        // The next stop uploads the saved file, which is then removed.
        server.await(CollectionRecorder.DATA, "\"type\":\"11\"");
        awaitSaved(0);
    }

    @Test
    public void buffersPastTenKilobytesArePostedAtOnce() throws Exception {
        ActivityController<MainActivity> controller = launch();
        // Twelve of these push the buffer past 10240 characters, which is posted without waiting
        // for a stop.
        for (int i = 0; i < 12; i++) {
            click(controller, R.id.playFail_main);
        }
        String payload = server.await(CollectionRecorder.DATA, "ziyan");
        assertTrue(payload.length() > 10240);
    }

    @Test
    public void runtimeInfoComesFromSdkState() throws Exception {
        ActivityController<MainActivity> controller = launch();
        // a device value with an inch mark leaves the device JSON unreadable: no installation id, no crash
        Field field = FormatJson.class.getDeclaredField("deviceInfo");
        field.setAccessible(true);
        StringBuffer deviceInfo = (StringBuffer) field.get(null);
        String device = deviceInfo.toString();
        try {
            SessionTime.getInstance(app).setDeviceInfo("screen", "6.1\"");
            settle();
            assertEquals("", MGRuntimeInfoHelper.getInstallationId());
        } finally {
            // Puts back the device JSON so later checks and tests read a valid one.
            deviceInfo.replace(0, deviceInfo.length(), device);
        }

        Map<String, String> network = MGRuntimeInfoHelper.getNetworkInfo();
        assertEquals(new JSONObject(FormatJson.getClientInfo()).getString("networkType"), network.get("networkType"));
        assertEquals(new JSONObject(FormatJson.getDeviceInfo()).getString("macId"), network.get("macid"));
        assertEquals(new JSONObject(FormatJson.getDeviceInfo()).getString("udid"),
                MGRuntimeInfoHelper.getInstallationId());
        assertFalse(MGRuntimeInfoHelper.getInstallationId().isEmpty());
        assertEquals(SdkUtil.launchId, MGRuntimeInfoHelper.getCurrentLaunchId());
        assertEquals(SdkUtil.sesionId, MGRuntimeInfoHelper.getCurrentUserSessionId());

        // Takes JSON text. The UserInfo combined below then replaces it.
        SessionTime.getInstance(app).setUserInfo("{\"userId\":\"u1\",\"accountName\":\"ann\"}");
        assertEquals("u1", MGRuntimeInfoHelper.getUserInfo().get("userId"));
        SessionTime.getInstance(app).getJson().combineJson(new UserInfo("u2", "bob", "mail", "pwd"));
        settle();
        Map<String, String> user = MGRuntimeInfoHelper.getUserInfo();
        assertEquals("u2", user.get("userId"));
        assertEquals("pwd", user.get("loginType"));
        NordetraStatistics.addClientData(Map.of("type", "user"));
        takePayload();
        // After a payload is taken, the device map carries the new userId under userid.
        assertEquals("u2", MGRuntimeInfoHelper.getDeviceInfo().get("userid"));
    }

    @Test
    public void pageTimesClicksAndExceptionsGoInNextPayload() throws Exception {
        ActivityController<MainActivity> controller = launch();
        SessionTime session = SessionTime.getInstance(app);
        session.onLayoutStarted(controller.get(), "home");
        session.onLayoutEnded(controller.get());
        session.onClickEvent(new ClickEventData("1", "10,20", "login_button", 123L));
        // Quotes, a newline, a tab and backslashes must come back unchanged through JSON.
        String reason = "Attempt to read \"name\" of a null object\n\tat C:\\app\\Main.java";
        session.onExceptionInfo(new ExceptionData("NullPointerException", reason, 456L));
        settle();
        controller.pause().stop();
        JSONObject payload = new JSONObject(server.await(CollectionRecorder.DATA, "login_button"));
        assertEquals("home", payload.getJSONArray("timeInfo").getJSONObject(0).getString("page"));
        assertEquals(123L, payload.getJSONArray("eventInfo").getJSONObject(0).getLong("ts"));
        JSONObject exception = payload.getJSONArray("exception").getJSONObject(0);
        assertEquals(reason, exception.getString("reason"));
        assertEquals(456L, exception.getLong("ts"));
    }

    @Test
    public void backgroundCountdownUploadsAfterFifteenSecondsUnlessCancelled() throws Exception {
        Context context = app;
        ActivityStartListener listener = ActivityStartListener.getInstance();
        listener.add("Main", context);
        NordetraStatistics.addClientData(Map.of("type", "countdown"));
        // Removing the last activity starts the 15 s countdown.
        listener.remove("Main");
        Thread.sleep(8000);
        // Back after 8 s, before the countdown fires.
        listener.add("Main", context);
        Thread.sleep(2000);
        listener.remove("Main");
        // the add stopped the first countdown and set it back to 15 s
        Thread.sleep(11000);
        // Only 11 s into the fresh 15 s countdown, so nothing has been sent yet.
        assertFalse(server.bodies(CollectionRecorder.DATA).toString().contains("countdown"));
        server.await(CollectionRecorder.DATA, "countdown");
    }
}
