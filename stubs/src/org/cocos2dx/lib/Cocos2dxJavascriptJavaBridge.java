package org.cocos2dx.lib;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxJavascriptJavaBridge, which hands script text to
 * the JavaScript engine. There is no engine here: evalString prints the script it is given to
 * System.out as one line "evalString: <script>" and returns 0.
 */
public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String script) {
        System.out.println("evalString: " + script);
        return 0;
    }
}
