/*
 * Adapts an OkHttp callback to DisposeDataListener by unwrapping a JSON envelope of code, msg and
 * data. Transport failures are posted to the main looper, while replies, including parse errors
 * and non-200 statuses, reach the listener on the thread that called onResponse.
 */
package com.ya.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.ya.sdk.log.YLog;

import java.io.IOException;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class IHttpCallBack implements Callback {
    private DisposeDataListener mListener;
    private Handler mDeliveryHandler;

    public IHttpCallBack(DisposeDataListener listener) {
        this.mListener = listener;
        this.mDeliveryHandler = new Handler( Looper.getMainLooper() );
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        //请求失败的处理逻辑
        mDeliveryHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onFailure( e.toString() );
            }
        });

    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        //请求成功的处理逻辑
        if (response.code() == 200) {
            String result = response.body().string();
            try {
                JSONObject json = new JSONObject( result );
                String msg = "";
                // A missing code field leaves -1, which YaPay treats as a server error.
                int code = -1;
                if(json.has("code")){
                    code = json.optInt("code" , -1);
                }

                if(json.has("msg")){
                    msg = json.optString("msg" , "onResponseMsg error");
                }else{
                    msg = "msg is null";
                }

                // An absent or JSON-null data becomes an empty object so onSuccess never gets
                // null; {"code":0,"msg":"ok","data":null} arrives as 0, "ok", {}.
                if(json.has("data") && (json.get("data")!= JSONObject.NULL)){
                    json = json.getJSONObject("data");
                }else{
                    json = new JSONObject();
                }

                YLog.d("code = " + code +  " msg = " + msg + " json = " + json );
                mListener.onSuccess(code,msg, json);
            } catch (final Exception e) {
                // An exception thrown by the listener inside onSuccess is caught here too and
                // turned into an onFailure call.
                mListener.onFailure(e.toString());
            }
        } else {
            // Status and body are joined without a separator, so 500 with body "x" yields "500x".
            mListener.onFailure(response.code() + response.body().string() );
        }
    }
}
