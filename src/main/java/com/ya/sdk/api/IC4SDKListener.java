package com.ya.sdk.api;

/**
 * Shared by init, pay, share and bind; each operation keeps its own slot.
 */
public interface IC4SDKListener {
    /**
     * 异步结果回调
     *
     * @param success           是否成功
     * @param c4SdkError        成功时返回信息, 失败返回错误信息
     */
    void complete(boolean success, SdkError c4SdkError);

}
