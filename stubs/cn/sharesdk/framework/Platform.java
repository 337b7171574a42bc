// Stand-in for ShareSDK's Platform, compile-only: only the private, uncalled ThirdSDK.showShare uses it.
package cn.sharesdk.framework;

public class Platform {
}
