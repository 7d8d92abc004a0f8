/*
 * Declares result callbacks for adjust, authentication, login, generic coded results, logout,
 * query and account switching. Account switching comes in two overloads, with and without a
 * parameter string.
 */
package com.ya.sdk.base;

import com.ya.sdk.api.IC4AdjustListener;
import com.ya.sdk.verify.YaToken;

public interface IListener {

    void onAdjustResult(IC4AdjustListener.AdjustParams adjustParams);

    void onAuthResult(YaToken params);

    void onLoginResult(String params);

    void onResult(int code, String params);

    void onLogout();

    void onQueryResult(String params);

    void onSwitchAccount();

    void onSwitchAccount(String params);
}
