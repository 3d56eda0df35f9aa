/*
 * Developer hidden-settings screen with three kinds of controls. Checkboxes mirror boolean
 * PreferenceManager settings. Buttons open the test URL, API and contents switcher screens, or
 * load a typed URL in the web activity. Other buttons clear, delete, upload or mail log files
 * through the Logger singleton. Two shared click listeners dispatch by comparing the clicked view
 * with the bound fields, so every view must be bound in initHiddenMenu before clicks arrive. Log
 * actions go through a dialog in which a tapped row sets logFileName and the positive button
 * applies the chosen LoggerAction; setCurrentTestText refreshes the current-value labels on create
 * and on each resume.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.WebErrorReporter;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.SendContentsInfoDialog;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.contents.ContentsManager;

//개발용 히든메뉴
public class DeveloperModeActivity extends Activity {

    /**
     * initHiddenMenu always writes the text "false" here rather than reading any setting.
     */
    private TextView mDebugText;    //debug 여부 text

    private CheckBox mShowAlartChk; // error log alert 설정
    private CheckBox mShowPushDateChk; // push 날짜 표시 설정
    private CheckBox mShowLogcat; //logcat
    private CheckBox mShowFileLogChk; //file log
    private CheckBox mConsoleErrorChk; // webview console error

    private Button mTestUrlChangeBtn;   //Test URL 변경 버튼
    private Button mTestApiChangeBtn;   //Test API 변경 버튼
    private Button mTestHomecontentsChangeBtn;   //Test Contents 변경 버튼
    private Button mReportLogMailBtn; //로그 메일 전송
    private Button mReportLogServerBtn; //로그 서버 전송
    private Button mClearLogBtn; //로그 clear
    private Button mDelLogBtn; //로그 삭제

    private TextView mCurrentTestUrlText;   //TEST URL 현재 적용된 정보
    private TextView mCurrentTestApiText;   //TEST API 현재 적용된 정보
    private TextView mCurrentTestHomecontentsText;   //TEST HOMECONTENTS 현재 적용된 정보

    private Button mContentsBtn;  // contents info

    // webview test
    private EditText mWebviewUrlEdit;
    private Button mWebviewOpenBtn;

    private CheckBox mWebViewDebuggingChk; //Chrome Devtools 디버깅 허용
    private CheckBox mShowWebViewUrlChk; //WebView 의 Url 을 보여줌

    /**
     * Singleton used for clearing, deleting, zipping, mailing and uploading log files.
     */
    private Logger mLogger; //for LOG &  error Log
    /**
     * Row picked in the log dialog; reset to empty each time the dialog opens, and "All" stands
     * for every log directory.
     */
    String logFileName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.comm_activity_developer);
        mLogger = Logger.getInstance();
        // Must follow setContentView, because every findViewById in it needs the inflated layout.
        initHiddenMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the test values so edits made in the switcher activities appear on returning
        // here.
        setCurrentTestText();
    }

    /**
     * hidden 메뉴 초기화
     */
    private void initHiddenMenu() {
        //cuntent Version
        mContentsBtn = (Button) findViewById(R.id.setting_contents_version);
        mContentsBtn.setOnClickListener(mHiddenClickListener);
        //debugging
        mDebugText = (TextView) findViewById(R.id.setting_debug_info);
        mDebugText.setText(String.valueOf(false));
        //current test url
        mCurrentTestUrlText = (TextView) findViewById(R.id.setting_current_test_url);
        //current test api
        mCurrentTestApiText = (TextView) findViewById(R.id.setting_current_test_api);
        // current test contents
        mCurrentTestHomecontentsText = (TextView) findViewById(R.id.setting_current_test_homecontents);
        // contents, config text
        setCurrentTestText();
        //Test Url change Btn
        mTestUrlChangeBtn = (Button) findViewById(R.id.setting_test_url_change_btn);
        mTestUrlChangeBtn.setOnClickListener(mHiddenClickListener);
        //Test Api change Btn
        mTestApiChangeBtn = (Button) findViewById(R.id.setting_test_api_change_btn);
        mTestApiChangeBtn.setOnClickListener(mHiddenClickListener);
        // Test Contents change Btn
        mTestHomecontentsChangeBtn = (Button) findViewById(R.id.setting_test_homecontents_change_btn);
        mTestHomecontentsChangeBtn.setOnClickListener(mHiddenClickListener);

        //for LOG & ERROR LOG
        mShowAlartChk = (CheckBox) findViewById(R.id.setting_show_alart);
        mShowAlartChk.setOnClickListener(mCheckedListener);
        // Each checkbox starts from its stored preference, so the screen shows saved state rather
        // than layout defaults.
        if (PreferenceManager.getInstance(getApplicationContext()).getShowErrorLog())
            mShowAlartChk.setChecked(true);
        else
            mShowAlartChk.setChecked(false);

        // showPushDate
        mShowPushDateChk = (CheckBox) findViewById(R.id.setting_push_date);
        mShowPushDateChk.setOnClickListener(mCheckedListener);
        if (PreferenceManager.getInstance(getApplicationContext()).isPushDateShow())
            mShowPushDateChk.setChecked(true);
        else
            mShowPushDateChk.setChecked(false);

        //showLogCat
        mShowLogcat = (CheckBox) findViewById(R.id.setting_logcat);
        mShowLogcat.setOnClickListener(mCheckedListener);
        if (PreferenceManager.getInstance(getApplicationContext()).isShowLogcat())
            mShowLogcat.setChecked(true);
        else
            mShowLogcat.setChecked(false);

        //file log
        mShowFileLogChk = (CheckBox) findViewById(R.id.setting_file_log);
        mShowFileLogChk.setOnClickListener(mCheckedListener);
        if (PreferenceManager.getInstance(getApplicationContext()).getFileLogOnOff()) {
            mShowFileLogChk.setChecked(true);
        } else {
            mShowFileLogChk.setChecked(false);
        }

        //web console
        mConsoleErrorChk = (CheckBox) findViewById(R.id.setting_check_js_error);
        mConsoleErrorChk.setOnClickListener(mCheckedListener);
        // This flag lives under the raw key "checkConsoleJsError"; mCheckedListener writes back to
        // the same key, so the two strings must stay equal.
        mConsoleErrorChk.setChecked(PreferenceManager.getInstance(getApplicationContext()).getBoolean("checkConsoleJsError"));

        //webview url
        mWebviewUrlEdit = (EditText) findViewById(R.id.setting_webview_url);
        // Prefills the last URL opened from this screen, which openWebview stores.
        mWebviewUrlEdit.setText(PreferenceManager.getInstance(getApplicationContext()).getCurrentTestWebUrl());
        mWebviewOpenBtn = (Button) findViewById(R.id.setting_webview_url_change_btn);
        mWebviewOpenBtn.setOnClickListener(mHiddenClickListener);

        //webview debugging
        mWebViewDebuggingChk = (CheckBox) findViewById(R.id.setting_webview_debugging);
        mWebViewDebuggingChk.setOnClickListener(mCheckedListener);
        mWebViewDebuggingChk.setChecked(PreferenceManager.getInstance(getApplicationContext()).isWebViewDebugginEnabled());

        //webview showUrl
        mShowWebViewUrlChk = (CheckBox) findViewById(R.id.setting_show_webview_url);
        mShowWebViewUrlChk.setOnClickListener(mCheckedListener);
        mShowWebViewUrlChk.setChecked(PreferenceManager.getInstance(getApplicationContext()).isShowWebViewUrl());

        //for LOG
        mClearLogBtn = (Button) findViewById(R.id.setting_log_clear);
        mDelLogBtn = (Button) findViewById(R.id.setting_log_delete);
        mReportLogServerBtn = (Button) findViewById(R.id.setting_log_server);
        mReportLogMailBtn = (Button) findViewById(R.id.setting_log_mail);

        mClearLogBtn.setOnClickListener(mHiddenClickListener);
        mDelLogBtn.setOnClickListener(mHiddenClickListener);
        mReportLogServerBtn.setOnClickListener(mHiddenClickListener);
        mReportLogMailBtn.setOnClickListener(mHiddenClickListener);
    }

    //hidden menu 클릭 리스너
    View.OnClickListener mHiddenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mContentsBtn) {
                String contentsVersionInfo = ContentsManager.getInstance().getContentsVersionInfo();
                SendContentsInfoDialog sendDialog = new SendContentsInfoDialog(DeveloperModeActivity.this);
                sendDialog.setInfoText(getLoginPushInfo() + contentsVersionInfo);
                sendDialog.show();

            } else if (v == mTestUrlChangeBtn) {
                changeTestUrl();

            } else if (v == mTestApiChangeBtn) {
                changeTestApi();

            } else if (v == mWebviewOpenBtn) {
                openWebview();

            } else if (v == mClearLogBtn) {
                // Runs at once with no file-selection dialog, unlike the delete, server and mail
                // actions.
                mLogger.cleanAll();
                showToast("Clear");

            } else if (v == mDelLogBtn) {
                showLogfileList(LoggerAction.DELETE);

            } else if (v == mReportLogServerBtn) {
                showLogfileList(LoggerAction.REPORT_LOG_TO_SERVER);

            } else if (v == mReportLogMailBtn) {
                showLogfileList(LoggerAction.REPORT_LOG_TO_MAIL);

            } else if (v == mTestHomecontentsChangeBtn) {
                changeTestContents();
            }

        }
    };

    //체크박스 클릭 리스너
    View.OnClickListener mCheckedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mShowAlartChk) {
                PreferenceManager.getInstance(getApplicationContext()).setShowErrorLog(mShowAlartChk.isChecked());

            } else if (v == mShowFileLogChk) {  //file log 설정
                PreferenceManager.getInstance(getApplicationContext()).setFileLogOnOff(mShowFileLogChk.isChecked());

            } else if (v == mShowPushDateChk) {
                PreferenceManager.getInstance(getApplicationContext()).setPushDateShow(mShowPushDateChk.isChecked());

            } else if (v == mShowLogcat) {
                PreferenceManager.getInstance(getApplicationContext()).setLogcatShow(mShowLogcat.isChecked());

            } else if (v == mWebViewDebuggingChk) {
                PreferenceManager.getInstance(getApplicationContext()).setWebViewDebuggingEnabled(mWebViewDebuggingChk.isChecked());

            } else if (v == mShowWebViewUrlChk) {
                PreferenceManager.getInstance(getApplicationContext()).setShowWebViewUrl(mShowWebViewUrlChk.isChecked());

            } else if (v == mConsoleErrorChk) {
                PreferenceManager.getInstance(getApplicationContext()).putBoolean("checkConsoleJsError", mConsoleErrorChk.isChecked());
            }
        }
    };

    /**
     * login info, push info text 생성
     */
    private String getLoginPushInfo() {
        //login user info
        return "[LoginInfoJson] : \n" + PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoJson() +
                " \n\n [LoginKeyValue] : \n" + PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue() +
                " \n\n [Current Push Type] : \n" + PreferenceManager.getInstance(getApplicationContext()).getCurrentPushType() +
                " \n\n [GCM RegKey] : \n" + PreferenceManager.getInstance(getApplicationContext()).getGCMRegKey() +
                " \n\n [GDM RegKey] : \n" + PreferenceManager.getInstance(getApplicationContext()).getGDMRegKey() +
                " \n\n [UUID] : \n" + QstyleUtils.getUUID(getApplicationContext()) +
                " \n\n [User Agent] : \n" + QstyleUtils.getCustomUserAgent(getApplicationContext()) + " \n\n";
    }

    /**
     * TEST URL 변경
     */
    private void changeTestUrl() {
        // Started from the application context, not an activity, so FLAG_ACTIVITY_NEW_TASK is
        // needed for startActivity to accept the intent.
        Intent testIntent = new Intent(DeveloperModeActivity.this, TestUrlChangeActivity.class);
        testIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(testIntent);
    }

    /**
     * TEST API 변경
     */
    private void changeTestApi() {
        // Same application-context launch as changeTestUrl, so it also needs
        // FLAG_ACTIVITY_NEW_TASK.
        Intent testIntent = new Intent(DeveloperModeActivity.this, TestApiChangeActivity.class);
        testIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(testIntent);
    }

    /**
     * TEST CONTENTS 변경
     */
    private void changeTestContents() {
        // Same application-context launch as changeTestUrl, so it also needs
        // FLAG_ACTIVITY_NEW_TASK.
        Intent testIntent = new Intent(DeveloperModeActivity.this, TestContentsChangeActivity.class);
        testIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(testIntent);
    }

    /**
     * webview opening
     */
    private void openWebview() {

        // Trimmed so input of only spaces counts as empty and falls through to the toast.
        String url = mWebviewUrlEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(url)) {
            Intent webIntent = new Intent(getApplicationContext(), StyleWebActivity.class);
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (!url.contains("http://") && !url.contains("https://"))
                url = "http://" + url;

            webIntent.putExtra("url", url);
            // Stored with any added scheme, so this value prefills the edit box the next time the
            // screen is built.
            PreferenceManager.getInstance(getApplicationContext()).setCurrentTestWebUrl(url);
            getApplicationContext().startActivity(webIntent);

        } else {
            Toast.makeText(getApplicationContext(), "URL 을 입력해주세요.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * TEST STATE TEXT 설정
     */
    public void setCurrentTestText() {
        // Null checks let this public method run before initHiddenMenu binds these labels; the
        // contents label below has no such check.
        if (mCurrentTestUrlText != null) {
            // A non-empty stored test URL wins; otherwise the application's site URL is shown. The
            // API label below follows the same rule with the open API URL.
            String s = (!TextUtils.isEmpty(PreferenceManager.getInstance(getApplicationContext()).getCurrentTestUrl())) ? PreferenceManager.getInstance(getApplicationContext()).getCurrentTestUrl() : CommApplication.sApplicationInfo.getSiteUrl();
            mCurrentTestUrlText.setText("현재URL : " + s);
        }
        if (mCurrentTestApiText != null) {
            String s = (!TextUtils.isEmpty(PreferenceManager.getInstance(getApplicationContext()).getCurrentTestApi())) ? PreferenceManager.getInstance(getApplicationContext()).getCurrentTestApi() : CommApplication.sApplicationInfo.getOpenApiUrl();
            mCurrentTestApiText.setText("현재API : " + s);
        }
        // Stored test contents is comma-separated and only the first field is shown; e.g. "a,b"
        // shows "a". split returns at least one element, so an empty stored string shows an empty
        // label.
        String[] testContentsData = PreferenceManager.getInstance(getApplicationContext()).getCurrentTestContents().split(",");
        if (testContentsData[0] != null) {
            mCurrentTestHomecontentsText.setText("현재Contnets : " + testContentsData[0]);
        }
    }

    /**
     * show a message
     *
     * @param message 표시할 문구
     */
    @SuppressWarnings("deprecation")
    private void showToast(String message) {

        // The toast's view is a styled Button that carries the message, centred on screen for a
        // short duration.
        Toast toastView = new Toast(getApplicationContext());
        Button clearedImage = new Button(getApplicationContext());
        clearedImage.setBackgroundResource(R.drawable.qstyle_app_setting_cleared);
        clearedImage.setText(message);
        clearedImage.setTextColor(Color.WHITE);
        clearedImage.setTextSize(getResources().getDimensionPixelSize(R.dimen.setting_clear_text_size));
        clearedImage.setTypeface(null, Typeface.BOLD);
        clearedImage.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        clearedImage.setPadding(10, 0, 10, (int) getResources().getDimension(R.dimen.setting_clear_text_size));

        toastView.setView(clearedImage);
        toastView.setDuration(Toast.LENGTH_SHORT);
        toastView.setGravity(Gravity.CENTER, 0, 0);
        toastView.show();
    }

    /**
     * Opens a dialog with a comment box above a list made of "All" plus each log directory name;
     * tapping a row highlights it and stores its text, and "yes" applies the action to that
     * selection.
     */
    private void showLogfileList(final LoggerAction action) {
        // Cleared so a selection from an earlier dialog cannot carry into this one.
        logFileName = "";

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(action.toString());

        LinearLayout linear = new LinearLayout(getApplicationContext());
        linear.setOrientation(LinearLayout.VERTICAL);

        final EditText input = new EditText(getApplicationContext());
        input.setHint("Leave the comment");
        linear.addView(input);

        final ListView list = new ListView(getApplicationContext());

        // 로그 파일 목록을 리스트에 보여준다.
        ArrayList<String> m_List = new ArrayList<String>();
        // "All" always sits at position 0; the delete and mail branches match it by its text.
        m_List.add("All");
        if (mLogger.getLogDirList().size() > 0) {
            m_List.addAll(mLogger.getLogDirList());
        }

        ArrayAdapter<String> Adapter = new ArrayAdapter<String>(DeveloperModeActivity.this, android.R.layout.simple_list_item_1, m_List);
        list.setAdapter(Adapter);

        //아이템 클릭 시
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The list's tag holds the last tapped row, so its highlight can be reset to
                    // black when another row is picked.
                    if (list.getTag() != null) {
                        ((View) list.getTag()).setBackgroundColor(Color.BLACK);
                    }
                    view.setBackgroundColor(Color.DKGRAY);
                    list.setTag(view);
                    // Rows of simple_list_item_1 are TextViews, so their text is the directory
                    // name or "All".
                    logFileName = ((TextView) view).getText().toString();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        alertDialog.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // With no row picked only the toast shows; AlertDialog buttons still dismiss the
                // dialog on click.
                if (TextUtils.isEmpty(logFileName)) {
                    Toast.makeText(getApplicationContext(), "파일을 선택해 주세요", Toast.LENGTH_SHORT).show();

                } else {
                    String inputStr = input.getText().toString();
                    String detail = null;
                    try {
                        // Built from the typed comment; if the package lookup throws, detail stays
                        // null and is passed on as null.
                        detail = WebErrorReporter.getDetailMsg(getApplicationContext(), 0, inputStr, "");
                    } catch (PackageManager.NameNotFoundException e1) {
                        e1.printStackTrace();
                    }
                    //1. 삭제
                    if (action == LoggerAction.DELETE) {
                        // Deletes every log file for "All", otherwise only the one named by the
                        // picked row.
                        if (logFileName.equals("All")) {
                            mLogger.deleteAll();
                        } else {
                            mLogger.delete(logFileName);
                        }
                        showToast("Delete");

                        //2. 서버에 보고
                    } else if (action == LoggerAction.REPORT_LOG_TO_SERVER) {
                        // Upload always sends every log file; the picked row only has to be
                        // non-empty to reach here.
                        mLogger.reportWithAllLogFile(detail);
                        showToast("report");

                        //3.  메일로 보냄
                    } else if (action == LoggerAction.REPORT_LOG_TO_MAIL) {
                        try {
                            ArrayList<Uri> fileList = new ArrayList<Uri>();
                            if (logFileName.equals("All")) {
                                // For "All", one zip per log directory is attached in list order;
                                // otherwise only the picked directory's zip is attached.
                                for (int i = 0; i < mLogger.getLogDirList().size(); i++) {
                                    fileList.add(Uri.fromFile(mLogger.getLogZipFile((String) mLogger.getLogDirList().get(i), false)));
                                }
                            } else {
                                fileList.add(Uri.fromFile(mLogger.getLogZipFile(logFileName, false)));
                            }
                            // Any exception while zipping or mailing is caught and printed, so the
                            // dialog still closes.
                            mLogger.sendMail(DeveloperModeActivity.this, null, "로그 리포트 보내기", detail, fileList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached for every action once a row has been picked.
                    dialog.dismiss();
                }
            }
        });

        alertDialog.setNegativeButton("no", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        linear.addView(list);
        alertDialog.setView(linear);
        alertDialog.show();
    }

    /**
     * Passed to showLogfileList to choose the branch in the positive button; its name also becomes
     * the dialog message through toString.
     */
    private enum LoggerAction {
        REPORT_LOG_TO_SERVER, REPORT_LOG_TO_MAIL, DELETE
    }
}
