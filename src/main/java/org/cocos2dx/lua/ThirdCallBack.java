/*
 * Turns channel SDK and Facebook login events into Lua calls, each aimed at a Lua function id
 * given at construction. Every Lua call is posted with runOnGLThread, so it runs on the game's GL
 * thread rather than the thread the SDK called from. An id of -1 means no function is bound, and
 * the event is only logged. For Facebook events the id 999 marks a login made only to share. A
 * successful share-only login runs the share with the stored title, desc, url and img, and either
 * result then clears those fields and all three ids.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.vellavik.commonsdk.KZUser;
import com.vellavik.commonsdk.KZUserListener;
import com.zennobex.android.facebook.FacebookLoginCallback;
import com.zennobex.android.kzsdkjava.KZJAVAPlatform;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class ThirdCallBack implements FacebookLoginCallback,KZUserListener {
	public AppActivity context = null;
	/**
	 * Lua function ids where -1 means unset; the Facebook callbacks also treat 999 as the
	 * share-only marker.
	 */
	private int loginLuaFunctionID = -1;
	private int loginFailLuaFunctionID = -1;
	private int logoutLuaFunctionID = -1;
    /**
     * Share content that onFBLoginSuccess reads when the login id is 999; set from outside before
     * that login and cleared after the Facebook result.
     */
    public String title = "";
    public String desc = "";
    public String url = "";
    public String img = "";
	public ThirdCallBack(AppActivity context, int loginLuaFunctionID, int loginFailLuaFunctionID,int logoutLuaFunctionID) {
		this.context = context;
		this.loginLuaFunctionID = loginLuaFunctionID;
		this.loginFailLuaFunctionID = loginFailLuaFunctionID;
		this.logoutLuaFunctionID = logoutLuaFunctionID;
	}

    //Kz callback
    @Override
    public void onLoginSuccess(KZUser user, Object userInfo) {
        //登陆成功时回调
        String token = user.getToken();
        // If the platform wrapper reports not logged in, Lua receives "nothing" instead of the
        // user's token.
        int res = KZJAVAPlatform.getInstance().isLogin();
        if (res == 0) token = "nothing";
        if ( loginLuaFunctionID == -1 ) {
            Log.d("cocos","login callback will not fired");
            return;
        }
        Log.d("cocos","login fired, will real fired in OpenGL after onResume()");

        final String newToken = token;
        // A final local shadows the field so the Runnable captures the id at post time.
        final int loginLuaFunctionID = this.loginLuaFunctionID;

        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d("cocos","login fired in OpenGL");
                // Runs later on the GL thread; the Lua function receives either the token or
                // "nothing".
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginLuaFunctionID, newToken);
            }
        });
    }

    @Override
    public void onLoginFailed(String result, Object userInfo) {
        //登陆失败时回调
        if ( loginFailLuaFunctionID == -1 ) {
            Log.d("cocos","loginFail will not fired");
            return;
        }
        Log.d("cocos","loginFail fired");

        final int loginFailLuaFunctionID = this.loginFailLuaFunctionID;
        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Lua always gets "nothing"; the SDK's result text is not passed on.
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginFailLuaFunctionID, "nothing");
            }
        });
    }

    @Override
    public void onLogout(String logoutInfo) {
        //登出成功时回调
        if ( logoutLuaFunctionID == -1 ) {
            Log.d("cocos","logout will not fired");
            return;
        }
        Log.d("cocos","logout fired");

        // As with login failure, the logout text is not passed; Lua receives "nothing".
        final int logoutLuaFunctionID = this.logoutLuaFunctionID;
        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(logoutLuaFunctionID, "nothing");
            }
        });
    }

	// /////////////////////////////////////////////////////
	// Facebook callback
	// ///////////////////////////////////////////////////////
	@Override
	public void onFBLoginSuccess(final String token, Object params) {
        if ( loginLuaFunctionID == -1 ) {
            Log.d("cocos","login callback will not fired");
        }else if ( loginLuaFunctionID == 999 ){
            // login was only requested for sharing
            Log.d("cocos","login sucess fb share");
            // Share-only path makes no Lua call. After sharing, the fields and all three ids
            // reset, so later events on this object only log.
            ThirdSDK.fbShare(title,desc,url, img);
            title = "";
            desc = "";
            url = "";
            img = "";
                                                            
            this.loginLuaFunctionID = -1;
            this.loginFailLuaFunctionID = -1;
            this.logoutLuaFunctionID = -1;
        }else{
            Log.d("cocos","login fired, will real fired in OpenGL after onResume()");

		    final int loginLuaFunctionID = this.loginLuaFunctionID;

		            context.runOnGLThread(new Runnable() {
		                @Override
		                public void run() {
		                    Log.d("cocos","login fired in OpenGL");
		                    // The Facebook token is passed as is; unlike the channel path, no
		                    // login-state check replaces it.
		                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginLuaFunctionID, token);
		                }
		            });
        }
	}

	@Override
	public void onFBLoginFailed(String result, Object params) {
        if ( loginFailLuaFunctionID == -1 ) {
            Log.d("cocos","loginFail will not fired");
            return;
        }else if ( loginFailLuaFunctionID == 999 ){
            // A failed share-only login drops the share, resets the fields and ids, and calls no
            // Lua function.
            Log.d("cocos","logfailed fb share");
            title = "";
            desc = "";
            url = "";
            img = "";
                                                            
            this.loginLuaFunctionID = -1;
            this.loginFailLuaFunctionID = -1;
            this.logoutLuaFunctionID = -1;
        }else{
            Log.d("cocos","loginFail fired");
            final int loginFailLuaFunctionID = this.loginFailLuaFunctionID;
            context.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginFailLuaFunctionID, "nothing");
                }
            });
        }
	}
    /**
     * Accepted but does nothing, so no Lua logout call follows a Facebook logout.
     */
    @Override
    public void onFBLogout(String result) {
        //登出成功时回调
    }
}
