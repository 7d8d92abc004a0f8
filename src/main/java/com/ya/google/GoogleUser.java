/*
 * Adapts GoogleSDK to the IUser plugin interface. Constructing it runs GoogleSDK.init, and login,
 * logout and bind forward to the shared instance; isSupportMethod returns true for any name.
 */
package com.ya.google;

import com.ya.sdk.plugin.IUser;

public class GoogleUser implements IUser {
    String[] supportMethod={"login","logout","bind","logout"};
    public GoogleUser(){
        GoogleSDK.getInstance().init();
    }
    @Override
    public void login() {
            GoogleSDK.getInstance().login();
    }

    @Override
    public void logout() {
            GoogleSDK.getInstance().logout();
    }

    @Override
    public void bind() {
            GoogleSDK.getInstance().bindGoogle();
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }
}
