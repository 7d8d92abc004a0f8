package com.ya.sdk.utils;

import android.content.Context;

import com.ya.sdk.YaSDK;

public class ResourceHelper {

    /**
     * Reads an app string by its R name, e.g. "R.string.LogoutSuc"; "" when there is none.
     */
    public static String getString(String name) {
        Context context = YaSDK.getInstance().getApplication();
        int id = context.getResources().getIdentifier(name.substring(name.lastIndexOf('.') + 1), "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
