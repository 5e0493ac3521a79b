package com.valrerex.analitics;

import com.valrerex.analitics.bean.MapData;
import com.valrerex.analitics.core.SessionTime;
import com.valrerex.analitics.util.SdkUtil;
import com.valrerex.appframework.MGRuntimeInfoHelper;

/**
 * 事件统计
 */
public class MGAnalitics {

    public static void logEvent(String eventId, MapData data) {
        // This overwrites any value the caller put under SdkUtil.TYPE. data must not be null.
        data.put(SdkUtil.TYPE, eventId);
        SessionTime.getInstance(MGRuntimeInfoHelper.getApplicationContext()).addClientData(data);
    }
}
