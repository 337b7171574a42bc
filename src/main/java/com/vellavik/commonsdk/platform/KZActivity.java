/*
 * Hosts the Unity player and exposes public methods that forward to KZChannelProxy or, through
 * PlatformFactory, to the Google Play platform object. onCreate starts the channel SDK, installs a
 * user listener that only logs, and then reads assets/config.xml into configInfo. Login, logout,
 * payment, role data and exit requests all go to the proxy. exit reports its outcome back to the
 * Unity object VELLAVIK. onResume and onActivityResult are passed on to the proxy as well.
 */
package com.vellavik.commonsdk.platform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.vellavik.commonsdk.KZChannelProxy;
import com.vellavik.commonsdk.KZExitCallback;
import com.vellavik.commonsdk.KZUser;
import com.vellavik.commonsdk.KZUserListener;
import com.vellavik.commonsdk.PayCallBack;
import com.vellavik.commonsdk.utils.KZUtils;
import com.vellavik.commonsdk.utils.PlatformFactory;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KZActivity extends UnityPlayerActivity {
	
	/**
	 * Stays null if config.xml is missing or fails to parse, because onCreate only logs the
	 * exception.
	 */
	public Map<String, String> configInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialized before the listener is set and before the config is read.
		init();
		setUserListener();
		try {
			InputStream configIs = getResources().getAssets().open("config.xml");
			configInfo = KZUtils.getConfigInfo(configIs);
			Log.d("KZActivity","configinfo:" + configInfo.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("KZActivity","read config wrong");
		}
	}
	
	
	/**
	 * 返回手机 IMEI
	 */
	public String getIMEI() {
		// TelephonyManager.getDeviceId needs the phone-state permission and returns null where no
		// device id is available.
		String imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
				.getDeviceId();
		Log.d("KZActivity", "IMEI:" + imei);

		return imei;
	}

	/**
	 * 返回手机macAddress
	 */
	public String getMacAddress() {
		// Returns an empty string when the Wi-Fi service is unavailable; otherwise it returns
		// whatever WifiInfo reports.
		String macAdress = "";
		WifiManager wifimanage = (WifiManager) getSystemService(Context.WIFI_SERVICE); // 获取wifi服务
		if (wifimanage != null) {
			WifiInfo winfo = wifimanage.getConnectionInfo();
			Log.d("KZActivity", "MacAddress:" + winfo.getMacAddress());
			macAdress = winfo.getMacAddress();
		}

		return macAdress;
	}

	/** 检测用户是否登录. */
	public int isLogin() {
		// The login status is returned as 1 or 0 rather than as a boolean.
		boolean isLogin=PlatformFactory.getInstance(this).getGooglePlayPlatform().isLogined();
		Log.d("KZActivity", "isLogin:"+isLogin);
		if(isLogin){
			return 1;
		}else{
			return 0;
		}
	}
	
	/**
	 * 获取用户的token
	 */
	public String getToken(){
		Log.v("GooglePlay", "GETTOKEN");
		return PlatformFactory.getInstance(this).getGooglePlayPlatform().getToken();
	}
	
	/**
	 * 获取频道code
	 */
	public String getChannelCode(){
		Log.d("GooglePlay", "GET CHANNEL CODE");
		return KZUtils.getManifestMeta(this, "KZGAME_CHANNEL_CODE");
	}
	
	/**
	 * 获取用户id
	 */
	public String getUserId_2(){
		Log.v("GooglePlay", "GETUSERID");
		return PlatformFactory.getInstance(this).getGooglePlayPlatform().getUserId();
	}
	
	/** 在 onCreate 中初始化sdk. */
	public void init() {
		KZChannelProxy.getInstance().onCreate(this);
		KZChannelProxy.getInstance().applicationInit(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		KZChannelProxy.getInstance().onResume(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		KZChannelProxy.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	/** 设置登录监听. */
	public void setUserListener() {
		// Every callback only logs, so login results have no other effect inside this class.
		KZChannelProxy.getInstance().setUserListener(this, new KZUserListener() {

			@Override
			public void onLogout(String result) {
				// 登出回调
				Log.d("onLogout", result.toString());
			}

			@Override
			public void onLoginSuccess(KZUser user, Object customParams) {
				// 登录成功回调
				Log.d("onLoginSuccess", customParams.toString());
			}

			@Override
			public void onLoginFailed(String result, Object customParams) {
				// 登录失败回调
				Log.d("onLoginFailed",  customParams.toString()+"::"+customParams);
			}
		});
	}

	@SuppressLint("NewApi")
	public void login(String param) {
		Log.v("KZActivity", "LOGIN");
		// 登录操作
		KZChannelProxy.getInstance().login(this, param);
	}

	public  void logout() {
		Log.v("KZActivity", "LOGOUT");
		KZChannelProxy.getInstance().logout(this, "");
	}

	public  void payPurchase(String productid,String name,String productDesc,String count,String price,String uid,String cburl,String userdata) {
		Log.v("KZActivity", "productid:"+productid);
		// The channel code comes from the manifest metadata KZGAME_CHANNEL_CODE, as in
		// getChannelCode. The arguments are reordered to match the proxy's parameter order, with
		// price first.
		KZChannelProxy.getInstance().pay(this, price, name, count, userdata, cburl, productid, productDesc, uid,  KZUtils.getManifestMeta(this, "KZGAME_CHANNEL_CODE"), new PayCallBack(){

			@Override
			public void onSuccess(String s) {
				Log.d("pay onSuccess", s);
			}

			@Override
			public void onFail(String s) {
				Log.d("pay onFail", s);
			}
			
		});
	}

	public void setInfo(String roleid, String roleName, String roleLevel, String zoneId,
			String zoneName, String balance, String vip,  String partyName) {
		// Serialized as JSON with _id set to enterServer. KZExtDataListenerImpl.setExtData reads
		// roleId, roleName, roleLevel, balance and partyName from this shape.
		Map<String, String> datas = new HashMap<String, String>();
        datas.put("_id", "enterServer");
        datas.put("roleId", roleid);
        datas.put("roleName", roleName);
        datas.put("roleLevel", roleLevel);
        datas.put("zoneId", zoneId);
        datas.put("zoneName", zoneName);
        datas.put("balance", balance);
        datas.put("vip", vip);
        datas.put("partyName", partyName);
        
        JSONObject obj = new JSONObject(datas);
        
		KZChannelProxy.getInstance().setExtData(this, obj.toString());		
	}
	public void exit(){
		// When the channel offers no exit screen, the game's own exit runs and Unity receives 0.
		// When the channel handles the exit, Unity receives 1.
		KZChannelProxy.getInstance().exit(this, new KZExitCallback() {
			
			@Override
			public void onNo3rdExiterProvide() {
				Log.d("onExit","调用游戏的退出界面");
				KZUtils.exitGame(KZActivity.this);
				UnityPlayer.UnitySendMessage("VELLAVIK", "exit", "0");
			}
			
			@Override
			public void onExit() {
				Log.d("onExit","调用渠道的退出");
				UnityPlayer.UnitySendMessage("VELLAVIK", "exit", "1");
			}
		});
	}
	
	@SuppressLint("NewApi")
	public void showToast( final String result)
	{
		// Posts the work to the UI thread, where the toast is created and shown, so this method
		// can be called from any thread.
		runOnUiThread(new Runnable(){  
	           @Override  
	           public void run() {  
	               Toast.makeText(KZActivity.this,  
	                      result, Toast.LENGTH_LONG).show();  
	           }  
	        }); 
		
	}

}
