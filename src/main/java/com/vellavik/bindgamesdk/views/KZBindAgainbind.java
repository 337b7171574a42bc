/*
 * Supplies the controller for a small rebind screen. It looks up its caption, back, close and
 * rebind-button views by resource name inside the view passed in, and scales them from the base
 * class's caption and button size constants. Clicks on the close icon and the rebind button become
 * calls on an OnBackAgainBindListener.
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

public class KZBindAgainbind extends KZBindBaseView implements View.OnClickListener{
	private ImageView closeImg;
	private ImageView backImg;
	private Button againbind;
	private RelativeLayout topLayout;
	
	/**
	 * Both setListener and setOnBindSuccessListener write this same field, so the later call wins.
	 * It must be set before any click, because closeClick and backAgainBind call it without a null
	 * check.
	 */
	private OnBackAgainBindListener mListener;
	public KZBindAgainbind(Context context, View view) {
		super(context, view);
	}
	
	public void setListener(OnBackAgainBindListener listener){
		this.mListener = listener;
	}

	@Override
	protected void initListener() {
		super.initListener();
		backImg = (ImageView) mView.findViewById(
				KZSDKResourceReader.getId(mContext, "kz_unbind_account_back_image"));
		closeImg = (ImageView) mView.findViewById(
				KZSDKResourceReader.getId(mContext, "kz_unbind_account_close_image"));
		topLayout = (RelativeLayout) mView.findViewById(
				KZSDKResourceReader.getId(mContext, "kz_unbind_top_layout"));
		againbind = (Button) mView.findViewById(
				KZSDKResourceReader.getId(mContext, "kz_againbind_button"));
		
		closeImg.setOnClickListener(this);
		againbind.setOnClickListener(this);
	}
	
	public void setOnBindSuccessListener(OnBackAgainBindListener listener) {
		mListener = listener;
	}

	@Override
	protected void adjustViewsLayout(float scale, float widthScale) {
		super.adjustViewsLayout(scale, widthScale);
		// Fixes the screen height at 330 design units: scale 2.0 gives 660 pixels, and the int
		// cast drops any fraction.
		mViewHeight = (int)(330*scale);
		
		ViewGroup.LayoutParams p = topLayout.getLayoutParams();
		p.height = (int)(VIEW_CAPTION_HEIGHT*scale);
		topLayout.setLayoutParams(p);
		
		p = backImg.getLayoutParams();
		p.width = (int)(VIEW_CAPTOIN_ICON_WIDTH*scale);
		p.height = (int)(VIEW_CAPTOIN_ICON_WIDTH*scale);
		backImg.setLayoutParams(p);
		
		p = closeImg.getLayoutParams();
		p.width = (int)(VIEW_CAPTOIN_ICON_WIDTH*scale);
		p.height = (int)(VIEW_CAPTOIN_ICON_WIDTH*scale);
		closeImg.setLayoutParams(p);
		
		p = againbind.getLayoutParams();
		// Width follows widthScale while height follows scale, so the button can widen on broad
		// screens without growing taller.
		p.width = (int)(VIEW_BUTTON_WIDTH*widthScale);
		p.height = (int)(VIEW_BUTTON_HEIGHT*scale);
		againbind.setLayoutParams(p);
	}
	public void closeClick()
	{
		mListener.OnAgainBindClose();
	}
	public void backAgainBind()
	{
		mListener.OnBackAgainBind();
	}
	
	@Override
	public void onClick(View v) {
		// Ids are resolved by name at click time and compared with the clicked view's id. Only the
		// close image and the rebind button were registered in initListener, so only they can
		// reach this method.
		if(v.getId() == KZSDKResourceReader.getId(mContext, "kz_unbind_account_close_image"))
		{
			closeClick();
		}else if(v.getId() == KZSDKResourceReader.getId(mContext, "kz_againbind_button")){
			backAgainBind();
		}
			
	}
	public interface OnBackAgainBindListener{
		public void OnBackAgainBind();
		public void OnAgainBindClose();
	}
}
