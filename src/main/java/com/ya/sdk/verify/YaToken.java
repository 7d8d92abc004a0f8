/*
 * Session value object that holds the token YaProxy puts in its "at" header, a move code and a
 * string list. Both string getters return "" instead of null or empty. The list starts empty, and
 * setBindList replaces it by reference.
 */
package com.ya.sdk.verify;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class YaToken {
    private String moveCode;
    private String pToken;
    private List<String> bindList;

    public List<String> getBindList() {
        return bindList;
    }

    public void setBindList(List<String> bindList) {
        this.bindList = bindList;
    }

    public String getMoveCode() {
        if (TextUtils.isEmpty(moveCode)) {
            return "";
        }
        return moveCode;
    }

    public String getToken() {
        if (TextUtils.isEmpty(pToken)) {
            return "";
        }
        return pToken;
    }

    public YaToken(String moveCode, String pToken) {
        this.moveCode = moveCode;
        this.pToken = pToken;
        this.bindList = new ArrayList<>();
    }
}
