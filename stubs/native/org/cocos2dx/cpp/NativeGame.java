// Stand-in for the native game (C++ on cocos2d-x), which is not rebuilt: the Shadow* classes beside
// this one answer the bridge's native methods, recording each call here and printing it.
package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeGame {

    /** Each native call as "Class.method(arg, ...)", in order. */
    public static final List<String> calls = new ArrayList<>();

    static void record(String className, String method, Object... args) {
        String call = className + "." + method + "(" + String.join(", ", Arrays.stream(args).map(String::valueOf).toArray(String[]::new)) + ")";
        calls.add(call);
        System.out.println("native <- " + call);
    }
}
