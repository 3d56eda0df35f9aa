/*
 * Shows a floating event icon or a guide dialog for an event described by FloatingEventInfoData.
 * It keeps one saved copy of the event and one suppression value per source (API or contents), and
 * isAPI picks which pair is used. initEvent must be called first: it saves the new event as JSON,
 * clears the suppression value when the event URL changes, then calls showEventPopup.
 * showEventPopup reads the saved JSON back, checks the date window and suppression value, and
 * wires the click handlers. A GUIDE event is shown as a dialog through showDialog and
 * showFrontBanner, any other type shows its banner in the floating icon, and tapping the banner in
 * either form opens the event URL in StyleWebActivity.
 */
package net.sytador.common.views;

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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.FloatingEventInfoData;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.managers.PreferenceManager;

public class FloatingEventView extends RelativeLayout {

    /**
     * Application-wide loader used to draw non-GUIDE banners into the icon; showDialog uses
     * ImageLoader.getInstance() instead.
     */
    protected ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    private RelativeLayout mEventViewFrame;
    private ImageView mEventViewIconImageView;
    private ImageButton mEventViewIconCloseBtn;

    /**
     * Set by showEventPopup from the saved event; the icon click handler reads this field at click
     * time, so it opens whatever URL the latest showEventPopup call stored.
     */
    String eventUrl;

    /**
     * Selects which preference pair (saved event JSON and suppression value) every method reads
     * and writes; it stays true until initEvent overwrites it.
     */
    private boolean isAPI = true;

    public FloatingEventView(Context context) {
        super(context);
        init();
    }

