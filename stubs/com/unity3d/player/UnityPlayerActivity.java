// Stand-in for Unity's player activity: a plain FragmentActivity with no engine behind it.
package com.unity3d.player;

import android.support.v4.app.FragmentActivity;

public class UnityPlayerActivity extends FragmentActivity {
}
