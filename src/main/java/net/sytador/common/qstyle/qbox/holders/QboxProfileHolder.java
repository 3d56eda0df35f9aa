/*
 * Builds the profile card of a list row: signed-in state shows name, grade, prime badge, message
 * count, stamp/coupon/point counts and a profile picture; signed-out state shows a sign-in prompt.
 * init runs once from the constructor to look up views and attach listeners, and bindData must
 * then be called on every bind, because onClick reads the isLogin flag it stores. Login data and
 * counts come from PreferenceLoginManager and PreferenceManager. The rounded profile picture is
 * cached in the static QBoxAdapter.profileDrawable, shared by every holder, and it is cleared on
 * logout or when the stored login key changes. Taps become URLs that the subclass opens through
 * startWebActivity.
 */
package net.sytador.common.qstyle.qbox.holders;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.LoginInfoData;
import net.sytador.common.qstyle.activitys.StyleMainActivity;
import net.sytador.common.qstyle.activitys.StyleSettingActivity;
import net.sytador.common.qstyle.qbox.QBoxAdapter;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.SettingCurrencyDialog;
import net.sytador.common.views.SettingLanguageSelectView;

public abstract class QboxProfileHolder extends QboxViewHolder implements View.OnClickListener {
    /**
     * Written by bindData and read by onClick; it starts false, so a tap before the first bind
     * opens the login page.
     */
    private boolean isLogin;
    /**
     * Holds the login key copy read from PreferenceManager, which is compared with the current key
     * to detect an account switch.
     */
    private String logoinKey;

    private Context mContext;
    private ImageView profileImage;
    private TextView name, grade, qPrime;
    private ImageButton setting;
    private Button msgButton;

    private LinearLayout countLayout;
    private RelativeLayout qstampLayout, couponLayout, qpointLayout, qmoneyLayout;
    private TextView qstampCount, couponCount, qpointCount, qmoneyCount;

    private LinearLayout settingLayout;
    private LinearLayout languageLayout, currencyLayout;
    private TextView languageTitle, currencyTitle, languageData, currencyData;

    /**
     * Placeholder image used by the image loader callbacks; bindData sets it before any load
     * starts.
     */
    private int profileDefaultDrawableId;

    /**
     * Every view is looked up once, in init, so the item layout must contain all the ids it asks
     * for or the later setText and setOnClickListener calls fail.
     */
    public QboxProfileHolder(View itemView, int themeColor) {
        super(itemView, themeColor);

        init();
    }

