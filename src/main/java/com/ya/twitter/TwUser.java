/*
 * User plugin that initialises the shared TwSDK when constructed and forwards login, logout and
 * bind to it; isSupportMethod answers true for every method name.
 */
package com.ya.twitter;

import com.ya.sdk.plugin.IUser;

public class TwUser implements IUser {
    String[] supportMethod = {"login", "logout", "bind", "logout"};

    public TwUser() {
        TwSDK.getInstance().init();
    }

    @Override
    public void login() {
        TwSDK.getInstance().login();
    }

    @Override
    public void logout() {
        TwSDK.getInstance().logout();
    }

    @Override
    public void bind() {
        TwSDK.getInstance().bind();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }
}
