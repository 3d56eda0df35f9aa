/* Stand-in for the old WeChat SDK package (not served by any registry): the sign-in request. */
package com.tencent.mm.sdk.openapi;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}
