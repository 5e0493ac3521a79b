package com.nordetra.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.nordetra.util.MySdkActivityLifecycleCallbacks;
import com.valrerex.analitics.bean.DeviceData;
import com.valrerex.analitics.bean.LaunchInfo;
import com.valrerex.analitics.bean.MapData;
import com.valrerex.analitics.bean.WifiConnectionData;
import com.valrerex.analitics.core.FormatJson;
import com.valrerex.analitics.core.SessionTime;
import com.valrerex.analitics.util.HttpUtil;
import com.valrerex.analitics.util.SdkUtil;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

/**
 * 统计SDK入口
 */
public class NordetraStatistics {
    /**
     * Set only by init. Every static entry point passes it to SessionTime.getInstance, so init has
     * to run before any of them.
     */
    private static Context mContext;

    public void init(Context context, String clientId, String appchannel) {
        // The application context is kept, so the cast to Application below holds and no activity
        // is retained by this static field.
        mContext = context.getApplicationContext();
        // SessionTime 创建时从 deviceInfo 读取 clientId 和 appchannel
        FormatJson formatJson = new FormatJson();
        formatJson.init();
        try {
            formatJson.updateDeviceInfo(new DeviceData("clientId", clientId));
            formatJson.updateDeviceInfo(new DeviceData("appchannel", appchannel));
        } catch (JSONException e) {
            // A JSONException is only printed. init still goes on and registers, marks the SDK as
            // started and posts launch info.
            e.printStackTrace();
        }
        SessionTime sessionTime = SessionTime.getInstance(mContext);
        ((Application) mContext).registerActivityLifecycleCallbacks(new MySdkActivityLifecycleCallbacks());
        // Each init call draws a new launch id. isSDKinited is set only after the lifecycle
        // callbacks are registered.
        SdkUtil.launchId = UUID.randomUUID().toString();
        SdkUtil.isSDKinited = true;
        String apppkg = mContext.getPackageName();
        // This post runs on HttpUtil's single worker thread. Unlike event data, launch info that
        // fails to send is never saved for a retry.
        HttpUtil.getInstance().sendLaunchInfo(new LaunchInfo(String.valueOf(Build.VERSION.SDK_INT),
                sessionTime.getAppVersion(apppkg), appchannel, apppkg));
    }

    public static void addClientData(Map<String, String> data) {
        // A null map is passed on as null, not as an empty MapData.
        MapData mapData = null;
        if (data != null) {
            mapData = new MapData();
            mapData.putAll(data);
        }
        SessionTime.getInstance(mContext).addClientData(mapData);
    }

    public static void onWifiConnectionData(String ssid, String bssid, String ip, int rssi, String longitude,
                                            String latitude, String actionname, int code, String account, int actionway) {
        SessionTime.getInstance(mContext).onConnectionInfo(new WifiConnectionData(ssid, bssid, ip, rssi, longitude,
                latitude, actionname, code, account, actionway));
    }

    /**
     * 退出应用前将待上报的数据保存到本地，下次上传
     */
    public static void onAppExit() {
        SessionTime sessionTime = SessionTime.getInstance(mContext);
        String json = sessionTime.getJson().getJsonString(mContext, true);
        // When nothing is pending, nothing is uploaded.
        if (!TextUtils.isEmpty(json)) {
            sessionTime.upload(json, true);
        }
    }
}
