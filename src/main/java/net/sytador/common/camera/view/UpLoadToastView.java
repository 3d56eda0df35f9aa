package net.sytador.common.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import net.sytador.common.R;
import net.sytador.common.utils.QstyleUtils;

/**
 * The camera module's toast: white text on the module's toast background, in the middle of the
 * screen.
 */
public class UpLoadToastView {

    private final Context mContext;
    private Toast mToast;

    public UpLoadToastView(Context context) {
        mContext = context;
    }

    public void makeToast(String msg, int duration) {
        int padding = QstyleUtils.dipToPx(mContext, 12);
        TextView textView = new TextView(mContext);
        textView.setText(msg);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundResource(R.drawable.toast_qsq);

        mToast = new Toast(mContext);
        mToast.setView(textView);
        mToast.setDuration(duration);
        mToast.setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * Shows the toast made last; nothing before makeToast.
     */
    public void show() {
        if (mToast != null) {
            mToast.show();
        }
    }
}
