package com.ya.sdk;

import android.graphics.Bitmap;

/**
 * What the game shares: a link, the text and one image.
 */
public class ShareParams {
    private String url;
    private String content;
    private Bitmap img;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Bitmap getImgUrl() {
        return img;
    }

    public void setImg(Bitmap img) {
        this.img = img;
    }
}
