/*
 * Stand-in for the old WeChat SDK package (not served by any registry). Sign-in services are not
 * rebuilt: see WXAPIFactory. Only the members the app calls are here.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
