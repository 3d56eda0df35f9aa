package net.sytador.common.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.sytador.common.R;
import net.sytador.common.qstyle.activitys.PushAlarmDialogActivityThemeTransParents;
import net.sytador.common.qstyle.activitys.PushRelayActivity;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.qlibrary.Log.QLog;

/**
 * Shows one received push message. The message is JSON whose keys are MessageData's field names
 * (plus the popup keys of PushMessageInfo); "type" picks the form: "BS" text, "SI" with the small
 * image at "sImageUrl", "LI" with the large image at "fImageUrl".
 *
 * run() fetches the image on a worker thread, then on the main thread puts it in bitmapHolder
 * and shows the message where the user is: the push dialog when the screen is off (it turns the screen on),
 * a toast while the app is in front, and a notification otherwise.
 */
public class TotalMessageHelper implements Runnable {

    private static final String TAG = "TotalMessageHelper";
    private static final int TIMEOUT_MS = 10000;

    /** The image of the message being shown; the toast and the dialog read it from here. */
    public static Bitmap bitmapHolder;

    private final Context mContext;
    private final MessageData mData;

    /**
     * The push message fields. Colours are hex without '#'.
     */
    public static class MessageData {
        public String type;
        public String title;
        public String content;
        public String messageSeqNo;
        public String msgNo;
        public String url;
        public String sImageUrl;
        public String fImageUrl;
        public String titleColor;
        public String contentsColor;
        public String backColor;
        /** The message as received. */
        public String orignData;
        /** Small icon of the notification. */
        public int iconResourceId;
    }

    private TotalMessageHelper(Context context, MessageData data) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mData = data;
    }

    /**
     * A message that isn't JSON gives a helper whose run() shows nothing.
     */
    public static TotalMessageHelper newInstance(Context context, String json) {
        MessageData data = null;
        try {
            data = new Gson().fromJson(json, MessageData.class);
        } catch (Exception e) {
            QLog.e(TAG, "unreadable push message : " + json);
        }
        if (data != null) {
            data.orignData = json;
            data.iconResourceId = R.drawable.qsquare_push_icon;
        }
        return new TotalMessageHelper(context, data);
    }

    @Override
    public void run() {
        if (mData == null || TextUtils.isEmpty(mData.type)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(getImageUrl());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        bitmapHolder = bitmap;
                        show();
                    }
                });
            }
        }).start();
    }

    private String getImageUrl() {
        if ("SI".equals(mData.type)) {
            return mData.sImageUrl;
        } else if ("LI".equals(mData.type)) {
            return mData.fImageUrl;
        }
        return null;
    }

    void show() {
        if (!QstyleUtils.isScreenON(mContext)) {
            showDialog();
        } else if (!QstyleUtils.isBackgroundState(mContext)) {
            PushToastMessage.showToast(mContext, mData, mData.type);
        } else {
            showNotification();
        }
    }

    private void showDialog() {
        Intent intent = new Intent(mContext, PushAlarmDialogActivityThemeTransParents.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pushMessage", mData.orignData);
        intent.putExtra("url", mData.url);
        intent.putExtra("seqNo", mData.messageSeqNo);
        intent.putExtra("msgNo", mData.msgNo);
        intent.putExtra("type", mData.type);
        mContext.startActivity(intent);
    }

    private void showNotification() {
        // the same relay as a tap on the toast
        Intent intent = new Intent(mContext, PushRelayActivity.class);
        intent.putExtra("RunPushMessage", mData.orignData);
        intent.putExtra("url", mData.url);
        intent.putExtra("seqNo", mData.messageSeqNo);
        intent.putExtra("msgNo", mData.msgNo);

        if ("BS".equals(mData.type)) {
            QstyleUtils.setNotificationInfoNormal(mContext, mData, intent, null);
        } else if ("SI".equals(mData.type)) {
            QstyleUtils.setNotificationInfoNormal(mContext, mData, intent, bitmapHolder);
        } else if ("LI".equals(mData.type) && bitmapHolder != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                QstyleUtils.setNotificationInfoExpandable(mContext, mData, intent, bitmapHolder);
            } else {
                QstyleUtils.setNotificationInfoFullImage(mContext, mData, intent, bitmapHolder);
            }
        } else {
            QstyleUtils.setNotificationInfoDefault(mContext, mData, intent);
        }
    }

    private static Bitmap loadBitmap(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(imageUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            InputStream is = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            QLog.e(TAG, "push image not loaded : " + imageUrl);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
