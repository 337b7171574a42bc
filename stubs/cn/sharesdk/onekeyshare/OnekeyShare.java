// Stand-in for ShareSDK's one-key share panel, compile-only: only the private, uncalled ThirdSDK.showShare uses it.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    public void setText(String text) {
    }

    public void setTitle(String title) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    public void setCallback(PlatformActionListener callback) {
    }

    public void show(Context context) {
    }
}
