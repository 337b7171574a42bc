/*
 * Base for the bind-flow screens. It holds a context and an inflated view, and its constructor
 * computes two scale ratios: screen height over IMAGE_BASE_HEIGHT and screen width over
 * IMAGE_BASE_WIDTH. It then hands both ratios to adjustViewsLayout so subclasses can size their
 * children. The base sizes are mutable statics that the dialog sets by orientation, so they must
 * be set before any view is built. mViewWidth and mViewHeight start at zero and are only read back
 * through the getters.
 */
package com.vellavik.bindgamesdk.activity;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.vellavik.bindgamesdk.utils.SystemUtils;

/**
 * all bind game view not bind data, just process view
 * 
 * 
 */
public class KZBindBaseView {
    protected static final float  VIEW_CAPTION_AREA_HEIGHT              = 80f;
    protected static final float  VIEW_CAPTION_HEIGHT                   = 70f;
    public static final float     VIEW_EDIT_ICON_HEIGHT                 = 72f;
    public static final float     VIEW_TOUCH_ICON_HEIGHT                = 60f;
    protected static final float  VIEW_BUTTON_HEIGHT                    = 70f;
    protected static final float  VIEW_CAPTOIN_ICON_WIDTH               = 45f;
    public static final float     VIEW_EDIT_ICON_WIDTH                  = 75f;
    public static final float     VIEW_TOUCH_ICON_WIDTH                 = 60f;
    protected static final float  VIEW_INPUT_EDIT_HEIGHT                = 89f;

    public static final float     VIEW_COMBOX_HEIGHT                    = 26f;

    public static final float     VIEW_FONTSIZE                         = 9f;
    public static final float     VIEW_FONTSIZE2                        = 9f;
    public static final float     VIEW_ITEM_WIDTH                       = 80f;
    public static final float     VIEW_TOUCH_WIDTH                      = 110f;
    protected static final float  VIEW_BUTTON_WIDTH                     = 560f;
    public static final float     VIEW_COMBOX_WIDTH                     = 50f;

    /**
     * Not final: KZBindGameDialog.onCreate sets these to 640 high and 960 wide in landscape, and
     * to 960 and 640 in portrait.
     */
    public static float           IMAGE_BASE_HEIGHT                     = 960;
    public static float           IMAGE_BASE_WIDTH                      = 640;


    protected Context             mContext;
    protected View                mView                                 = null;
    protected int                 mViewWidth, mViewHeight;

    public KZBindBaseView(Context context, View view) {
        mContext = context;
        mView = view;
        mViewWidth = 0;
        mViewHeight = 0;

        // Example: on a 1080x1920 portrait screen, f = 1920 / 960 = 2.0 and fwidth = 1080 / 640 =
        // 1.6875.
        float f = getDisplayRate(mContext);
        float fwidth = getDisplayRateWidth(mContext);
        Log.d("KZMobBaseView", "display float:" + f);
        // Both hooks run inside this constructor, before any subclass field initializers, so
        // overrides can rely only on fields set here.
        initListener();
        adjustViewsLayout(f, fwidth);
    }

    public static float getDisplayRateWidth(Context ctx) {
        return SystemUtils.getDisplayWidth(ctx) / IMAGE_BASE_WIDTH;
    }

    public static float getDisplayRate(Context ctx) {
        return SystemUtils.getDisplayHeight(ctx) / IMAGE_BASE_HEIGHT;
    }

    protected void initListener() {

    }

    protected void adjustViewsLayout(float f, float fwidth) {

    }

    public int getDisplayWidth() {
        return mViewWidth;
    }

    /**
     * Stays 0 unless a subclass sets it; the dialog treats 0 as "keep the current window height".
     */
    public int getDisplayHeight() {
        return mViewHeight;
    }
}
