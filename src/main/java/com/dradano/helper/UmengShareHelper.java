/*
 * Wraps one Umeng social service controller, obtained under the descriptor "com.umeng.share", to
 * share a ShareData payload to QQ, QZone, Sina Weibo, WeChat and WeChat Moments. Each platform
 * method registers that platform's handler and stages content on the shared controller. It posts
 * directly only when isShare is true. openShare instead runs all five with isShare false and then
 * opens the SDK's share board. snsPostListener reports direct posts as toasts, and the host
 * activity must pass onActivityResult on to activityResult so SSO logins can finish.
 */
package com.dradano.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class UmengShareHelper {

    /**
     * Credentials passed to the QQ, QZone and WeChat handlers; QZone reuses the QQ pair.
     */
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

    private static final String WX_appID = "YOUR_WX_APP_ID";
    private static final String WX_appSecret = "YOUR_WX_APP_SECRET";

    private Activity activity;
    /**
     * Every handler, piece of content and post goes through this one controller instance.
     */
    final UMSocialService mController;

    public UmengShareHelper(Activity activity) {
        this.activity = activity;
        // 参数是描述符（一般为com.umeng.share）
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    }

    /**
     * Order matters here. All five platforms are registered and their content staged first. Then
     * Tencent Weibo is taken off the board and the generic text and image are set. Only after that
     * is the board opened; the false argument goes straight to the SDK.
     */
    public void openShare(ShareData shareData) {
        //QQ
        qqShare(shareData, false);
        //QQZone
        qzoneShare(shareData, false);
        //微博
        sinaShare(shareData, false);
        //微信
        wxShare(shareData, false);
        //朋友圈
        wxCircleShare(shareData, false);

        // Removes Tencent Weibo from the choices the share board offers.
        mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
        setShareDate(shareData);

        mController.openShare(activity, false);
    }

    /**
     * Builds WeChat media only from ShareData fields that are non-empty (strings) or non-null
     * (image), leaving the rest unset. With isShare true it posts to WeChat at once, with results
     * going to snsPostListener.
     */
    public void wxShare(ShareData shareData, boolean isShare) {
        addWX();
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        if (!TextUtils.isEmpty(shareData.getContent())) {
            weixinContent.setShareContent(shareData.getContent());
        }
        if (shareData.getUmImage() != null) {
            weixinContent.setShareImage(shareData.getUmImage());
        }
        if (!TextUtils.isEmpty(shareData.getTitle())) {
            weixinContent.setTitle(shareData.getTitle());
        }
        if (!TextUtils.isEmpty(shareData.getUrl())) {
            weixinContent.setTargetUrl(shareData.getUrl());
        }
        mController.setShareMedia(weixinContent);
        if (isShare) {
            mController.postShare(activity, SHARE_MEDIA.WEIXIN,
                    snsPostListener);
        }
    }

    /**
     * Uses the same field rules as wxShare, but the handler is flagged for Moments and the post
     * goes to WEIXIN_CIRCLE.
     */
    public void wxCircleShare(ShareData shareData, boolean isShare) {
        addWXCircle();
        CircleShareContent circleMedia = new CircleShareContent();
        if (!TextUtils.isEmpty(shareData.getContent())) {
            circleMedia.setShareContent(shareData.getContent());
        }
        if (shareData.getUmImage() != null) {
            circleMedia.setShareImage(shareData.getUmImage());
        }
        if (!TextUtils.isEmpty(shareData.getTitle())) {
            circleMedia.setTitle(shareData.getTitle());
        }
        if (!TextUtils.isEmpty(shareData.getUrl())) {
            circleMedia.setTargetUrl(shareData.getUrl());
        }
        mController.setShareMedia(circleMedia);
        if (isShare) {
            mController.postShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE,
                    snsPostListener);
        }
    }

    /****
     * 分享到QQ的内容
     **/

    public void qqShare(ShareData shareData, boolean isShare) {
        // The QQ handler is registered before content is staged, so a direct post with isShare
        // true finds the platform added.
        addQQ();
        QQShareContent qqShareContent = new QQShareContent();
        if (!TextUtils.isEmpty(shareData.getContent())) {
            qqShareContent.setShareContent(shareData.getContent());
        }
        if (shareData.getUmImage() != null) {
            qqShareContent.setShareImage(shareData.getUmImage());
        }
        if (!TextUtils.isEmpty(shareData.getTitle())) {
            qqShareContent.setTitle(shareData.getTitle());
        }
        if (!TextUtils.isEmpty(shareData.getUrl())) {
            qqShareContent.setTargetUrl(shareData.getUrl());
        }
        mController.setShareMedia(qqShareContent);
        if (isShare) {
            mController.postShare(activity, SHARE_MEDIA.QQ, snsPostListener);
        }

    }
    /****
     * 分享到QQ空间的内容
     *
     **/

    public void qzoneShare(ShareData shareData, boolean isShare) {
        // QZone uses the QQ credentials and the same non-empty field rules as the other share
        // methods.
        addQZone();
        QZoneShareContent qzone = new QZoneShareContent();
        if (!TextUtils.isEmpty(shareData.getContent())) {
            qzone.setShareContent(shareData.getContent());
        }
        if (shareData.getUmImage() != null) {
            qzone.setShareImage(shareData.getUmImage());
        }
        if (!TextUtils.isEmpty(shareData.getTitle())) {
            qzone.setTitle(shareData.getTitle());
        }
        if (!TextUtils.isEmpty(shareData.getUrl())) {
            qzone.setTargetUrl(shareData.getUrl());
        }
        mController.setShareMedia(qzone);
        if (isShare) {
            mController.postShare(activity, SHARE_MEDIA.QZONE,
                    snsPostListener);
        }
    }

    /**
     * 分享到sina微博
     **/

    public void sinaShare(ShareData shareData, boolean isShare) {
        // Sina gets no dedicated media object, only the generic text and image from setShareDate.
        // The title and URL are never applied for this platform.
        addSine();
        setShareDate(shareData);
        if (isShare) {
            mController.postShare(activity, SHARE_MEDIA.SINA, snsPostListener);
        }
    }

    /****
     * 用来监听分享结果
     ****/
    private SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {
        @Override
        public void onStart() {
            Toast.makeText(activity, "开始分享.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode,
                               SocializeEntity entity) {
            // Code 200 is shown as success, and -101 gets an extra not-authorized note. Any other
            // code shows only its number, e.g. code 5 gives "分享失败[5] " with an empty message.
            if (eCode == 200) {
                Toast.makeText(activity, "分享成功.", Toast.LENGTH_SHORT).show();
            } else {
                String eMsg = "";
                if (eCode == -101) {
                    eMsg = "没有授权";
                }
                Toast.makeText(activity, "分享失败[" + eCode + "] " + eMsg,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /****
     * 添加微信
     ***/
    private void addWX() {
        // A new handler is built with the WeChat credentials on every call, and addToSocialSDK
        // adds WeChat to the controller's platforms.
        UMWXHandler wxHandler = new UMWXHandler(activity, WX_appID, WX_appSecret);
        wxHandler.addToSocialSDK();

    }

    /*****
     * 添加微信朋友圈
     ****/
    private void addWXCircle() {
        //添加微信平台
        UMWXHandler wxCircleHandler = new UMWXHandler(activity, WX_appID, WX_appSecret);

        // setToCircle(true) makes this second WeChat handler the Moments target, separate from the
        // plain WeChat one registered by addWX.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /****
     * 添加QQ
     ****/
    private void addQQ() {
        //添加qq平台
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, QQ_APP_ID, QQ_APP_KEY);
        qqSsoHandler.addToSocialSDK();
    }

    /*****
     * 添加QQ空间
     ****/
    private void addQZone() {
        //添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, QQ_APP_ID, QQ_APP_KEY);
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * 添加sina   不需要参数
     **/
    private void addSine() {
        // Sina takes no credentials here; its SSO handler goes on the controller config, which is
        // where activityResult looks handlers up.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
    }

    /**
     * Sets only the generic text and image on the controller. Empty text or a null image leaves
     * the controller's value untouched.
     */
    private void setShareDate(ShareData shareData) {
        // 设置分享内容
        if (!TextUtils.isEmpty(shareData.getContent())) {
            mController.setShareContent(shareData.getContent());
        }
        if (shareData.getUmImage() != null) {
            mController.setShareImage(shareData.getUmImage());
        }
    }

    public void activityResult(int requestCode, int resultCode, Intent data) {
        /**
         * SSO授权回调
         */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        // Only request codes that map to a registered SSO handler are passed on; other activity
        // results are ignored here.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }

    /**
     * Holds the text, title, target URL and image for one share. Any field may stay null, and the
     * share methods then skip it.
     */
    public static class ShareData {
        private String Content;
        private String title;
        private String url;
        private UMImage umImage;

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public UMImage getUmImage() {
            return umImage;
        }

        public void setUmImage(UMImage umImage) {
            this.umImage = umImage;
        }
    }
}
