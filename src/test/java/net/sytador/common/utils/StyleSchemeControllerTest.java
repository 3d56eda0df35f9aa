/*
 * Feeds scheme links to StyleSchemeController.init and catches the arguments the controller passes
 * to its action hooks. RecordingController overrides those hooks and writes what it receives into
 * the test's fields, and each test then asserts on those fields.
 */
package net.sytador.common.utils;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A scheme link "execute" reaches the screen as its move type and decoded URL; an "appPay" link
 * reaches the payment page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StyleSchemeControllerTest {

    private String mType;
    private String mUrl;
    private String mParams;
    private String mOrderNo;

    @Test
    public void executeLinkGivesTypeAndUrl() {
        // The URL is percent-encoded in the link and should come out decoded exactly once.
        new RecordingController().init("qstyle://execute?type=2&url=http%3A%2F%2Fsite.example%2Fa.aspx%3Fb%3D1");

        assertEquals("2", mType);
        assertEquals("http://site.example/a.aspx?b=1", mUrl);
    }

    @Test
    public void appPayLinkWithoutParamsReachesThePaymentPage() {
        // The link has no params parameter, and the payment hook should then receive an empty
        // string, not null.
        new RecordingController().init("qstyle://appPay?appPkg=shop.example&orderNo=O77&sign=SIG");

        assertEquals("O77", mOrderNo);
        assertEquals("", mParams);
    }

    /** Keeps what a link hands to the screen and to the payment page. */
    private class RecordingController extends StyleSchemeController {
        /**
         * Keeps the move type and URL the controller extracted.
         */
        @Override
        public void _execute(String moveType, String moveUrl) {
            mType = moveType;
            mUrl = moveUrl;
        }

        /**
         * Only the order number and params are kept, because those are all the assertions check.
         */
        @Override
        public void appPay(String appPkg, String appKey, String appCode, String sdkVersion, String appSignature, String callbackUri, String orderNo, String params, String sign) {
            mOrderNo = orderNo;
            mParams = params;
        }

        /**
         * The login and card-payment hooks do nothing, since no test here sends those links.
         */
        @Override
        public void appLoginResult(String key, String nextUrl) {
        }

        @Override
        public void kcpCardPay(Uri uri) {
        }
    }
}
