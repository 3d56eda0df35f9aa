package net.sytador.common.utils.dialog;

import android.app.AlertDialog;

import net.sytador.qlibrary.Log.QLog;

/**
 * Builds and shows an AlertDialog from a QstyleDialogConfiguration. The left button is the
 * positive one and the right button the negative one.
 */
public class QstyleAlertDialogHelper {

    private static final String TAG = "QstyleAlertDialogHelper";

    private QstyleAlertDialogHelper() {
    }

    public static void showQstyleDialog(QstyleDialogConfiguration config) {
        AlertDialog.Builder builder = new AlertDialog.Builder(config.con);
        if (config.title != 0) {
            builder.setTitle(config.title);
        }
        if (config.message != 0) {
            builder.setMessage(config.message);
        }
        if (config.leftButtonTitle != 0) {
            builder.setPositiveButton(config.leftButtonTitle, config.leftButtonListener);
        }
        if (config.rightButtonTitle != 0) {
            builder.setNegativeButton(config.rightButtonTitle, config.rightButtonListener);
        }
        builder.setCancelable(config.cancelable);

        AlertDialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception e) {
            // e.g. an application context or a finished activity can't show a window
            QLog.e(TAG, "dialog not shown : " + e.getMessage());
        }
    }
}
