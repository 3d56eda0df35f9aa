/*
 * Volley error listener that forwards every error to the abstract onNetworkError. It also offers a
 * network-failure dialog that is shown only while a static flag on NetworkTimer allows it.
 */
package net.sytador.common.utils.network;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.sytador.common.R;

public abstract class CommNetWorkErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        this.onNetworkError(error);
    }

    public abstract void onNetworkError(VolleyError error);

    /**
     * 네트워크에러 발생 처리
     *
     */
    public void showNetworkErrorDialog(Context con) {
        // Shows nothing when the flag is false or the context is null. Any exception while
        // building or showing the dialog is logged, and the timer is then not started.
        if (NetworkTimer.canVisibleNetworkDialog && con != null) {
            try {
                TextView textView = new TextView(con);
                textView.setTextColor(Color.GRAY);
                textView.setPadding(20, 20, 20, 20);
                textView.setGravity(Gravity.CENTER);
                textView.setText(R.string.network_connection_fail);

                AlertDialog.Builder dlg = new AlertDialog.Builder(con);
                dlg.setView(textView).setPositiveButton(R.string.ok_text, null).show();

                NetworkTimer.startTimer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
