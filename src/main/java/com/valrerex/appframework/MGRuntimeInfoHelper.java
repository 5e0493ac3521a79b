/*
 * Turns device, network and user details into string-keyed maps. Device and network data come from
 * the JSON strings that FormatJson produces; user data comes from a JSON string kept in
 * SharedPreferences. getDeviceInfo and getNetworkInfo first push fresh values (SIM/IMSI, network
 * type) into SessionTime and only then read the JSON. Each map method returns null when its JSON
 * cannot be parsed. getInstallationId is built on getDeviceInfo, and the launch and session IDs
 * are read straight from SdkUtil's static fields.
 */
package com.valrerex.appframework;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valrerex.analitics.bean.ClientData;
import com.valrerex.analitics.bean.DeviceData;
import com.valrerex.analitics.core.FormatJson;
import com.valrerex.analitics.core.SessionTime;
import com.valrerex.analitics.util.SdkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类，用于获取设备信息，用户信息等
 */
public class MGRuntimeInfoHelper{

	/**
	 * Every other method starts here, so all of them need SessionTime to already hold a context.
	 */
	public static Context getApplicationContext(){
		return SessionTime.getmContext().getApplicationContext();
	}

	/**
	 * 获取设备信息
	 */
	public static Map<String, String> getDeviceInfo(){
		Context context = MGRuntimeInfoHelper.getApplicationContext();
		SessionTime sessionTime = SessionTime.getInstance(context);
		// 更新设备表里面的sim卡及Imsi
		sessionTime.updateDevice(new DeviceData("sim", SdkUtil.sim));
		// The updates are done before FormatJson.getDeviceInfo is read below.
		sessionTime.updateDevice(new DeviceData("imsi", SdkUtil.imsi));

		if(sessionTime != null){
			String jsonStrData = FormatJson.getDeviceInfo();
			try{
				JSONObject jsonObject = new JSONObject(jsonStrData);
				// The raw map stores each value as whatever type the JSON holds, and opt puts null
				// for a missing key. Note that "userId" is stored under "userid".
				Map map = new HashMap<>();
				map.put("appchannel", jsonObject.opt("appchannel"));
				map.put("phoneMode", jsonObject.opt("phoneMode"));
				map.put("phoneBrand", jsonObject.opt("phoneBrand"));
				map.put("os", jsonObject.opt("os"));
				map.put("userid", jsonObject.opt("userId"));
				map.put("imei", jsonObject.opt("imei"));
				map.put("udid", jsonObject.opt("udid"));
				map.put("apppkg", jsonObject.opt("apppkg"));
				map.put("osversion", jsonObject.opt("osversion"));
				map.put("appVersion", jsonObject.opt("appVersion"));
				map.put("sdkversion", jsonObject.opt("sdkversion"));
				map.put("sim", jsonObject.opt("sim"));
				map.put("language", jsonObject.opt("language"));
				map.put("imsi", jsonObject.opt("imsi"));
				map.put("macId", jsonObject.opt("macId"));
				return map;
			}catch(JSONException e){
				e.printStackTrace();
			}
		}else{
			try{
				new Exception("session not init");
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		// This point is reached when the device JSON fails to parse.
		return null;
	}

	/**
	 * 获取当前网络信息
	 * @return 包含 networkType、operator、macid 的信息
	 */
	public static Map<String, String> getNetworkInfo(){
		Context context = getApplicationContext();
		SessionTime sessionTime = SessionTime.getInstance(context);
		if(sessionTime != null){
			// 更新当前网络类型
			sessionTime.updateClient(new ClientData("networkType", sessionTime.getCurrentNetworkType()));

			try{
				JSONObject jsonObject = new JSONObject(FormatJson.getClientInfo());
				// optString yields "" for absent keys; the client field "networkName" is reported
				// as "operator".
				String networkType = jsonObject.optString("networkType");
				String operator = jsonObject.optString("networkName");
				// 设备信息
				JSONObject jsonObjectDevice = new JSONObject(FormatJson.getDeviceInfo());
				String macId = jsonObjectDevice.optString("macId");
				// For example, WIFI, X and M produce
				// {"networkType":"WIFI","operator":"X","macid":"M"}, which is then parsed back.
				String jsonStr = "{" + "\"" + "networkType" + "\"" + ":" + "\"" + networkType + "\"" + "," + "\"" + "operator"
						+ "\"" + ":" + "\"" + operator + "\"" + "," + "\"" + "macid" + "\"" + ":" + "\"" + macId + "\"" + "}";
				JSONObject jsonObjectResult = new JSONObject(jsonStr);
				Map map = new HashMap<>();
				map.put("networkType", jsonObjectResult.opt("networkType"));
				map.put("operator", jsonObjectResult.opt("operator"));
				// The key is lowercase "macid" here, while getDeviceInfo uses "macId".
				map.put("macid", jsonObjectResult.opt("macid"));
				return map;
			}catch(Exception e){
				e.printStackTrace();
			}

		}else{
			try{
				new Exception("session not init");
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取当前用户信息
	 * @return 包含 userId、accountName、accountType、loginType、phoneNumber 的信息
	 */
	public static synchronized Map<String, String> getUserInfo(){
		Context context = getApplicationContext();
		SessionTime sessionTime = SessionTime.getInstance(context);
		if(sessionTime != null){
			SharedPreferences userInfosp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			// If nothing is stored, the default "" makes new JSONObject throw; the catch handles
			// it and the method returns null.
			String userInfo = userInfosp.getString("userInfo", "");

			try{
				JSONObject jsonObject = new JSONObject(userInfo);
				Map map = new HashMap<>();
				map.put("userId", jsonObject.opt("userId"));
				map.put("accountName", jsonObject.opt("accountName"));
				map.put("accountType", jsonObject.opt("accountType"));
				map.put("loginType", jsonObject.opt("loginType"));
				map.put("phoneNumber", jsonObject.opt("phoneNumber"));

				return map;
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			try{
				new Exception("session not init");
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取安装ID
	 */
	public static String getInstallationId(){

		Map<String, String> deviceInfo = getDeviceInfo();
		// A null device map, or a null or empty udid, makes the method return "".
		String udid = deviceInfo == null ? null : (String) deviceInfo.get("udid");
		if(!TextUtils.isEmpty(udid)){
			return udid;
		}
		return "";
	}

	/**
	 * 获取当前LaunchId
	 */
	public static String getCurrentLaunchId(){
		// This is a direct read of the global, so it returns "" until something assigns launchId.
		return SdkUtil.launchId;
	}

	/**
	 * 获取当前用户会话ID
	 */
	public static String getCurrentUserSessionId(){

		return SdkUtil.sesionId;
	}

}
