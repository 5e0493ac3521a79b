/*
 * Central holder for the analytics code's constants and its mutable static session state:
 * collection endpoints, a broadcast action, batching limits, and the string keys that name each
 * reported event type. The public static fields from launchId to phoneNumber are plain,
 * unsynchronized globals; MGRuntimeInfoHelper reads sim, imsi, launchId and sesionId directly from
 * here. The encode helper URL-encodes a value as UTF-8 and falls back to an empty string if
 * encoding fails.
 */
package com.valrerex.analitics.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SdkUtil{
	public static final String HTTP_DESTINATE = "http://203.0.113.10:7090/shm_video_interface/dataCollectionService";
	public static final String HTTP_LAUNCHINFO = "http://203.0.113.10:7090/shm_video_interface/deviceCollectionService";

	/**
	 * 定时上传Json数据
	 **/
	public static final String REPEAT_ACTION = "nordetra.report.broadcast";
	public static final int MAX_REPORT_DATA = 10;
	public static final int MAX_REPORT_TIME = 60;
	public static final boolean DEBUG = false;
	public static final String TYPE = "type";
	/**
	 * 播放启动时间的结束语类型
	 **/
	public static final String TYPE_ENDSWITH = "19";
	public static final String LOADTIME = "loadTime";
	public static final int REPORTSECOND = 60;

	/**
	 * These session globals start as empty strings, not null, so any reader gets "" until
	 * something assigns them.
	 */
	public static String flagOfSDKSessionInfo = "";
	public static boolean isSDKinited = false;
	public static String launchId = "";
	/**
	 * The misspelled name is used as it stands; getCurrentUserSessionId returns this field.
	 */
	public static String sesionId = "";
	public static String imei = "";
	/**
	 * MGRuntimeInfoHelper.getDeviceInfo writes imsi and sim into the device table on every call,
	 * so changes here show up in the next device map.
	 */
	public static String imsi = "";
	public static String sim = "";
	public static String phoneNumber = "";

	public static final String LOGIDENTIFY = "logidentify";
	/**
	 * 2 与服务器断开连接
	 **/
	public static final String DISCONNECTTOSERVER = "disconnecttoserver";
	/**
	 * 3 节目下载失败
	 **/
	public static final String PROGRAMDOWNLOADFAILED = "programdownloadfailed";
	/**
	 * 4 播放失败
	 **/
	public static final String PLAYFAILED = "playfailed";
	/**
	 * 5 首页加载延时
	 **/
	public static final String FIRSTPAGEDELAY = "firstpagedelay";
	/**
	 * 6 视频播放页面加载完成情况
	 **/
	public static final String VIDEOPAGELOADED = "videopageloaded";
	/**
	 * 7 搜索页面结果加载延时
	 **/
	public static final String SEARCHPAGELOADDELAY = "searchpageloaddelay";
	/**
	 * 8 视频下载速度
	 **/
	public static final String VIDEODOWNLOADSPEED = "videodownloadspeed";

	/**
	 * 9 心跳报文上传
	 **/
	public static final String HEARTBEATMESSAGE = "heartbeatmessage";
	/**
	 * 10 人工登录token请求上报
	 **/
	public static final String TOKENREPORT = "tokenreport";
	/**
	 * 11 视频播放状态
	 **/
	public static final String VIDEOPLAYSTATUS = "videoplaystatus";
	/**
	 * 12 订阅统计
	 **/
	public static final String PURCHASESTATISTICS = "purchasestatistics";
	/**
	 * 13 图片加载延时
	 **/
	public static final String PICLOADDELAY = "picloaddelay";
	/**
	 * 14 推送消息统计
	 **/
	public static final String PUSHMESSAGESTATISTICS = "pushmessagestatistics";
	/**
	 * 15 退出应用
	 **/
	public static final String EXITAPP = "exitapp";
	/**
	 * 16 获取播放地址耗时
	 **/
	public static final String GETPLAYURLDURATION = "getplayurlduration";
	/**
	 * 17 节目下载流量
	 **/
	public static final String DOWNLOADFLOW = "downloadflow";
	/**
	 * 18 播放流量
	 **/
	public static final String PLAYFLOW = "playflow";
	/**
	 * 19 应用崩溃退出详情
	 **/
	public static final String CRASHEXITDETAIL = "crashexitdetail";
	/**
	 * 20 异常捕获日志上报
	 **/
	public static final String ERRORLOG = "errorlog";
	/**
	 * 21 登录鉴权失败上报
	 **/
	public static final String LOGINIDETIFYERROR = "loginidetifyerror";
	/**
	 * 22 分片下载流量上报
	 **/
	public static final String SUBSESSIONDOWNLOADFLOW = "subsessiondownloadflow";
	// 播放首帧响应时长
	public static String FIRSTFRAMRESPOSETIME = "firstframresposetime";
	/**
	 * Unlike the event keys above, this field and the ones beside it are not final, so they can be
	 * reassigned at runtime.
	 */
	public static String PLAYSUBSESSIONINFO = "playsubsessioninfo";
	// 错误事件上传
	public static String ERROREVENTREPORT = "erroreventreport";
	public static String STUCKDETAILINFO = "stuckdetailinfo";

	/**
	 * This flag starts true and is mutable.
	 */
	public static boolean isFirstOpen = true;

	/** 字符串URL编码 **/
	public static String encode(String value){
		// Starting empty means a failed encoding returns "" rather than null.
		String encodeStr = "";
		try{
			// Spaces become '+' and reserved characters become percent escapes, so "a b&c" becomes
			// "a+b%26c". A null value throws NullPointerException, which this catch does not
			// handle.
			encodeStr = URLEncoder.encode(value, "UTF-8");
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		return encodeStr;
	}

}