    public FloatingEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Called by both constructors; the layout is attached to this view, so the ids are found on
     * the view itself, and the close button is looked up outside the frame.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.qstyle_view_floating_event, this, true);

        mEventViewFrame = (RelativeLayout) findViewById(R.id.eventview_frame);
        mEventViewIconImageView = (ImageView) mEventViewFrame.findViewById(R.id.eventview_btn);
        mEventViewIconCloseBtn = (ImageButton) findViewById(R.id.eventview_close_btn);
    }

    /**
     * Returns true only when the saved event has a URL and both dates, now lies inside [start,
     * end] inclusive, and now is past the suppression value. An empty URL or a suppressed event
     * hides the frame; missing dates or a now outside the window return false and leave visibility
     * as it was.
     */
    private boolean showEventPopup() {

        String dataStr;
        if (isAPI) {
            dataStr = PreferenceManager.getInstance(getContext()).getMainPopupApiData();
        } else {
            dataStr = PreferenceManager.getInstance(getContext()).getMainPopupContentsData();
        }
        Gson gson = new Gson();
        // The event is read back from preferences rather than passed in, so this shows whatever
        // initEvent last saved for the current mode.
        FloatingEventInfoData eventInfoData = gson.fromJson(dataStr, FloatingEventInfoData.class);
        eventUrl = eventInfoData.getEventUrl();

        if (TextUtils.isEmpty(eventUrl)) {
            mEventViewFrame.setVisibility(GONE);
            return false;
        }

        String startDateStr = eventInfoData.getEventStartDate();
        String endDateStr = eventInfoData.getEventEndDate();
        if (TextUtils.isEmpty(startDateStr) || TextUtils.isEmpty(endDateStr)) {
            return false;
        }
        final String eventBannerUrl = eventInfoData.getEventBannerImageUrl();
        final String eventBannerType = eventInfoData.getEventType();
        // API dates carry seven fractional-second digits, which are left unread: "S" would count
        // them as milliseconds. Contents dates are parsed by getMSTime without this pattern.
        final String format = "yyyy-MM-dd'T'HH:mm:ss";

        // API dates go through getMSTime2 with the pattern above; contents dates go through
        // getMSTime.
        long startTime = 0;
        if (isAPI) {
            startTime = QDateUtil.getMSTime2(format, startDateStr);
        } else {
            startTime = QDateUtil.getMSTime(startDateStr);
        }
        long endTime = 0;
        if (isAPI) {
            endTime = QDateUtil.getMSTime2(format, endDateStr);
        } else {
            endTime = QDateUtil.getMSTime(endDateStr);
        }

        long now = System.currentTimeMillis();

        // The stored value is compared with now as an epoch-millisecond deadline. With start 1000,
        // end 5000 and now 3000, a stored 4000 hides the frame and returns false, while 0 (as set
        // by initEvent for a new URL) lets the event show.
        long lastViewTime = 0;
        if (isAPI) {
            lastViewTime = PreferenceManager.getInstance(getContext()).getMainPopupDelayHourAPI();
        } else {
            lastViewTime = PreferenceManager.getInstance(getContext()).getMainPopupDelayHourContents();
        }
        if (now >= startTime && now <= endTime) {

            // still within the "do not show again" period
            if (now <= lastViewTime) {
                mEventViewFrame.setVisibility(GONE);
                return false;
            }

            // Tapping the icon hides it, saves the event's close-hide hour for the current mode,
            // then opens eventUrl; the close button below does the same without opening the page.
            mEventViewIconImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEventViewFrame.setVisibility(GONE);

                    if (isAPI) {
                        PreferenceManager.getInstance(getContext()).setMainPopupDelayHourAPI(eventInfoData.getEventCloseHideHour());
                    } else {
                        PreferenceManager.getInstance(getContext()).setMainPopupDelayHourContents(eventInfoData.getEventCloseHideHour());
                    }
                    startWebViewActivity(eventUrl);
                }
            });
            mEventViewIconCloseBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEventViewFrame.setVisibility(GONE);
                    if (isAPI) {
                        PreferenceManager.getInstance(getContext()).setMainPopupDelayHourAPI(eventInfoData.getEventCloseHideHour());
                    } else {
                        PreferenceManager.getInstance(getContext()).setMainPopupDelayHourContents(eventInfoData.getEventCloseHideHour());
                    }
                }
            });

            // GUIDE events never show the floating frame. The dialog appears only if a banner URL
            // exists, and because loading is asynchronous it appears after this method has already
            // returned true.
            if (!TextUtils.isEmpty(eventBannerType) && eventBannerType.equals("GUIDE")) {
                if (eventBannerUrl != null && !eventBannerUrl.equals("")) {
                    showDialog(eventInfoData.getEventCloseHideHour(), eventBannerUrl, eventUrl);
                }
                mEventViewFrame.setVisibility(GONE);
            } else {
                // Without a banner URL the frame is still made visible, showing whatever the icon
                // image view already holds.
                if (eventBannerUrl != null && !eventBannerUrl.equals("")) {
                    imageLoader.displayImage(eventBannerUrl, mEventViewIconImageView, CommApplication.getUniversalDisplayImageOptions());
                }
                mEventViewFrame.setVisibility(VISIBLE);
            }

            return true;
        }
        return false;
    }

    /**
     * Loads the banner asynchronously and builds the dialog only in onLoadingComplete; on failure
     * or cancel nothing is shown and no suppression value is saved.
     */
    private void showDialog(final int hour, final String eventBannerUrl, final String eventUrl) {
        ImageLoader.getInstance().loadImage(eventBannerUrl, CommApplication.getUniversalDisplayImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                showFrontBanner(hour, getContext(), loadedImage, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startWebViewActivity(eventUrl);
                    }
                });
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Opens StyleWebActivity with the URL under the "url" extra, started from this view's context.
     */
    public void startWebViewActivity(String openUrl) {
        Intent intent = new Intent(getContext(), StyleWebActivity.class);
        intent.putExtra("url", openUrl);
        getContext().startActivity(intent);
    }

    /**
     * Shows a title-less dialog. Tapping the banner dismisses it and runs listener, the left
     * button dismisses it and saves hour as the suppression value, and the right button only
     * dismisses, so the event can show again on the next initEvent.
     */
    public void showFrontBanner(final int hour, Context context, Bitmap banner, final OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.view_event_guide, null, true);

        final Dialog infoDialog = new Dialog(context);

        // With a null banner the image view keeps its layout default and gets no click handler.
        if (banner != null) {
            ImageView imageView = (ImageView) dialogView.findViewById(R.id.contentImageView);
            RoundedDrawable mRoundedDrawable = new RoundedDrawable(banner, 10, 0);
            imageView.setImageDrawable(mRoundedDrawable);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so it is not left open
                    // behind the page the listener opens.
                    infoDialog.dismiss();
                    listener.onClick(v);
                }
            });
        }

        Button rightBtn = (Button) dialogView.findViewById(R.id.btnRight);
        Button leftBtn = (Button) dialogView.findViewById(R.id.btnLeft);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.dismiss();
                if (isAPI) {
                    PreferenceManager.getInstance(getContext()).setMainPopupDelayHourAPI(hour);
                } else {
                    PreferenceManager.getInstance(getContext()).setMainPopupDelayHourContents(hour);
                }
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.dismiss();
            }
        });

        // A fully transparent window background means only the inflated layout and its rounded
        // banner are visible.
        infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been added.
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setContentView(dialogView);

        infoDialog.show();
    }

    /**
     * Saves eventInfoData as JSON for the chosen mode and returns showEventPopup's result.
     */
    public boolean initEvent(FloatingEventInfoData eventInfoData, boolean API) {
        isAPI = API;
        Gson gson = new Gson();
        String dataStr = gson.toJson(eventInfoData);
        FloatingEventInfoData existedEventInfoData;
        if (isAPI) {
            existedEventInfoData = gson.fromJson(PreferenceManager.getInstance(getContext()).getMainPopupApiData(), FloatingEventInfoData.class);
        } else {
            existedEventInfoData = gson.fromJson(PreferenceManager.getInstance(getContext()).getMainPopupContentsData(), FloatingEventInfoData.class);
        }

        // a different event resets the "do not show again" period
        if (existedEventInfoData != null) {
            String existedUrl = existedEventInfoData.getEventUrl();
            String newUrl = eventInfoData.getEventUrl();
            // The reset happens only when an earlier event had a non-empty URL that differs from
            // the new one. The same URL keeps its suppression, so re-sending an event the user
            // closed does not show it again before the deadline.
            if (!TextUtils.isEmpty(existedUrl) && !existedUrl.equals(newUrl)) {
                if (isAPI) {
                    PreferenceManager.getInstance(getContext()).setMainPopupDelayHourAPI(0);
                } else {
                    PreferenceManager.getInstance(getContext()).setMainPopupDelayHourContents(0);
                }
            }
        }

        // The new JSON must be saved before showEventPopup runs, because that method reads the
        // event back from preferences.
        if (!TextUtils.isEmpty(dataStr)) {
            if (isAPI) {
                PreferenceManager.getInstance(getContext()).setMainPopupApiData(dataStr);
            } else {
                PreferenceManager.getInstance(getContext()).setMainPopupContentsData(dataStr);
            }
        }
        return showEventPopup();
    }
}
