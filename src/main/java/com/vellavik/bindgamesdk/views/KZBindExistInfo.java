/*
 * Drives a confirmation screen that shows the account name, nickname and game area held in
 * KZBindGameInstance, with an unbind button and a close icon. initListener binds the views by
 * resource name, registers the two clicks and fills the three text fields. adjustViewsLayout then
 * sizes the caption, the icons, the three info rows and the button from the scale factors. Clicks
 * are forwarded to a KZBindExistInfoListener.
 */
package com.vellavik.bindgamesdk.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellavik.bindgamesdk.activity.KZBindBaseView;
import com.vellavik.bindgamesdk.data.KZBindGameInstance;
import com.vellavik.bindgamesdk.utils.KZSDKResourceReader;

public class KZBindExistInfo extends KZBindBaseView implements View.OnClickListener{
	private LinearLayout mSureAccountLayout;
	private LinearLayout mNickNameLayout;
	private LinearLayout mGameAreaLayout;
	private LinearLayout mInputLayout;
	private RelativeLayout mCaption;
	private ImageView mCloseImg;
	private ImageView mBackImg;
	private Button mSureSelectBtn;
	
	private TextView accountText;
	private TextView nickName;
	private TextView areaText;
	/**
	 * Receives the unbind and close events. It must be set through setBindSureListener before any
	 * click, because closeClick and unBind call it without a null check.
	 */
	private KZBindExistInfoListener mListener;
	
	public KZBindExistInfo(Context context, View view) {
		super(context, view);
	}

	public void setBindSureListener(KZBindExistInfoListener listener){
		this.mListener = listener;
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		mCaption = (RelativeLayout) mView.findViewById(
				KZSDKResourceReader.getId(mContext, "kz_bind_caption"));
		mCloseImg = (ImageView) mView.findViewById(
				KZSDKResourceReader.getId(mContext, "kz_bind_close_image"));
		mBackImg = (ImageView) mView.findViewById(
				KZSDKResourceReader.getId(mContext, "kz_handgame_logon_back_image"));
		mInputLayout = (LinearLayout) mView.findViewById(
				KZSDKResourceReader.getId(mContext, "kz_bind_frame_image"));
		mSureAccountLayout = (LinearLayout) mView.findViewById(
				KZSDKResourceReader.getId(mContext, "kz_info_account_layout"));
		mNickNameLayout = (LinearLayout) mView.findViewById(
				KZSDKResourceReader.getId(mContext, "kz_info_nickname_layout"));
		mGameAreaLayout = (LinearLayout) mView.findViewById(
				KZSDKResourceReader.getId(mContext, "kz_info_area_layout"));
		mSureSelectBtn = (Button) mView.findViewById(
				KZSDKResourceReader.getId(mContext, "kz_info_unbind_button"));
		
		accountText = (TextView) mView.findViewById(
				KZSDKResourceReader.getId(mContext, "kz_info_account_text"));
		nickName = (TextView) mView.findViewById(
				KZSDKResourceReader.getId(mContext, "kz_info_nickname_text"));
		areaText = (TextView) mView.findViewById(
				KZSDKResourceReader.getId(mContext, "kz_info_area_text"));
		
		mSureSelectBtn.setOnClickListener(this);
		mCloseImg.setOnClickListener(this);
		// The texts are copied once, here, so they show whatever KZBindGameInstance held when this
		// ran. A later change to those values is not shown unless the text is set again.
		accountText.setText(KZBindGameInstance.getmAccountName());
		nickName.setText(KZBindGameInstance.getmNikeName());
		areaText.setText(KZBindGameInstance.getGameAreaName());
	}
	
	@Override
	protected void adjustViewsLayout(float scale, float widthScale) {
		super.adjustViewsLayout(scale, widthScale);
		// The whole screen is 580 design units high, so scale 1.5 gives 870 pixels.
		mViewHeight = (int)(580*scale);
		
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
		// The frame holding the three info rows gets 270 units (405 pixels at scale 1.5). Each row
		// inside it takes VIEW_INPUT_EDIT_HEIGHT units.
		p.height = (int)(270*scale);
		mInputLayout.setLayoutParams(p);
		
		p = mSureAccountLayout.getLayoutParams();
		p.height = (int)(VIEW_INPUT_EDIT_HEIGHT*scale);
		mSureAccountLayout.setLayoutParams(p);
		
		p = mNickNameLayout.getLayoutParams();
		p.height = (int)(VIEW_INPUT_EDIT_HEIGHT*scale);
		mNickNameLayout.setLayoutParams(p);
		
		p = mGameAreaLayout.getLayoutParams();
		p.height = (int)(VIEW_INPUT_EDIT_HEIGHT*scale);
		mGameAreaLayout.setLayoutParams(p);
		
		p = mSureSelectBtn.getLayoutParams();
		p.width = (int)(VIEW_BUTTON_WIDTH*widthScale);
		p.height = (int)(VIEW_BUTTON_HEIGHT*scale);
		mSureSelectBtn.setLayoutParams(p);
	}
	
	public void closeClick()
	{
		mListener.OnBindInfoClose();
	}
	public void unBind()
	{
		mListener.OnBindInfoUnBind();
	}
	
	@Override
	public void onClick(View v) {
		// The close icon maps to OnBindInfoClose and the unbind button to OnBindInfoUnBind. Any
		// other id falls through with no action.
		if(v.getId() == KZSDKResourceReader.getId(mContext, "kz_bind_close_image"))
		{
			closeClick();
		}else if(v.getId() == KZSDKResourceReader.getId(mContext, "kz_info_unbind_button")){
			unBind();
		}
	}
	
	public interface KZBindExistInfoListener{
		public void OnBindInfoUnBind();
		public void OnBindInfoClose();
	}
}
