/*
 * Share plugin that initialises the shared TwSDK when constructed and forwards each share's
 * content and bitmap to it, answering true for every method name.
 */
package com.ya.twitter;

import com.ya.sdk.ShareParams;
import com.ya.sdk.plugin.IShare;

public class TwShare implements IShare {

    public TwShare() {
        TwSDK.getInstance().init();
    }

    @Override
    public void share(ShareParams shareParams) {
        TwSDK.getInstance().shareToTwitter(shareParams.getContent(), shareParams.getImgUrl());
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return  true;
    }
}
