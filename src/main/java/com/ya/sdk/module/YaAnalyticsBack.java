/*
 * Registry singleton that collects any number of analytics plugins and broadcasts the init-begin
 * event to them. registerPlugin drops null and non-IAnalyticsBack entries and keys each accepted
 * plugin by its class value, so a second registration under the same key is ignored; the list
 * keeps registration order, which initBegin follows.
 */
package com.ya.sdk.module;

import com.ya.sdk.base.PluginInfo;
import com.ya.sdk.log.YLog;
import com.ya.sdk.plugin.IAnalyticsBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//支持多渠道Analytics模块
public class YaAnalyticsBack {

    private static YaAnalyticsBack instance = null;
    //已注册的插件map
    private Map<String,PluginInfo> plugins = new HashMap<>();

    /**
     * Holds the same plugins as the map, in the order they were accepted.
     */
    private List<IAnalyticsBack> analyticPlugins = new ArrayList<>();


    private YaAnalyticsBack(){
    }

    public static YaAnalyticsBack getInstance(){
        if(instance == null){
            instance = new YaAnalyticsBack();
        }
        return instance;
    }


    public void registerPlugin(PluginInfo info) {
        if(info == null || info.getPlugin() == null){
            YLog.w("registerPlugin in UGAnalytics failed. plugin is null");
            return;
        }

        if(!(info.getPlugin() instanceof IAnalyticsBack)){
            YLog.w("registerPlugin in UGAnalytics failed. plugin is not implement IAnalytics");
            return;
        }

        if(!plugins.containsKey(info.getClazz())){
            plugins.put(info.getClazz(),info);
            analyticPlugins.add((IAnalyticsBack)info.getPlugin());

        }

    }

    public void initBegin(){
        for(IAnalyticsBack back :analyticPlugins){
            try{
                // Each call is wrapped on its own so one throwing plugin does not stop the rest
                // from being notified.
                back.onInitBegin();
            }catch (Exception e){
                e.printStackTrace();
                YLog.e("analytic plugin onInitBegin failed." + back.getClass().getName());
            }
        }
    }
}
