/*
 * Registry singleton for several user plugins, letting a UI pick one by name. registerPlugin
 * accepts only IUser instances, keys them by class value to drop duplicates and appends them to an
 * ordered list. selectLogin and showBind open the login and bind screens from the SDK context, and
 * the Custom methods dispatch to the plugin whose class name matches.
 */
package com.ya.sdk.module;

import android.content.Intent;

import com.ya.sdk.YaSDK;
import com.ya.sdk.base.PluginInfo;
import com.ya.sdk.log.YLog;
import com.ya.sdk.plugin.IUser;
import com.ya.sdk.ui.BindActivity;
import com.ya.sdk.ui.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//支持多渠道登陆插件
public class YaUserBack {
    private static YaUserBack instance = null;
    //已注册的插件map
    public Map<String,PluginInfo> plugins = new HashMap<>();

    /**
     * Registration order decides which plugin wins when several class names match the same text.
     */
    private List<IUser> userPlugins = new ArrayList<>();

    private YaUserBack(){
    }

    public static YaUserBack getInstance(){
        if(instance == null){
            instance = new YaUserBack();
        }
        return instance;
    }


    public void registerPlugin(PluginInfo info) {
        if(info == null || info.getPlugin() == null){
            YLog.w("registerPlugin in UGAnalytics failed. plugin is null");
            return;
        }

        if(!(info.getPlugin() instanceof IUser)){
            YLog.w("registerPlugin in UGAnalytics failed. plugin is not implement IAnalytics");
            return;
        }

        if(!plugins.containsKey(info.getClazz())){
            plugins.put(info.getClazz(),info);
            userPlugins.add((IUser)info.getPlugin());
        }

    }

    public void selectLogin(){
        Intent intent = new Intent(YaSDK.getInstance().getContext(), LoginActivity.class);
        YaSDK.getInstance().getContext().startActivity(intent);
    }

    /**
     * Matches by substring of the fully qualified class name and calls only the first match, so
     * "Foo" would select a class named com.x.FooUser; an unmatched name does nothing and reports
     * nothing.
     */
    public void loginCustom(String userPlugin){
        for (IUser plugin:userPlugins){
            if(plugin.getClass().getName().contains(userPlugin)){
                plugin.login();
                return;
            }
        }
    }

    public void bindCustom(String userPlugin){
        for (IUser plugin:userPlugins){
            if(plugin.getClass().getName().contains(userPlugin)){
                plugin.bind();
                return;
            }
        }
    }

    public void logoutCustom(String userPlugin){
        for (IUser plugin:userPlugins){
            if(plugin.getClass().getName().contains(userPlugin)){
                plugin.logout();
                return;
            }
        }
    }

    public void showBind(){
        // Binding needs an existing login, judged only by a non-null token.
        if(YaSDK.getInstance().getYaToken() == null){
            YLog.e("请先登录");
            return;
        }

        Intent intent = new Intent(YaSDK.getInstance().getContext(),BindActivity.class);
        YaSDK.getInstance().getContext().startActivity(intent);
    }
}
