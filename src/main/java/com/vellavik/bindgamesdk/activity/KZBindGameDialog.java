/*
 * Activity that runs the bind and unbind flow for a game account. onCreate sets the base image
 * sizes by orientation and requests the current bind info. Replies arrive in RecvResponse, which
 * reads the JSON "error" field and posts a message to mHandler; the handler then dispatches to
 * doRequestSucc or doRequestFailed. The first bind-info reply picks the start screen and builds
 * the window through initDialog. Later screens are swapped into mChildView by initChildUI and
 * recorded on mUIStack for backUI. Account fields live in static KZBindGameInstance accessors, and
 * the final status is reported to it on Close.
 */
package com.vellavik.bindgamesdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.vellavik.bindgamesdk.data.KZBindGameInstance;
import com.vellavik.bindgamesdk.network.KZSDKRequest;
import com.vellavik.bindgamesdk.utils.DialogUtils;
import com.vellavik.bindgamesdk.utils.ErrorTip;
import com.vellavik.bindgamesdk.utils.KZSDKResourceReader;
import com.vellavik.bindgamesdk.utils.SystemUtils;
import com.vellavik.bindgamesdk.views.KZBindAgainbind;
import com.vellavik.bindgamesdk.views.KZBindExistInfo;
import com.vellavik.bindgamesdk.views.KZBindLogonView;
import com.vellavik.bindgamesdk.views.KZBindSucceedView;
import com.vellavik.bindgamesdk.views.KZBindSureView;
import com.vellavik.bindgamesdk.views.KZCannotBindView;
import com.vellavik.bindgamesdk.views.KZNoActivationView;
import com.vellavik.bindgamesdk.views.KZUnBindReminderView;
import com.vellavik.bindgamesdk.views.KZUnBindSucceedView;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * bind game dialog activity
 * 
 * 
 */
