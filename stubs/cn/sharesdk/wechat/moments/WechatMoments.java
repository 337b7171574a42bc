// Stand-in for ShareSDK's WeChat Moments platform, compile-only: only the private, uncalled ThirdSDK.showShare uses it.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
