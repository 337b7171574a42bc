/*
 * Shows an unbind confirmation with cancel and confirm buttons, forwarding them to a
 * KZUnBindBindListener as OnBindCancle and OnUnBindSure. initListener finds the caption and both
 * buttons by resource name and registers clicks; adjustViewsLayout then sets only the panel and
 * caption heights, using the caption field initListener filled.
 */
package com.vellavik.bindgamesdk.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.vellavik.bindgamesdk.activity.KZBindBaseView;
import com.vellavik.bindgamesdk.utils.KZSDKResourceReader;

public class KZUnBindReminderView extends KZBindBaseView implements
		View.OnClickListener {

	private RelativeLayout mCaption;
	private Button mCanleImg;
	private Button mSureImg;

	private KZUnBindBindListener mListener;

	public interface KZUnBindBindListener {
		void OnBindCancle();

		void OnUnBindSure();
	}

	public KZUnBindReminderView(Context context, View view) {
		super(context, view);
	}

	public void setListener(KZUnBindBindListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void initListener() {
		super.initListener();
		mCaption = (RelativeLayout) mView.findViewById(KZSDKResourceReader
				.getId(mContext, "kz_bind_caption"));

		mCanleImg = (Button) mView.findViewById(KZSDKResourceReader.getId(
				mContext, "kz_info_unbind_cancle"));

		mSureImg = (Button) mView.findViewById(KZSDKResourceReader.getId(
				mContext, "kz_info_unbind_sure"));

		mSureImg.setOnClickListener(this);
		mCanleImg.setOnClickListener(this);
	}

	@Override
	protected void adjustViewsLayout(float ratioHeight, float ratioWidth) {
		super.adjustViewsLayout(ratioHeight, ratioWidth);
		// Panel height scales from 300 units: ratioHeight 1.5 gives 450.
		mViewHeight = (int) (300 * ratioHeight);

		android.view.ViewGroup.LayoutParams captionParams = mCaption
				.getLayoutParams();
		// The caption uses a fixed 60 units rather than VIEW_CAPTION_HEIGHT, and neither button is
		// resized here, so they keep their layout-file sizes.
		captionParams.height = (int) (60 * ratioHeight);
		mCaption.setLayoutParams(captionParams);

	}

	public void CanleClick() {
		mListener.OnBindCancle();
	}

	public void sureBind() {
		mListener.OnUnBindSure();
	}

	@Override
	public void onClick(View view) {
		// Cancel and confirm map to separate callbacks; any other id is ignored, and a tap before
		// setListener would throw on the null listener.
		if (view.getId() == KZSDKResourceReader.getId(mContext,
				"kz_info_unbind_cancle")) {
			CanleClick();
		} else if (view.getId() == KZSDKResourceReader.getId(mContext,
				"kz_info_unbind_sure")) {
			sureBind();
		}
	}
}
