/*
 * Sends bind check, bind, bound-info and unbind requests to one HTTP endpoint, plus a series of
 * start-up log requests. Each request method builds a name/value list and hands it to an
 * `HttpRequestThread`. That thread adds a timestamp, device serial, game ID and method name, turns
 * the list into JSON and sends it as a single `data` field. It uses POST when any entry is named
 * `password` and GET otherwise. Results arrive on that worker thread through
 * `RequestDataCallback.RecvResponse` as an error code, the request type and the body. Shared
 * device and game fields are static and filled by `initRequestParams`.
 */
package com.vellavik.bindgamesdk.network;

import android.content.Context;
import android.util.Log;

import com.vellavik.bindgamesdk.utils.SystemUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class KZSDKRequest {

	public interface RequestDataCallback {
		public void RecvResponse(int error, int type, String response);
	}

	public static final int REQUEST_ERROR_SUCC = 0;
	public static final int REQUEST_ERROR_FAILED = 1;
	public static final int REQUEST_ERROR_NETWORK = 2;
	public static final int REQUEST_TYPE_BIND_CHECK_INFO = 1;
	public static final int REQUEST_TYPE_BIND_GET_INFO = 2;
	public static final int REQUEST_TYPE_BIND = 3;
	public static final int REQUEST_TYPE_UNBIND = 4;
	public static final int REQUEST_TYPE_UNBIND_SUCCESS = 5;
	public static final int REQUEST_TYPE_WRITE_LOG = 29;

	/**
	 * Can be overridden with the `bindgame.url` system property. The value is read once at class
	 * load, and GET requests append the query directly after it.
	 */
	public static final String REQUEST_INTERFACE_URL = System.getProperty(
			"bindgame.url", "https://api.bindgame.example/android?");

	/**
	 * These defaults are sent until `initRequestParams` overwrites them.
	 */
	public static String mDeviceId = "abcddeee";
	public static String mGameId = "4400000";// 手游id
	public static String mDeviceOS = "android";

	public static String mDeviceMac = "";
	public static String mDeviceMetric = "";
	public static String mDevResolution = "";

	/**
	 * This field and the four below stay null until `initRequestParams` runs.
	 */
	private static String mLocation_identification;// 区域标识
	private static String mGamename;
	private static String mGamelanguage;
	private static String mGameversion;
	private static String mRegisterway;

	/**
	 * Set once per `WriteNetLog` call and read by every `writeLog`, so all log requests from one
	 * run report the same start time.
	 */
	private static String StartTime;

	public void WriteNetLog() {
		StartTime = SystemUtils.getLocalTime();
		WriteLogThread mWriteLogThread = new WriteLogThread();
		mWriteLogThread.start();
	}

	/**
	 * Runs on one background thread. Each call fires its request and then sleeps for its own
	 * duration, so requests leave at about 0, 2, 7, 37, 97, 217 and 517 seconds after start. The
	 * thread ends near 1417 seconds.
	 */
	private class WriteLogThread extends Thread {
		public void run() {
			writeLog(2000);
			writeLog(5000);
			writeLog(30000);
			writeLog(60000);
			writeLog(120000);
			writeLog(300000);
			writeLog(900000);
		}
	}

	/**
	 * `startDuration` is both the reported value and the pause after sending. The request runs on
	 * its own thread with a null callback, so the pause does not wait for it and its result is
	 * discarded.
	 */
	private void writeLog(int startDuration) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("gameID", mGameId));
		params.add(new BasicNameValuePair("areaFlag", mLocation_identification));
		params.add(new BasicNameValuePair("productName", mGamename));
		params.add(new BasicNameValuePair("gameLan", mGamelanguage));
		params.add(new BasicNameValuePair("gameVs", mGameversion));
		params.add(new BasicNameValuePair("regChannel", mRegisterway));
		params.add(new BasicNameValuePair("regDev", SystemUtils
				.getMobileModel()));
		params.add(new BasicNameValuePair("devSN", mDeviceId));
		params.add(new BasicNameValuePair("devMac", mDeviceMac));
		params.add(new BasicNameValuePair("devResolution", mDevResolution));
		params.add(new BasicNameValuePair("devOS", mDeviceOS));
		params.add(new BasicNameValuePair("devOSVs", SystemUtils
				.getMobileOsVersion()));
		params.add(new BasicNameValuePair("startTime", StartTime));
		params.add(new BasicNameValuePair("openUDID", ""));
		params.add(new BasicNameValuePair("adUDID", ""));
		params.add(new BasicNameValuePair("appUDID", ""));
		params.add(new BasicNameValuePair("startDuration", String
				.valueOf(startDuration)));
		try {
			HttpRequestThread mThread = new HttpRequestThread(params,
					REQUEST_TYPE_WRITE_LOG, "StartLog", null);
			mThread.start();
			// Pauses the thread running WriteLogThread.
			Thread.sleep(startDuration);
		} catch (InterruptedException e) {

			// An interrupt only cuts the current pause short. `WriteLogThread` goes on to its next
			// call.
			e.printStackTrace();
		}
	}

	/**
	 * 初始化公共请求参数
	 * 
	 * @param ctx
	 *            :上下文
	 * @param gameId
	 *            :游戏ID
	 * @param location_identification
	 *            :区域标识
	 * @param gamename
	 *            :游戏名称
	 * @param gamelanguage
	 *            :游戏语言
	 * @param gameversion
	 *            :游戏版本
	 * @param registerway
	 *            :注册渠道
	 */
	public static void initRequestParams(Context ctx, String gameId,
			String location_identification, String gamename,
			String gamelanguage, String gameversion, String registerway) {
		mDeviceOS = "android";

		mGameId = gameId;
		mDevResolution = SystemUtils.getScreenDisplayMetrice(ctx);
		mLocation_identification = location_identification;
		mGamename = gamename;
		mGamelanguage = gamelanguage;
		mGameversion = gameversion;
		mRegisterway = registerway;
		// These device values replace the defaults above; `mDeviceId` goes into every request as
		// `deviceSN`.
		mDeviceMac = SystemUtils.getMacAddress(ctx);
		mDeviceId = SystemUtils.getDeviceId(ctx);
		mDeviceMetric = SystemUtils.getDeviceMetric(ctx);
		Log.d("KZSDKRequest", "OS:" + mDeviceOS + "  \n MAC:" + mDeviceMac
				+ "  \nDeviceID:" + mDeviceId);
	}

	/**
	 * The `password` entry makes this request go out as POST.
	 */
	public void BindCheck(RequestDataCallback callback, String mAccountName,
			String mAccountPwd) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("account", mAccountName));
		params.add(new BasicNameValuePair("password", mAccountPwd));

		new HttpRequestThread(params, REQUEST_TYPE_BIND_CHECK_INFO,
				"WowsBindCheck", callback).start();
	}

	/**
	 * Carries credentials, so it is sent by POST with the game area and role identifiers
	 * alongside.
	 */
	public void bindInfo(RequestDataCallback callback, String account,
			String password, String gameAreaID, String areaID, String sourceID,
			String roleID) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("account", account));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("gameAreaID", gameAreaID));

		params.add(new BasicNameValuePair("areaID", areaID));
		params.add(new BasicNameValuePair("sourceID", sourceID));
		params.add(new BasicNameValuePair("roleID", roleID));

		new HttpRequestThread(params, REQUEST_TYPE_BIND, "WowsBind", callback)
				.start();
	}

	/**
	 * Has no `password` entry, so it is sent by GET with the JSON payload in the query string.
	 */
	public void GetBindInfo(RequestDataCallback callback, String areaID,
			String sourceID, String roleID) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("areaID", areaID));
		params.add(new BasicNameValuePair("sourceID", sourceID));
		params.add(new BasicNameValuePair("roleID", roleID));
		new HttpRequestThread(params, REQUEST_TYPE_BIND_GET_INFO,
				"WowsBoundInfo", callback).start();
	}

	/**
	 * Sent by GET like `GetBindInfo`, with the same three identifiers but a different method name
	 * and request type.
	 */
	public void UnBind(RequestDataCallback callback, String areaID,
			String sourceID, String roleID) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("areaID", areaID));
		params.add(new BasicNameValuePair("sourceID", sourceID));
		params.add(new BasicNameValuePair("roleID", roleID));
		new HttpRequestThread(params, REQUEST_TYPE_UNBIND, "WowsUnbind",
				callback).start();
	}

	private class HttpRequestThread extends Thread {

		private RequestDataCallback mCallback = null;
		private int mRequestType = 0;
		private String mRequestMethod = "";
		private List<NameValuePair> mRequestParams = null;
		private boolean mPost = false;

		/**
		 * Appends to the caller's list instead of copying it; each request method builds a fresh
		 * list for this. `mPost` turns true if any entry's name equals `password` exactly,
		 * case-sensitive.
		 */
		public HttpRequestThread(List<NameValuePair> params, int requestType,
				String method, RequestDataCallback callback) {
			mRequestParams = params;
			for (NameValuePair param : params) {
				if ("password".equals(param.getName())) {
					mPost = true;
				}
			}
			// The stamp records construction time in milliseconds, not the moment `run` sends the
			// request.
			mRequestParams.add(new BasicNameValuePair("stamp", System
					.currentTimeMillis()
					+ ""));
			// Device and game IDs are read from the static fields now, so later
			// `initRequestParams` calls do not affect an already-built thread.
			mRequestParams.add(new BasicNameValuePair("deviceSN", mDeviceId));
			mRequestParams.add(new BasicNameValuePair("gameID", mGameId));

			mRequestMethod = method;
			mRequestType = requestType;
			mCallback = callback;
		}

		public void run() {

			HttpResponse httpResponse = null;
			try {

				// Added in `run`, so `method` is always the last entry in the JSON.
				mRequestParams.add(new BasicNameValuePair("method",
						mRequestMethod));
				String data = SystemUtils.paramsToJson(mRequestParams);
				// The payload may carry account passwords, so only the method is logged
				Log.d("InterfaceRequest", "JSON method:" + mRequestMethod);
				Log.d("interfaceRequest", "RSA method:" + mRequestMethod);

				List<NameValuePair> mParams = new ArrayList<NameValuePair>();
				// The server sees a single form or query field, `data`, holding the whole JSON
				// string.
				mParams.add(new BasicNameValuePair("data", data));

				if (mPost) {
					// 1.通过执行POST动作的方式去调用webservice
					HttpPost httppost = new HttpPost(REQUEST_INTERFACE_URL);
					// 设置POST参数
					httppost.setEntity(new UrlEncodedFormEntity(mParams,
							"UTF-8"));

					// 发送POST请求
					httpResponse = new DefaultHttpClient().execute(httppost);
				} else {
					String link = REQUEST_INTERFACE_URL
							+ URLEncodedUtils.format(mParams, "UTF-8");
					Log.d("Request", "Get:" + REQUEST_INTERFACE_URL);
					HttpGet httpget = new HttpGet(link);
					// 发送GET请求
					httpResponse = new DefaultHttpClient().execute(httpget);
				}

				// Only status 200 is treated as success; any other status reports
				// `REQUEST_ERROR_FAILED` with a null body.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String resData = EntityUtils.toString(httpResponse
							.getEntity());
					Log.d("Request", "response:" + resData.trim());

					if (mCallback != null) {
						// A 200 body that fails `checkIsJsonString` is also reported as
						// `REQUEST_ERROR_FAILED` with null.
						if (resData != null
								&& SystemUtils.checkIsJsonString(resData)) {
							mCallback.RecvResponse(REQUEST_ERROR_SUCC,
									mRequestType, resData);
						} else {
							mCallback.RecvResponse(REQUEST_ERROR_FAILED,
									mRequestType, null);
						}
					}
				} else {
					if (mCallback != null) {
						mCallback
								.RecvResponse(REQUEST_ERROR_FAILED,
										mRequestType, null);
					}
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
				if (mCallback != null) {
					mCallback.RecvResponse(REQUEST_ERROR_NETWORK, mRequestType,
							null);
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (mCallback != null) {
					mCallback.RecvResponse(REQUEST_ERROR_NETWORK, mRequestType,
							null);
				}
			}
		}
	}
}
