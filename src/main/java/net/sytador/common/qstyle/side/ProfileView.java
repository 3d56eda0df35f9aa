/*
 * Builds a side-panel header that shows the stored user's picture and name, or a sign-in prompt
 * when no one is logged in. For users with a reviewer grade it also shows visit, fellow and
 * earnings counts. The host calls setLoginState when the login changes and setCuratorInfo when
 * header data arrives, and both read the login info stored in PreferenceLoginManager. Each click
 * first calls the subclass's moveNext, then after 200 ms opens a web page or the settings screen.
 * Every launch carries themeColor from setThemeColor as the "color" extra and is followed by
 * startActivity(true).
 */
package net.sytador.common.qstyle.side;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.LoginInfoData;
import net.sytador.common.jsonentity.qstyle.MainHeaderCuratorInfo;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.activitys.StyleSettingActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;

public abstract class ProfileView extends RelativeLayout implements View.OnClickListener{
    private RelativeLayout mRootLayout;
    private ImageView mProfileImageView;
    private TextView mSignInText;
    private TextView mNameText;
    private TextView joinCuratorText;
    /**
     * Last header data passed to setCuratorInfo; while it is null, setCuratorLayout changes
     * nothing.
     */
    private MainHeaderCuratorInfo mHeaderInfo = null;
    private LinearLayout countLayout;
    private TextView mVisitCountText;
    private TextView mFellowCountText;
    private TextView mMoneyCountText;
    private ImageView settingBtn;
    /**
     * Stays 0 (the int default) until setThemeColor is called, and is read only at the moment an
     * activity is launched.
     */
    private int themeColor;

    public ProfileView(Context context) {
        super(context);
        init();
    }

    public ProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        // The layout is attached to this view, which is what lets the findViewById calls below
        // find its children; every other method relies on these fields being set here.
        LayoutInflater.from(getContext()).inflate(R.layout.view_side_profile, this, true);

        mRootLayout = (RelativeLayout)findViewById(R.id.profile_root_layout);
        mProfileImageView = (ImageView)findViewById(R.id.profile_image);
        settingBtn = (ImageView)findViewById(R.id.setting_btn);
        mSignInText = (TextView)findViewById(R.id.sign_in_text);
        mNameText = (TextView)findViewById(R.id.penname_text);
        joinCuratorText = (TextView)findViewById(R.id.join_text_view);
        countLayout = (LinearLayout)findViewById(R.id.curator_count_layout);
        mVisitCountText = (TextView)findViewById(R.id.visitCount);
        mFellowCountText = (TextView)findViewById(R.id.fellowCount);
        mMoneyCountText = (TextView)findViewById(R.id.moneyCount);

        // These five views share the single onClick below, which tells them apart by reference.
        mProfileImageView.setOnClickListener(this);
        mSignInText.setOnClickListener(this);
        mNameText.setOnClickListener(this);
        settingBtn.setOnClickListener(this);
        joinCuratorText.setOnClickListener(this);

