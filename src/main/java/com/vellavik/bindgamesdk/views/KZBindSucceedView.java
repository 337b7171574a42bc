/*
 * Shows a bind-success panel whose close icon and confirm button both end in one
 * OnBindSucceedClose callback. initListener finds the caption bar, back icon, close icon and
 * button by resource name through KZSDKResourceReader and registers clicks on two of them.
 * adjustViewsLayout then resizes those same widgets, so it relies on initListener having filled
 * the fields first. A listener must be set before any tap, because closeClick calls it without a
 * null check.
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

public class KZBindSucceedView extends KZBindBaseView implements View.OnClickListener{

	private RelativeLayout topLayout;

	private ImageView backImg;
	private ImageView closeImg;

	private Button unbindYes;
	
	private OnBindSuccessListener mListener;
	
	public interface OnBindSuccessListener{
		void OnBindSucceedClose();
	}

	public KZBindSucceedView(Context context, View view) {
		super(context, view);
	}
	
	/**
	 * setListener and setOnBindSuccessListener write the same field, so whichever runs last
	 * receives the close event.
	 */
	public void setListener(OnBindSuccessListener listener){
		mListener = listener;
	}

	@Override
	protected void initListener() {
		super.initListener();
		backImg = (ImageView) mView.findViewById(KZSDKResourceReader
				.getId(mContext, "kz_unbind_account_back_image"));

		closeImg = (ImageView) mView.findViewById(KZSDKResourceReader
				.getId(mContext, "kz_bindsuc_account_close_image"));

		topLayout = (RelativeLayout) mView.findViewById(KZSDKResourceReader
				.getId(mContext, "kz_unbind_top_layout"));

		unbindYes = (Button) mView.findViewById(KZSDKResourceReader
				.getId(mContext, "kz_bindsuc_button"));

		// Only the button and the close icon get click handling; the back icon is resized but
		// never wired, so taps on it do nothing.
		unbindYes.setOnClickListener(this);
		closeImg.setOnClickListener(this);
	}

	public void setOnBindSuccessListener(OnBindSuccessListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void adjustViewsLayout(float ratioHeight, float ratioWidth) {
		super.adjustViewsLayout(ratioHeight, ratioWidth);
		// Panel height scales from 330 units and the int cast truncates, e.g. ratioHeight 0.75
		// gives 247.5, stored as 247.
		mViewHeight = (int) (330 * ratioHeight);

		android.view.ViewGroup.LayoutParams createParams = topLayout
				.getLayoutParams();
		createParams.height = (int) (VIEW_CAPTION_HEIGHT * ratioHeight);
		topLayout.setLayoutParams(createParams);

		android.view.ViewGroup.LayoutParams backParams = backImg
				.getLayoutParams();
		// Both sides of each caption icon use ratioHeight, so the icon stays square whatever the
		// width ratio is.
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
		// Button width follows ratioWidth while its height follows ratioHeight, so its proportions
		// change with the screen's aspect.
		unbindParams.width = (int) (VIEW_BUTTON_WIDTH * ratioWidth);
		unbindParams.height = (int) (VIEW_BUTTON_HEIGHT * ratioHeight);
		unbindYes.setLayoutParams(unbindParams);
	}

	public void closeClick() {
		mListener.OnBindSucceedClose();
	}

	@Override
	public void onClick(View view) {
		// Ids are looked up by name again on every click; a view matching neither name is ignored.
		if (view.getId() == KZSDKResourceReader.getId(mContext,
				"kz_bindsuc_account_close_image")) {
			closeClick();
		} else if (view.getId() == KZSDKResourceReader.getId(mContext,
				"kz_bindsuc_button")) {
			closeClick();
		}
	}

}
