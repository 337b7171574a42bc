package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.vellavik.bindgamesdk.activity.KZBindGameDialog;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: it hands itself, its lifecycle, activity results and the back key to
 * ThirdSDK, and the bind dialog's status to ThirdSDK.bindingCallback.
 */
public class AppActivity extends Cocos2dxActivity implements KZBindGameDialog.KZBindGameInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThirdSDK.setContext(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ThirdSDK.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThirdSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ThirdSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ThirdSDK.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ThirdSDK.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThirdSDK.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ThirdSDK.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The Lua side decides what back does, through the callback set by setKeyBackCallback.
     */
    @Override
    public void onBackPressed() {
        ThirdSDK.keyBackPressed();
    }

    @Override
    public void OnReceiveStatus(int status) {
        ThirdSDK.bindingCallback(status);
    }
}
