/*
 * Floating pager of contents event banners that can shrink to a small badge and be enlarged again.
 * showPopup builds a FloatingAdapter only for the first list or a new contents version, and it
 * passes this view as the adapter's click listener, so page taps and the close button both reach
 * onClick. The isZoomOutMode flag is shared by onClick and initZoomAnimation; it is true while the
 * layout is shrunk and decides what a tap does. onPageSelected keeps the "current / total" counter
 * in step with the pager.
 */
package net.sytador.common.qstyle.main.floatingevent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;
import java.util.Locale;

import net.sytador.common.jsonentity.qstyle.FloatingEventInfoData;
import net.sytador.common.R;
import net.sytador.common.newweb.StyleWebActivity;

public class ContentsCoinPager extends RelativeLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private RelativeLayout mLayout;
    private NonScrollablePager mEventPager;
    private ImageButton mEventViewIconCloseBtn;
    private TextView mCountNavi;

    /**
     * True while the layout sits at 0.3 scale. initZoomAnimation(true) clears it and
     * initZoomAnimation(false) sets it.
     */
    private boolean isZoomOutMode = false;
    /**
     * Downward offset for the shrunk state. It is computed on the first shrink and reused
     * afterwards.
     */
    private float mSmallTransY;

    private FloatingAdapter mAdapter;
    private String currentVersion = "";

    public ContentsCoinPager(Context context) {
        super(context);
        init();
    }

    public ContentsCoinPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_floating_pager_coin, this, true);
        mLayout = (RelativeLayout) findViewById(R.id.event_layout);

        mEventPager = (NonScrollablePager) findViewById(R.id.event_view_pager);
        mEventPager.setAutoHeight(false);

        mEventViewIconCloseBtn = (ImageButton) findViewById(R.id.eventview_close_btn);
        mEventViewIconCloseBtn.setOnClickListener(this);

        mCountNavi = (TextView) findViewById(R.id.count_navi);

        mEventPager.addOnPageChangeListener(this);
    }

    /**
     * isNewData is computed before currentVersion is overwritten, and a null contentsVersion
     * always counts as new. A null or empty list returns without touching visibility or the stored
     * version.
     */
    public void showPopup(List<FloatingEventInfoData> list, String contentsVersion) {
        boolean isNewData = !currentVersion.equals(contentsVersion);

        if (list != null && list.size() > 0) {
            setVisibility(VISIBLE);
            currentVersion = contentsVersion;

            int contentsCnt = list.size();

            if (mAdapter == null || isNewData) {
                mAdapter = new FloatingAdapter(getContext(), list, this);
                mEventPager.setAdapter(mAdapter);
            }

            // A new version that arrives while the layout is shrunk enlarges it back to full size.
            if (isNewData && isZoomOutMode) {
                initZoomAnimation(true);
            }

            mEventPager.setFirstBindCurrentItem(contentsCnt);
            mEventPager.setCurrentItem(mEventPager.getRandomNum(), false);
        }
    }

    @Override
    public void onClick(View v) {
        // The close button toggles between shrunk and enlarged. Any other view is an adapter page.
        // When the layout is shrunk, a tap only enlarges it. Otherwise the layout shrinks after
        // 300 ms, and a String tag on the page is opened as a URL in StyleWebActivity.
        if (v == mEventViewIconCloseBtn) {
            initZoomAnimation(isZoomOutMode);
        } else if (isZoomOutMode) {
            initZoomAnimation(true);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    initZoomAnimation(false);
                }
            }, 300);

            if (v.getTag() != null && v.getTag() instanceof String) {
                String url = (String) v.getTag();

                Intent webIntent = new Intent(getContext(), StyleWebActivity.class);
                webIntent.putExtra("url", url);
                getContext().startActivity(webIntent);
            }
        }
    }

    /**
     * true scales the layout from 0.3 to full size and moves it back to translationY 0, then shows
     * the close button and enables paging. false scales from 1 to 0.3 and moves the layout down by
     * mSmallTransY. All three animations run together for 200 ms.
     */
    private void initZoomAnimation(boolean isZoomOut) {
        long duration = 200L;

        float beforeSize = 0;
        float afterSize = 0;
        float transY = 0;
        float PivotXRate = 0;

        PivotXRate = 0.95f;
        if (isZoomOut) {
            mEventViewIconCloseBtn.setVisibility(VISIBLE);
            isZoomOutMode = false;

            beforeSize = 0.3f;
            afterSize = 1f;
            transY = 0f;

        } else {
            mEventViewIconCloseBtn.setVisibility(GONE);
            isZoomOutMode = true;

            beforeSize = 1f;
            afterSize = 0.3f;

            // Computed once while the layout is still at full scale. For example, a getBottom() of
            // 1000 and a measured height of 400 give 1000 - 280 = 720 pixels; a result of exactly
            // 0 is recomputed on the next shrink.
            if (mSmallTransY == 0) {
                mSmallTransY = getBottom() - mLayout.getMeasuredHeight() * 0.7f;
            }
            transY = mSmallTransY;
        }

        // The counter shows only when enlarging with more than one page, so it is always hidden in
        // the shrunk state.
        if (mAdapter != null && mAdapter.getCount() > 1 && isZoomOut) {
            mCountNavi.setVisibility(View.VISIBLE);
        } else {
            mCountNavi.setVisibility(View.GONE);
        }

        mEventPager.setPagingEnabled(isZoomOut);

        // A pivot at 95% of the pager width keeps the shrunk badge near the right edge. setPivotY
        // takes pixels, so 0.5 puts the pivot at the top.
        mLayout.setPivotX(mEventPager.getMeasuredWidth() * PivotXRate);
        mLayout.setPivotY(0.5f);
        ObjectAnimator ani_TransY = ObjectAnimator.ofFloat(mLayout, "translationY", mLayout.getTranslationY(), transY);
        ObjectAnimator ani_ScaleX = ObjectAnimator.ofFloat(mLayout, "scaleX", beforeSize, afterSize);
        ObjectAnimator ani_ScaleY = ObjectAnimator.ofFloat(mLayout, "scaleY", beforeSize, afterSize);

        ani_TransY.setDuration(duration);
        ani_ScaleX.setDuration(duration);
        ani_ScaleY.setDuration(duration);

        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(ani_TransY, ani_ScaleX, ani_ScaleY);
        animSetXY.start();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (mAdapter != null) {
            // Uses the pager's current item, one-based and bold, then appends " / N" with N from
            // getPageCount. For example, index 2 with 5 pages reads "3 / 5". Locale.ENGLISH keeps
            // the digits ASCII.
            String currentPosition = Integer.toString(mEventPager.getCurrentItem() + 1);
            SpannableString curPositionSp = new SpannableString(currentPosition);
            curPositionSp.setSpan(new StyleSpan(Typeface.BOLD), 0, curPositionSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mCountNavi.setText(curPositionSp);

            String visibleText = String.format(Locale.ENGLISH, " / %d", mAdapter.getPageCount());
            mCountNavi.append(visibleText);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
