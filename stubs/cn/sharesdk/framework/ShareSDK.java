// Stand-in for ShareSDK's entry class, compile-only: only the private, uncalled ThirdSDK.showShare uses it.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static void setPlatformDevInfo(String platform, HashMap<String, Object> info) {
    }
}