    /**
     * The four count cells reuse one inner layout, so each title and number is found inside its
     * own cell by the shared ids qbox_count_title and qbox_count_num.
     */
    private void init() {
        mContext = itemView.getContext();

        profileImage = itemView.findViewById(R.id.qbox_profile_image);
        setting = itemView.findViewById(R.id.qbox_profile_setting);
        msgButton = itemView.findViewById(R.id.qbox_profile_msg_btn);
        name = itemView.findViewById(R.id.qbox_profile_name);
        grade = itemView.findViewById(R.id.qbox_profile_grade);
        qPrime = itemView.findViewById(R.id.qbox_profile_qprime);

        countLayout = itemView.findViewById(R.id.qbox_count_table);
        qstampLayout = itemView.findViewById(R.id.qbox_qstamp_layout);
        couponLayout = itemView.findViewById(R.id.qbox_coupon_layout);
        qpointLayout = itemView.findViewById(R.id.qbox_qpoint_layout);
        qmoneyLayout = itemView.findViewById(R.id.qbox_qmoney_layout);

        ((TextView) (qstampLayout.findViewById(R.id.qbox_count_title))).setText(R.string.qstamp);
        ((TextView) (couponLayout.findViewById(R.id.qbox_count_title))).setText(R.string.qbox_coupon);
        ((TextView) (qpointLayout.findViewById(R.id.qbox_count_title))).setText(R.string.qpoint);
        ((TextView) (qmoneyLayout.findViewById(R.id.qbox_count_title))).setText(R.string.qmoney);

        qstampCount = qstampLayout.findViewById(R.id.qbox_count_num);
        couponCount = couponLayout.findViewById(R.id.qbox_count_num);
        qpointCount = qpointLayout.findViewById(R.id.qbox_count_num);
        qmoneyCount = qmoneyLayout.findViewById(R.id.qbox_count_num);

        settingLayout = itemView.findViewById(R.id.qbox_setting_table);

        // The settings table is shown only when the running app's package name equals this string;
        // only then do showLanguage and showCurrency run, so the language and currency fields stay
        // null in any other app.
        if (itemView.getContext().getPackageName().equals("net.sytador.qstyle.hub")) {
            settingLayout.setVisibility(View.VISIBLE);
            showLanguage();
            showCurrency();
        } else
            settingLayout.setVisibility(View.GONE);

        // These views all share this holder's onClick, which tells them apart by identity; the
        // settings button gets its own listener below.
        itemView.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        name.setOnClickListener(this);
        grade.setOnClickListener(this);
        qPrime.setOnClickListener(this);
        msgButton.setOnClickListener(this);
        qstampLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        qpointLayout.setOnClickListener(this);
        qmoneyLayout.setOnClickListener(this);

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(itemView.getContext(), StyleSettingActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the item view's context
                // is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("color", getThemeColor());
                itemView.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Fills the card from stored login data, or resets it to the signed-out look; since holders
     * are recycled, every view changed in one branch is set again in the other.
     */
    @SuppressWarnings("deprecation")
    public void bindData(boolean isLogin) {
        this.isLogin = isLogin;
        if (isLogin) {
            // When a login key exists and differs from the copy saved for this card, the copy is
            // updated and the shared picture is dropped so another account's image is not reused;
            // e.g. saved "A", current "B" gives saved "B", cache null, image reloaded below.
            if (!TextUtils.isEmpty(PreferenceLoginManager.getInstance(itemView.getContext()).getLoginKeyValue())) {
                logoinKey = PreferenceManager.getInstance(itemView.getContext()).getQboxLoginValue();
                if (!logoinKey.equals(PreferenceLoginManager.getInstance(itemView.getContext()).getLoginKeyValue())) {
                    PreferenceManager.getInstance(itemView.getContext()).setQboxLoginValue(PreferenceLoginManager.getInstance(itemView.getContext()).getLoginKeyValue());
                    QBoxAdapter.profileDrawable = null;
                }
            }

            PreferenceManager.getInstance(itemView.getContext()).getSelectedTimeSaleGdNo();

            // The signed-in branch dereferences this without a null check, so login info must
            // already be stored whenever bindData(true) is called.
            LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(itemView.getContext()).getLoginInfoValue();
            countLayout.setVisibility(View.VISIBLE);

            // The name falls back to the email when the user name is empty. Accounts with a
            // reviewer grade use the reviewer image (or null) and, if present, the
            // getReviewerPanname value; other accounts use the profile image path or keep "". Both
            // null and "" count as empty further down and give the default image.
            String imgPath = "";
            String userName = loginInfoData.getUserName();
            if (!TextUtils.isEmpty(loginInfoData.getUserName())) {
                userName = loginInfoData.getUserName();
            } else {
                userName = loginInfoData.getUserEmail();
            }

            String reviewerGrade = loginInfoData.getReviewerGrade();
            String userGrade = loginInfoData.getUserGrade();

            profileDefaultDrawableId = R.drawable.qbox_profile_noimg;
            if (!TextUtils.isEmpty(reviewerGrade)) {
                if (!TextUtils.isEmpty(loginInfoData.getReviewerProfileImage()))
                    imgPath = loginInfoData.getReviewerProfileImage();
                else
                    imgPath = null;
                if (!TextUtils.isEmpty(loginInfoData.getReviewerPanname()))
                    userName = loginInfoData.getReviewerPanname();
            } else {
                if (!TextUtils.isEmpty(loginInfoData.getProfileImgPath()))
                    imgPath = loginInfoData.getProfileImgPath();
            }

            name.setVisibility(View.VISIBLE);
            name.setText(userName);

            grade.setVisibility(View.VISIBLE);
            // Each grade code maps to an icon and a label, and "N1" gets a label only. An unknown
            // code sets tagImage to 0, which clears the icon, and leaves gradeValue at 0, so the
            // grade text keeps whatever the recycled view showed before.
            int tagImage = 0;
            int gradeValue = 0;

            if ("V1".equals(userGrade)) {
                tagImage = R.drawable.qbox_profile_levelicon_gold;
                gradeValue = R.string.user_gold;
            } else if ("V2".equals(userGrade)) {
                tagImage = R.drawable.qbox_profile_levelicon_vip;
                gradeValue = R.string.user_vip;
            } else if ("R1".equals(userGrade)) {
                tagImage = R.drawable.qbox_profile_levelicon_silver;
                gradeValue = R.string.user_silver;
            } else if ("N1".equals(userGrade)) {
                gradeValue = R.string.user_green;
            }
            grade.setCompoundDrawablesWithIntrinsicBounds(tagImage, 0, 0, 0);
            if (gradeValue > 0)
                grade.setText(gradeValue);

            if (loginInfoData.isPrimeClubUser()) {
                qPrime.setVisibility(View.VISIBLE);
                // The badge's left padding is 18dp when a grade icon is present and 0 when there
                // is none.
                if (tagImage > 0)
                    qPrime.setPadding(QstyleUtils.dipToPx(itemView.getContext(), 18), qPrime.getPaddingTop(), qPrime.getPaddingRight(), qPrime.getPaddingBottom());
                else
                    qPrime.setPadding(0, qPrime.getPaddingTop(), qPrime.getPaddingRight(), qPrime.getPaddingBottom());

            } else {
                qPrime.setVisibility(View.GONE);
            }

            int msgCount = PreferenceManager.getInstance(itemView.getContext()).getQpostMessageCount();
            // The count is capped for display: 7 shows "7", 150 shows "99+", and 0 or a negative
            // value hides the button.
            if (msgCount > 0) {
                msgButton.setVisibility(View.VISIBLE);
                msgButton.setText(msgCount > 99 ? "99+" : Integer.toString(msgCount));
            } else
                msgButton.setVisibility(View.GONE);

            // The stored value is a comma-separated string whose first three fields are stamp,
            // coupon and point; "1200,3,45000" shows "1,200", "3", "45,000", using the default
            // locale's grouping. With fewer than three fields, or a non-numeric field, the parse
            // or index fails.
            String profileCount = PreferenceManager.getInstance(itemView.getContext()).getString("QboxProfileCount");
            if (!TextUtils.isEmpty(profileCount)) {
                String[] counts = profileCount.split(",");
                qstampCount.setText(String.format("%,d", Integer.parseInt(counts[0])));
                couponCount.setText(String.format("%,d", Integer.parseInt(counts[1])));
                qpointCount.setText(String.format("%,d", Integer.parseInt(counts[2])));
            }

            // 계좌가 있는경우
            if (PreferenceManager.getInstance(itemView.getContext()).getString("QboxExistBalace").equals("Y")) {
                // In place of a number, the money cell shows an account image under its title: the
                // "on" image when the stored flag is "Y".
                qmoneyCount.setVisibility(View.GONE);
                ((TextView) (qmoneyLayout.findViewById(R.id.qbox_count_title))).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.qbox_img_qaccount_on);
                ((TextView) (qmoneyLayout.findViewById(R.id.qbox_count_title))).setCompoundDrawablePadding(mContext.getResources().getDimensionPixelSize(R.dimen.qbox_account_image_padding));
            } else {
                // Any value other than "Y" shows the "off" image.
                qmoneyCount.setVisibility(View.GONE);
                ((TextView) (qmoneyLayout.findViewById(R.id.qbox_count_title))).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.qbox_img_qaccount_off);
                ((TextView) (qmoneyLayout.findViewById(R.id.qbox_count_title))).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.qbox_img_qaccount_off);
                ((TextView) (qmoneyLayout.findViewById(R.id.qbox_count_title))).setCompoundDrawablePadding(mContext.getResources().getDimensionPixelSize(R.dimen.qbox_account_image_padding));
            }

            // Order of choice: the shared cached drawable, then an asynchronous load when a path
            // exists, else the default image. Because the cache is static, rebinds and other
            // holders reuse it without loading again.
            if (QBoxAdapter.profileDrawable != null)
                profileImage.setImageDrawable(QBoxAdapter.profileDrawable);
            else if (!TextUtils.isEmpty(imgPath)) {
                CommApplication.getUniversalImageLoader().loadImage(imgPath, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        // The placeholder shows while the download runs.
                        profileImage.setImageResource(profileDefaultDrawableId);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // Another holder may have filled the shared cache in the meantime, so it
                        // is preferred over the placeholder.
                        if (QBoxAdapter.profileDrawable == null) {
                            profileImage.setImageResource(profileDefaultDrawableId);
                        } else
                            profileImage.setImageDrawable(QBoxAdapter.profileDrawable);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if (bitmap != null) {
                            // Only the first completed load builds the rounded drawable (36dp
                            // corner radius, no margin). Later completions keep the cached one, so
                            // a new picture appears only after logout or a login-key change clears
                            // the cache. The loaded URI is stored as the view's tag.
                            if (QBoxAdapter.profileDrawable == null) {
                                QBoxAdapter.profileDrawable = new RoundedBitmapDisplayer.RoundedDrawable(bitmap, QstyleUtils.dipToPx(itemView.getContext(), 36), 0);
                                profileImage.setImageDrawable(QBoxAdapter.profileDrawable);
                            }

                            profileImage.setTag(s);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        if (QBoxAdapter.profileDrawable == null) {
                            profileImage.setImageResource(profileDefaultDrawableId);
                        } else
                            profileImage.setImageDrawable(QBoxAdapter.profileDrawable);
                    }
                });
            } else
                profileImage.setImageResource(profileDefaultDrawableId);
        } else {
            // Clearing the shared cache on logout makes the next login load its picture again.
            name.setText(R.string.sign_in_msg);
            grade.setVisibility(View.GONE);
            qPrime.setVisibility(View.GONE);
            msgButton.setVisibility(View.GONE);
            profileImage.setImageResource(R.drawable.qbox_profile_default);
            countLayout.setVisibility(View.GONE);
            QBoxAdapter.profileDrawable = null;
        }
    }

    /**
     * The URL defaults to the login page. When signed in, the tapped view picks a section path
     * under the site SSL URL, and a tap on the row background does nothing. When signed out, every
     * registered view opens the login page.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View view) {
        String webServerUrl = CommApplication.sApplicationInfo.getSiteSSLUrl();
        String url = webServerUrl + "/gmkt.inc/Mobile/Login/Login.aspx?ReturnUrl=close&noback=Y";
        if (isLogin) {
            if (view == grade)
                url = webServerUrl + "/gmkt.inc/Mobile/Event/Funzone.aspx#reward";
            else if (view == qPrime)
                url = webServerUrl + "/gmkt.inc/Mobile/QPrimeClub/QPrimeClub.aspx";
            else if (view == msgButton)
                url = webServerUrl + "/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx";
            else if (view == qmoneyLayout)
                url = CommApplication.sApplicationInfo.getSiteSSLUrl() + "/gmkt.inc/Mobile/MY/QAccount.aspx";
            else if (view == couponLayout)
                url = CommApplication.sApplicationInfo.getSiteSSLUrl() + "/gmkt.inc/Mobile/MyCoupon/AllCoupons.aspx";
            else if (view == qstampLayout)
                url = CommApplication.sApplicationInfo.getSiteSSLUrl() + "/gmkt.inc/Mobile/GBank/GStampIssueList.aspx";
            else if (view == qpointLayout)
                url = CommApplication.sApplicationInfo.getSiteSSLUrl() + "/gmkt.inc/Mobile/GBank/GMileageList.aspx";
            else if (view == profileImage || view == name)
                url = webServerUrl + "/Profile";
            else if (view == itemView)
                return;
        }

        startWebActivity(url);
    }

    /**
     * Subclasses decide how the chosen URL is opened.
     */
    public abstract void startWebActivity(String url);

    /**
     * The label shows the language reported by the dialog at setup time, and a tap opens that same
     * dialog instance; this method does not refresh the label after a choice.
     */
    private void showLanguage() {
        languageLayout = itemView.findViewById(R.id.qbox_language);
        languageTitle = itemView.findViewById(R.id.qbox_language_title);
        languageData = itemView.findViewById(R.id.qbox_language_data);

        final SettingLanguageSelectView languageDialog = new SettingLanguageSelectView(mContext);

        languageTitle.setText(R.string.setting_language);
        languageData.setText(languageDialog.getLanguageType());

        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageDialog.show();
            }
        });
    }

    /**
     * The label shows the application's currency code at setup time. One dialog instance is
     * created here and reused on every tap.
     */
    private void showCurrency() {
        currencyLayout = itemView.findViewById(R.id.qbox_currency);
        currencyTitle = itemView.findViewById(R.id.qbox_currency_title);
        currencyData = itemView.findViewById(R.id.qbox_currency_data);

        String selectedCurrencyCode = CommApplication.sApplicationInfo.getCurrencyCode();

        currencyTitle.setText(R.string.setting_currency);
        currencyData.setText(selectedCurrencyCode);

        final SettingCurrencyDialog currencyDialog = new SettingCurrencyDialog(mContext);

        currencyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens 100ms after the tap, through a Handler on the current thread's
                // looper. Its dismiss listener is set again on each tap and compares the
                // application's currency with the label: with "USD" shown, choosing "JPY" updates
                // the label and restarts the main screen, while keeping "USD" does nothing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currencyDialog.show();
                        currencyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dialog) {
                                String selectedCurrencyCode = CommApplication.sApplicationInfo.getCurrencyCode();
                                // Restart the main screen only when the currency actually changed
                                if (!selectedCurrencyCode.equals(currencyData.getText().toString())) {
                                    currencyData.setText(selectedCurrencyCode);
                                    moveMainActivity();
                                }
                            }
                        });
                    }
                }, 100);
            }
        });
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing main activity forward, closes the activities
     * above it and reuses that instance when it is on top.
     */
    private void moveMainActivity() {
        Intent mainIntent = new Intent(mContext, StyleMainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(mainIntent);
    }
}
