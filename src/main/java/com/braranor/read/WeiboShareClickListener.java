/*
 * Shares the current item to Weibo through the activity's Weibo API. It builds a text object with
 * the description, a mention and the detail link, and adds the cached cover image when there is
 * one. Both go into a multi-message request stamped with the current time, which is sent before
 * the share panel closes. When the API object is missing, only an error is logged and the panel
 * stays open.
 */
package com.braranor.read;

import android.graphics.Bitmap;
import android.view.View;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.platformtools.Util;
import com.braranor.fun.activity.MainActivity;

public final class WeiboShareClickListener implements View.OnClickListener {

    private MainActivity activity;

    public WeiboShareClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.getLogger().debug("llShareWeibo");

        ImageObject imageObject = null;

        if (MainActivity.getWeiboApi(this.activity) == null) {
            MainActivity.getLogger().errorIfEnabled("weibo is not init");
        } else {
            WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
            TextObject textObject = new TextObject();
            textObject.identify = Utility.generateGUID();
            String detailUrl;
            // The description falls back to the title, the same rule the QQ and copy buttons use.
            String shareDesc = MainActivity.getFunItem(this.activity).description;
            if (shareDesc == null) {
                shareDesc = MainActivity.getFunItem(this.activity).title;
            }
            int ds = shareDesc.length();
            detailUrl = MainActivity.getDetailUrl(this.activity);
            int su = detailUrl.length();
            // shorten the description so the text, the mention and the link fit the length limit
            if (ds > 158 - su) {
                // With a 30-character link the limit is 128. A 200-character description keeps its
                // first 127 characters, followed by the ellipsis, mention and link; a
                // 128-character description is sent whole.
                textObject.text = shareDesc.substring(0, 157 - su) + "... @示例应用 " + detailUrl;
            } else {
                textObject.text = shareDesc + " @示例应用 " + detailUrl;
            }
            Bitmap bmp = null;

            // The image comes from the logo cache. A missing image name or a cache miss sends the
            // message with text only.
            if (MainActivity.getFunItem(this.activity).imgName != null) {
                LogoCache.getInstance(MainActivity.getContext(this.activity));
                bmp = LogoCache.loadLogo(MainActivity.getFunItem(this.activity).funId, MainActivity.getFunItem(this.activity).imgName);

                if (bmp != null) {
                    imageObject = new ImageObject();

                    MainActivity.getLogger().debug("Image height:" + MainActivity.getFunItem(this.activity).imageHeight);
                    if (MainActivity.getFunItem(this.activity).imageHeight > 1536) {
                        // scale down to a height of 1536 px, keeping the aspect ratio
                        float destWidth = 1536.0F * MainActivity.getFunItem(this.activity).imageWidth / MainActivity.getFunItem(this.activity).imageHeight;
                        // The item's stored imageWidth and imageHeight decide this, not the
                        // bitmap's own size. For 2048x3072, destWidth is 1536*2048/3072 = 1024, so
                        // the scaler gets 1024 and 1536. Images at most 1536 tall go unscaled.
                        Bitmap scaledBitmap = BitmapScaler.scaleToHeight(bmp, destWidth, 1536.0);
                        imageObject.imageData = Util.bmpToByteArray(scaledBitmap, true);
                    } else {
                        imageObject.imageData = Util.bmpToByteArray(bmp, true);
                    }
                }
            }

            weiboMultiMessage.textObject = textObject;
            if (imageObject != null) {
                weiboMultiMessage.imageObject = imageObject;
            }

            // 初始化从第三方到微博的消息请求
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // The transaction string is the current time in milliseconds, so requests sent in
            // different milliseconds get different ids.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMultiMessage;

            // 发送请求消息到微博，唤起微博分享界面
            MainActivity.getWeiboApi(this.activity).sendRequest(request);

            MainActivity.closeSharePanel(this.activity, true);
        }
    }
}
