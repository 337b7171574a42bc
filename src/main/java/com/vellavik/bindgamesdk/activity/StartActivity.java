/*
 * Collects area, source and role values from three text fields and opens the bind dialog with
 * them. On creation it resets the shared `KZBindGameInstance` state and registers this activity as
 * the status listener. Each button click stores the field values through `initGameParams` before
 * `startDialog`, so the dialog starts with the current input. Status codes come back through
 * `OnReceiveStatus`.
 */
package com.vellavik.bindgamesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vellavik.bindgamesdk.data.KZBindGameInstance;
import com.vellavik.bindgamesdk.utils.KZSDKResourceReader;

public class StartActivity extends Activity implements KZBindGameDialog.KZBindGameInterface {
	private EditText start_areaid;
	private EditText start_sourceid;
	private EditText start_roleid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(KZSDKResourceReader.getLayoutId(this,
				"kz_activity_start_game"));
		// `initKZMobGameInstance` replaces the static instance and context but leaves the listener
		// alone, so the following call is what routes status codes to this activity.
		KZBindGameInstance.initKZMobGameInstance(this);
		KZBindGameInstance.setKZBindGameInterface(this);

		start_areaid = (EditText) findViewById(KZSDKResourceReader.getId(this,
				"start_areaid"));
		start_sourceid = (EditText) findViewById(KZSDKResourceReader.getId(this,
				"start_sourceid"));
		start_roleid = (EditText) findViewById(KZSDKResourceReader.getId(this,
				"start_roleid"));

		Button btn = (Button) findViewById(KZSDKResourceReader.getId(this,
				"button1"));
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// `getEditableText` gives the current contents; an empty field is passed on as an
				// empty string, not null.
				String areaid = start_areaid.getEditableText().toString();
				String sourceid = start_sourceid.getEditableText().toString();
				String roleid = start_roleid.getEditableText().toString();
				// The game ID is fixed here. `initGameParams` also blanks the stored account name,
				// password, nickname and game area, so every click starts the dialog with no
				// account data carried over.
				KZBindGameInstance.initGameParams("306", areaid, sourceid,
						roleid);
				KZBindGameInstance.startDialog(StartActivity.this);
			}
		});
	}

	@Override
	public void OnReceiveStatus(int statusId) {

		// Only the bind-success and unbind-success codes show a toast; any other status is
		// ignored.
		if (statusId == KZBindGameDialog.KZ_BIND_GAME_RECEIVE_BIND_SUCCESS) {
			Toast.makeText(StartActivity.this, "statusId" + statusId,
					Toast.LENGTH_SHORT).show();
		} else if (statusId == KZBindGameDialog.KZ_BIND_GAME_RECEIVE_UNBIND_SUCCESS) {
			Toast.makeText(StartActivity.this, "statusId" + statusId,
					Toast.LENGTH_SHORT).show();
		}

	}
}
