package com.vellavik.commonsdk.platform;

import android.app.Activity;
import android.util.Log;

import com.vellavik.commonsdk.KZExtDataListener;
import com.vellavik.commonsdk.platform.googlePlay.GooglePlayPlatform;
import com.vellavik.commonsdk.utils.PlatformFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the JSON from setExtData and passes the role details to the Google Play platform.
 */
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
		JSONObject paramObject;
		try {
			// getString throws if any of the five keys is missing. Nothing is then passed on, and
			// the error is only printed. zoneId and zoneName are never read here.
			paramObject = new JSONObject(param);
			roleId = paramObject.getString("roleId");
			roleName = paramObject.getString("roleName");
			roleLevel = paramObject.getString("roleLevel");
			balance = paramObject.getString("balance");
			partyName = paramObject.getString("partyName");
		    Log.i("GooglePlayPlatform", roleId);
		    Log.i("GooglePlayPlatform", roleName );
		    Log.i("GooglePlayPlatform", roleLevel );
		    Log.i("GooglePlayPlatform", balance );
		    Log.i("GooglePlayPlatform", partyName );

			GooglePlayPlatform lp = PlatformFactory.getInstance(
					activity).getGooglePlayPlatform();
			String lpStr=lp.toString();
			Log.d("KZExtDataListenerImpl",lpStr);
			lp.setInfo(roleId, roleName, roleLevel, balance,
					partyName);//设置用户游戏信息
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
