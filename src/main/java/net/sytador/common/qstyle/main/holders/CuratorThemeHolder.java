/*
 * Shows curator themes as pages in a looping view pager, with a "current / total" counter and a
 * title bar that opens a theme ranking page. bindData gives the list to an inner PagerAdapter that
 * reads the holder's dataList field, and the first non-empty bind starts on a random page. Each
 * page is inflated fresh with its title, nickname, visit and like counts, badge icons, banner and
 * rounded profile image. Every page stores its connect URL as its tag and uses the holder as its
 * click listener, so onClick opens that URL in a web activity.
 */
package net.sytador.common.qstyle.main.holders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Random;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.qstyle.main.DataBindable;
import net.sytador.common.qstyle.main.QBaseRecyclerAdapter;
import net.sytador.common.qstyle.main.data.CuratorTheme;
import net.sytador.common.qstyle.views.MamemonFlagView;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.views.LoopViewPager;

public class CuratorThemeHolder extends QBaseRecyclerAdapter implements DataBindable<ArrayList<CuratorTheme>>, View.OnClickListener {

    /**
     * Row type key; it differs from 10, 22 and 0, which the other holders here use.
     */
    public final static int VIEW_TYPE = 4;

    /**
     * Starts as an empty list, so the first bind with any other instance, null included, passes
     * the identity check in bindData.
     */
    private ArrayList<CuratorTheme> dataList = new ArrayList<>();

    private CuratorThemePagerAdapter mPagerAdapter;

    private LoopViewPager mViewPager;
    private TextView mCountView; // <<< 카운트 표시
    private RelativeLayout mTitleLayout;

    private Context mContext;

