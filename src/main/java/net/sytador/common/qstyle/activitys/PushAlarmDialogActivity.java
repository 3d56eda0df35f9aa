/*
 * Shows an incoming push message as a dialog that can appear over the lock screen. The pushMessage
 * extra is parsed with Gson into PushMessageInfo, and its title, content and button labels fill
 * the layout; if parsing gives nothing, the activity closes. Confirm forwards the raw message,
 * url, seqNo, msgNo and actionParam to PushRelayActivity, while cancel, screen-off and loss of
 * window focus each close the dialog. onNewIntent reloads the same fields and redraws, and the
 * screen-off receiver registered in onCreate is released in onDestroy.
 */
package net.sytador.common.qstyle.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.PushMessageInfo;
import net.sytador.qlibrary.Log.QLog;

public abstract class PushAlarmDialogActivity extends Activity {

    /**
     * These values come from the most recent intent's extras and are kept so onButtonClick can
     * forward them.
     */
    String url = "";
    int seqNo = 0;
    String msgNo = "";
    String pushMessage;
    /**
     * Registered in onCreate and unregistered in onDestroy; both calls must use this same
     * instance.
     */
    BroadcastReceiver sleepBcr;
    String actionParam = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the dialog appear over the lock screen and turns the display on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.qstyle_push_alert_dialog);

        sleepBcr = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                QLog.d("PushAlarmActivity", "sleep");

                // Finishes the dialog as soon as the screen turns off.
                PushAlarmDialogActivity.this.finish();
            }
        };

        // Screen Off 체킹
        registerReceiver(sleepBcr, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        Bundle extras = getIntent().getExtras();
        // Without extras, pushMessage stays null, Gson returns null for it, and initDialog closes
        // the activity.
        if (extras != null) {
            pushMessage = extras.getString("pushMessage");
            url = extras.getString("url");
            // seqNo is read as an int and defaults to 0 when it is absent.
            seqNo = extras.getInt("seqNo");
            msgNo = extras.getString("msgNo");
        }

        initDialog(pushMessage);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new push delivered to the running dialog replaces all four values and redraws it; keys
        // missing from the new extras come back as null or 0.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            pushMessage = extras.getString("pushMessage");
            url = extras.getString("url");
            seqNo = extras.getInt("seqNo");
            msgNo = extras.getString("msgNo");
        }

        initDialog(pushMessage);
    }

    void initDialog(String pushMessage) {
        Gson gson = new Gson();
        PushMessageInfo messageInfo = null;
        try {
            // Malformed JSON throws JsonSyntaxException, which is caught here, so messageInfo
            // stays null and the dialog finishes.
            messageInfo = gson.fromJson(pushMessage, PushMessageInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (messageInfo != null) {
            // Falls back to the app name when the message has no title.
            String title = !TextUtils.isEmpty(messageInfo.title) ? messageInfo.title : getApplicationContext().getString(R.string.app_name);
            String content = messageInfo.content;
            // Stored in a field because onButtonClick forwards it on confirm.
            actionParam = messageInfo.actionParam;
            String confirmButtonText = messageInfo.confirmButtonText;
            String cancelButtonText = messageInfo.cancelButtonText;

            TextView titleTextView = (TextView) findViewById(R.id.push_alert_dialog_title_text_view);
            TextView contentTextView = (TextView) findViewById(R.id.push_alert_dialog_content_text_view);

            Button cancelButton = (Button) findViewById(R.id.push_alert_dialog_cancel_button);
            Button confirmButton = (Button) findViewById(R.id.push_alert_dialog_confirm_button);

            ImageView iconImageView = (ImageView) findViewById(R.id.push_alert_icon_image_view);
            iconImageView.setBackgroundResource(R.drawable.qsquare_icon_push);

            titleTextView.setText(title);
            contentTextView.setText(content);
            cancelButton.setText(cancelButtonText);
            confirmButton.setText(confirmButtonText);

        } else {
            finish();
        }
    }

    /**
     * Chooses the action by the clicked view's id, and any other id does nothing. Confirm hands
     * everything to PushRelayActivity without calling finish here.
     */
    public void onButtonClick(View v) {
        if (v.getId() == R.id.push_alert_dialog_confirm_button) {
            Intent intent = new Intent(this, PushRelayActivity.class);
            intent.putExtra("RunPushMessage", pushMessage);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("url", url);
            intent.putExtra("seqNo", seqNo);
            intent.putExtra("msgNo", msgNo);
            intent.putExtra("ActionParam", actionParam);
            startActivity(intent);
        } else if (v.getId() == R.id.push_alert_dialog_cancel_button) {
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        QLog.d("hasFocus", "hasFocus : " + hasFocus);
        // Losing focus to another window or activity closes the dialog.
        if (!hasFocus) {
            finish();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(sleepBcr);
    }
}
