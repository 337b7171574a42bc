// Stand-in for ShareSDK's WeChat platform, compile-only: only the private, uncalled ThirdSDK.showShare uses it.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
