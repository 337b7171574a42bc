// Stand-in for Unity's player: it records the messages sent to the game's objects.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Each message as {game object, method, argument}. */
    public static final List<String[]> messages = new ArrayList<String[]>();

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        messages.add(new String[] {gameObject, method, argument});
    }
}
