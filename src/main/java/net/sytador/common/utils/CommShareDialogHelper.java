package net.sytador.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import net.sytador.qlibrary.Log.QLog;

/**
 * Shares a page's text and link from the web screens through the system share sheet.
 */
public class CommShareDialogHelper {

    private static final String TAG = "CommShareDialogHelper";

    private CommShareDialogHelper() {
    }

    /**
     * Opens the share sheet with contents followed by link on its own line (link may be null).
     */
    public static void showShoppingShareDialog(Activity activity, String contents, String link) {
        showShareSheet(activity, contents, link);
    }

    /**
     * The China build's share. The app carries no sharing SDK for the services used there (its
     * WeChat SDK is used for login only), so this is the same system share sheet, which lists
     * whatever sharing apps are installed.
     */
    public static void showShoppingShareDialogForCN(Activity activity, String contents, String link) {
        showShareSheet(activity, contents, link);
    }

    private static void showShareSheet(Activity activity, String contents, String link) {
        String text = TextUtils.isEmpty(link) ? contents : contents + "\n" + link;

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            activity.startActivity(Intent.createChooser(sendIntent, null));
        } catch (ActivityNotFoundException e) {
            QLog.e(TAG, "no share target : " + e.getMessage());
        }
    }
}
