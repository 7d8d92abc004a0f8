package com.ya.sdk.api;

/**
 * Receives queryProducts results; failures arrive as code -30016 with null data.
 */
public interface IC4QueryListener {
    /**
     * 异步结果回调
     *
     * @param success           是否成功
     * @param data              成功时返回json, 失败时为null
     * @param c4SdkError        成功时返回信息, 失败返回错误信息
     */
    void complete(boolean success, String data, SdkError c4SdkError);

}
