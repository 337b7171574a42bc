/*
 * Implements the channel contract by delegating to collaborators. A user manager handles listener
 * registration, login and logout, and a charger handles payments. An activity stub receives each
 * lifecycle and result callback, an exiter handles exit, and an extra-data listener takes
 * setExtData. Login, logout, exit and pay post their work to the calling Activity's UI thread, so
 * the caller returns before the work runs. setKZUserManager must be called before any user call,
 * and login must run before getToken, because login is the only place the Activity field is
 * stored.
 */
package com.vellavik.commonsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vellavik.commonsdk.platform.KZActivityStubImpl;
import com.vellavik.commonsdk.utils.KZUtils;
import com.vellavik.commonsdk.utils.PlatformFactory;

import java.math.BigDecimal;

public class KZCommonProxy implements KZCommonChannelProxy {
  
  /**
   * Holds the Activity from the latest login; getToken reads it because it takes no Activity of
   * its own.
   */
  private Activity context;
  private KZActivityStub stub;
	/**
	 * Null until setKZUserManager; setUserListener, login and logout use it without a null check.
	 */
	private KZUserManager manager;
	/**
	 * May stay null, in which case setKZRoleData drops the data without logging.
	 */
	private KZRoleDataListener roleDataListener;
  private KZExiter exiter;
	private KZExtDataListener extListener;
	
	
	public KZCharger charger;

	/**
	 * Falls back to the default stub, an empty extra-data listener and, through the three-argument
	 * overload, the empty exiter.
	 */
	KZCommonProxy(KZCharger charger) {
		this(charger, new KZActivityStubImpl(), new KZEmptyExtDataListener());
	}
	
	KZCommonProxy(KZCharger charger, KZActivityStub stub) {
		this(charger, stub, new EmptyXMExiter(), new KZEmptyExtDataListener());
	}
	
	KZCommonProxy(KZCharger charger, KZActivityStub stub, KZExtDataListener extListener) {
		this(charger, stub, new EmptyXMExiter(), extListener);
	}
	
	KZCommonProxy(KZCharger charger, KZActivityStub stub, KZExiter exiter) {
		this(charger, stub, exiter, new KZEmptyExtDataListener());
	}
	
	/**
	 * Every shorter constructor ends here; nothing is null-checked, so a null collaborator fails
	 * only when its method is first used.
	 */
	KZCommonProxy(KZCharger charger, KZActivityStub stub, KZExiter exiter, KZExtDataListener extListener) {
		this.charger = charger;
		this.stub = stub;
		this.exiter = exiter;
		this.extListener = extListener;
	}
	
	/**
	 * 注入UserManager
	 * @param userManager
	 */
	public void setKZUserManager(KZUserManager userManager) {
		this.manager = userManager;
	}
	
