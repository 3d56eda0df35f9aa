package net.sytador.common.utils;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinUtil {


    public static IWXAPI API;

    /**
     * Acts only for the package "net.sytador.qstyle.cn". Other packages get false, and API stays
     * unset. The return value tells whether Weixin is installed, but the app is registered either
     * way.
     */
    public static boolean regToWx(Context con) {
        boolean resultFlag = false;
        //target check China Version
        if (con.getPackageName().equals("net.sytador.qstyle.cn")) {

            //Weixin login Logic
            String APP_ID = "YOUR_WEIXIN_APP_ID";

            API = WXAPIFactory.createWXAPI(con, APP_ID, true);
            if (API.isWXAppInstalled()) {
                resultFlag = true;
            }

            API.registerApp(APP_ID);
        }

        return resultFlag;
    }

    public static void requestLogIn() {
        // Does nothing until regToWx has created API.
        if (API != null) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "none";
            API.sendReq(req);
        }
    }
}
