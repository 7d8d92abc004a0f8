/*
 * Holds one log event: its type, ID and level, a JSON attribute string, the network type and the
 * creation time in seconds, all set at construction. One constructor serializes a string map to
 * JSON; the other takes a ready JSON string.
 */
package com.ya.sdk.log;

import android.text.TextUtils;

import com.ya.sdk.YaSDK;
import com.ya.sdk.utils.GUtils;
import com.ya.sdk.utils.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志记录的Bean
 */
public class LogBean {
    // 事件类型
    public String eventType;
    // 事件ID
    public String eventId;
    // 属性Json
    public String attr;
    // 事件等级，可为info,warn,error
    public String eventLevel;
    // 网络类型
    public String networkType;
    // 事件时间（秒）
    public long eventTime;
    public static final String INFO = "info";
    public static final String WARN = "warn";
    public static final String ERROR = "error";

    public LogBean(String eventType, String eventId, Map<String, String> map, String eventLevel) {
        this.eventType = eventType;
        this.eventId = eventId;
        this.eventLevel = eventLevel;
        // Dividing milliseconds by 1000 truncates to whole seconds, e.g. 1999 ms becomes 1.
        this.eventTime = System.currentTimeMillis() / 1000;
        this.attr = mapAddTimeForJson(map);
        // Needs the YaSDK singleton to already hold a context, because every event looks up the
        // network type when it is created.
        this.networkType = GUtils.GetNetworkType(YaSDK.getInstance().getContext());
    }

    public LogBean(String eventType, String eventId, String args, String eventLevel) {
        this.eventType = eventType;
        this.eventId = eventId;
        this.eventLevel = eventLevel;
        this.eventTime = System.currentTimeMillis() / 1000;
        // A null or empty argument string is stored as the empty JSON object {}, so attr is never
        // empty.
        this.attr = TextUtils.isEmpty(args) ? "{}" : args;
        this.networkType = GUtils.GetNetworkType(YaSDK.getInstance().getContext());
    }

    /**
     * A null map is replaced by a single entry, game=no_data, before serializing. A non-null map
     * is serialized unchanged, with no time field added.
     */
    private String mapAddTimeForJson(Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
            map.put("game", "no_data");
        }
        return GsonUtil.toJson(map);
    }
}
