/*
 * Singleton that loads the share plugin from PluginFactory on init and forwards share requests to
 * it; when no plugin is found, init logs an error and share silently does nothing, so init must be
 * called before share.
 */
package com.ya.sdk.module;

import com.ya.sdk.ShareParams;
import com.ya.sdk.base.PluginFactory;
import com.ya.sdk.log.YLog;
import com.ya.sdk.plugin.IShare;

public class YaShare {

    private static YaShare instance = null;
    private IShare sharePlugin;

    public static YaShare getInstance(){
        if(instance == null){
            instance = new YaShare();
        }
        return instance;
    }

    public void init() {
        sharePlugin = (IShare) PluginFactory.getInstance().initPlugin(IShare.PLUGIN_TYPE);
        if (sharePlugin == null) {
            YLog.e("have not share plugin");
        }
    }

    public void share(ShareParams params){
        if(sharePlugin == null){
            return;
        }
        sharePlugin.share(params);


    }
}
