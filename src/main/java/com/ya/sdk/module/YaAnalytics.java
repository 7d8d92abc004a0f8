/*
 * Lazily created singleton that wraps one analytics plugin obtained from PluginFactory and
 * forwards purchase, login, custom-event and attribution calls to it. init must run before the
 * forwarding calls; until then, or if the factory returns null, pay, login, onCustomEvent and
 * getAttribution return without effect and isSupport answers false.
 */
package com.ya.sdk.module;

import com.ya.sdk.base.PluginFactory;
import com.ya.sdk.plugin.IAnalytics;
import com.ya.sdk.verify.YaOrder;

//Analytics模块
public class YaAnalytics {

    private static YaAnalytics instance = null;

    private IAnalytics analyticsPlugin;

    private YaAnalytics(){

    }

    public static YaAnalytics getInstance(){
        if(instance == null){
            instance = new YaAnalytics();
        }
        return instance;
    }

    public void init() {
        // A repeated call replaces the earlier plugin; a null result keeps the module silent and,
        // unlike the other modules, logs nothing.
        analyticsPlugin = (IAnalytics) PluginFactory.getInstance().initPlugin(IAnalytics.PLUGIN_TYPE);
    }

    public boolean isSupport(String methodName){
        if(analyticsPlugin == null){
            return false;
        }
        return analyticsPlugin.isSupportMethod(methodName);
    }


    public void pay(YaOrder order){
        if(analyticsPlugin == null){
            return;
        }
        analyticsPlugin.onPurchase(order);
    }

    public void login(){
        if(analyticsPlugin == null){
            return;
        }
        analyticsPlugin.onLogin();

    }

    public void onCustomEvent(String eventName,String eventData){
        if(analyticsPlugin == null){
            return;
        }
        analyticsPlugin.onCustomEvent(eventName,eventData);
    }

    public void getAttribution(){
        if(analyticsPlugin == null){
            return;
        }
        analyticsPlugin.getAttribution();
    }
}