    public CuratorThemeHolder(View view) {
        super(view);
        mContext = view.getContext();

        mViewPager = (LoopViewPager) view.findViewById(R.id.viewPager);
        mCountView = (TextView) view.findViewById(R.id.countText);
        mTitleLayout = (RelativeLayout) view.findViewById(R.id.titleLayout);
        // The title bar always opens the theme tab of the ranking page under the current site URL.
        mTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String siteUrl = CommApplication.sApplicationInfo.getSiteUrl();
                String url = siteUrl + "/gmkt.inc/Mobile/ShoppingTalk/Sub/Ranking.aspx?tab=Theme";
                startWebActivity(getContext(), url);
            }

        });
    }

    /**
     * Only a different list instance triggers work. Binding the same instance again does nothing,
     * even if its contents changed. A null or empty list replaces the reference and, once the
     * pager is set up, empties it.
     */
    @Override
    public void bindData(ArrayList<CuratorTheme> data) {

        if (dataList != data) {
            dataList = data;
            if (dataList != null && dataList.size() > 0) {
                // The first non-empty bind sets up the adapter, the listener, the counter and a
                // random start page. Later binds notify the adapter and refresh the counter.
                if (mPagerAdapter == null) {
                    mPagerAdapter = new CuratorThemePagerAdapter();
                    mViewPager.setAdapter(mPagerAdapter);
                    mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i2) {

                        }

                        @Override
                        public void onPageSelected(int i) {
                            // Positions start at zero, so page 0 reads "1 / n"; the size is read
                            // when a page is selected, so it follows the current list.
                            mCountView.setText((i + 1) + " / " + dataList.size());
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    });
                    // The counter starts at "1 / n", and then shuffleIndex moves the pager to a
                    // random page.
                    mViewPager.setCurrentItem(0);
                    mCountView.setText("1" + " / " + dataList.size());
                    shuffleIndex();
                } else {
                    mPagerAdapter.notifyDataSetChanged();
                    // The counter is rebuilt from the pager's current position and the new list
                    // size.
                    mCountView.setText((mViewPager.getCurrentItem() + 1) + " / " + dataList.size());
                }
            } else if (mPagerAdapter != null) {
                // With a null or empty list getCount returns 0, so notifying the adapter removes
                // the pages.
                mPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Picks a page in the range 0 to count - 1; with 5 themes, nextInt(5) gives 0 to 4. The
     * adapter must already be set and hold at least one item, because nextInt throws on 0, and
     * bindData calls this method only when both are true.
     */
    private void shuffleIndex() {
        Random rnd = new Random();
        mViewPager.setCurrentItem(rnd.nextInt(mPagerAdapter.getCount()));
        // Asks the row to redraw after jumping to the new page.
        itemView.invalidate();
    }

    /**
     * Page taps arrive here; only a String tag, which is the connect URL set in getRowView, starts
     * navigation, so a page with a null URL does nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getTag() != null && view.getTag() instanceof String) {
            startWebActivity(mContext, (String) view.getTag());
        }
    }

    private class CuratorThemePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes each notifyDataSetChanged destroy and rebuild every
            // live page, so changed data always shows.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page is keyed by its own view, the object that instantiateItem returns.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new layout is inflated for each instantiated page and nothing is recycled, so
            // getRowView fills every field from scratch.
            View layout = getRowView(container.getContext(), position);
            container.addView(layout);
            return layout;
        }

        private View getRowView(Context con, int i) {
            // The index must be within dataList; a null entry yields a blank inflated page with no
            // click listener.
            final CuratorTheme data = dataList.get(i);
            View layout = LayoutInflater.from(con).inflate(R.layout.item_view_theme, null);

            if (data != null) {
                TextView titleTextView = (TextView) layout.findViewById(R.id.titleText);
                TextView penNameTextView = (TextView) layout.findViewById(R.id.name_text);
                final ImageView liveSquareImg = (ImageView) layout.findViewById(R.id.liveForum);
                ImageView bazaarImg = (ImageView) layout.findViewById(R.id.bazaar);
                LinearLayout bottomLayout = (LinearLayout) layout.findViewById(R.id.bottomLayout);
                MamemonFlagView mamemonImg = (MamemonFlagView) layout.findViewById(R.id.mamemon);

                TextView visitText = (TextView) layout.findViewById(R.id.visitText);
                TextView likeText = (TextView) layout.findViewById(R.id.likeText);

                String Y = "Y";

                // The bottom bar shows when any of the three flags equals "Y", and then each icon
                // is visible or gone according to its own flag; when no flag is set the bar is
                // INVISIBLE and still takes up space.
                if (Y.equals(data.getLiveBazaarYn()) || Y.equals(data.getLiveForumDisplayYn()) ||
                        Y.equals(data.getMameMonSpecialYn())) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    if (Y.equals(data.getLiveBazaarYn())) {
                        bazaarImg.setVisibility(View.VISIBLE);
                    } else {
                        bazaarImg.setVisibility(View.GONE);
                    }
                    if (Y.equals(data.getLiveForumDisplayYn())) {
                        liveSquareImg.setVisibility(View.VISIBLE);
                    } else {
                        liveSquareImg.setVisibility(View.GONE);
                    }
                    if (Y.equals(data.getMameMonSpecialYn())) {
                        mamemonImg.setVisibility(View.VISIBLE);
                    } else {
                        mamemonImg.setVisibility(View.GONE);
                    }
                } else {
                    bottomLayout.setVisibility(View.INVISIBLE);
                }

                // Sets data
                titleTextView.setText(data.getTitle());
                penNameTextView.setText(data.getNickName());

                String visitCnt = getDisplaycount(data.getTotalPageView());
                String likeCnt = getDisplaycount(data.getLikeCount());
                visitText.setText(visitCnt);
                likeText.setText(likeCnt);

                ImageView bannerImageView = (ImageView) layout.findViewById(R.id.all_list_banner);
                DisplayImageOptions displayImageOptionsForBanner = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.qsquare_bnr_default640x297)
                        .showImageOnLoading(R.drawable.qsquare_bnr_default640x297)
                        .resetViewBeforeLoading(true)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();

                String bannerImagePath = data.getBannerImage();
                // An empty banner path skips loading and leaves the banner view as it was
                // inflated.
                if (!TextUtils.isEmpty(bannerImagePath)){
                    displayImage(bannerImagePath, bannerImageView, displayImageOptionsForBanner);
                }

                final ImageView iconProfileView = (ImageView) layout.findViewById(R.id.icon);
                // Icon options fade loaded images in over 500 ms and show the small profile
                // placeholder while loading.
                DisplayImageOptions iconOptions = new DisplayImageOptions.Builder()
                        .resetViewBeforeLoading(false)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .resetViewBeforeLoading(false)
                        .displayer(new FadeInBitmapDisplayer(500))
                        .showImageOnLoading(R.drawable.img_thm_profile50) // >>> 기본 이미지 설정
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();

                String profileImg = data.getProfileImage();
                if (!TextUtils.isEmpty(profileImg)){
                    // The listener restores the placeholder on start, failure and cancel; on
                    // success it wraps the bitmap in a rounded drawable with a 36 dp corner radius
                    // converted to pixels.
                    displayImage(profileImg, iconProfileView, iconOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            iconProfileView.setImageResource(R.drawable.img_thm_profile50);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            iconProfileView.setImageResource(R.drawable.img_thm_profile50);
                        }

                        @Override
                        public void onLoadingComplete(String imgPath, View view, Bitmap bitmap) {
                            if (bitmap != null) {
                                Drawable profileDrawable = new RoundedBitmapDisplayer.RoundedDrawable(bitmap, QstyleUtils.dipToPx(getContext(), 36.0F), 0);
                                iconProfileView.setImageDrawable(profileDrawable);
                            }
                            // The icon's tag records the loaded path, even when the bitmap is
                            // null.
                            iconProfileView.setTag(imgPath);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            iconProfileView.setImageResource(R.drawable.img_thm_profile50);
                        }
                    });
                } else {
                    // With no profile path, the placeholder is set directly and no load starts.
                    iconProfileView.setImageResource(R.drawable.img_thm_profile50);
                }

                String connectUrl = data.getConnectUrl();
                // The tag carries the connect URL for onClick; the holder serves as the listener
                // for every page.
                layout.setTag(connectUrl);
                layout.setOnClickListener(CuratorThemeHolder.this);
            }
            return layout;
        }
    }

}
