/* Stand-in for the old WeChat SDK package (not served by any registry): a request to the WeChat app. */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

    public String transaction;
}
