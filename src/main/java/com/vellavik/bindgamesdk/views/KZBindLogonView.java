/*
 * Runs the bind login form: an account field, a password field, a game area picker and a submit
 * button. initListener looks up views by resource name inside the given view, wires the submit and
 * close clicks, and appends a KZBindSpinnerView into the area row. adjustViewsLayout sizes
 * everything and passes the scale on to the spinner. On submit, bindLogonClick checks the fields
 * and the area id that the spinner stored in KZBindGameInstance, then hands account, password and
 * area id to a KZBindLogonViewListener.
 */
package com.vellavik.bindgamesdk.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellavik.bindgamesdk.activity.KZBindBaseView;
import com.vellavik.bindgamesdk.data.KZBindGameInstance;
import com.vellavik.bindgamesdk.utils.KZSDKResourceReader;

import java.util.Locale;

public class KZBindLogonView extends KZBindBaseView implements View.OnClickListener,View.OnTouchListener{
	private RelativeLayout mCaption;
	private ImageView accountImg;
	private ImageView mCloseImg;
	private ImageView mBackImg;
	private LinearLayout mInputLayout;
	private LinearLayout mAccountLayout;
	private EditText mInputAccount;
	
	private RelativeLayout mPwdLayout;
	private ImageView mPwdIcon;
	private EditText mPwdEdit;
	private LinearLayout mInputAreaLayout;
	private ImageView mAreaPwdIcon;
	private EditText mAreaPwdEdit;
	private KZBindSpinnerView spinnerView;
	
	private Button mSubBtn;
	private ImageView mCodeIcon;
	private TextView bottomText;
	private View mSepLayout;
	private TextView mRegText;
	private RelativeLayout mCodeLayout;
	private KZBindLogonViewListener mListener;
	/**
	 * Holds the height scale last passed to adjustViewsLayout, so it can be forwarded to the
	 * spinner's icon sizing.
	 */
	private float mf;	
	public KZBindLogonView(Context context, View view) {
			super(context, view);
	}
	public void setListener(KZBindLogonViewListener listener){
		this.mListener = listener;
	}

	@Override
	protected void initListener() {
		mCaption = (RelativeLayout) mView.findViewById(
				KZSDKResourceReader.getId(mContext, "kz_bind_caption"));
		accountImg = (ImageView) mView.findViewById(
				KZSDKResourceReader.getId(mContext, "kz_bind_input_account_img"));
		mCloseImg = (ImageView) mView.findViewById(
				KZSDKResourceReader.getId(mContext, "kz_bind_close_image"));
		mBackImg = (ImageView) mView.findViewById(
				KZSDKResourceReader.getId(mContext, "kz_handgame_logon_back_image"));
		mInputLayout = (LinearLayout) mView.findViewById(
				KZSDKResourceReader.getId(mContext, "kz_bind_frame_image"));
		mAccountLayout = (LinearLayout) mView.findViewById(
				KZSDKResourceReader.getId(mContext, "kz_bind_input_account_layout"));
		mInputAccount = (EditText) mView.findViewById(
				KZSDKResourceReader.getId(mContext, "kz_bind_input_account_edit"));
		mPwdLayout = (RelativeLayout) mView.findViewById(
				KZSDKResourceReader.getId(mContext, "kz_bind_input_pwd_layout"));
		mPwdIcon = (ImageView) mView.findViewById(
				KZSDKResourceReader.getId(mContext, "kz_bind_input_pwd_img"));
		mPwdEdit = (EditText) mView.findViewById(
				KZSDKResourceReader.getId(mContext, "kz_bind_input_pwd_edit"));
		
		mInputAreaLayout = (LinearLayout) mView.findViewById(
				KZSDKResourceReader.getId(mContext, "kz_bind_frame_area_caption"));
		mAreaPwdIcon = (ImageView)mView.findViewById(
				KZSDKResourceReader.getId(mContext, "kz_bind_area_img"));
		
		mSubBtn = (Button) mView.findViewById(
				KZSDKResourceReader.getId(mContext, "kz_bind_button"));
		bottomText = (TextView)mView.findViewById(KZSDKResourceReader.getId(mContext, "kz_bind_bottomtext"));
		mSubBtn.setOnClickListener(this);
		mCloseImg.setOnClickListener(this);
		
		// The spinner is built in code rather than found in the layout. It must exist before
		// adjustViewsLayout runs, because that method calls setMetric on it.
		spinnerView = new KZBindSpinnerView(mContext);
		// MATCH_PARENT in both directions makes the spinner fill the area row, whose height
		// adjustViewsLayout sets to 90 units.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mInputAreaLayout.addView(spinnerView,lp);
	}
	public void onCloseClick()
	{
		mListener.OnLogonCloseClick();
	}
	@Override
	protected void adjustViewsLayout(float scale, float widthScale) {
		this.mf = scale;
		// At scale 2.0 the screen is 1160 pixels high, the input frame 360 and the area row 180.
		mViewHeight = (int) (580*scale);
		
		ViewGroup.LayoutParams p = mCaption.getLayoutParams();
		p.height = (int)(VIEW_CAPTION_HEIGHT*scale);
		mCaption.setLayoutParams(p);
		
		p = mBackImg.getLayoutParams();
		p.width = (int)(VIEW_CAPTOIN_ICON_WIDTH*scale);
		p.height = (int)(VIEW_CAPTOIN_ICON_WIDTH*scale);
		mBackImg.setLayoutParams(p);
		
		p = mCloseImg.getLayoutParams();
		p.width = (int)(VIEW_CAPTOIN_ICON_WIDTH*scale);
		p.height = (int)(VIEW_CAPTOIN_ICON_WIDTH*scale);
		mCloseImg.setLayoutParams(p);
		
		p = mInputLayout.getLayoutParams();
		p.height = (int)(180*scale);
		mInputLayout.setLayoutParams(p);
		
		p = mAccountLayout.getLayoutParams();
		p.height = (int)(VIEW_INPUT_EDIT_HEIGHT*scale);
		mAccountLayout.setLayoutParams(p);
		
		p = mPwdLayout.getLayoutParams();
		p.height = (int)(VIEW_INPUT_EDIT_HEIGHT*scale);
		mPwdLayout.setLayoutParams(p);
		
		p = accountImg.getLayoutParams();
		p.height = (int)(VIEW_EDIT_ICON_HEIGHT*scale);
		p.width = (int)(VIEW_EDIT_ICON_WIDTH*scale);
		accountImg.setLayoutParams(p);
		
		p = mPwdIcon.getLayoutParams();
		p.height = (int)(VIEW_EDIT_ICON_HEIGHT*scale);
		p.width = (int)(VIEW_EDIT_ICON_WIDTH*scale);
		mPwdIcon.setLayoutParams(p);

		p = mSubBtn.getLayoutParams();
		p.width = (int)(VIEW_BUTTON_WIDTH*widthScale);
		p.height = (int)(VIEW_BUTTON_HEIGHT*scale);
		mSubBtn.setLayoutParams(p);
		
		p = bottomText.getLayoutParams();
		// The bottom text gets the button's width so the two line up; its height is left as the
		// layout gives it.
		p.width = (int)(VIEW_BUTTON_WIDTH*widthScale);
		bottomText.setLayoutParams(p);
		
		p = mInputAreaLayout.getLayoutParams();
		p.height = (int) (90*scale);
		mInputAreaLayout.setLayoutParams(p);
		
		spinnerView.setMetric(mf);
	}
	
