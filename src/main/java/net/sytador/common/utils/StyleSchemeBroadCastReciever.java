/*
 * Handles a broadcast whose action equals the app's package name: it reads the scheme_info_param
 * extra and feeds it to an anonymous StyleSchemeController through init. The overrides turn
 * callbacks into navigation. App payment and login results open StyleWebActivity, and _execute
 * picks a screen depending on running activities and installed contents. A card payment result is
 * only stored in the KcpConstants singleton. Every launch comes from the receiver's Context, so
 * each intent carries FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity
 * from a non-Activity Context.
 */
package net.sytador.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import net.sytador.common.CommApplication;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.newweb.kcp.KcpConstants;
import net.sytador.common.qstyle.activitys.StyleMainActivity;
import net.sytador.qlibrary.contents.ContentsManager;

public class StyleSchemeBroadCastReciever extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        // Other actions are ignored, so senders must use the package name as the action.
        if (intent.getAction().equals(context.getPackageName())) {

            final String schemeData = intent.getStringExtra("scheme_info_param");

            StyleSchemeController schemeController = new StyleSchemeController() {

                @Override
                public void appPay(String appPkg, String appKey, String appCode, String sdkVersion, String appSignature, String callbackUri, String orderNo, String params, String sign) {

                    String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl();
                    String openUrl = webServerUrl + "/gmkt.inc/Mobile/AppPayment/MobilePayment.aspx";
                    // Example: params "a=1&b=2" and sign "s" give
                    // .../MobilePayment.aspx?a=1&b=2&sign=s&from_where=APP. params is appended
                    // unchanged, and a null value is concatenated as the text null.
                    openUrl = openUrl + "?" + params + "&sign=" + sign + "&from_where=APP";

                    Intent intent = new Intent(context, StyleWebActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // CLEAR_TASK together with NEW_TASK replaces any existing task of the app with
                    // this payment screen, and EXCLUDE_FROM_RECENTS keeps it out of the recents
                    // list.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                    intent.putExtra("appPkg", appPkg);
                    intent.putExtra("appKey", appKey);
                    intent.putExtra("appCode", appCode);
                    intent.putExtra("sdkVersion", sdkVersion);
                    intent.putExtra("callbackUri", callbackUri);
                    intent.putExtra("appSignature", appSignature);
                    intent.putExtra("orderNo", orderNo);
                    intent.putExtra("url", openUrl);

                    intent.putExtra("appPayFromScheme", true);

                    context.startActivity(intent);
                }

                @Override
                public void appLoginResult(String key, String nextUrl) {

                    Intent intent = new Intent(context, StyleWebActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses a StyleWebActivity already in the task
                    // instead of stacking a new one, and clears anything above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);

                    Intent broadCast = new Intent();
                    broadCast.setAction("Login_with_App");
                    // Restricting the broadcast to this package limits delivery of the key to
                    // receivers inside this app.
                    broadCast.setPackage(context.getPackageName());
                    broadCast.putExtra("key", key);
                    broadCast.putExtra("nextUrl", nextUrl);

                    context.sendBroadcast(broadCast);
                }

                @Override
                public void _execute(String moveType, String moveUrl) {

                    // With a URL: when QstyleUtils.isActivityRunning reports StyleMainActivity,
                    // the URL opens directly in StyleWebActivity. Otherwise StyleMainActivity gets
                    // it as pushUrl if isContestsInstalled is true, and CommIntroActivity gets the
                    // whole scheme data if it is false.
                    if (!TextUtils.isEmpty(moveUrl)) {

                        if (QstyleUtils.isActivityRunning(context, context.getPackageName(), "net.sytador.common.qstyle.activitys.StyleMainActivity")) {
                            Intent intent = new Intent(context, StyleWebActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", moveUrl);

                            context.startActivity(intent);

                        } else {
                            if (ContentsManager.getInstance().isContestsInstalled()) {
                                Intent intentForPushActionActivity = new Intent(context, StyleMainActivity.class);
                                intentForPushActionActivity.putExtra("pushUrl", moveUrl);
                                intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                                context.startActivity(intentForPushActionActivity);
                            } else {
                                Intent intent = new Intent(context, CommIntroActivity.class);
                                // The full scheme string is passed on, not just the URL, so the
                                // intro screen receives every parameter.
                                intent.putExtra("scheme_info_param", schemeData);
                                intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                        }
                    } else if (!TextUtils.isEmpty(schemeData)) {

                        // Without a URL the scheme data itself is forwarded, either to the running
                        // StyleMainActivity (reused through CLEAR_TOP and SINGLE_TOP) or to
                        // CommIntroActivity. When both values are empty, nothing starts.
                        if (QstyleUtils.isActivityRunning(context, context.getPackageName(), "net.sytador.common.qstyle.activitys.StyleMainActivity")) {
                            Intent intent = new Intent(context, StyleMainActivity.class);
                            intent.putExtra("scheme_info_param", schemeData);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, CommIntroActivity.class);
                            intent.putExtra("scheme_info_param", schemeData);
                            intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    }
                }

                @Override
                public void kcpCardPay(Uri uri) {
                    // Starts nothing; it only stores the Uri and sets b_type on the shared
                    // KcpConstants instance.
                    KcpConstants kcpConstants = KcpConstants.getInstance();
                    kcpConstants.b_type = true;
                    kcpConstants.m_uriResult = uri;
                }
            };

            // A new controller is built for each broadcast, so no state carries over between
            // deliveries.
            schemeController.init(schemeData);
        }
    }

}
