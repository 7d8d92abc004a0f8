package com.ya.sdk.api;

/**
 * Receives bind-list results from getBindInfo and getBindinfoV2, passed straight through.
 */
public interface IC4SDKGetBindListener {
    /**
     * 异步结果回调
     *
     * @param success           是否成功
     * @param bindList          成功时返回bindList, 失败时为null
     * @param c4SdkError        成功时返回信息, 失败返回错误信息
     */
    void complete(boolean success, String bindList, SdkError c4SdkError);

}
