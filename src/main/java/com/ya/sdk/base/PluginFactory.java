package com.ya.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ya.sdk.SDKParams;
import com.ya.sdk.log.YLog;
import com.ya.sdk.module.YaAnalyticsBack;
import com.ya.sdk.module.YaUserBack;
import com.ya.sdk.plugin.IAnalyticsBack;
import com.ya.sdk.plugin.IUser;
import com.ya.sdk.utils.GsonUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the plugin list and the SDK settings from the assets, and creates the plugins they name.
 */
public class PluginFactory {

    private static final String PLUGIN_FILE = "ya_plugins.json";
    private static final String SDK_PARAMS_FILE = "ya_sdk.properties";

    private static PluginFactory instance;

    private List<PluginInfo> plugins = new ArrayList<>();

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * The plugin list is a JSON array of PluginInfo entries (name, clazz, type); none when the
     * asset is missing.
     */
    public void loadPluginInfo(Context context) {
        plugins = new ArrayList<>();
        try (Reader reader = openAsset(context, PLUGIN_FILE)) {
            StringBuilder text = new StringBuilder();
            char[] buf = new char[1024];
            for (int n; (n = reader.read(buf)) > 0; ) {
                text.append(buf, 0, n);
            }
            plugins = GsonUtil.fromJsonList(text.toString(), PluginInfo.class);
        } catch (IOException e) {
            YLog.e("no plugin list: " + e.getMessage());
        }
    }

    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            YLog.e("no application info: " + e.getMessage());
        }
        return new Bundle();
    }

    /**
     * The settings are a properties file; null when it cannot be read.
     */
    public SDKParams getSDKParams(Context context) {
        Properties properties = new Properties();
        try (Reader reader = openAsset(context, SDK_PARAMS_FILE)) {
            properties.load(reader);
        } catch (IOException e) {
            YLog.e("no sdk settings: " + e.getMessage());
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (String key : properties.stringPropertyNames()) {
            map.put(key, properties.getProperty(key));
        }
        return new SDKParams(map);
    }

    /**
     * v2 mode: every plugin is created, and user and analytics plugins are registered with the
     * modules that pick them by name.
     */
    public void initPlugins(Activity context) {
        for (PluginInfo info : plugins) {
            if (info.getPlugin() == null) {
                info.init();
            }
            if (info.getPlugin() instanceof IUser) {
                YaUserBack.getInstance().registerPlugin(info);
            }
            if (info.getPlugin() instanceof IAnalyticsBack) {
                YaAnalyticsBack.getInstance().registerPlugin(info);
            }
        }
    }

    /**
     * The first plugin of the type, created on first use; null when the list has none.
     */
    public Object initPlugin(int type) {
        for (PluginInfo info : plugins) {
            if (info.getType() == type) {
                if (info.getPlugin() == null) {
                    info.init();
                }
                return info.getPlugin();
            }
        }
        return null;
    }

    private Reader openAsset(Context context, String name) throws IOException {
        return new InputStreamReader(context.getAssets().open(name), StandardCharsets.UTF_8);
    }
}
