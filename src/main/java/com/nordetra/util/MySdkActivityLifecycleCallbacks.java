package com.nordetra.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.valrerex.analitics.bean.ClientData;
import com.valrerex.analitics.core.SessionTime;
import com.valrerex.analitics.util.HttpUtil;
import com.valrerex.analitics.util.SdkUtil;
import com.valrerex.appframework.MGRuntimeInfoHelper;

import java.util.Date;
import java.util.UUID;

/**
 * Tracks app-level foreground and background changes by counting started activities, and rotates
 * the analytics session id on first open and after long pauses.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MySdkActivityLifecycleCallbacks implements
		Application.ActivityLifecycleCallbacks {
	/**
	 * Activities started but not yet stopped. 1 after a start means the app came to the front; 0
	 * after a stop means it went to the background.
	 */
	private int foregroundActivityCount;
	/**
	 * Set on stop when the activity is being recreated for a configuration change, so the restart
	 * that follows is not counted as a return from background.
	 */
	private boolean isChangingConfiguration;
	private long startTime;
	private long endTime;

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		

	}

	@Override
	public void onActivityStarted(Activity activity) {
		foregroundActivityCount++;
		/*
		 * The activity is first onStarted(): If this activity is the first
		 * started activity, it means the app is onforeground.
		 */
		if (foregroundActivityCount == 1 && !isChangingConfiguration) {
			appReturnStart(activity);
		}
		// Cleared after the check, so only the start right after a configuration-change stop is
		// skipped.
		isChangingConfiguration = false;
		startTime = System.currentTimeMillis();
		if (SdkUtil.isFirstOpen) {
			SdkUtil.sesionId = genertSessonId();
			SdkUtil.isFirstOpen = false;
		}
		
		// new session after more than 30 s since the last pause
		if(startTime - endTime > 30*1000 && startTime - endTime != startTime){
			SdkUtil.sesionId = genertSessonId();
		}

	}

	@Override
	public void onActivityResumed(Activity activity) {

	}

	@Override
	public void onActivityPaused(Activity activity) {
		// Overwritten on every pause, so the gap is measured from the most recent pause.
		endTime = System.currentTimeMillis();
	}

	@Override
	public void onActivityStopped(Activity activity) {
		foregroundActivityCount--;
		/*
		 * The activity is last onStopped(): If this activity is the last
		 * stopped activity, it means the app is background, unless it is only being recreated for a
		 * configuration change such as a rotation.
		 */
		if (foregroundActivityCount == 0 && !activity.isChangingConfigurations()) {
			appInBackground(activity);
		}
		// Read after the count check, so it only affects the next onActivityStarted.
		isChangingConfiguration = activity.isChangingConfigurations();
	}

	/**
	 * app 从后台返回
	 */
	private void appReturnStart(Activity activity) {
		SharedPreferences prf = getPrefeerences(activity);
		long back_stime = prf.getLong("back_stime", 0);
		// 4.返回次数
		final SessionTime sesionTime = SessionTime.getInstance(activity);
		
		// 4.是否后台切换
		sesionTime.updateClient(new ClientData("isBTB", "n"));
		
		// back_stime defaults to 0 when never stored, so the first return always passes this 3000
		// ms check.
		if (System.currentTimeMillis() - back_stime >= 3000) {// 防止手机多次切换前后台
			if (sesionTime != null) {
				sesionTime.updateClient(new ClientData("backCount", "1"));
			}
		}
	}

	/**
	 * 应用到后台
	 */
	private void appInBackground(Activity activity) {
		SharedPreferences prf = getPrefeerences(activity);
		// commit() writes synchronously, so the time is stored before the upload work below runs.
		prf.edit().putLong("back_stime", System.currentTimeMillis()).commit();
		// 4.返回次数
		final SessionTime sesionTime = SessionTime.getInstance(activity);

		// 4.是否后台切换
		sesionTime.updateClient(new ClientData("isBTB", "y"));
		
		if (sesionTime != null) {
			try {
				// Local data is sent before the back flag is set and the upload JSON is built; a
				// failure here is only printed and does not stop those steps.
				HttpUtil.getInstance().sendLocalDataToServer();
			} catch (Exception e) {
				e.printStackTrace();
			}
			SessionTime.getInstance(activity).setIsBack("2");
			SessionTime.getInstance(activity).getUploadJson(true, false);
		} else {
			try {
				throw new Exception(
						"sesionTime object is null,please check it!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity,
			Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		
	}
	
	private SharedPreferences getPrefeerences(Activity activity){
		return activity.getSharedPreferences("appBack", Context.MODE_PRIVATE);
	}
	
	
	private String genertSessonId(){
		Context context = MGRuntimeInfoHelper.getApplicationContext();
		String tmDevice = SdkUtil.imei;
		 String szAndroidID = ""; 
		 String sessonId = "";
		 try {
			
		 // Concatenating with "" turns a null ANDROID_ID into the string "null".
		 szAndroidID = ""+
		  android.provider.Settings.Secure.getString(context.getContentResolver(),
		  android.provider.Settings.Secure.ANDROID_ID);
		 // High 64 bits come from the ANDROID_ID hash, low 64 bits from the IMEI hash shifted left
		 // 32, so the lowest 32 bits are always zero. A null SdkUtil.imei throws here, and the
		 // method returns "".
		 UUID deviceUuid = new UUID(szAndroidID.hashCode(),
		  ((long)tmDevice.hashCode() << 32));
		 // Appending the current millis makes ids differ between calls on the same device.
		 sessonId = deviceUuid.toString()+new Date().getTime();
		 } catch (Exception e) {
		 e.printStackTrace();
		 }
		return sessonId;
	}
	
	
}
