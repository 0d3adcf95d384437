// Stand-in for Umeng social's sign-in API: no platform client here, so a sign-in fails unless a test has set a
// profile for that platform with setProfile.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class UMShareAPI {
    private static final Map<SHARE_MEDIA, Map<String, String>> profiles = new EnumMap<>(SHARE_MEDIA.class);

    /** Tests only: the profile a sign-in with this platform gives (null: none). */
    public static void setProfile(SHARE_MEDIA platform, Map<String, String> profile) {
        profiles.put(platform, profile);
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> profile = profiles.get(platform);
        if (profile != null) {
            // Answers within this call; Umeng answers after the platform's sign-in screen returns.
            listener.onComplete(platform, 0, profile);
        } else {
            listener.onError(platform, 0, new IllegalStateException(platform + " sign-in is not available"));
        }
    }

    // Nothing is started for a result here, so there is nothing to hand on.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