	public void bindLogonClick() {
		// With no listener set, a submit click does nothing, not even the check toasts.
		if (mListener != null) {
			String account = mInputAccount.getEditableText().toString();
			// Only the account is lowercased, and with the root locale so the result does not
			// depend on the device language. For example, "Player01" is sent as "player01" while
			// the password keeps its case.
			String lowcaseAccount = account.toLowerCase(Locale.ROOT);
			String pwdText = mPwdEdit.getEditableText().toString();
			String areaId = KZBindGameInstance.getmGameAreaID();	
			// The checks run in order. An empty account or password shows the "cannot be empty"
			// toast before the area is looked at. Length is measured on the raw account, so a
			// value of only spaces passes.
			if(account.length() <= 0 || pwdText.length() <= 0)
			{
				Toast.makeText(mContext, "绑定用户名和密码不能为空", Toast.LENGTH_SHORT).show();
			}else if("".equals(areaId) || areaId == null || areaId.equals("-1"))
			{
				Toast.makeText(mContext, "请选择区服", Toast.LENGTH_SHORT).show();
			}else 
			{
				mListener.OnLogonClick(lowcaseAccount, pwdText,areaId);
			}
		}
	}
	
	public void Close()
	{
		// Unlike bindLogonClick, this dereferences mListener without a check, so a listener must
		// be set before the close icon is tapped.
		mListener.OnLogonCloseClick();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == KZSDKResourceReader.getId(mContext, "kz_bind_button"))
		{
			bindLogonClick();
		}else if(v.getId() == KZSDKResourceReader.getId(mContext, "kz_bind_close_image"))
		{
			Close();
		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch event unconsumed, so the view's normal handling still
		// runs.
		return false;
	}
	
	public void setItemText()
	{
		// Pre-fills the account, password and area label from values stored in KZBindGameInstance.
		// The area id is not touched here, so the submit check still depends on what that class
		// already holds.
		mInputAccount.setText(KZBindGameInstance.getmAccountName());
		mPwdEdit.setText(KZBindGameInstance.getmAccountPwd());
		spinnerView.setItemText();
	}

	public interface KZBindLogonViewListener{
		public void OnLogonClick(String account, String password, String areaId);
		public void OnLogonCloseClick();
	}
}
