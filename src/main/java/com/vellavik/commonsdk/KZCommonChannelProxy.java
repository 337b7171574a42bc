/*
 * Declares the calls a game makes on a channel SDK. They cover registering a user listener, login
 * and logout, reporting role data, two payment entry points, forwarding Activity lifecycle and
 * result callbacks, exit handling, passing extra data, and reading a login token. Every method
 * takes the Activity or Context to work on, except setKZRoleDataListener, onNewIntent and
 * getToken.
 */
package com.vellavik.commonsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface KZCommonChannelProxy {
	
	/**
	 * Registers the listener that receives login, login-failure and logout results.
	 */
	public void setUserListener(Activity activity, KZUserListener listener);
	
	/**
	 * customParams is an opaque object passed along with the request.
	 */
	public void login(Activity activity, Object customParams);
	
	/**
	 * 发起登出
	 * @param activity
	 * @param customParams
	 */
	public void logout(Activity activity, Object customParams);
	
	/**
	 * 设置游戏角色信息通知渠道SDK
	 * @param listener
	 */
	public void setKZRoleDataListener(KZRoleDataListener listener);
	
	/**
	 * 游戏数据通知渠道
	 * @param roleId  角色ID
	 * @param roleName  角色名称
	 * @param roleLevel  等级
	 * @param zoneId  服务器ID
	 * @param zoneName  服务器名称
	 */
	public void setKZRoleData(Context context,String roleId, String roleName, String roleLevel,
			String zoneId, String zoneName);
	
	/**
	 * Takes an integer count and points rate, where pay takes the total and count as strings.
	 */
	public void charge(Activity activity, String itemName, int count, int pointsRate, String callBackInfo, String callBackUrl,
	    String extData, String userId, String channelId, final PayCallBack payCallBack);  
	
	/**
	 * total is a string amount, so the implementation decides how to parse and scale it.
	 */
	public void pay(Activity activity, String total, String unitName, String count, String callBackInfo, String callbackUrl, String productId, String productDesc,
		  String userId, String channelId, PayCallBack payCallBack);

	/**
	 * Application-level setup, separate from the per-Activity onCreate below.
	 */
	public void applicationInit(Activity activity);
	
	public void onCreate(Activity activity);

	public void onStart(Activity activity);
	
	public void onStop(Activity activity);
	
	public void onResume(Activity activity);
	
	public void onPause(Activity activity);
	
	public void onRestart(Activity activity);
	
	public void onDestroy(Activity activity);

	public void onActivityResult(Activity activity, int requestCode, int resultCode,
			Intent data);

	public void applicationDestroy(Activity activity);

	public void onNewIntent(Intent intent);

	/**
	 * 专门用于退出游戏
	 * @param activity
	 * @param callback
	 */
	public void exit(Activity activity, KZExitCallback callback);

	public void setExtData(Activity activity, String data);
	
	/**
	 * google 登陆 token
	 */
	public String getToken();
}
