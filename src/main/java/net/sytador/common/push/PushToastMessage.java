/*
 * Shows an incoming push message as a custom-layout Toast near the top of the screen, picking one
 * of three layouts from a type code. Every layout fills a title and content from the MessageData.
 * Each one also wires its root view so that a tap hands the message to PushRelayActivity through
 * actionToastClick and then cancels the toast. The two image layouts also read the static
 * TotalMessageHelper.bitmapHolder, so that bitmap has to be loaded before showToast is called for
 * them.
 */
package net.sytador.common.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.sytador.common.R;
import net.sytador.common.qstyle.activitys.PushRelayActivity;
import net.sytador.qlibrary.ui.AutoResizableImageView;

public class PushToastMessage {

    /**
     * Zero is the value of Toast.LENGTH_SHORT, so every toast here uses the short display time.
     */
    private static final int TOAST_DURATION = 0;

    public PushToastMessage() {
    }

    /**
     * Matching is exact and case-sensitive: "BS" gives the text-only layout, "SI" the small-image
     * one and "LI" the large-image one. Any other code shows nothing, and a null type throws
     * NullPointerException before any branch runs.
     */
    public static void showToast(final Context con, final TotalMessageHelper.MessageData data, String type) {


        if (type.equals("BS")) {
            showToastType1(con, data);

        } else if (type.equals("SI")) {
            showToastType2(con, data);

        } else if (type.equals("LI")) {
            showToastType3(con, data);
        }
    }

    /**
     * 텍스트형태
     *
     * @param con
     * @param data
     */
    private static void showToastType1(final Context con, final TotalMessageHelper.MessageData data) {

        // The Toast is created before its view so the click listener below can capture it as a
        // final local and cancel it after the tap.
        final Toast toast = new Toast(con);
        View view = View.inflate(con, R.layout.qstyle_view_push_toast_type1, null);

        TextView titleTextView = (TextView) view.findViewById(R.id.tv_title);
        TextView contentTextView = (TextView) view.findViewById(R.id.tv_content);

        RelativeLayout touchView = (RelativeLayout) view.findViewById(R.id.root_view);
        // The listener sits on the root of the inflated layout, so a tap anywhere on the toast
        // opens the relay screen first and only then dismisses the toast.
        touchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionToastClick(con, data);

                if (toast != null) {
                    toast.cancel();
                }
            }
        });

        // A null or empty title falls back to the app_name string resource, so the title line is
        // never blank; content is set as given.
        if (TextUtils.isEmpty(data.title)) {
            titleTextView.setText(R.string.app_name);
        } else {
            titleTextView.setText(data.title);
        }
        contentTextView.setText(data.content);


        toast.setView(view);

        // The offsets are in pixels: centred horizontally at the top edge, 75 pixels down, with no
        // density scaling.
        toast.setGravity(Gravity.TOP, 0, 75);
        toast.setDuration(TOAST_DURATION);
        toast.show();
    }

    /**
     * 텍스트, 작은이미지 형태
     *
     * @param con
     * @param data
     */
    private static void showToastType2(final Context con, final TotalMessageHelper.MessageData data) {

        final Toast toast = new Toast(con);
        View view = View.inflate(con, R.layout.qstyle_view_push_toast_type2, null);

        TextView titleTextView = (TextView) view.findViewById(R.id.tv_title);
        TextView contentTextView = (TextView) view.findViewById(R.id.tv_content);
        AutoResizableImageView contentImageView = (AutoResizableImageView) view.findViewById(R.id.iv_content);

        RelativeLayout touchView = (RelativeLayout) view.findViewById(R.id.root_view);
        touchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionToastClick(con, data);
                
                if (toast != null) {
                    toast.cancel();
                }
            }
        });

        // The image comes from shared static state rather than from data, so the view shows
        // whatever bitmap the holder has at this moment, which must belong to the current message.
        contentImageView.setImageBitmap(TotalMessageHelper.bitmapHolder);

        if (TextUtils.isEmpty(data.title)) {
            titleTextView.setText(R.string.app_name);
        } else {
            titleTextView.setText(data.title);
        }
        contentTextView.setText(data.content);


        toast.setView(view);

        toast.setGravity(Gravity.TOP, 0, 75);
        toast.setDuration(TOAST_DURATION);
        toast.show();
    }

    /**
     * 텍스트, 큰이미지 형태
     *
     * @param con
     * @param data
     */
    private static void showToastType3(final Context con, final TotalMessageHelper.MessageData data) {

        final Toast toast = new Toast(con);
        View view = View.inflate(con, R.layout.qstyle_view_push_toast_type3, null);

        TextView titleTextView = (TextView) view.findViewById(R.id.tv_title);
        TextView contentTextView = (TextView) view.findViewById(R.id.tv_content);
        AutoResizableImageView contentImageView = (AutoResizableImageView) view.findViewById(R.id.iv_content);

        RelativeLayout touchView = (RelativeLayout) view.findViewById(R.id.root_view);
        touchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionToastClick(con, data);

                if (toast != null) {
                    toast.cancel();
                }
            }
        });

        contentImageView.setImageBitmap(TotalMessageHelper.bitmapHolder);

        if (TextUtils.isEmpty(data.title)) {
            titleTextView.setText(R.string.app_name);
        } else {
            titleTextView.setText(data.title);
        }
        contentTextView.setText(data.content);


        toast.setView(view);

        toast.setGravity(Gravity.TOP, 0, 75);
        toast.setDuration(TOAST_DURATION);
        toast.show();
    }

    /**
     * NEW_TASK lets con be a non-Activity context, from which an activity cannot be started
     * without it. CLEAR_TOP with SINGLE_TOP brings an existing PushRelayActivity in the task to
     * the front, clearing what is above it, and delivers the intent to onNewIntent instead of
     * recreating it.
     */
    private static void actionToastClick(Context con, TotalMessageHelper.MessageData data) {
        Intent intentForPushActionActivity = new Intent(con, PushRelayActivity.class);
        intentForPushActionActivity.addFlags(Intent.FLAG_FROM_BACKGROUND);

        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The extra key names are the only link to PushRelayActivity, so any reader there must use
        // these same strings; the raw payload travels alongside the url and the two message
        // numbers.
        intentForPushActionActivity.putExtra("RunPushMessage", data.orignData);
        intentForPushActionActivity.putExtra("url", data.url);
        intentForPushActionActivity.putExtra("seqNo", data.messageSeqNo);
        intentForPushActionActivity.putExtra("msgNo", data.msgNo);
        con.startActivity(intentForPushActionActivity);
    }
}
