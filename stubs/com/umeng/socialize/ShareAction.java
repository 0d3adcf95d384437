// Stand-in for Umeng social's share request: no platform client here, so share() reports to the callback that the
// platform can't be reached, unless a test has called setInstalled(true); the content is accepted and not used.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private static volatile boolean installed;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    /** Tests only: whether a share reaches its platform (the callback then hears onResult). */
    public static void setInstalled(boolean installed) {
        ShareAction.installed = installed;
    }

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        if (installed) callback.onResult(platform);
        else callback.onError(platform, new IllegalStateException(platform + " is not installed"));
    }
}