public class KZBindGameDialog extends Activity implements KZSDKRequest.RequestDataCallback,
		KZBindLogonView.KZBindLogonViewListener, KZBindSureView.KZBindGameSureListener,
		KZBindSucceedView.OnBindSuccessListener, KZBindAgainbind.OnBackAgainBindListener,
		KZBindExistInfo.KZBindExistInfoListener, KZUnBindReminderView.KZUnBindBindListener,
		KZUnBindSucceedView.KZOnUnBindSuccessListener, KZCannotBindView.KZCannotBindListener,
		KZNoActivationView.KZNoActivationListener {
	/**
	 * Static, so it is shared by every instance and survives between dialogs; it stays -1 until a
	 * reply sets it, and Close passes whatever value it holds.
	 */
	public static int KZ_BIND_GAME_STATUSID = -1;

	public static final int KZ_BIND_GAME_RECEIVE_UNBIND_SUCCESS = 0,
			KZ_BIND_GAME_RECEIVE_BIND_SUCCESS = 1;

	private String LOGSTR = "KZBindGameDialogLOG";
	/**
	 * History of the screen types shown; initChildUI pushes each screen it actually builds, and
	 * backUI pops.
	 */
	private Stack<Integer> mUIStack;
	public static final int KZ_BIND_GAME_UI_TYPE_HOME = 1,
			KZ_BIND_GAME_UI_TYPE_SURE_BIND = 2,
			KZ_BIND_GAME_UI_TYPE_BINDSUCCESS = 3,
			KZ_BIND_GAME_UI_TYPE_EXISTACCOUNT = 4,
			KZ_BIND_GAME_UI_TYPE_EXIST_INFO = 5,
			KZ_BIND_GAME_UI_TYPE_REMINDER_UNBIND = 6,
			KZ_BIND_GAME_UI_TYPE_UNBIND_SUCCESS = 7,
			KZ_BIND_GAME_UI_TYPE_CANNOTBIND = 8,
			KZ_BIND_GAME_UI_TYPE_REMINDER_NOACTIVATION = 9;

	/**
	 * mPreUIType is the screen now shown (0 means none yet), which lets initChildUI skip a repeat
	 * request; mUIType is the screen initDialog opens with, HOME unless the bind-info reply
	 * changes it.
	 */
	private int mCurrentOrientation, mPreUIType = 0, mUIType = 1;
	private LayoutInflater mInflater; // LayoutInflater
	private LinearLayout mChildView;
	private View mV;
	private Dialog mProgressDialog;
	public static final int HANDLER_MESSAGE_REQUEST_SUCC = 0,
			HANDLER_MESSAGE_NETWORK_FAILED = 1, HANDLER_MESSAGE_RES_FAILED = 2,
			HANDLER_MESSAGE_INPUT_FAILED = 3, HANDLER_MESSAGE_CODE_IMAGE = 4;
	/**
	 * Helper object of the most recently built screen; its reported height is used to resize the
	 * window.
	 */
	private KZBindBaseView mCurrentView;

	/**
	 * Every message first dismisses the progress dialog. A malformed answer is reported as a failed
	 * request. A failure before the first bind-info answer closes the still empty window.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgressDialog();
			switch (msg.what) {
			case HANDLER_MESSAGE_REQUEST_SUCC:
				doRequestSucc(msg.arg1, msg.obj);
				break;
			case HANDLER_MESSAGE_RES_FAILED:
			case HANDLER_MESSAGE_NETWORK_FAILED:
				Toast.makeText(getContext(), "网络请求失败", Toast.LENGTH_LONG).show();
				break;
			case HANDLER_MESSAGE_INPUT_FAILED:
				doRequestFailed(msg.arg1, msg.obj);
				break;
			}
			// A successful bind-info reply has already run initDialog inside doRequestSucc before
			// this check, so it passes that case.
			if (mChildView == null) {
				finish();
			}
		}
	};

	/**
	 * action is the KZSDKRequest request type. For bind check and bind info, o is the server's
	 * error code string.
	 */
	protected void doRequestSucc(int action, Object o) {
		String error = null;
		switch (action) {
		// "200410" leads to the no-activation reminder; every other code that RecvResponse lets
		// through ("0", "200500", "200504") leads to the sure-bind screen.
		case KZSDKRequest.REQUEST_TYPE_BIND_CHECK_INFO:
			error = (String) o;
			if (error.equals("200410")) {
				initChildUI(KZ_BIND_GAME_UI_TYPE_REMINDER_NOACTIVATION);
				KZ_BIND_GAME_STATUSID = KZ_BIND_GAME_RECEIVE_UNBIND_SUCCESS;

			} else {
				initChildUI(KZ_BIND_GAME_UI_TYPE_SURE_BIND);
			}
			break;
		case KZSDKRequest.REQUEST_TYPE_BIND_GET_INFO:
			error = (String) o;
			// "200500" maps to HOME, "200504" to CANNOTBIND and "0" to EXIST_INFO; "200410"
			// matches none of them and keeps the previous mUIType, which is HOME by default.
			if (error.equals("200500")) {
				mUIType = KZ_BIND_GAME_UI_TYPE_HOME;
				KZ_BIND_GAME_STATUSID = KZ_BIND_GAME_RECEIVE_UNBIND_SUCCESS;
			} else if (error.equals("200504")) {
				mUIType = KZ_BIND_GAME_UI_TYPE_CANNOTBIND;
				KZ_BIND_GAME_STATUSID = KZ_BIND_GAME_RECEIVE_UNBIND_SUCCESS;
			} else if (error.equals("0")) {
				mUIType = KZ_BIND_GAME_UI_TYPE_EXIST_INFO;
				KZ_BIND_GAME_STATUSID = KZ_BIND_GAME_RECEIVE_BIND_SUCCESS;
			}
			// Must come before any initChildUI call, because it creates mChildView, and
			// initChildUI adds the screen into it.
			initDialog(getResources().getConfiguration().orientation);
			break;
		case KZSDKRequest.REQUEST_TYPE_BIND:
			mChildView.removeAllViews();
			initChildUI(KZ_BIND_GAME_UI_TYPE_BINDSUCCESS);
			setReceviveStatus(KZ_BIND_GAME_RECEIVE_BIND_SUCCESS);
			KZ_BIND_GAME_STATUSID = KZ_BIND_GAME_RECEIVE_BIND_SUCCESS;
			break;
		case KZSDKRequest.REQUEST_TYPE_UNBIND:
			initChildUI(KZ_BIND_GAME_UI_TYPE_UNBIND_SUCCESS);
			setReceviveStatus(KZ_BIND_GAME_RECEIVE_UNBIND_SUCCESS);
			KZ_BIND_GAME_STATUSID = KZ_BIND_GAME_RECEIVE_UNBIND_SUCCESS;
			break;
		default:
			break;
		}

	}

	public void setReceviveStatus(int status) {
		KZBindGameInstance gInstance = KZBindGameInstance.getGameInstance();
		if (gInstance != null) {
			KZBindGameInstance.setReceiveStatus(status);
		}
	}

	/**
	 * o is the text ErrorTip returned for the server's error code.
	 */
	private void doRequestFailed(int action, Object o) {
		String tString = (String) o;
		Toast.makeText(getContext(), tString, Toast.LENGTH_LONG).show();
	}

	@Override
	public void RecvResponse(int sdkAction, int responseAction, String reponse) {
		Log.i(LOGSTR, "response========" + reponse);
		// Only a reply the request layer marks as successful is parsed; anything else becomes
		// NETWORK_FAILED with no action in arg1.
		if (sdkAction == KZSDKRequest.REQUEST_ERROR_SUCC) {
			JSONTokener jsonParser = new JSONTokener(reponse);
			JSONObject res;
			String err = "";
			try {
				// getString throws JSONException when "error" is missing, so such a reply also
				// ends in RES_FAILED.
				res = (JSONObject) jsonParser.nextValue();
				err = res.getString("error");
				// These four codes are routed to a screen rather than treated as failures; any
				// other code is turned into text and shown as a toast.
				if (err.equals("0") || err.equals("200500")
						|| err.equals("200504") || err.equals("200410")) {
					Message msg = Message.obtain(mHandler,
							HANDLER_MESSAGE_REQUEST_SUCC);
					msg.arg1 = responseAction;
					msg.obj = err;

					switch (responseAction) {
					case KZSDKRequest.REQUEST_TYPE_BIND_GET_INFO:
						// Each field is read in its own try, so a missing field neither blocks the
						// others nor stops the message from being sent; gameAreaID is stored as
						// its display name from getAreaNameByNum.
						try {
							setNikeName(res.getString("nickName"));
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							setAccountName(res.getString("account"));
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							String areaName = getAreaNameByNum(res
									.getString("gameAreaID"));
							setAreaName(areaName);
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;
					case KZSDKRequest.REQUEST_TYPE_BIND_CHECK_INFO:
						try {
							setNikeName(res.getString("nickName"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
					// Sent only after the instance fields are filled, so the screen the handler
					// builds can read them.
					msg.sendToTarget();
				} else {
					String reasonString = ErrorTip.getErroStringById(err);
					Message msg = Message.obtain(mHandler,
							HANDLER_MESSAGE_INPUT_FAILED, reasonString);
					msg.arg1 = responseAction;
					msg.sendToTarget();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				Message msg = Message.obtain(mHandler,
						HANDLER_MESSAGE_RES_FAILED);
				msg.arg1 = responseAction;
				msg.sendToTarget();
			}
		} else {
			Message msg = Message.obtain(mHandler,
					HANDLER_MESSAGE_NETWORK_FAILED);
			msg.sendToTarget();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurrentView = null;
		mUIStack = new Stack<Integer>();
		setFinishOnTouchOutside(false);
		mInflater = LayoutInflater.from(this);

		// Has to run before checkBIndAccount, because every KZBindBaseView constructor reads these
		// statics; any other orientation value keeps the previous sizes.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("infoscr", "landscape");
			KZBindBaseView.IMAGE_BASE_HEIGHT = 640;
			KZBindBaseView.IMAGE_BASE_WIDTH = 960;
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i("infoscr", "portrait");
			KZBindBaseView.IMAGE_BASE_HEIGHT = 960;
			KZBindBaseView.IMAGE_BASE_WIDTH = 640;
		}

		checkBIndAccount();

	}

	/**
	 * The parameter is a Configuration orientation constant, stored so setActivityDisplayMetric
	 * can reuse it.
	 */
	private void initDialog(int newConfig) {
		mCurrentOrientation = newConfig;
		mV = mInflater.inflate(KZSDKResourceReader
				.getLayoutId(getContext(), "kz_dialog_mob_game"), null);
		mChildView = (LinearLayout) mV.findViewById(KZSDKResourceReader.getId(
				getContext(), "kzsdk_child_view"));
		if (mChildView == null) {
			Log.d("KZMobGameDialog", "childView is null");
		} else {
			Log.d("KZMobGameDialog", "childView exists");
		}
		setContentView(mV);
		WindowManager.LayoutParams l = getWindow().getAttributes();
		DisplayMetrics dm = SystemUtils.getScreenDisplayMetrics(getContext());
		// Gives a square window. Example: a 1080x1920 portrait screen gets a side of 1080 - 10 =
		// 1070, so the window is 1070x1070.
		if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			l.height = dm.heightPixels - 10;
			l.width = l.height;
		} else {
			l.width = dm.widthPixels - 10;
			l.height = l.width;
		}
		getWindow().setAttributes(l);

		initChildUI(mUIType);
	}

	/**
	 * The answer comes back through RecvResponse as REQUEST_TYPE_BIND_GET_INFO.
	 */
	private void checkBIndAccount() {
		KZSDKRequest sdkRequest = new KZSDKRequest();
		sdkRequest.GetBindInfo(this, getAreaId(), getSourceID(), getRoleID());

	}

	private void initChildUI(int type) {
		// Asking for the screen already shown does nothing and pushes nothing.
		if (type != mPreUIType) {
			if (mChildView != null) {
				mChildView.removeAllViews();
			}
			View v = null;
			switch (type) {
			case KZ_BIND_GAME_UI_TYPE_HOME:
				v = LoadHomeUI();
				break;
			case KZ_BIND_GAME_UI_TYPE_SURE_BIND:
				v = SureBindUI();
				break;
			case KZ_BIND_GAME_UI_TYPE_BINDSUCCESS:
				v = BindSuccess();
				break;
			case KZ_BIND_GAME_UI_TYPE_EXISTACCOUNT:
				v = existAccount();
				break;
			case KZ_BIND_GAME_UI_TYPE_EXIST_INFO:
				v = LoadExistInfo();
				break;
			case KZ_BIND_GAME_UI_TYPE_REMINDER_UNBIND:
				v = unBindReminder();
				break;
			case KZ_BIND_GAME_UI_TYPE_UNBIND_SUCCESS:
				v = unBindScceed();
				break;
			case KZ_BIND_GAME_UI_TYPE_CANNOTBIND:
				v = CannotBind();
				break;
			case KZ_BIND_GAME_UI_TYPE_REMINDER_NOACTIVATION:
				v = OnNoAgainBindView();
			default:
				break;
			}
			// Each builder sets mCurrentView before returning, so the resize uses the new screen's
			// height; an unknown type builds nothing and leaves the state unchanged.
			if (v != null) {
				mPreUIType = type;
				mUIStack.push(mPreUIType);
				if (mCurrentView != null) {
					setActivityDisplayMetric(mCurrentView.getDisplayHeight());
				}
				LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				mChildView.addView(v, l);
			}
		}
	}

	/**
	 * The top of the stack is the current screen. Both pops are needed because initChildUI pushes
	 * the restored screen again. Example: [HOME, SURE_BIND] pops both and shows HOME, leaving
	 * [HOME]. With only one entry, nothing happens.
	 */
	private void backUI() {
		if (mUIStack.size() > 1) {
			mUIStack.pop();
			Integer i = mUIStack.pop();
			initChildUI(i);
		}
	}

	/**
	 * Each builder inflates its layout by name, wraps it in its helper view, registers this
	 * activity as the listener and records the helper in mCurrentView.
	 */
	private View OnNoAgainBindView() {
		View v = mInflater.inflate(KZSDKResourceReader.getLayoutId(
				getContext(), "kz_view_reminder_noactivation"), null);
		KZNoActivationView mobUnBindReminder = new KZNoActivationView(
				getContext(), v);
		mobUnBindReminder.setListener(this);
		mCurrentView = mobUnBindReminder;
		return v;
	}

	private View CannotBind() {
		View v = mInflater.inflate(KZSDKResourceReader.getLayoutId(
				getContext(), "kz_view_reminder_nobind"), null);
		KZCannotBindView cannotbind = new KZCannotBindView(getContext(), v);
		cannotbind.setListener(this);
		mCurrentView = cannotbind;
		return v;
	}

	private View unBindScceed() {
		View v = mInflater.inflate(KZSDKResourceReader.getLayoutId(
				getContext(), "kz_view_reminder_unbindsucceed"), null);
		KZUnBindSucceedView mobUnBindReminder = new KZUnBindSucceedView(
				getContext(), v);
		mobUnBindReminder.setListener(this);
		mCurrentView = mobUnBindReminder;
		return v;
	}

	private View unBindReminder() {
		View v = mInflater.inflate(KZSDKResourceReader.getLayoutId(
				getContext(), "kz_view_reminder_unbind"), null);
		KZUnBindReminderView mobUnBindReminder = new KZUnBindReminderView(
				getContext(), v);
		mobUnBindReminder.setListener(this);
		mCurrentView = mobUnBindReminder;
		return v;
	}

	private View LoadExistInfo() {
		View v = mInflater.inflate(KZSDKResourceReader.getLayoutId(
				getContext(), "kz_view_bind_exist_info"), null);
		KZBindExistInfo mobExistAccount = new KZBindExistInfo(getContext(), v);
		mobExistAccount.setBindSureListener(this);
		mCurrentView = mobExistAccount;
		return v;
	}

	private View existAccount() {
		View v = mInflater.inflate(KZSDKResourceReader.getLayoutId(
				getContext(), "kz_view_reminder_againbind"), null);
		KZBindAgainbind mobExistAccount = new KZBindAgainbind(getContext(), v);
		mobExistAccount.setListener(this);
		mCurrentView = mobExistAccount;
		return v;
	}

	private View BindSuccess() {
		View v = mInflater.inflate(KZSDKResourceReader.getLayoutId(
				getContext(), "kz_view_reminder_bindsucceed"), null);
		KZBindSucceedView mobBindSuccess = new KZBindSucceedView(getContext(), v);
		mobBindSuccess.setListener(this);
		mCurrentView = mobBindSuccess;
		return v;
	}

	private View SureBindUI() {
		View v = mInflater.inflate(KZSDKResourceReader.getLayoutId(
				getContext(), "kz_view_bind_surebind"), null);
		KZBindSureView mobBindSure = new KZBindSureView(getContext(), v);
		mobBindSure.setBindSureListener(this);
		mCurrentView = mobBindSure;
		return v;
	}

	private View LoadHomeUI() {
		View v = mInflater.inflate(KZSDKResourceReader.getLayoutId(
				getContext(), "kz_view_bind_logon"), null);
		KZBindLogonView mobView = new KZBindLogonView(getContext(), v);
		// setItemText is called before the listener is attached.
		mobView.setItemText();
		mCurrentView = mobView;
		mobView.setListener(this);
		return v;
	}

	private Context getContext() {
		return this;
	}

	/**
	 * In landscape the width becomes the full screen height; in portrait it becomes the screen
	 * width minus 10. The height is h in both cases.
	 */
	private void setActivityDisplayMetric(int h) {
		if (h == 0) {
			return;
		}
		WindowManager.LayoutParams l = getWindow().getAttributes();

		DisplayMetrics dm = SystemUtils.getScreenDisplayMetrics(getContext());
		if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			l.height = h;
			l.width = dm.heightPixels;
		} else {
			l.width = dm.widthPixels - 10;
			l.height = h;
		}
		getWindow().setAttributes(l);
	}

	/**
	 * Every close callback ends here, reporting the last status before the activity finishes.
	 */
	public void Close() {
		setReceviveStatus(KZ_BIND_GAME_STATUSID);
		finish();
	}

	@Override
	public void OnLogonClick(String accountName, String accountPwd,
			String areaName) {
		// The credentials are stored before BindCheck so that OnBindSureBind can reuse them; the
		// reply arrives as REQUEST_TYPE_BIND_CHECK_INFO.
		KZSDKRequest sdkRequest = new KZSDKRequest();
		showProgressDialog("正在获取游戏昵称...");
		setAccountName(accountName);
		setAccountPwd(accountPwd);
		sdkRequest.BindCheck(this, accountName, accountPwd);
	}

	@Override
	public void OnLogonCloseClick() {
		Close();
	}

	private void setAccountName(String name) {
		KZBindGameInstance gInstance = KZBindGameInstance.getGameInstance();
		if (gInstance != null) {
			KZBindGameInstance.setmAccountName(name);
		}
	}

	private String getAccountName() {
		KZBindGameInstance gInstance = KZBindGameInstance.getGameInstance();
		if (gInstance != null) {
			return KZBindGameInstance.getmAccountName();
		}
		return "";
	}

	private static String getAccountPwd() {
		KZBindGameInstance gInstance = KZBindGameInstance.getGameInstance();
		if (gInstance != null) {
			return KZBindGameInstance.getmAccountPwd();
		}
		return "";
	}

	private void setAccountPwd(String pwd) {
		KZBindGameInstance gInstance = KZBindGameInstance.getGameInstance();
		if (gInstance != null) {
			KZBindGameInstance.setmAccountPwd(pwd);
		}
	}

	private void setGameAreaID(String gameAreaId) {
		KZBindGameInstance gInstance = KZBindGameInstance.getGameInstance();
		if (gInstance != null) {
			KZBindGameInstance.setmGameAreaID(gameAreaId);
		}
	}

	private String getGameAreaID() {
		KZBindGameInstance gInstance = KZBindGameInstance.getGameInstance();
		if (gInstance != null) {
			return KZBindGameInstance.getmGameAreaID();
		}
		return "";
	}

	private void setNikeName(String nakeName) {
		KZBindGameInstance gInstance = KZBindGameInstance.getGameInstance();
		if (gInstance != null) {
			KZBindGameInstance.setmNikeName(nakeName);
		}
	}

	private String getNikeName() {
		KZBindGameInstance gInstance = KZBindGameInstance.getGameInstance();
		if (gInstance != null) {
			return KZBindGameInstance.getmNikeName();
		}
		return "";
	}

	private String getAreaeName() {
		KZBindGameInstance gInstance = KZBindGameInstance.getGameInstance();
		if (gInstance != null) {
			return KZBindGameInstance.getmGameAreaName();
		}
		return "";
	}

	private void setAreaName(String areaName) {
		KZBindGameInstance gInstance = KZBindGameInstance.getGameInstance();
		if (gInstance != null) {
			KZBindGameInstance.setmGameAreaName(areaName);
		}
	}

	private String getAreaId() {
		KZBindGameInstance gInstance = KZBindGameInstance.getGameInstance();
		if (gInstance != null) {
			return KZBindGameInstance.getAreadId();
		}
		return "";
	}

	private String getSourceID() {
		KZBindGameInstance gInstance = KZBindGameInstance.getGameInstance();
		if (gInstance != null) {
			return KZBindGameInstance.getSourceId();
		}
		return "";
	}

	private String getRoleID() {
		KZBindGameInstance gInstance = KZBindGameInstance.getGameInstance();
		if (gInstance != null) {
			return KZBindGameInstance.getRoleId();
		}
		return "";
	}

	private void showProgressDialog(String msg) {
		hideProgressDialog();
		mProgressDialog = DialogUtils.createLoadingDialog(getContext(), msg);
		mProgressDialog.show();
	}

	private void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * ON BIND SURE CLOSE
	 */
	@Override
	public void OnBindSureClose() {
		Close();
	}

	/***
	 * bind account request
	 */
	@Override
	public void OnBindSureBind() {
		KZSDKRequest sdkRequest = new KZSDKRequest();
		showProgressDialog("正在绑定...");
		String accountName = getAccountName();
		String password = getAccountPwd();
		String areaName = getAreaeName();
		String areaId = getGameAreaID();
		// Sends the credentials stored by OnLogonClick together with the stored game area id;
		// success leads to the bind-success screen.
		sdkRequest.bindInfo(this, accountName, password, areaId, getAreaId(),
				getSourceID(), getRoleID());
	}

	/**
	 * bind success close
	 */
	@Override
	public void OnBindSucceedClose() {
		Close();
	}

	@Override
	public void OnAgainBindClose() {
		Close();
	}

	/**
	 * back bind account window
	 */
	@Override
	public void OnBackAgainBind() {
		// Clears the stored account data, then pushes HOME as a new screen instead of popping back
		// to it.
		setAccountName("");
		setAccountPwd("");
		setGameAreaID("");
		setAreaName("");
		initChildUI(KZ_BIND_GAME_UI_TYPE_HOME);
	}

	@Override
	public void OnBindInfoClose() {
		Close();
	}

	@Override
	public void OnBindInfoUnBind() {
		initChildUI(KZ_BIND_GAME_UI_TYPE_REMINDER_UNBIND);
	}

	@Override
	public void OnUnBindSure() {
		KZSDKRequest sdkRequest = new KZSDKRequest();
		showProgressDialog("正在解除绑定...");
		// Success comes back as REQUEST_TYPE_UNBIND and shows the unbind-success screen.
		sdkRequest.UnBind(this, getAreaId(), getSourceID(), getRoleID());
	}

	@Override
	public void OnBindCancle() {
		backUI();
	}

	@Override
	public void OnUnBindSucceedClose() {
		Close();
	}

	/**
	 * Any number other than the two known ids gives an empty string, never null.
	 */
	public String getAreaNameByNum(String num) {
		String areaName = "";
		if (num.equals("6700100")) {
			areaName = "联通北方区";
		} else if (num.equals("6700200")) {
			areaName = "电信南方区";
		}
		return areaName;
	}

	@Override
	public void OnCannotBindClose() {
		Close();
	}

	@Override
	public void OnKZNoActivationClose() {
		Close();
	}

	@Override
	public void OnBindSureBack() {
		backUI();
	}

	public interface KZBindGameInterface {
		public void OnReceiveStatus(int status);
	}
}
