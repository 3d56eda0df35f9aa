/*
 * Floating banner that shows one API-supplied event. showEventPopup makes the view visible, loads
 * the banner image and wires two clicks. Tapping the image hides the view, records the event's
 * close-hide hour and opens the event URL in StyleWebActivity. The close button only hides the
 * view and records the hour.
 */
package net.sytador.common.qstyle.main.floatingevent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.qstyle.FloatingEventInfoData;
import net.sytador.common.R;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.utils.managers.PreferenceManager;

public class ApiCoinView extends RelativeLayout {

    private ImageButton mEventViewIconCloseBtn;
    private ImageView mEventViewIconImageView;
    protected ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * Replaced on each showEventPopup call and read when the image is clicked, so the latest
     * event's URL is the one opened.
     */
    String eventUrl = "";

    public ApiCoinView(Context context) {
        super(context);
        init();
    }

    public ApiCoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view (true) places the inflated children under it, which the
        // findViewById calls below rely on.
        inflater.inflate(R.layout.view_floating_api_coin, this, true);
        mEventViewIconImageView = (ImageView) findViewById(R.id.eventview_btn);
        mEventViewIconCloseBtn = (ImageButton) findViewById(R.id.eventview_close_btn);
    }

    /**
     * A null argument changes nothing, so visibility and the previous listeners stay as they were.
     * Each non-null call replaces both click listeners.
     */
    public void showEventPopup(final FloatingEventInfoData infoData) {
        if (infoData != null) {
            setVisibility(VISIBLE);

            eventUrl = infoData.getEventUrl();

            String eventBannerImgUrl = infoData.getEventBannerImageUrl();

            mEventViewIconImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setVisibility(GONE);
                    // Stored through setMainPopupDelayHourAPI. EventDataHelper reads it back
                    // through getMainPopupDelayHourAPI and suppresses the API popup until the
                    // current time exceeds it.
                    PreferenceManager.getInstance(getContext()).setMainPopupDelayHourAPI(infoData.getEventCloseHideHour());

                    Intent webIntent = new Intent(getContext(), StyleWebActivity.class);
                    webIntent.putExtra("url", eventUrl);
                    getContext().startActivity(webIntent);
                }
            });

            mEventViewIconCloseBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setVisibility(GONE);
                    PreferenceManager.getInstance(getContext()).setMainPopupDelayHourAPI(infoData.getEventCloseHideHour());
                }
            });

            // With an empty URL no image load starts, and the image view keeps what it already
            // shows.
            if (!TextUtils.isEmpty(eventBannerImgUrl)) {
                imageLoader.displayImage(eventBannerImgUrl, mEventViewIconImageView, CommApplication.getUniversalDisplayImageOptions());
            }
        }
    }
}
