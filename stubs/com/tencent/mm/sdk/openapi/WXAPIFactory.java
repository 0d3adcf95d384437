// Stand-in for the WeChat SDK's factory: no WeChat client here, so the handle answers as an uninstalled client
// (registerApp and sendReq return false) unless a test has called setInstalled(true).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    private static volatile boolean installed;

    /** Tests only: whether the handle answers as an installed client (a request goes out once an app is registered). */
    public static void setInstalled(boolean installed) {
        WXAPIFactory.installed = installed;
    }

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            private String registered = appId;

            @Override
            public boolean registerApp(String appId) {
                if (!installed) return false;
                registered = appId;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return installed && registered != null;
            }
        };
    }
}
