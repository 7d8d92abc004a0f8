package com.ya.sdk.api;

import com.ya.sdk.verify.YaToken;

/**
 * Login results; a successful login also triggers YaPay offsetOrder after this callback.
 */
public interface IC4SDKLoginListener {
    /**
     * 异步结果回调
     *
     * @param success           是否成功
     * @param yaToken           成功时返回数据, 失败时为null
     * @param c4SdkError        成功时返回信息, 失败返回错误信息
     */
    void complete(boolean success, YaToken yaToken, SdkError c4SdkError);

}
