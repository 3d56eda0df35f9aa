/*
 * Static helpers shared across the app: exit dialogs that register a restart alarm and then kill
 * the process, clearing session cookies and WebView caches, switching the locale, reading the
 * language and storing a display currency. The exit paths call
 * GDMServiceRestarter.registerRestartAlram before requestKillProcess, because nothing in the
 * process runs after it is killed. The class holds no state.
 */
package net.sytador.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import java.util.Locale;

import net.sytador.common.R;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.push.GDMServiceRestarter;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.RoundedDrawable;

public class CommApplicationUtils {

    /**
     * Private so the class is used only through its static methods.
     */
    private CommApplicationUtils() {
    }

    public static void showExitDialog(final Activity act) {
        int title = R.string.style_quit_message;

        new AlertDialog.Builder(act).setMessage(title)
                .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The restart alarm must be registered before the process is ended below.
                        GDMServiceRestarter.registerRestartAlram(act);

                        act.finish();
                        // finish() runs first; requestKillProcess then finishes the activity again
                        // and ends the process.
                        requestKillProcess(act);
                    }
                }).setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 종료 다이얼로그를 광고배너가 부착된 다이얼로그로 대체
     *
     * @param act
     */
    public static void showExitDialogWithAd(final Activity act, Bitmap exitBannerBit, final View.OnClickListener listener) {
        // Inflated with a null root, so nothing is attached here; setContentView below attaches it
        // to the dialog.
        View contentView = LayoutInflater.from(act).inflate(R.layout.shopping_view_exit_dialog_ad, null, true);

        final Dialog exitDialog = new Dialog(act);

        // Without a bitmap the image view gets no drawable and no click handler, and listener is
        // never called.
        if (exitBannerBit != null) {
            ImageView imageView = (ImageView) contentView.findViewById(R.id.contentImageView);
            RoundedDrawable drawable = new RoundedDrawable(exitBannerBit, 10, 0);
            imageView.setImageDrawable(drawable);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the caller's listener runs, so the listener sees the dialog
                    // already closed.
                    exitDialog.dismiss();
                    listener.onClick(v);
                }
            });
        }


        Button leftButton = (Button) contentView.findViewById(R.id.btnLeft);
        Button rightButton = (Button) contentView.findViewById(R.id.btnRight);


        leftButton.setText(R.string.cancel_text);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        rightButton.setText(R.string.ok_text);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as showExitDialog: alarm first, then the process is ended.
                GDMServiceRestarter.registerRestartAlram(act);
                requestKillProcess(act);
            }
        });

        // A transparent window background lets the layout's own shape show; the no-title feature
        // is requested before setContentView.
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(contentView);
        exitDialog.show();
    }

    public static void removeSessionCookie(){
        try{
           CookieManager cookieManager = CookieManager.getInstance();
           cookieManager.getCookie("앱의 쿠키도메인");
           // Only session cookies are removed, persistent ones stay; then the web holder's
           // login-info JavaScript is run. Any exception is printed and swallowed.
           cookieManager.removeSessionCookie();
           CommWebviewHoler.executeJavascriptGetLoginInfo();
        }catch(Exception e){
            e.printStackTrace();
        } 
    }

    /**
     * 종료버튼 또는 앱종료시 앱 activity stack에 같은패키지 activity가 요청 pid가 다른것들 날라온것들은 죽인다
     *
     * @param act
     */
    public static void requestKillProcess(Activity act) {

        // Below API 8 only the package's background processes are killed. From API 8 the task
        // moves back, the activity finishes, background processes are killed and finally the
        // current process, after which nothing in the caller runs.
        if (Build.VERSION.SDK_INT < 8) {
            ActivityManager am = (ActivityManager) act.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            am.killBackgroundProcesses(act.getPackageName());
        } else {
            act.moveTaskToBack(true);
            act.finish();
            ActivityManager am = (ActivityManager) act.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            am.killBackgroundProcesses(act.getPackageName());
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public static void setLocale(Context con, String lan) {
        String countryCode;
        // "zh", "zh-hk" and "zh-tw" map to zh_TW, and other zh tags such as "zh-cn" to zh_CN. Other
        // languages keep the device country, e.g. "ja" on a US device gives ja_US. lan must be
        // non-null.
        if (lan.startsWith("zh")) {
            if (lan.equals("zh") || lan.equals("zh-hk") || lan.startsWith("zh-tw")) countryCode = "TW";
            else countryCode = "CN";
            lan = "zh";
        } else {
            countryCode = con.getResources().getConfiguration().locale.getCountry();
        }
        Locale locale = new Locale(lan, countryCode);
        // setDefault changes the JVM-wide default locale, and updateConfiguration applies it to
        // this context's resources so later string lookups use it.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        con.getResources().updateConfiguration(config, con.getResources().getDisplayMetrics());
    }

    public static void setDefaultCurrency(Context con, String lan) {
        // Only the net.sytador.qstyle.hub package stores a currency; other packages leave the
        // preferences untouched.
        if (con.getPackageName().equals("net.sytador.qstyle.hub")) {
            // USD and US$ stay as the default for an empty lan or one that matches no branch.
            String currencyCode = "USD";
            String currency = "US$";
            if (!TextUtils.isEmpty(lan)) {
                // Order matters: "en-ph" is excluded here so it reaches the PHP branch further
                // down, e.g. "en-us" gives USD while "en-ph" gives PHP and "P".
                if (lan.startsWith("en") && !lan.startsWith("en-ph")) {
                    currencyCode = "USD";
                    currency = "US$";
                } else if (lan.startsWith("ko")) {
                    currencyCode = "KRW";
                    currency = "원";
                } else if (lan.startsWith("ja")) {
                    currencyCode = "JPY";
                    currency = "円";
                } else if (lan.startsWith("zh-cn")) {
                    currencyCode = "CNY";
                    currency = "元";
                } else if (lan.startsWith("zh-hk")) {
                    currencyCode = "HKD";
                    currency = "HK$";
                } else if (lan.startsWith("sg")) {
                    currencyCode = "SGD";
                    currency = "S$";
                } else if (lan.startsWith("id")) {
                    currencyCode = "USD";
                    currency = "US$";
                } else if (lan.startsWith("ms")) {
                    currencyCode = "MYR";
                    currency = "RM";
                } else if (lan.startsWith("en-ph")) {
                    currencyCode = "PHP";
                    currency = "P";
                } else if (lan.startsWith("zh-tw")) {
                    currencyCode = "TWD";
                    currency = "元";
                }
            }
            // Both values are written on every call, overwriting whatever was stored before.
            PreferenceManager.getInstance(con).putString("currentCurrencyCode", currencyCode);
            PreferenceManager.getInstance(con).putString("currentCurrency", currency);
        }

    }

    public static String getLanguage(Context con) {
        Locale locale = con.getResources().getConfiguration().locale;
        // Returns only the language code, e.g. a zh_TW locale gives "zh", so the country that
        // setLocale chose is not visible here.
        String language = locale.getLanguage();
        return language;
    }

    public static void clearWebViewCache(WebView webView) {
        // A null WebView makes this a no-op.
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.clearView();
            // The two database files are deleted by name through the WebView's context.
            webView.getContext().deleteDatabase("webview.db");
            webView.getContext().deleteDatabase("webviewCache.db");
        }
    }
}
