/*
 * An inflated layout holds a coin pager and an API coin view, and the view observes an
 * EventDataHelper created in init. Callers start loading with loadEventInfo or hand in an API
 * event with bindAPIEvent, and the helper reports back through update with a DisplayEventData.
 * setData then chooses by event type: 11 shows the contents pager, 12 shows the API coin view, and
 * 13 or 14 open a banner dialog once its image has downloaded. Tapping the dialog image or its
 * left button stores the event's close-hide hour in PreferenceManager, and the image tap also
 * opens the event URL in StyleWebActivity.
 */
package net.sytador.common.qstyle.main.floatingevent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Observable;
import java.util.Observer;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.qstyle.FloatingEventInfoData;
import net.sytador.common.R;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.RoundedDrawable;

public class FloatingEventView extends RelativeLayout implements Observer {
    /**
     * Created on the first showFrontBanner call and reused afterwards, so it keeps the context
     * from that first call.
     */
    private Dialog mGuideDialog;
    private ContentsCoinPager mContentsCoinPager;
    private ApiCoinView mApiCoinView;
    private EventDataHelper mHelper;

    public FloatingEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatingEventView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.qstyle_view_floating_event, this, true);

        mApiCoinView = (ApiCoinView) findViewById(R.id.api_coin);
        mContentsCoinPager = (ContentsCoinPager) findViewById(R.id.coin_pager);

        mHelper = new EventDataHelper(getContext());
        // Results come back through update(), and this registration lasts until
        // onDetachedFromWindow removes all observers.
        mHelper.addObserver(this);
    }

    public void loadEventInfo() {
        if (mHelper != null)
            mHelper.loadEventInfo();
    }

    public void bindAPIEvent(FloatingEventInfoData saleLicenseEventInfo) {
        if (mHelper != null)
            mHelper.initEvent(saleLicenseEventInfo, true);
    }


    /**
     * The dialog appears only after the image has downloaded, so a failed or cancelled load shows
     * nothing.
     */
    private void showDialog(final int hour, String bannerImgUrl, final String eventUrl, final boolean isApi) {
        ImageLoader.getInstance().loadImage(bannerImgUrl, CommApplication.getUniversalDisplayImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A finishing activity has no window left to show the dialog on.
                if (!(getContext() instanceof Activity) || !((Activity) getContext()).isFinishing()) {
                    showFrontBanner(hour, getContext(), loadedImage, isApi, eventUrl);
                }
            }


            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }


    public void showFrontBanner(final int hour, Context context, Bitmap bannerBit, final boolean isApi, final String eventUrl) {
        // The window feature must be requested before setContentView, which is why this order is
        // kept.
        if (mGuideDialog == null) {
            mGuideDialog = new Dialog(context);
            mGuideDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            mGuideDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            View contentView = LayoutInflater.from(context).inflate(R.layout.view_event_guide, null, true);
            mGuideDialog.setContentView(contentView);

            // The right button only closes the dialog and saves no hide hour, unlike the left
            // button and the image.
            Button rightBtn = (Button) contentView.findViewById(R.id.btnRight);
            rightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGuideDialog.dismiss();
                }
            });
        }

        RoundedDrawable dr = null;
        // With a null bitmap, the image keeps whatever drawable and click listener an earlier call
        // set on this reused dialog.
        if (bannerBit != null) {
            ImageView v = (ImageView) mGuideDialog.findViewById(R.id.contentImageView);
            dr = new RoundedDrawable(bannerBit, 10, 0);

            v.setImageDrawable(dr);
            // The listener is rebound on every call so it captures the current hour, isApi and URL
            // rather than those from the first show.
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGuideDialog.dismiss();

                    // The hour is stored under the API or the contents setting depending on the
                    // dialog's origin; for example, type 14 sets isApi and calls
                    // setMainPopupDelayHourAPI.
                    if (isApi) {
                        PreferenceManager.getInstance(getContext()).setMainPopupDelayHourAPI(hour);
                    } else {
                        PreferenceManager.getInstance(getContext()).setMainPopupDelayHourContents(hour);
                    }

                    startWebViewActivity(eventUrl);
                }
            });
        }

        Button leftBtn = (Button) mGuideDialog.findViewById(R.id.btnLeft);
        // Rebound each call for the same reason as the image listener; it saves the hour but opens
        // no page.
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mGuideDialog.dismiss();

                if (isApi) {
                    PreferenceManager.getInstance(getContext()).setMainPopupDelayHourAPI(hour);
                } else {
                    PreferenceManager.getInstance(getContext()).setMainPopupDelayHourContents(hour);
                }
            }
        });

        mGuideDialog.show();
    }


    public void startWebViewActivity(String openUrl) {
        Intent webIntent = new Intent(getContext(), StyleWebActivity.class);
        // The web activity receives the target under the "url" extra.
        webIntent.putExtra("url", openUrl);
        getContext().startActivity(webIntent);
    }


    @Override
    public void update(Observable observable, Object data) {
        // Notifications from other observables, or with other payloads, are ignored.
        if (observable instanceof EventDataHelper) {
            if (data instanceof DisplayEventData) {
                setData((DisplayEventData) data);
            }
        }
    }

    private void setData(DisplayEventData displayData) {
        // Event types other than 11 to 14 leave the view unchanged.
        switch (displayData.getEventType()) {
            case 11:
                mContentsCoinPager.showPopup(displayData.getEventList(), mHelper.getContentsVersion());

                // Each coin branch hides the other widget, so only one of the two is visible
                // afterwards.
                mApiCoinView.setVisibility(View.GONE);
                break;

            case 12:
                FloatingEventInfoData infoData = displayData.getEventInfo();
                mApiCoinView.showEventPopup(infoData);

                mContentsCoinPager.setVisibility(View.GONE);
                break;

            case 13:
            case 14:
                FloatingEventInfoData dialogData = displayData.getEventInfo();
                String url = dialogData.getEventBannerImageUrl();
                if (!TextUtils.isEmpty(url)) {
                    // type 14 is the API event dialog
                    showDialog(dialogData.getEventCloseHideHour(), url, dialogData.getEventUrl(), displayData.getEventType() == 14);
                }
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mHelper != null) {
            // deleteObservers clears every observer of the helper, not only this view.
            mHelper.deleteObservers();
        }

        // Dismissing here keeps the dialog from outliving the view that owns it.
        if (mGuideDialog != null && mGuideDialog.isShowing()) {
            mGuideDialog.dismiss();
        }
    }
}
