package net.sytador.qlibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Locale;

/**
 * Small helpers of the library.
 */
public class QUtils {

    private QUtils() {
    }

    /**
     * The site language of the device's locale, by the rule of QstyleUtils.getLangCodeByDeviceSetting:
     * zh gives zh-hk (HK, TW) or zh-cn, ja and ko stay, in gives id, anything else en.
     */
    public static String getLangCodeByDeviceSetting(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String lang = locale.getLanguage();
        String country = locale.getCountry();
        if ("zh".equals(lang)) {
            return ("HK".equals(country) || "TW".equals(country) || "HANT".equals(country)) ? "zh-hk" : "zh-cn";
        } else if ("ja".equals(lang) || "ko".equals(lang)) {
            return lang;
        } else if ("in".equals(lang)) {
            return "id";
        }
        return "en";
    }

    /** Opens a mail app (through a chooser) with the message filled in. Null addresses are left out. */
    public static void sendEmail(Context context, String[] to, String[] cc, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        if (to != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, to);
        }
        if (cc != null) {
            intent.putExtra(Intent.EXTRA_CC, cc);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        Intent chooser = Intent.createChooser(intent, subject);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
