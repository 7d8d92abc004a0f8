/*
 * Reports an order upload's outcome: a code with its YaOrder, or a code and message.
 */
package com.ya.sdk.net;

import com.ya.sdk.verify.YaOrder;

public interface IYaUpOrderCallBack {
    void onSuccess(int code,YaOrder order);
    void onFail(int code,String msg);
}
