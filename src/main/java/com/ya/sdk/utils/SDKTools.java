package com.ya.sdk.utils;

public class SDKTools {

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * The move password rule: 6 to 16 letters or digits.
     */
    public static boolean checkAccount(String text) {
        return text != null && text.matches("[A-Za-z0-9]{6,16}");
    }
}
