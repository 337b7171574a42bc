/*
 * A demo screen that drives the KZChannelProxy singleton. Each button fires one SDK call, and the
 * user listener writes login results into the text views. Lifecycle methods forward to the proxy.
 * onCreate forwards onCreate and then applicationInit, and onDestroy forwards applicationDestroy.
 * The login branch registers a fresh listener on every click, right before calling login, so a
 * listener is in place when the result comes back.
 */
package com.vellavik.commonsdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.vellavik.android.d61en.R;
import com.vellavik.commonsdk.platform.googlePlay.GooglePlayPlatform;

import java.util.HashMap;

public class MainActivity extends FragmentActivity implements View.OnClickListener{

    private TextView userName;
    private TextView uid;
    private TextView token;
    private TextView channel;
    private TextView channelLabel;
    
    
    private Button loginButton;
    private Button logoutButton;
    private Button payButton;
    private Button setInfoButton;
    private Button exitButton;
    
    /**
     * Copied once per instance from KZConfig.TAG.
     */
    private String TAG = KZConfig.TAG;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        
        loginButton = (Button) findViewById(R.id.login_button);
        logoutButton = (Button) findViewById(R.id.logout_button);
        payButton = (Button) findViewById(R.id.pay_button);
        setInfoButton = (Button) findViewById(R.id.set_info_button);
        exitButton = (Button) findViewById(R.id.exit_button);
        
        userName = (TextView) findViewById(R.id.user_name_text);
        uid = (TextView) findViewById(R.id.uid_text);
        token = (TextView) findViewById(R.id.token_text);
        channel = (TextView) findViewById(R.id.channel_text);
        channelLabel = (TextView) findViewById(R.id.channel_label_text);
        
        
        loginButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        setInfoButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        
        
        // Forwarded only after the views and click listeners are set up, and before
        // applicationInit.
        KZChannelProxy.getInstance().onCreate(this);
        KZChannelProxy.getInstance().applicationInit(this);
    
    }

    @Override
    protected void onResume() {
    	Log.d(TAG, "onResume");
        super.onResume();
        // Forwarded after super.onResume, so the framework's resume work is done first.
        KZChannelProxy.getInstance().onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, including request codes this activity did not start itself.
        KZChannelProxy.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }


	@Override
	public void onClick(View v) {
    int id = v.getId();
    switch (id) {
    case R.id.login_button:
      // Each click registers a new anonymous listener, which holds this activity and its text
      // views.
      KZChannelProxy.getInstance().setUserListener(this, new KZUserListener() {
					@Override
					public void onLogout(String data) {
						// Clears all five text views, including userName, which the success path
						// never fills.
						Log.d(TAG, "===登出成功");
						userName.setText("");
						uid.setText("");
						token.setText("");
						channel.setText("");
						channelLabel.setText("");
					}
					
					@Override
					public void onLoginSuccess(KZUser kzUser,Object customParams) {
            Log.d(TAG, "登录成功");
            Log.d(TAG, "getChannelLabel===" + kzUser.getChannelLabel() + ";getChannelID=" + kzUser.getChannelID()
            		+ ";getToken set=" + (kzUser.getToken() != null));
						uid.setText("ChannelUserID=" + kzUser.getChannelUserId());
            // Shows the raw token on screen, while the log line above records only whether it is
            // set.
            token.setText("Token=" + kzUser.getToken());
						channel.setText("ChannelID="+kzUser.getChannelID() );
						channelLabel.setText("ChannelLabel===" + kzUser.getChannelLabel());
					}

					@Override
					public void onLoginFailed(String data, Object customParam) {
						Toast.makeText(MainActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
					}
				});
      // The string is handed to the proxy as the customParams object.
      KZChannelProxy.getInstance().login(this, "我是登陆");
      break;
    case R.id.logout_button:
      KZChannelProxy.getInstance().logout(this, "我是登出");
      break;
    case R.id.pay_button:
				// Argument order: total "5000", product name, count "1", callback info, callback
				// URL, product ID, description, user ID and channel ID, all as strings.
				KZChannelProxy.getInstance().pay(this, "5000", "宝石", "1", "xxx-xxx", 
					"http://textPay", "android.test.purchased", "商品描述", "12321144221", "000001", 
					new PayCallBack(){
						@Override
						public void onSuccess(String result) {
							Log.d(TAG, "===pay onSuccess///" + result);
							Toast.makeText(MainActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
              HashMap<String, String> receiptObject = new HashMap<String, String>();
              receiptObject.put("purchaseData", "purchaseData");
              receiptObject.put("dataSignature", "dataSignature");
              // The receipt map holds literal strings and a fixed 0.99 usd amount. None of it
              // comes from the result.
              GooglePlayPlatform.instance.eventWithReceipt("Purchase", "usd", 0.99, receiptObject);
						}
						@Override
						public void onFail(String result) {
							// Only logs and shows a toast; nothing is retried.
							Log.d(TAG, "===pay onFail///" + result);
							Toast.makeText(MainActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
						}
				});
      break;
    case R.id.set_info_button:
      // Sends a fixed event straight to the Google Play platform instance, without going through
      // KZChannelProxy.
      GooglePlayPlatform.instance.trackEvent("eventTitle", "eventValue");
	  break;
    case R.id.exit_button:
      // Both callback branches only log, so the activity is not finished here.
      KZChannelProxy.getInstance().exit(this,new KZExitCallback(){

        @Override
        public void onNo3rdExiterProvide() {
          Log.d("onExit", "调用游戏的退出界面");
        }

        @Override
        public void onExit() {
          Log.d("onExit", "调用渠道的退出");
        }
        
        
      });
      break;
    }
  }
    
	@Override
    protected void onDestroy() {
		Log.d(TAG, "===onDestroy");
        super.onDestroy();
        // Forwards applicationDestroy, not onDestroy, and does so after super.onDestroy.
        KZChannelProxy.getInstance().applicationDestroy(this);
    }

	@Override
	public void onStart() {
		super.onStart();
		// Forwarded after super.onStart.
		KZChannelProxy.getInstance().onStart(this);
	}
    
	@Override
	protected void onStop() {
		Log.d(TAG, "===onStop");
		super.onStop();
		// Forwarded after super.onStop.
		KZChannelProxy.getInstance().onStop(this);
	}
    
}
