/*
 * Stand-in for the old WeChat SDK package (not served by any registry). The WeChat sign-in service
 * is not rebuilt: the API it makes asks the device's package manager whether the WeChat app is
 * installed, and can hand a request only to an installed app, so on a device without it every
 * request is refused.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

public final class WXAPIFactory {

    static final String WECHAT_PACKAGE = "com.tencent.mm";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String mRegisteredAppId;

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp(String id) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                mRegisteredAppId = id;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return mRegisteredAppId != null && isWXAppInstalled();
            }
        };
    }
}
