/*
 * Gathers device and app details into a YaDevice: the given app and channel IDs, device ID, model,
 * OS release, language, app version name, and a server device ID read from shared preferences. One
 * instance is created on first use and reused afterwards.
 */
package com.ya.sdk.device;

import android.app.Activity;
import android.os.Build;

import com.ya.sdk.log.YLog;
import com.ya.sdk.utils.GUtils;
import com.ya.sdk.utils.SPUtils;

/********************************
 * 数据收集管理类
 * */
public class YaDManager {
    private static YaDManager instance;

    public static YaDManager getInstance() {
        if (instance == null) {
            instance = new YaDManager();
        }
        return instance;
    }

    private YaDManager() {
    }


    public static boolean isSubmit = false;

    /**
     * 收集设备信息，失败时返回null
     */
    public YaDevice collectDeviceInfo(Activity activity, Integer appID, Integer channelId) {
        try {
            YaDevice deviceInfo = new YaDevice();
            deviceInfo.setAppID(appID);
            deviceInfo.setChannelID(channelId);
            deviceInfo.setDeviceID(GUtils.getDeviceID(activity));
            deviceInfo.setDeviceType(Build.MODEL);
            deviceInfo.setDeviceOS(1);
            deviceInfo.setVersionName(GUtils.getPackageInfo(activity).versionName);
            deviceInfo.setOsVersion(Build.VERSION.RELEASE);//系统版本号
            deviceInfo.setLanguage(GUtils.getLanguage());//系统语言
            // Reads the value stored under the key "serverDeviceId" through SPUtils, so this field
            // reflects whatever was saved earlier under that key.
            deviceInfo.setServerDeviceId(SPUtils.getString(activity, "serverDeviceId"));
            return deviceInfo;
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(e.getMessage());
            return null;
        }
    }
}
