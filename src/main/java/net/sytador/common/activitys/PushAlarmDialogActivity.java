/*
 * Shows a received push message as a dimmed, dialog-style screen that can turn the screen on and
 * appear over the lock screen. Each incoming intent is copied into fields by getIntentDatas.
 * initTypeViewWithData then parses the JSON with Gson and builds one of three dialog views chosen
 * by the "type" extra, or finishes if parsing fails or the type is unknown. Confirm forwards the
 * stored fields to PushRelayActivity and cancel finishes. The screen also closes when the display
 * turns off or the window loses focus.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.PushMessageInfo;
import net.sytador.common.push.TotalMessageHelper;
import net.sytador.common.push.views.PushDailogType1View;
import net.sytador.common.push.views.PushDailogType2View;
import net.sytador.common.push.views.PushDailogType3View;
import net.sytador.common.qstyle.activitys.PushRelayActivity;
import net.sytador.qlibrary.Log.QLog;

public abstract class PushAlarmDialogActivity extends Activity {
    /**
     * push message
     */
    String pushMessage;

    /**
     * These defaults last only until an intent with extras arrives, because getIntentDatas assigns
     * each value straight from Bundle.getString, which gives null for a missing key.
     */
    protected String url = "";
    String seqNo = "";
    String msgNo = "";
    /**
     * Picks the dialog layout: "BS", "SI" or "LI"; any other value, including null, finishes the
     * activity.
     */
    String msgType = "2";
    String sImageUrl = "";
    String fImageUrl = "";
    /**
     * Comes from the parsed message rather than the intent, so it is set only once parsing
     * succeeds.
     */
    String actionParam = null;
    BroadcastReceiver sleepBcr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresh attributes replace the window's current ones, dimming what lies behind by 0.7. The
        // two addFlags calls come afterwards, so they add to these attributes instead of being
        // overwritten by them.
        WindowManager.LayoutParams winLP = new WindowManager.LayoutParams();
        winLP.flags = WindowManager.LayoutParams. FLAG_DIM_BEHIND;
        winLP.dimAmount = 0.7f;
        getWindow().setAttributes(winLP);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // Screen Off event
        sleepBcr = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                QLog.d("PushAlarmActivity", "sleep");
                finish();
            }

        };
        // Registered before any content is built; onDestroy unregisters it even when
        // initTypeViewWithData finishes immediately.
        registerReceiver(sleepBcr, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        getIntentDatas(getIntent());
        initTypeViewWithData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent for the running instance reloads the fields and replaces the content view,
        // so the newest message is shown.
        super.onNewIntent(intent);
        getIntentDatas(intent);
        initTypeViewWithData();
    }

    private void getIntentDatas(Intent intent) {
        // Without extras the fields keep their previous values, so the last message is drawn
        // again.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            pushMessage = bundle.getString("pushMessage");
            url = bundle.getString("url");
            seqNo = bundle.getString("seqNo");
            msgNo = bundle.getString("msgNo");
            msgType = bundle.getString("type");
        }
    }

    private void initTypeViewWithData() {
        final Gson gson = new Gson();
        PushMessageInfo messageInfo = null;

        // A null or empty pushMessage yields null from Gson, and malformed JSON is caught here;
        // either way messageInfo stays null and the activity finishes below.
        try {
            messageInfo = gson.fromJson(pushMessage, PushMessageInfo.class);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (messageInfo != null) {
            String title = messageInfo.title;
            String content = messageInfo.content;
            actionParam = messageInfo.actionParam;
            String confirmButtonText = messageInfo.confirmButtonText;
            String cancelButtonText = messageInfo.cancelButtonText;

            if ("BS".equals(msgType)) {
                // Only this layout shows the application name above the message title. In all
                // three layouts the left button confirms and the right button cancels.
                PushDailogType1View dailogType1View = new PushDailogType1View(getApplicationContext());
                dailogType1View.setAppTitleText(getApplicationContext().getString(R.string.app_name));
                dailogType1View.setContentTitleText(title);
                dailogType1View.setContentText(content);
                dailogType1View.setButtonsText(confirmButtonText, cancelButtonText);
                dailogType1View.setOnLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnConfirmDo();
                    }
                });
                dailogType1View.setOnRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnCancelDo();
                    }
                });
                setContentView(dailogType1View);
            } else if ("SI".equals(msgType)) {
                PushDailogType2View dailogType2View = new PushDailogType2View(getApplicationContext());
                dailogType2View.setContentTitleText(title);
                // The image does not travel in the intent; it is read from the shared static
                // TotalMessageHelper.bitmapHolder at this moment.
                dailogType2View.setImageBitmap(TotalMessageHelper.bitmapHolder);
                dailogType2View.setContentText(content);
                dailogType2View.setButtonsText(confirmButtonText, cancelButtonText);
                dailogType2View.setOnLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnConfirmDo();
                    }
                });
                dailogType2View.setOnRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnCancelDo();
                    }
                });
                setContentView(dailogType2View);
            } else if ("LI".equals(msgType)) {
                PushDailogType3View dailogType3View = new PushDailogType3View(getApplicationContext());
                dailogType3View.setContentTitleText(title);
                dailogType3View.setImageBitmap(TotalMessageHelper.bitmapHolder);
                dailogType3View.setContentText(content);
                dailogType3View.setButtonsText(confirmButtonText, cancelButtonText);
                dailogType3View.setOnLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnConfirmDo();
                    }
                });
                dailogType3View.setOnRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnCancelDo();
                    }
                });
                setContentView(dailogType3View);
            } else {
                finish();
            }

        } else {
            finish();
        }

    }

    /**
     * 확인 버튼의 click 이벤트, 상속 해서 사용
     */
    protected void btnConfirmDo() {

        // This activity is not finished here; it closes through onWindowFocusChanged once the
        // started activity takes focus.
        Intent intentForPushActionActivity = new Intent(PushAlarmDialogActivity.this, PushRelayActivity.class);

        intentForPushActionActivity.addFlags(Intent.FLAG_FROM_BACKGROUND);
        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // NEW_TASK together with CLEAR_TOP and SINGLE_TOP lets an existing PushRelayActivity
        // receive the intent instead of a second copy being stacked.
        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // The keys differ from the incoming ones ("RunPushMessage", "ActionParam"), so the
        // receiving activity must read these names.
        intentForPushActionActivity.putExtra("RunPushMessage", pushMessage);
        intentForPushActionActivity.putExtra("url", url);
        intentForPushActionActivity.putExtra("seqNo", seqNo);
        intentForPushActionActivity.putExtra("msgNo", msgNo);
        intentForPushActionActivity.putExtra("ActionParam", actionParam);

        startActivity(intentForPushActionActivity);
    }

    /*
     * 취소 버튼의 click event
     */
    private void btnCancelDo() {
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        QLog.d("hasFocus", "hasFocus : " + hasFocus);
        // Losing focus to any other window ends the dialog, so it never lingers behind other
        // screens.
        if (hasFocus == false) {
            finish();
        } else {
            // Clearing FLAG_KEEP_SCREEN_ON lets the display time out normally while the dialog is
            // shown.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(sleepBcr);
    }
}
