/*
 * Holds the device and app facts as write-only fields and joins them into one header line on
 * demand; the SDK version is read from YaSDK each time toString runs, not stored here.
 */
package com.ya.sdk.device;

import com.ya.sdk.YaSDK;

/**
 * The device and app facts sent with each request; toString is the User-Agent header.
 */
public class YaDevice {
    /**
     * An unset Integer field prints as null in the header, while the unset int deviceOS prints as
     * 0.
     */
    private Integer appID;
    private Integer channelID;
    private String deviceID;
    private String deviceType;
    private int deviceOS;
    private String versionName;
    private String osVersion;
    private String language;
    private String serverDeviceId;

    public void setAppID(Integer appID) {
        this.appID = appID;
    }

    public void setChannelID(Integer channelID) {
        this.channelID = channelID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceOS(int deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setServerDeviceId(String serverDeviceId) {
        this.serverDeviceId = serverDeviceId;
    }

    public String getSdkVersion() {
        return YaSDK.getInstance().getSdkVersion();
    }

    /**
     * Header values must be ASCII, so any other character (a device name, say) becomes '?'.
     */
    @Override
    public String toString() {
        // String concatenation turns any null field into the text null, so the agent always
        // carries every key, e.g. language=null.
        String agent = "YaSDK/" + getSdkVersion()
                + " (os=" + deviceOS + "; osVersion=" + osVersion + "; deviceType=" + deviceType
                + "; language=" + language + ") appID=" + appID + "; channelID=" + channelID
                + "; versionName=" + versionName + "; deviceID=" + deviceID
                + "; serverDeviceId=" + serverDeviceId;
        // Only printable ASCII 0x20 to 0x7e is kept; tabs, line breaks and letters like é each
        // become one '?', so a deviceType of Café gives Caf?.
        return agent.replaceAll("[^\\x20-\\x7e]", "?");
    }
}