        // Consume clicks so they don't pass through the profile area
        mRootLayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
           }
       });
    }


    @Override
    public void onClick(View v) {
        // Runs before any branch, so it fires even when nothing opens, such as a logged-in user
        // whose grade is none of the three codes tapping the picture.
        moveNext();
        // Login info is read again on each click rather than cached, so it reflects the latest
        // stored login.
        final LoginInfoData infoData = PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue();
        if(v == mProfileImageView || v == mNameText){
            if(infoData != null){
                // Only these three grade codes open the profile page; any other grade, including
                // null or empty, makes the tap open nothing.
                if("S".equals(infoData.getReviewerGrade())
                        || "P".equals(infoData.getReviewerGrade())
                        || "N".equals(infoData.getReviewerGrade())){
                    // Each launch is posted 200 ms later through a Handler on the current thread's
                    // looper, so moveNext takes effect first.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl();
                            String openUrl = webServerUrl + "/Profile";
                            startWebActivity(openUrl);
                        }
                    }, 200);

                }
            }else{
                // With no stored login, tapping the picture or the name opens the same login page
                // as the sign-in text.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String openUrl =  CommApplication.sApplicationInfo.getSiteSSLUrl() + "/gmkt.inc/Mobile/Login/Login.aspx?ReturnUrl=close&noback=Y";
                        startWebActivity(openUrl);
                    }
                }, 200);
            }
        }else if(v == mSignInText){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String openUrl =  CommApplication.sApplicationInfo.getSiteSSLUrl() + "/gmkt.inc/Mobile/Login/Login.aspx?ReturnUrl=close&noback=Y";
                    startWebActivity(openUrl);
                }
            }, 200);
        }else if(v == settingBtn){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Settings opens directly rather than through startWebActivity, but it still
                    // passes the color and calls startActivity(true) afterwards.
                    Intent intent = new Intent(getContext(), StyleSettingActivity.class);
                    intent.putExtra("color",themeColor);
                    getContext().startActivity(intent);
                    startActivity(true);
                }
            }, 200);
        }else if(v == joinCuratorText){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl();
                    String openUrl = webServerUrl + "/gmkt.inc/Mobile/My/RegisterReviewer.aspx";
                    startWebActivity(openUrl);
                }
            }, 200);
        }
    }

    /**
     * The "url" extra carries the full address; the subclass is told about the launch only after
     * startActivity has been called on the context.
     */
    private void startWebActivity(String url){
        Intent webIntent = new Intent(getContext(), StyleWebActivity.class);
        webIntent.putExtra("color",themeColor);
        webIntent.putExtra("url",url);
        getContext().startActivity(webIntent);
        startActivity(true);
    }


    /**
     * 로그인 정보에 따라 프로파일 영역 정보를 셋팅해준다.
     */
    public void setLoginState(){
        // The logged-in layout needs both a non-empty login key and stored login info; if either
        // is missing, the signed-out branch runs.
        String auth_key = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
        final LoginInfoData loginInfo = PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue();
        if(!TextUtils.isEmpty(auth_key) && loginInfo != null){
            mNameText.setVisibility(View.VISIBLE);
            mSignInText.setVisibility(View.GONE);
            LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue();
            String imgPath;
            // The reviewer image is preferred; the general profile image is the fallback, and if
            // both are empty the default drawable is set without any network load.
            if(!TextUtils.isEmpty(loginInfoData.getReviewerProfileImage())) {
                imgPath = loginInfoData.getReviewerProfileImage();
            } else {
                imgPath = loginInfoData.getProfileImgPath();
            }

            if(TextUtils.isEmpty(imgPath)){
                mProfileImageView.setImageResource(R.drawable.side_img_pl_default);
            }else{
                // Resetting before loading clears the old picture while the new one loads; RGB_565
                // uses 2 bytes per pixel instead of 4 for ARGB_8888.
                DisplayImageOptions displayImageOption = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.side_img_pl_default)
                        .resetViewBeforeLoading(true)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                CommApplication.getUniversalImageLoader().displayImage(imgPath, mProfileImageView, displayImageOption, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        mProfileImageView.setImageResource(R.drawable.side_img_pl_default);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // Replaces what the loader displayed with a rounded drawable whose corner
                        // radius is 36 dp converted to pixels, with a margin of 0.
                        Drawable mProfileDrawable = new RoundedBitmapDisplayer.RoundedDrawable(bitmap, QstyleUtils.dipToPx(getContext(),36), 0);
                        mProfileImageView.setImageDrawable(mProfileDrawable);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
            }
            String userName = loginInfo.getUserName();
            String reviewerGrade = loginInfo.getReviewerGrade();
            // The pen name replaces the user name only when both the grade and the pen name are
            // non-empty; with an empty grade the user name shows even if a pen name exists.
            if(!TextUtils.isEmpty(reviewerGrade) && !TextUtils.isEmpty(loginInfo.getReviewerPanname())){
                userName = loginInfo.getReviewerPanname();
            }
            // This branch leaves joinCuratorText and countLayout alone; setCuratorLayout decides
            // their visibility.
            mNameText.setText(userName);

        }else{
            //비로그인 상태,
            mProfileImageView.setImageResource(R.drawable.side_img_pl_unchecked);
            // Signed out, both the join link and the counts are hidden, whatever setCuratorLayout
            // showed before.
            mSignInText.setVisibility(View.VISIBLE);
            mNameText.setVisibility(View.GONE);
            joinCuratorText.setVisibility(View.GONE);
            countLayout.setVisibility(View.GONE);
        }
    }

    public void setCuratorInfo(MainHeaderCuratorInfo headerInfo){
        // Kept so the counts come from the latest header data whenever the layout is rebuilt.
        mHeaderInfo = headerInfo;
        setCuratorLayout();
    }

    private void setCuratorLayout(){

        // If the header info or the login info is null, both views keep their current visibility.
        if(mHeaderInfo != null){
            LoginInfoData loginInfo = PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue();
            if(loginInfo != null){
                String reviewerGrade = loginInfo.getReviewerGrade();
                // A user with no grade sees the join link instead of the counts.
                if(TextUtils.isEmpty(reviewerGrade)){
                    joinCuratorText.setVisibility(View.VISIBLE);
                    countLayout.setVisibility(View.GONE);
                }else{
                    countLayout.setVisibility(View.VISIBLE);
                    joinCuratorText.setVisibility(View.GONE);
                    mVisitCountText.setText(getCountExprestion(getResources().getString(R.string.profile_title_visit),mHeaderInfo.getTotalVisitCount()));
                    mFellowCountText.setText(getCountExprestion(getResources().getString(R.string.profile_title_Fellow),mHeaderInfo.getFellowTotal()));
                    // The calculated amount is tried first, and the raw earningAmount string is
                    // the fallback.
                    String earning = getEarningAmount(mHeaderInfo.getCalEarningAmount(),mHeaderInfo.getEarningAmount());
                    mMoneyCountText.setText(getCountExprestion(getResources().getString(R.string.profile_title_earnings),earning));
                }
            }
        }
    }

    private String getEarningAmount(String calEarningAmount,String earningAmount){
        try {
            // If calEarningAmount is null or not a number, the exception is caught and
            // earningAmount comes back unchanged.
            double resultAmount = Double.parseDouble(calEarningAmount);
            float exchangeRate = PreferenceManager.getInstance(getContext()).getFloat("currencyExchangeRate");
            String nationCode = CommApplication.sApplicationInfo.getCurrencyCode();
            // A rate of 0 or 1 leaves the amount unconverted; for example "100" with rate 0.5
            // passes 50.0 to priceCuttingCurrency, while rate 1 passes 100.0 straight to
            // formatting.
            if(exchangeRate != 1.f && exchangeRate != 0.f) {
                resultAmount = PriceUtils.priceCuttingCurrency(resultAmount * exchangeRate, nationCode, 2);
            }
            // The formatted price replaces the fallback only if every step above succeeded.
            earningAmount = PriceUtils.getCurrencyPrice(getContext(), resultAmount);
        }catch (Exception e){
            e.printStackTrace();
        }
        return earningAmount;
    }
    /**
     * Builds a bold title, two spaces, then the count in gray. For example, "Visit" and "12" give
     * <b>Visit</b>&nbsp&nbsp<font color=#6a6a6a>12</font>. The values are inserted into the markup
     * as given.
     */
    private Spanned getCountExprestion(String title,String count){
        String text = "<b>"+title+"</b>&nbsp&nbsp<font color=#6a6a6a>"+count+"</font>";
        return Html.fromHtml(text);
    }

    /**
     * Must be called before a click launches an activity, or the "color" extra will be 0.
     */
    public void setThemeColor(int themeColor){
        this.themeColor = themeColor;
    }
    /**
     * Called with true right after each activity launch from this view.
     */
    public abstract void startActivity(boolean hasNeedWebView);
    /**
     * Called at the start of every click on the five listened views, before any launch is
     * scheduled.
     */
    public abstract void moveNext();
}
