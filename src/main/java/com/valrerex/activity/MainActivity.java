package com.valrerex.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nordetra.sdk.NordetraStatistics;
import com.valrerex.analitics.MGAnalitics;
import com.valrerex.analitics.bean.MapData;
import com.valrerex.analitics.core.Logcat;
import com.valrerex.appframework.MGRuntimeInfoHelper;
import com.valrerex.datauploadsdk.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Activity that sends sample client records and events through the statistics SDK.
 */
public class MainActivity extends Activity{
	private TextView text;
	private TextView text2;
	// request code for the runtime permission request
	private final int SDK_PERMISSION_REQUEST = 127;
	private ListView FunctionList;
	/**
	 * Three threads; each startThread call holds one for good, so a fourth call waits in the
	 * queue.
	 */
	private ExecutorService service=Executors.newFixedThreadPool(3);
	private String permissionInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The permission request is asynchronous; the events below are sent without waiting for
		// the user's answer.
		getPersimmions();
		MapData ma=new MapData();
		MGAnalitics.logEvent("heh",ma);
		
		MapData map=new MapData();
//Client Fields
		
		
		map.put("timestamp", "2016-05-05 21:21:11");
		map.put("category", "2");
		map.put("ContentID", "9df87adf90");
		map.put("account", "tester5");
		map.put("type", "18");
		
