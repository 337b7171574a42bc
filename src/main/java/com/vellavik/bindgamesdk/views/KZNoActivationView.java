/*
 * Shows a not-activated notice with a close icon and a button, reporting them to a
 * KZNoActivationListener as OnKZNoActivationClose and OnBackAgainBind respectively. initListener
 * looks up the caption bar, icons and button by resource name through KZSDKResourceReader and
 * registers clicks on the button and close icon. adjustViewsLayout resizes the same widgets
 * afterwards, so it needs initListener to have run. setListener must be called before any tap,
 * since both click paths call the listener without a null check.
 */
package com.vellavik.bindgamesdk.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellavik.bindgamesdk.activity.KZBindBaseView;
import com.vellavik.bindgamesdk.utils.KZSDKResourceReader;

public class KZNoActivationView extends KZBindBaseView implements View.OnClickListener {
	
	private RelativeLayout topLayout;
	
	private ImageView backImg;
	private ImageView closeImg;
	
	private Button unbindYes;
	
	/**
	 * Null until setListener runs; both click paths depend on it.
	 */
	private KZNoActivationListener mListener;
	

	public KZNoActivationView(Context context, View view) {
		super(context, view);
	}
	
	public interface KZNoActivationListener{
		void OnBackAgainBind();
		void OnKZNoActivationClose();
	}
	
	public void setListener(KZNoActivationListener listener){
		this.mListener = listener;
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		backImg = (ImageView) mView.findViewById(KZSDKResourceReader
				.getId(mContext, "kz_unbind_account_back_image"));

		closeImg = (ImageView) mView.findViewById(KZSDKResourceReader
				.getId(mContext, "kz_nobind_account_close_image"));

		topLayout = (RelativeLayout) mView.findViewById(KZSDKResourceReader
				.getId(mContext, "kz_unbind_top_layout"));

		unbindYes = (Button) mView.findViewById(KZSDKResourceReader.getId(
				mContext, "kz_backbind_button"));

		// The back icon is resized but has no click handler, so tapping it does nothing.
		unbindYes.setOnClickListener(this);
		closeImg.setOnClickListener(this);
	}

	@Override
	protected void adjustViewsLayout(float ratioHeight, float ratioWidth) {
		super.adjustViewsLayout(ratioHeight, ratioWidth);
		// Panel height scales from 370 units and is truncated: ratioHeight 0.8 gives 296.
		mViewHeight = (int) (370 * ratioHeight);

		android.view.ViewGroup.LayoutParams createParams = topLayout
				.getLayoutParams();
		createParams.height = (int) (VIEW_CAPTION_HEIGHT * ratioHeight);
		topLayout.setLayoutParams(createParams);

		android.view.ViewGroup.LayoutParams backParams = backImg
				.getLayoutParams();
		// Icons take ratioHeight on both sides, so they stay square.
		backParams.width = (int) (VIEW_CAPTOIN_ICON_WIDTH * ratioHeight);
		backParams.height = (int) (VIEW_CAPTOIN_ICON_WIDTH * ratioHeight);
		backImg.setLayoutParams(backParams);

		android.view.ViewGroup.LayoutParams closParams = closeImg
				.getLayoutParams();
		closParams.width = (int) (VIEW_CAPTOIN_ICON_WIDTH * ratioHeight);
		closParams.height = (int) (VIEW_CAPTOIN_ICON_WIDTH * ratioHeight);
		closeImg.setLayoutParams(closParams);

		android.view.ViewGroup.LayoutParams unbindParams = unbindYes
				.getLayoutParams();
		// Button width follows ratioWidth and height follows ratioHeight.
		unbindParams.width = (int) (VIEW_BUTTON_WIDTH * ratioWidth);
		unbindParams.height = (int) (VIEW_BUTTON_HEIGHT * ratioHeight);
		unbindYes.setLayoutParams(unbindParams);
	}

	public void closeClick() {
		mListener.OnKZNoActivationClose();
	}
	
	public void backBind(){
		mListener.OnBackAgainBind();
	}

	@Override
	public void onClick(View view) {
		// The close icon maps to closeClick and the button to backBind; unmatched ids are ignored.
		if (view.getId() == KZSDKResourceReader.getId(mContext,
				"kz_nobind_account_close_image")) {
			closeClick();
		} else if (view.getId() == KZSDKResourceReader.getId(mContext,
				"kz_backbind_button")) {
			backBind();
		}
	}
}
