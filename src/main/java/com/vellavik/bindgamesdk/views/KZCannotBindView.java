/*
 * Shows a cannot-bind notice whose close icon and button both end in a single OnCannotBindClose
 * callback. initListener finds the caption bar, icons and button by resource name through
 * KZSDKResourceReader and registers clicks; adjustViewsLayout then resizes them, relying on those
 * fields already being set. setListener must be called before a tap, since closeClick uses the
 * listener without a null check.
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

public class KZCannotBindView extends KZBindBaseView implements
		View.OnClickListener {

	private RelativeLayout topLayout;

	private ImageView backImg;
	private ImageView closeImg;

	private Button unbindYes;

	private KZCannotBindListener mListener;

	/**
	 * The parameter named mView hides the inherited field only inside this constructor; it is
	 * passed straight to the base class.
	 */
	public KZCannotBindView(Context context, View mView) {
		super(context, mView);
	}

	public void setListener(KZCannotBindListener listener) {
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
				mContext, "kz_nobind_button"));

		// The back icon is sized later but never wired, so only these two views react to taps.
		unbindYes.setOnClickListener(this);
		closeImg.setOnClickListener(this);
	}

	@Override
	protected void adjustViewsLayout(float ratioHeight, float ratioWidth) {
		super.adjustViewsLayout(ratioHeight, ratioWidth);
		// Panel height scales from 370 units: ratioHeight 1.2 gives 444.
		mViewHeight = (int) (370 * ratioHeight);

		android.view.ViewGroup.LayoutParams createParams = topLayout
				.getLayoutParams();
		createParams.height = (int) (VIEW_CAPTION_HEIGHT * ratioHeight);
		topLayout.setLayoutParams(createParams);

		android.view.ViewGroup.LayoutParams backParams = backImg
				.getLayoutParams();
		// Width and height both use ratioHeight so the icon stays square.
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
		// Button width follows ratioWidth, height follows ratioHeight.
		unbindParams.width = (int) (VIEW_BUTTON_WIDTH * ratioWidth);
		unbindParams.height = (int) (VIEW_BUTTON_HEIGHT * ratioHeight);
		unbindYes.setLayoutParams(unbindParams);
	}

	public void closeClick() {
		mListener.OnCannotBindClose();
	}

	@Override
	public void onClick(View view) {
		// Both known ids lead to the same close callback; other ids are ignored.
		if (view.getId() == KZSDKResourceReader.getId(mContext,
				"kz_nobind_account_close_image")) {
			closeClick();
		} else if (view.getId() == KZSDKResourceReader.getId(mContext,
				"kz_nobind_button")) {
			closeClick();
		}
	}

	public interface KZCannotBindListener {
		void OnCannotBindClose();
	}

}
