// Stand-in for the floating-window SDK: it records whether its touch view is shown.
package com.vellavik.kzmobgamesdk.activity;

public class KZMobGameInstance {
    public static boolean touchViewVisible = true;

    public static void goneTouchView() {
        touchViewVisible = false;
    }

    public static void visibleTouchView() {
        touchViewVisible = true;
    }
}
