// Stand-in for Cocos2d-x's Lua bridge: it records what each Lua function is called with and
// which functions are retained.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    /** Each call as "function id" + " " + string. */
    public static final List<String> calls = new ArrayList<String>();
    /** The ids retained and not yet released, once per retain. */
    public static final List<Integer> retained = new ArrayList<Integer>();

    public static void retainLuaFunction(int functionId) {
        retained.add(functionId);
    }

    public static void releaseLuaFunction(int functionId) {
        retained.remove(Integer.valueOf(functionId));
    }

    public static void callLuaFunctionWithString(int functionId, String value) {
        calls.add(functionId + " " + value);
    }
}
