/*
 * Singleton that routes login and account binding to the user plugin loaded by init. Without a
 * plugin it falls back to the SDK itself: login becomes a guest login with four empty strings and
 * bind reports a result of type NONE, so callers still receive a response.
 */
package com.ya.sdk.module;

import com.ya.sdk.YaSDK;
import com.ya.sdk.base.PluginFactory;
import com.ya.sdk.log.YLog;
import com.ya.sdk.plugin.IUser;

//用户登陆模块
public class YaUser {

    private static YaUser instance = null;
    private IUser userPlugin;

    public static YaUser getInstance(){
        if(instance == null){
            instance = new YaUser();
        }
        return instance;
    }


    public void init() {
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(IUser.PLUGIN_TYPE);
        if(userPlugin == null){
            YLog.e("have not user plugin");
        }
    }

    public boolean isSupport(String methodName){
        if(userPlugin == null){
            return false;
        }
        return userPlugin.isSupportMethod(methodName);
    }

    public void login() {
        if(userPlugin == null){
            // Guest login keeps games playable when no login plugin is bundled.
            YaSDK.getInstance().guestLogin("","","","");
            return;
        }
        userPlugin.login();

    }

    public void bind(){
        if(userPlugin == null){
            YaSDK.getInstance().onBindResult("","NONE","","");
            return;
        }
        userPlugin.bind();
    }
}
