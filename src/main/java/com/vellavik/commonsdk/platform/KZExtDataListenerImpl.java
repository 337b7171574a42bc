/*
 * Parses the role JSON given to setExtData and passes roleId, roleName, roleLevel, balance and
 * partyName to the Google Play platform's setInfo. A missing key or malformed JSON throws
 * JSONException. That exception is printed, and the platform is left unchanged.
 */
package com.vellavik.commonsdk.platform;

import android.app.Activity;
import android.util.Log;

import com.vellavik.commonsdk.KZExtDataListener;
import com.vellavik.commonsdk.platform.googlePlay.GooglePlayPlatform;
import com.vellavik.commonsdk.utils.PlatformFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class KZExtDataListenerImpl implements KZExtDataListener{
	private String roleId;
	private String roleName;
	private String roleLevel;
	private String zoneId;
	private String zoneName;
	private String balance;
    private String partyName;
	@Override
	public void setExtData(Activity activity, String param) {
		Log.i("GooglePlayPlatform", "doSetExtData");
		JSONObject json;
		try {
			json = new JSONObject(param);
			roleId = json.getString("roleId");
			roleName = json.getString("roleName");
			roleLevel = json.getString("roleLevel");
			balance = json.getString("balance");
			partyName = json.getString("partyName");
		    Log.i("GooglePlayPlatform", roleId);
		    Log.i("GooglePlayPlatform", roleName );
		    Log.i("GooglePlayPlatform", roleLevel );
		    Log.i("GooglePlayPlatform", balance );
		    Log.i("GooglePlayPlatform", partyName );

			// The platform is looked up through PlatformFactory on each call, and only after every
			// key has parsed.
			GooglePlayPlatform platform = PlatformFactory.getInstance(
					activity).getGooglePlayPlatform();
			Log.d("KZExtDataListenerImpl",platform.toString());
			platform.setInfo(roleId, roleName, roleLevel, balance,
					partyName);//设置用户游戏信息
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
