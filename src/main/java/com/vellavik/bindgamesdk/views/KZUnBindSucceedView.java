/*
 * Shows an unbind-success panel whose close icon and confirm button both end in one
 * OnUnBindSucceedClose callback. initListener finds the caption bar, back icon, close icon and
 * button by resource name through KZSDKResourceReader and registers clicks on two of them.
 * adjustViewsLayout later resizes those widgets, so initListener must have filled the fields
 * first. A listener must be set before any tap, since closeClick calls it without a null check.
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

public class KZUnBindSucceedView extends KZBindBaseView implements
		View.OnClickListener {

	private RelativeLayout topLayout;

	private ImageView backImg;
	private ImageView closeImg;

	private Button unbindYes;

	private KZOnUnBindSuccessListener mListener;

	public interface KZOnUnBindSuccessListener {
		void OnUnBindSucceedClose();
	}

	public KZUnBindSucceedView(Context context, View view) {
		super(context, view);
	}

	/**
	 * setListener and setOnBindSuccessListener write the same field, so the later call wins.
	 */
	public void setListener(KZOnUnBindSuccessListener listener) {
		this.mListener = listener;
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

		unbindYes = (Button) mView.findViewById(KZSDKResourceReader.getId(
				mContext, "kz_unbind_succeed"));

		// The back icon gets no click handler, so only the button and close icon respond.
		unbindYes.setOnClickListener(this);
		closeImg.setOnClickListener(this);
	}

	public void setOnBindSuccessListener(KZOnUnBindSuccessListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void adjustViewsLayout(float ratioHeight, float ratioWidth) {
		super.adjustViewsLayout(ratioHeight, ratioWidth);
		// Panel height scales from 330 units with int truncation: ratioHeight 1.25 gives 412.5,
		// stored as 412.
		mViewHeight = (int) (330 * ratioHeight);

		android.view.ViewGroup.LayoutParams createParams = topLayout
				.getLayoutParams();
		createParams.height = (int) (VIEW_CAPTION_HEIGHT * ratioHeight);
		topLayout.setLayoutParams(createParams);

		android.view.ViewGroup.LayoutParams backParams = backImg
				.getLayoutParams();
		// Both icon sides use ratioHeight, keeping the icon square on any aspect ratio.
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
		// Button width follows ratioWidth while height follows ratioHeight.
		unbindParams.width = (int) (VIEW_BUTTON_WIDTH * ratioWidth);
		unbindParams.height = (int) (VIEW_BUTTON_HEIGHT * ratioHeight);
		unbindYes.setLayoutParams(unbindParams);
	}

	public void closeClick() {
		mListener.OnUnBindSucceedClose();
	}

	@Override
	public void onClick(View view) {
		// Ids are re-resolved by name on each click; both known ids close the panel, and any other
		// is ignored.
		if (view.getId() == KZSDKResourceReader.getId(mContext,
				"kz_bindsuc_account_close_image")) {
			closeClick();
		} else if (view.getId() == KZSDKResourceReader.getId(mContext,
				"kz_unbind_succeed")) {
			closeClick();
		}
	}

}