	@Override
	public void setUserListener(Activity activity, KZUserListener listener) {
		manager.setUserListener(activity, listener);
	}
	@Override
	public void login(final Activity context,final Object customParams) {
		Log.d("vellavik", "common gameproxy login");
		this.context = context;
		detectEnvironment(context);
		// KZUtils.getChannel is evaluated inside the runnable, on the UI thread, when it runs.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				manager.login(context, KZUtils.getChannel(context), customParams);
			}
		});
	}
	@Override
	public void logout(final Activity context,final Object customParams) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				manager.logout(context, KZUtils.getChannel(context), customParams);
			}
		});
	}
	
	@Override
	public void setKZRoleDataListener(KZRoleDataListener listener){
		this.roleDataListener = listener;
		// Calling toString means a null listener throws here after being stored.
		Log.i("vellavik", "listener="+listener.toString());
	}
	
	@Override
	public void setKZRoleData(final Context context,final String roleId,final String roleName,final String roleLevel,
			final String zoneId,final String zoneName)  {
		// Without a listener the role data is ignored and nothing is logged.
		if(roleDataListener != null){
			Log.i("vellavik", "RoleInfo { roleId="+roleId
					+",roleName="+roleName
					+",roleLevel="+roleLevel
					+",zoneId="+zoneId
					+",zoneName="+zoneName+" }"
					);
			Log.i("vellavik", "roleDataListener="+roleDataListener.toString());
			Log.i("vellavik", "roleDataListener="+roleDataListener.getClass().getName());
			roleDataListener.setRoleData(context,roleId,roleName,roleLevel,zoneId,zoneName);
			Log.i("vellavik", "set RoleInfo End");
		}
	}
	@Override
	public void setExtData(Activity activity, String data) {
		extListener.setExtData(activity, data);
	}
	
	
	@Override
	public void applicationInit(Activity activity) {
		stub.applicationInit(activity);
	}

	@Override
	public void onCreate(Activity activity) {
		stub.onCreate(activity);
	}

	@Override
	public void onStart(Activity activity) {
		stub.onStart(activity);
	}
	
	@Override
	public void onStop(Activity activity) {
		stub.onStop(activity);
	}


	@Override
	public void onResume(Activity activity) {
		stub.onResume(activity);
	}
	
	@Override
	public void onPause(Activity activity) {
		stub.onPause(activity);
	}
	
	@Override
	public void onRestart(Activity activity) {
		stub.onRestart(activity);
	}
	
	@Override
	public void onDestroy(Activity activity) {
		stub.onDestroy(activity);
	}
	
	
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode,
			Intent data) {
		stub.onActivityResult(activity, requestCode, resultCode, data);
	}
	
	
	@Override
	public void applicationDestroy(Activity activity) {
		stub.applicationDestroy(activity);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		stub.onNewIntent(intent);
	}
	@Override
	public void exit(final Activity activity, final KZExitCallback callback) {
		// Like login and pay, the exiter runs on the UI thread, so the callback can arrive after
		// exit has returned.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				exiter.exit(activity, callback);
				
			}
		});
	}

	private void detectEnvironment(Activity context) {
	}

	@Override
	public void charge(Activity activity, String itemName, int count,
			int pointsRate, String callBackInfo,String callBackUrl, String extData,
			String userId, String channelId, PayCallBack payCallBack) {

	}

	@Override
	public void pay(final Activity context, final String total, final String productName,
			final String count, final String callBackInfo,
			final String callBackUrl, final String productId, final String productDesc,
			final String userId, final String channelId,
			final PayCallBack payCallBack) {

    Log.d("vellavik", "pay context: " + context);
		Log.d("vellavik", "pay amount: " + total);
		Log.d("vellavik", "pay unitName: " + productName);
		Log.d("vellavik", "pay count: " + count);
		Log.d("vellavik", "pay callBackInfo: " + callBackInfo);
		Log.d("vellavik", "pay callbackUrl: " + callBackUrl);
		Log.d("vellavik", "pay productId: " + productId);
		Log.d("vellavik", "pay productDesc: " + productDesc);
		Log.d("vellavik", "pay userId: " + userId);
		Log.d("vellavik", "pay channelId: " + channelId);
		Log.d("vellavik", "pay payCallBack: " + payCallBack);
    
		// Logging happens on the caller's thread; the charge itself is posted to the UI thread.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The total string is parsed as a BigDecimal and passed in as an amount in fen, so
				// "5000" becomes 5000 fen. A non-numeric total throws NumberFormatException inside
				// this runnable on the UI thread, after pay has already returned.
				charger.pay(context, 
						new KZPayParams(KZMoney.createFromRMBFen(new BigDecimal(total)), productName, count,callBackInfo, callBackUrl,payCallBack, channelId,productId,productDesc,userId));

			}
		});
	}

	@Override
	public String getToken() {
    // Uses the Activity stored by the latest login; before any login, the context passed to
    // PlatformFactory.getInstance is null.
    String token = PlatformFactory.getInstance(context).getGooglePlayPlatform().getToken();
    // Logs only whether a token exists, never its value.
    Log.d("KZCommonProxy", "getToken--->" + (token != null));
        
	return token;
		
	}
	
}