		NordetraStatistics.addClientData(map);
		
	
	    MapData map1=null;
		// Passes a null map to addClientData.
		NordetraStatistics.addClientData(map1);
	}

	public void onClick(View v){
		int id1=v.getId();
		
		//定义一个时间戳数据格式
		SimpleDateFormat sdf  =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		
		//现在时间便是时间戳
		String timestamp=sdf.format(new Date());  
		
		// Each branch builds fresh records with the same timestamp string computed above; most set
		// a "type" code that selects the record kind.
		if(id1==R.id.login_main){
			Map<String, String> mapvideoDetail = new HashMap<String, String>();

//Client Fields
			
			
			mapvideoDetail.put("ContentID", "yixiuge");
			mapvideoDetail.put("loadTime", "1000");
			mapvideoDetail.put("timestamp", timestamp);
			mapvideoDetail.put("result", "0");
			mapvideoDetail.put("account", "10000000000");

			

						
			NordetraStatistics.addClientData(mapvideoDetail);
			
		}else if(id1==R.id.playFail_main){
			MapData map9=new MapData();

//Client Fields
			map9.put("account", "10000000000");
			map9.put("timestamp", timestamp);
			map9.put("result", "2130");
			map9.put("type", "9");
			map9.put("ContentID", "621181178");
			map9.put("playSessionID", "1896f1a49211a80d782fa0652e6d9d41");
			map9.put("playerManif", "ziyan");
			map9.put("playerVersion", "2.0.3");
			map9.put("programeType", "2");
			map9.put("programeUrl", "http:\\/\\/vod.cdn.example\\/depository\\/asset\\/zhengshi\\/5100\\/057\\/354\\/5100057354\\/media\\/5100057354_5000240302_54.mp4.m3u8?msisdn=10000000000&mdspid=&spid=800033&netType=4&sid=5500075046&pid=2028593060&timestamp=20160805175452&Channel_ID=0111_63000001-99000-100300010010001&ProgramID=621181178&ParentNodeID=-99&client_ip=203.0.113.10&assertID=5500075046&vormsid=2016080517531201763993&imei=ea056510b26ee385f77a68e5d6621b5d96280cdd80d34c39ed3ce770aad19c19&SecurityKey=20160805175452&encrypt=9c9c8066722af7661cb60d04f84b142c");
			map9.put("rateType", "0");
			map9.put("StreamIP", "34343241234");
			Log.i("client", "--->"+map9.toString());
			NordetraStatistics.addClientData(map9);
			
		}else if(id1==R.id.firstPage_main){
			MapData map1=new MapData();

//Client Fields
			map1.put("account", "10000000000");
			map1.put("timestamp", timestamp);
			map1.put("result", "0");
			map1.put("loadTime", "1000");
			map1.put("type", "10");
			Log.i("client", "--->"+map1.toString());
			NordetraStatistics.addClientData(map1);
			
		}else if(id1==R.id.detailPager_main){
			
			MapData map2=new MapData();

			
//Client Fields
			map2.put("account", "10000000000");
			map2.put("ContentID", "B08999EA09760A2831ECFAB3C4C1579F");
			map2.put("result", "0");
			map2.put("loadTime", "1000");
			map2.put("timestamp", timestamp);
			map2.put("type", "11");
			Log.i("client", "--->"+map2.toString());
			NordetraStatistics.addClientData(map2);
		}else if(id1==R.id.playStatus_main){
			MapData map3=new MapData();

//Client Fields
			map3.put("account", "10000000000");
			map3.put("ContentID", "B08999EA09760A2831ECFAB3C4C1579F");
			map3.put("result", "0");
			map3.put("loadTime", "1000");
			map3.put("playSessionID", "B08999EA09760A2831ECFAB3C4C1579F1470290596099");
			map3.put("stateNumID", "1");
			map3.put("programeType", "0");
			map3.put("rateType", "0");
			map3.put("state", "CONNECTED/CONNECTED");
			map3.put("StreamIP", "203.0.113.13");
			map3.put("programeUrl", "http://vod.gslb.example/zhengshi/2206/820/666/2206820666/media/cri_lh_54.mp4.m3u8?msisdn=2206820666&sid=2206820666&timestamp=20160804140431&Channel_ID=0117_2.7.0-00002-&pid=2028597139&spid=699019&IMEI=&netType=1&encrypt=ee7ecab7694745e9c36d161880af44f8");
			map3.put("type", "17");
			map3.put("timestamp", timestamp);
			Log.i("client", "--->"+map3.toString());
			NordetraStatistics.addClientData(map3);
		}else if(id1 == R.id.picLoad_main){
			MapData map4=new MapData();

//Client Fields
			map4.put("account", "10000000000");
			map4.put("timestamp", timestamp);
			map4.put("result", "0");
			map4.put("loadTime", "1000");
			map4.put("size", "2097");
			map4.put("picID", "168.22.264.1");
			map4.put("nodeID", "168.22.264.212");
			map4.put("StreamIP", "203.0.113.13");
			map4.put("programeUrl", "http://vod.gslb.example/zhengshi/2206/820/666/2206820666/media/cri_lh_54.mp4.m3u8?msisdn=2206820666&sid=2206820666&timestamp=20160804140431&Channel_ID=0117_2.7.0-00002-&pid=2028597139&spid=699019&IMEI=&netType=1&encrypt=ee7ecab7694745e9c36d161880af44f8");
			map4.put("type", "19");
			Log.i("client", "--->"+map4.toString());
			NordetraStatistics.addClientData(map4);
		}else if(id1 == R.id.playUrl_main) {
			MapData mzy = new MapData();

			//播放信息上报
			mzy.put("MG_MSG_MEDIA_INFO_AUDIO_SAMPLERATE", "44100");
			mzy.put("MG_MSG_MEDIA_SEGMENT_IP", "203.0.113.12");
			mzy.put("MG_MSG_ID", "741");
			mzy.put("MG_MSG_MEDIA_INFO_VIDEO_BITRATE", "313");
			mzy.put("channelID", "23000001-99000-100300010010001");
			mzy.put("MG_MSG_MEDIA_INFO_TYPE", "AV");
			mzy.put("clientID", "1000000000000");
			mzy.put("first_render_time", "3709");
			mzy.put("MG_MSG_MEDIA_INFO_VIDEO_FRAMERATE", "25.0");
			mzy.put("type", "26000004");
			mzy.put("MG_MSG_BUFFER_AVAILABLE_TIME", "300");
			mzy.put("MG_MSG_MEDIA_INFO_AUDIO_CHANNELS", "2");
			mzy.put("MG_MSG_BUFFER_USED", "0");
			mzy.put("sessionID", "afc4c21c477733d6811bf9d20864602d");
			mzy.put("MG_MSG_MEDIA_INFO_VIDEO_CODEC", "h264");
			mzy.put("MG_MSG_MEDIA_INFO_AUDIO_CODEC", "aac");
			mzy.put("MG_MSG_MEDIA_INFO_VIDEO_RESOLUTION", "848x480");
			mzy.put("MG_MSG_PLAYER_VERSION", "6.3.0");
			mzy.put("MG_MSG_BUFFER_AVAILABLE", "13");
			mzy.put("MG_MSG_BUFFER_TOTAL", "13");
			mzy.put("MG_MSG_TIME", "1471085412278");
			mzy.put("MG_MSG_PROGRAM_URL", "http: //vod.hcs.example: 8088/zhengshi/2206/878/772/2206878772/media/06_55.mp4@0-0.ts?msisdn=1000000000000&mdspid=&spid=699013&netType=4&sid=2206878772&pid=2028597139&timestamp=20160813185008&Channel_ID=0116_23000001-99000-100300010010001&ProgramID=621276784&ParentNodeID=-99&client_ip=203.0.113.11&assertID=2206878772&imei=63f2dd7d928ce47937d83e92f74b12ca26ce0c6da5f70bdd57c871c4affd5be0&SecurityKey=20160813185008&encrypt=7cdd49897d1bd0605778a4d27494bab2&hls_type=2&mtv_session=7cdd49897d1bd0605778a4d27494bab2&HlsSubType=2&HlsProfileId=0");

			Log.i("client", "--->"+ mzy.toString());
			NordetraStatistics.addClientData(mzy);
			
		}else if(id1==R.id.type19_timeout_main) {//19类型超时上报
			//19类型消息
			MapData map4=new MapData();

//Client Fields
			map4.put("account", "10000000000");
			map4.put("timestamp", timestamp);
			map4.put("result", "0");
			map4.put("loadTime", "1000");
			map4.put("size", "2097");
			map4.put("picID", "168.22.264.1");
			map4.put("nodeID", "168.22.264.212");
			map4.put("StreamIP", "203.0.113.13");
			map4.put("programeUrl", "http://vod.gslb.example/zhengshi/2206/820/666/2206820666/media/cri_lh_54.mp4.m3u8?msisdn=2206820666&sid=2206820666&timestamp=20160804140431&Channel_ID=0117_2.7.0-00002-&pid=2028597139&spid=699019&IMEI=&netType=1&encrypt=ee7ecab7694745e9c36d161880af44f8");
			map4.put("type", "19");
			Log.i("client", "--->"+map4.toString());
			NordetraStatistics.addClientData(map4);	
			//第二条19类型消息
			MapData map2=new MapData();
			
//Client Fields
			map2.put("account", "10000000000");
			map2.put("timestamp", timestamp);
			map2.put("result", "0");
			map2.put("loadTime", "4000");
			map2.put("size", "O");
			map2.put("picID", "168.22.264.1");
			map2.put("nodeID", "168.22.264.212");
			map2.put("StreamIP", "203.0.113.13");
			map2.put("programeUrl", "http://vod.gslb.example/zhengshi/2206/820/666/2206820666/media/cri_lh_54.mp4.m3u8?msisdn=2206820666&sid=2206820666&timestamp=20160804140431&Channel_ID=0117_2.7.0-00002-&pid=2028597139&spid=699019&IMEI=&netType=1&encrypt=ee7ecab7694745e9c36d161880af44f8");
			map2.put("type", "19");
			Log.i("client", "--->"+map2.toString());
			NordetraStatistics.addClientData(map2);
			
			//第三条19类型消息
			MapData map3=new MapData();
			
//Client Fields
			map3.put("account", "10000000000");
			map3.put("timestamp", timestamp);
			map3.put("result", "0");
			map3.put("loadTime", "1200");
			map3.put("size", "O");
			map3.put("picID", "168.22.264.1");
			map3.put("nodeID", "168.22.264.212");
			map3.put("StreamIP", "203.0.113.13");
			map3.put("programeUrl", "http://vod.gslb.example/zhengshi/2206/820/666/2206820666/media/cri_lh_54.mp4.m3u8?msisdn=2206820666&sid=2206820666&timestamp=20160804140431&Channel_ID=0117_2.7.0-00002-&pid=2028597139&spid=699019&IMEI=&netType=1&encrypt=ee7ecab7694745e9c36d161880af44f8");
			map3.put("type", "19");
			Log.i("client", "--->"+map3.toString());
			NordetraStatistics.addClientData(map3);
				
		}else if(id1==R.id.getDeviceInfo_main){
			// get returns null for a missing key, and that is logged as "null".
			Map<String, String> map = MGRuntimeInfoHelper.getDeviceInfo();
			Log.i("TAG", "deviceInfo----->>>"+map.get("appchannel"));
			
		}
	}

	private void reflect(){
		String str = "vendor.example"; 
		try { 
			Field fie = String.class.getDeclaredField("value"); 
			fie.setAccessible(true); 
			char[] value = (char[]) fie.get(str); 
			value[6] = '#'; 
		} catch (NoSuchFieldException e) { 
			e.printStackTrace(); 
		} catch (IllegalAccessException e) { 
			e.printStackTrace(); 
		} 
		Logcat.loge(str);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MapData map = new MapData();
		map.put("account", "12");
		map.put("type", "4");
		NordetraStatistics.addClientData(map);
		// Sent on every resume, so it repeats each time the activity returns to the front.
		NordetraStatistics.onWifiConnectionData("ChinaNet", "ad:cd:ef:rf", "192.168.1.1", 55, "17.0000", "23.0004",
				"\u767b\u9646", 10000, "W21400002521", 1);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns "" only when NameNotFoundException is caught; otherwise whatever the meta-data holds
	 * for metaName, which may be null.
	 */
	private String getApplicationMetaValue(String metaName){
		String value="";
		PackageManager manager=getPackageManager();
		try {
			ApplicationInfo info=manager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			value=info.metaData.getString(metaName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * The task logs once per second until its thread is interrupted.
	 */
	private void startThread(final int i){
		 service.submit(new Runnable() {
			
			@Override
			public void run() {
				try {
					while(true){
						Thread.sleep(1000);
						Logcat.loge("Thread==>>"+i);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onBackPressed() {
		Logcat.loge("-----------------------onBackPressed-----------------------");
		// Runs before System.exit, so the SDK's exit handling happens while the process is still
		// alive. System.exit ends the process, so the super call after it is not reached.
		NordetraStatistics.onAppExit();
		System.exit(0);
		super.onBackPressed();
	}
	
	/**
	 * Requests the storage and phone state permissions that are not granted yet.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void getPersimmions() {
		// Runtime permission checks exist only from API 23; on older versions the permissions are
		// granted at install.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ArrayList<String> permissions = new ArrayList<String>();
			// 读写存储
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}		
			// 读取手机信息
			if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.READ_PHONE_STATE);
			}
			// Asks only for permissions still missing, and only when at least one is missing.
			if (permissions.size() > 0) {
				requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
			}
		}
	}
	
	/**
	 * Adds the permission to the list if it is missing and no rationale is to be shown.
	 * @param permissionsList
	 * @param permission
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private boolean  addPermission(ArrayList<String> permissionsList, String permission) {
		// Returns true when the permission is granted or a rationale should be shown; adds it to
		// the list and returns false otherwise.
		if(checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED){//如果应用没有获得某项权限，则 checkSelfPermission() 返回 PackageManager.PERMISSION_DENIED
			//shouldShowRequestPermissionRationale() 返回 true：应用之前请求过此权限但用户拒绝了请求。这表示您应该显示一个对话框，解释为什么需要此权限。（如果用户在过去拒绝了权限请求，并在权限请求系统对话框中选择了 Don't ask again 选项，此方法将返回 false。如果设备规范禁止应用具有该权限，此方法也会返回 false。）
			if(shouldShowRequestPermissionRationale(permission))
			return true;
			else
			permissionsList.add(permission);
			return false;
		
			}else
			return true; 
	}

}
