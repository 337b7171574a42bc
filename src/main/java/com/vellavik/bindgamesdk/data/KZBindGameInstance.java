/*
 * Keeps one bind session in static fields shared across the process: area, source and role
 * identifiers, account name, password, nickname, chosen game area, token and account ID. Callers
 * run `initKZMobGameInstance`, register a listener with `setKZBindGameInterface`, set identifiers
 * with `initGameParams` and then call `startDialog`. `setReceiveStatus` forwards status codes to
 * that listener. Because every field is static, the last writer wins for all readers, and the
 * instance exists only to satisfy `RequestDataCallback`.
 */
package com.vellavik.bindgamesdk.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vellavik.bindgamesdk.activity.KZBindGameDialog;
import com.vellavik.bindgamesdk.network.KZSDKRequest;

public class KZBindGameInstance implements KZSDKRequest.RequestDataCallback {
	/**
	 * Replaced on every `initKZMobGameInstance` call; null until the first one.
	 */
	private static KZBindGameInstance m_instance = null;
	private static Context mContext = null;
	private static KZBindGameDialog.KZBindGameInterface m_Interface = null;
	public static String AREA_ID_SOUTH = "6700100";
	public static String AREA_ID_NORTH = "6700200";
	/**
	 * `setGameArea`/`setmAreaPos` and `getGameArea`/`getmAreaPos` all read and write this one
	 * field, so either pair can be used.
	 */
	private static int mAreaPos = 0;

	private static String mToken;
	private static String mAccountId;

	private static String mAccountName;
	private static String mAccountPwd;
	private static String mNickName;
	private static String mGameAreaID;
	private static String mGameAreaName;

	private static String areadId;
	private static String roleId;
	private static String sourceId;

	public KZBindGameInstance() {
	}

	public static void setKZBindGameInterface(
			KZBindGameDialog.KZBindGameInterface kzBindGameInterface) {
		m_Interface = kzBindGameInterface;

	}

	/**
	 * If no listener has been registered yet, the status is silently dropped.
	 */
	public static void setReceiveStatus(int status) {
		if (null != m_Interface) {
			m_Interface.OnReceiveStatus(status);
		}
	}

	public static String getmGameAreaName() {
		return mGameAreaName;
	}

	public static void setmGameAreaName(String mGameAreaName) {
		KZBindGameInstance.mGameAreaName = mGameAreaName;
	}

	/**
	 * Returns the same field as `getmGameAreaName`.
	 */
	public static String getGameAreaName() {
		return KZBindGameInstance.mGameAreaName;
	}

	public static void initKZMobGameInstance(Context ctx) {
		m_instance = null;
		m_instance = new KZBindGameInstance();
		// The context is held statically until the next init call replaces it.
		mContext = ctx;
	}

	/**
	 * This overload has an empty body and changes no state.
	 */
	public static void initGameParams() {

	}

	public static void initGameParams(String gameId, String areaID,
			String sourceID, String roleID) {
		// Stores the identifiers as given, with no checks, so empty strings from the text fields
		// are kept as they are.
		KZBindGameInstance.areadId = areaID;
		KZBindGameInstance.sourceId = sourceID;
		KZBindGameInstance.roleId = roleID;

		// Account fields are reset to empty strings, not null. After this call their getters
		// return "", while before any call they return null.
		KZBindGameInstance.mAccountName = "";
		KZBindGameInstance.mAccountPwd = "";
		KZBindGameInstance.mNickName = "";
		KZBindGameInstance.mGameAreaID = "";
		KZBindGameInstance.mGameAreaName = "";
	}

	public static KZBindGameInstance getGameInstance() {
		return m_instance;
	}

	public static void startDialog(Activity ctx) {
		Intent mIntent = new Intent();
		// No extras are attached; the dialog can only get its parameters from the static fields of
		// this class.
		mIntent.setClass(ctx, KZBindGameDialog.class);
		ctx.startActivity(mIntent);
	}

	public static void setGameArea(int areaPos) {
		mAreaPos = areaPos;
	}

	public static int getGameArea() {
		return KZBindGameInstance.mAreaPos;
	}

	public static int getmAreaPos() {
		return mAreaPos;
	}

	public static void setmAreaPos(int mAreaPos) {
		KZBindGameInstance.mAreaPos = mAreaPos;
	}

	public static String getmToken() {
		return mToken;
	}

	public static void setmToken(String mToken) {
		KZBindGameInstance.mToken = mToken;
	}

	public static String getmAccountId() {
		return mAccountId;
	}

	public static void setmAccountId(String mAccountId) {
		KZBindGameInstance.mAccountId = mAccountId;
	}

	public static String getmAccountName() {
		return mAccountName;
	}

	public static void setmAccountName(String mAccountName) {
		KZBindGameInstance.mAccountName = mAccountName;
	}

	public static String getmAccountPwd() {
		return mAccountPwd;
	}

	public static void setmAccountPwd(String mAccountPwd) {
		KZBindGameInstance.mAccountPwd = mAccountPwd;
	}

	/**
	 * The `Nike` spelling here and in the setter still reads and writes `mNickName`.
	 */
	public static String getmNikeName() {
		return mNickName;
	}

	public static void setmNikeName(String mNikeName) {
		KZBindGameInstance.mNickName = mNikeName;
	}

	public static String getmGameAreaID() {
		return mGameAreaID;
	}

	public static void setmGameAreaID(String mGameAreaID) {
		KZBindGameInstance.mGameAreaID = mGameAreaID;
	}

	/**
	 * Responses delivered to this instance are ignored.
	 */
	@Override
	public void RecvResponse(int error, int type, String response) {

	}

	public static String getAreadId() {
		return areadId;
	}

	public static void setAreadId(String areadId) {
		KZBindGameInstance.areadId = areadId;
	}

	public static String getSourceId() {
		return sourceId;
	}

	public static void setSourceId(String sourceId) {
		KZBindGameInstance.sourceId = sourceId;
	}

	public static String getRoleId() {
		return roleId;
	}

	public static void setRoleId(String roleId) {
		KZBindGameInstance.roleId = roleId;
	}
}
