/*
 * Shows a confirmation panel listing the account, nickname and game area to be bound, and forwards
 * close, back and confirm taps to a KZBindGameSureListener. initListener resolves every widget by
 * resource name through KZSDKResourceReader, wires the three clickable views and fills the three
 * text fields from static getters on KZBindGameInstance. adjustViewsLayout resizes the same
 * widgets, so it needs the fields that initListener assigns. Each click method calls the listener
 * directly, so setBindSureListener must be called before the user can tap anything.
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

public class KZBindSureView extends KZBindBaseView implements
		View.OnClickListener {

	private RelativeLayout mCaption;
	private ImageView mBackImg;
	private ImageView mCloseImg;

	private LinearLayout mInputLayout;

	private LinearLayout mSureAccountLayout;
	private LinearLayout mNickNameLayout;
	private LinearLayout mGameAreaLayout;

	private TextView accountText;
	private TextView nickName;
	private TextView areaText;

	private Button mSureSelectBtn;

	/**
	 * Receives all three events; it stays null until setBindSureListener runs.
	 */
	private KZBindGameSureListener mListener;

	public KZBindSureView(Context context, View view) {
		super(context, view);
	}

	public void setBindSureListener(KZBindGameSureListener listener) {
		mListener = listener;
	}

	@Override
	protected void initListener() {
		super.initListener();
		mCaption = (RelativeLayout) mView.findViewById(KZSDKResourceReader
				.getId(mContext, "kz_bind_caption"));

		mCloseImg = (ImageView) mView.findViewById(KZSDKResourceReader.getId(
				mContext, "kz_bind_close_image"));
		
		mBackImg = (ImageView) mView.findViewById(KZSDKResourceReader
				.getId(mContext, "kz_handgame_logon_back_image"));

		// Holds the container found under kz_bind_frame_image; adjustViewsLayout sets its height
		// to 270 scaled units, e.g. ratioHeight 2 gives 540.
		mInputLayout = (LinearLayout) mView.findViewById(KZSDKResourceReader
				.getId(mContext, "kz_bind_frame_image"));

		mSureAccountLayout = (LinearLayout) mView
				.findViewById(KZSDKResourceReader.getId(mContext,
						"kz_info_account_layout"));

		mNickNameLayout = (LinearLayout) mView
				.findViewById(KZSDKResourceReader.getId(mContext,
						"kz_info_nickname_layout"));

		mGameAreaLayout = (LinearLayout) mView.findViewById(KZSDKResourceReader
				.getId(mContext, "kz_info_area_layout"));

		// Although its resource name mentions unbinding, clicks on this button go to sureBind and
		// so to OnBindSureBind.
		mSureSelectBtn = (Button) mView.findViewById(KZSDKResourceReader.getId(
				mContext, "kz_info_unbind_button"));

		accountText = (TextView) mView.findViewById(KZSDKResourceReader.getId(
				mContext, "kz_info_account_text"));
		nickName = (TextView) mView.findViewById(KZSDKResourceReader.getId(
				mContext, "kz_info_nickname_text"));

		areaText = (TextView) mView.findViewById(KZSDKResourceReader.getId(
				mContext, "kz_info_area_text"));

		mSureSelectBtn.setOnClickListener(this);
		mCloseImg.setOnClickListener(this);
		// Unlike the other views here, the back icon is wired, so the user can step back from this
		// panel.
		mBackImg.setOnClickListener(this);

		// Text is read once, when initListener runs, so later changes in KZBindGameInstance do not
		// appear unless these fields are set again.
		accountText.setText(KZBindGameInstance.getmAccountName());
		nickName.setText(KZBindGameInstance.getmNikeName());
		areaText.setText(KZBindGameInstance.getmGameAreaName());
	}

	@Override
	protected void adjustViewsLayout(float ratioHeight, float ratioWidth) {
		super.adjustViewsLayout(ratioHeight, ratioWidth);
		// Whole panel height comes from 580 units: ratioHeight 0.5 gives 290.
		mViewHeight = (int) (580 * ratioHeight);

		android.view.ViewGroup.LayoutParams captionParams = mCaption
				.getLayoutParams();
		captionParams.height = (int) (VIEW_CAPTION_HEIGHT * ratioHeight);
		mCaption.setLayoutParams(captionParams);

		android.view.ViewGroup.LayoutParams backParams = mBackImg
				.getLayoutParams();
		// Caption icons use ratioHeight for both width and height, keeping them square.
		backParams.width = (int) (VIEW_CAPTOIN_ICON_WIDTH * ratioHeight);
		backParams.height = (int) (VIEW_CAPTOIN_ICON_WIDTH * ratioHeight);
		mBackImg.setLayoutParams(backParams);

		android.view.ViewGroup.LayoutParams closParams = mCloseImg
				.getLayoutParams();
		closParams.width = (int) (VIEW_CAPTOIN_ICON_WIDTH * ratioHeight);
		closParams.height = (int) (VIEW_CAPTOIN_ICON_WIDTH * ratioHeight);
		mCloseImg.setLayoutParams(closParams);

		android.view.ViewGroup.LayoutParams inputParams = mInputLayout
				.getLayoutParams();
		inputParams.height = (int) (270 * ratioHeight);
		mInputLayout.setLayoutParams(inputParams);

		android.view.ViewGroup.LayoutParams accountParams = mSureAccountLayout
				.getLayoutParams();
		// Each of the three info rows gets the same height, VIEW_INPUT_EDIT_HEIGHT times
		// ratioHeight, truncated to an int.
		accountParams.height = (int) (VIEW_INPUT_EDIT_HEIGHT * ratioHeight);
		mSureAccountLayout.setLayoutParams(accountParams);

		android.view.ViewGroup.LayoutParams nickParams = mNickNameLayout
				.getLayoutParams();
		nickParams.height = (int) (VIEW_INPUT_EDIT_HEIGHT * ratioHeight);
		mNickNameLayout.setLayoutParams(nickParams);

		android.view.ViewGroup.LayoutParams areaParams = mGameAreaLayout
				.getLayoutParams();
		areaParams.height = (int) (VIEW_INPUT_EDIT_HEIGHT * ratioHeight);
		mGameAreaLayout.setLayoutParams(areaParams);

		android.view.ViewGroup.LayoutParams unbindParams = mSureSelectBtn
				.getLayoutParams();
		// Width scales with ratioWidth and height with ratioHeight, so the button's shape follows
		// the screen's aspect.
		unbindParams.width = (int) (VIEW_BUTTON_WIDTH * ratioWidth);
		unbindParams.height = (int) (VIEW_BUTTON_HEIGHT * ratioHeight);
		mSureSelectBtn.setLayoutParams(unbindParams);
	}

	public void closeClick() {
		mListener.OnBindSureClose();
	}

	public void sureBind() {
		mListener.OnBindSureBind();
	}
	
	public void back(){
		mListener.OnBindSureBack();
	}

	@Override
	public void onClick(View view) {
		// Close icon maps to OnBindSureClose, the confirm button to OnBindSureBind and the back
		// icon to OnBindSureBack; any other id falls through with no effect.
		if (view.getId() == KZSDKResourceReader.getId(mContext,
				"kz_bind_close_image")) {
			closeClick();
		} else if (view.getId() == KZSDKResourceReader.getId(mContext,
				"kz_info_unbind_button")) {
			sureBind();
		}else if(view.getId() == KZSDKResourceReader.getId(mContext, "kz_handgame_logon_back_image")){
			back();
		}

	}

	/**
	 * Each callback takes no arguments, so it signals only which control was tapped.
	 */
	public static interface KZBindGameSureListener {
		void OnBindSureBack();
		void OnBindSureClose();
		void OnBindSureBind();
	}
}
