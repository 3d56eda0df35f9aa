/*
 * Builds the popular-post block of the search results as one row holding two vertical columns of
 * post items. Items alternate between the columns by list index: even indices go left and odd
 * indices go right. The whole set is built once, when the holder is created, not on bind. Later
 * pages go through addMoreItem, which splits the new batch the same way and appends it. When the
 * last right-column image finishes loading, the row height is trimmed to the shorter column and
 * subclasses are told through notifyView.
 */
package net.sytador.common.qstyle.adapter.total;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.BannerDataList;
import net.sytador.common.qstyle.main.views.SearchPostItemView;
import net.sytador.common.utils.QstyleUtils;

/**
 * 통합 검색 keyword search > 인기 글 view
 */
public abstract class TotalPost implements TotalContents {

    /**
     * Holder for the single row; its constructor fills both columns at once, so the list passed to
     * the outer constructor must already be set when onCreateViewHolder runs.
     */
    public class PostHolder extends ViewHolder {

        LinearLayout mLeftListView;
        LinearLayout mRightListView;

        public PostHolder(View itemView) {
            super(itemView);

            mLeftListView = (LinearLayout) itemView.findViewById(R.id.left_post_listview);
            mRightListView = (LinearLayout) itemView.findViewById(R.id.right_post_listview);

            // divideData must run first, because it rebuilds mLeftList and mRgihtList from the
            // full list, and initLeftView and initRightView then read them.
            divideData();
            initLeftView();
            initRightView();

        }

        /**
         * Creates one post view and appends it to the given column. Both its own next callback and
         * a tap on the whole view go to moveLinkPage. An image listener is attached only when one
         * is passed.
         */
        private void addItem(LinearLayout view, final BannerDataList.BannerDataItem bannerDataItem, ImageLoadingListener listener) {
            SearchPostItemView searchPostItemView = new SearchPostItemView(mContext) {

                @Override
                public void next(String link) {
                    moveLinkPage(link);

                }
            };
            searchPostItemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    moveLinkPage(bannerDataItem.getAction());
                }
            });

            if (listener != null) {
                searchPostItemView.setOnImageLodingListener(listener);
            }
            searchPostItemView.bindData(bannerDataItem);
            view.addView(searchPostItemView);

        }

        /**
         * Clears the column before adding, so a repeated call does not stack duplicate views.
         */
        private void initLeftView() {
            mLeftListView.removeAllViews();
            for (BannerDataList.BannerDataItem bannerDataItem : mLeftList) {
                addItem(mLeftListView, bannerDataItem, null);
            }
        }

        /**
         * Appends without clearing; used when later pages arrive.
         */
        private void addLeftView(List<BannerDataList.BannerDataItem> list) {
            for (BannerDataList.BannerDataItem bannerDataItem : list) {
                addItem(mLeftListView, bannerDataItem, null);
            }
        }

        /**
         * Only the final item gets mImageLoadListener, so trimming is triggered once per fill,
         * when the bottom image of the right column loads. With fewer than two items the right
         * list is empty and no trim is scheduled.
         */
        private void initRightView() {
            mRightListView.removeAllViews();
            for (BannerDataList.BannerDataItem bannerDataItem : mRgihtList) {
                // indexOf returns the first match, so an item that appears twice is compared by
                // the position of its first occurrence.
                if (mRgihtList.indexOf(bannerDataItem) == mRgihtList.size() - 1) {
                    addItem(mRightListView, bannerDataItem, mImageLoadListener);
                } else {
                    addItem(mRightListView, bannerDataItem, null);
                }
            }

        }

        /**
         * Same last-item rule as initRightView, applied only to the new batch.
         */
        private void addRightView(List<BannerDataList.BannerDataItem> list) {
            for (BannerDataList.BannerDataItem bannerDataItem : list) {
                if (list.indexOf(bannerDataItem) == list.size() - 1) {
                    addItem(mRightListView, bannerDataItem, mImageLoadListener);
                } else {
                    addItem(mRightListView, bannerDataItem, null);
                }
            }
        }

        /**
         * Splits a new batch by its own indices, not by position in the full list. With three
         * items already shown and a batch of two, batch item 0 goes left and batch item 1 goes
         * right.
         */
        public void addMoreItem(List<BannerDataList.BannerDataItem> list) {
            // Releases the fixed height set by cutItemView so the appended items are not clipped
            // before the next trim.
            itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            BannerDataList leftList = new BannerDataList();
            BannerDataList rightList = new BannerDataList();

            for (BannerDataList.BannerDataItem bannerDataItem : list) {
                if (list.indexOf(bannerDataItem) % 2 == 0) {
                    leftList.add(bannerDataItem);
                } else {
                    rightList.add(bannerDataItem);
                }
            }

            addLeftView(leftList);
            addRightView(rightList);
        }

        /**
         * Only completion matters: once the bottom-right image is drawn the columns have their
         * final heights, so the row height can be recalculated.
         */
        private ImageLoadingListener mImageLoadListener = new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                cutItemView(view);
            }
        };

    }

    private Context mContext;
    /**
     * Most recently created holder; addMoreItem and cutItemView act on it.
     */
    private PostHolder mHolder;
    private List<BannerDataList.BannerDataItem> mList;
    private List<BannerDataList.BannerDataItem> mLeftList;
    /**
     * Odd-index items for the right column, rebuilt by divideData.
     */
    private List<BannerDataList.BannerDataItem> mRgihtList;

    public TotalPost(Context context, List<BannerDataList.BannerDataItem> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Reports the number of post items, or zero when no list was given.
     */
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.search_view_popular_post, parent, false);

        // Kept so later paging and height trimming can reach this row.
        mHolder = new PostHolder(v);
        return mHolder;
    }

    /**
     * Empty because all content is built in the holder constructor.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    public abstract void moveLinkPage(String movelink);

    public abstract void notifyView();

    /**
     * Example: items A, B, C, D, E give left A, C, E and right B, D. mList must not be null here,
     * since the loop iterates it directly.
     */
    private void divideData() {
        mLeftList = new BannerDataList();
        mRgihtList = new BannerDataList();

        for (BannerDataList.BannerDataItem bannerDataItem : mList) {
            if (mList.indexOf(bannerDataItem) % 2 == 0) {
                mLeftList.add(bannerDataItem);
            } else {
                mRgihtList.add(bannerDataItem);
            }
        }
    }

    /**
     * Ignored when no initial list was supplied; otherwise forwards to the holder, which must
     * already have been created.
     */
    public void addMoreItem(List<BannerDataList.BannerDataItem> list) {
        if (mList != null) {
            mHolder.addMoreItem(list);
        }
    }

    /**
     * Waits for the next layout pass so the column heights reflect the loaded image.
     */
    public void cutItemView(final View v) {

        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the height is computed once per call.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                int leftItemViewHeight = mHolder.mLeftListView.getHeight();
                int rightItemViewHeight = mHolder.mRightListView.getHeight();
                // Example: a left column of 480px, a right column of 620px and dipToPx returning
                // 20 give a row height of 500, cutting off the taller column's overflow.
                int itemViewHeight = Math.min(leftItemViewHeight, rightItemViewHeight) + QstyleUtils.dipToPx(mContext, 10);

                RecyclerView.LayoutParams layoutParams = ((RecyclerView.LayoutParams) mHolder.itemView.getLayoutParams());
                // notifyView is called only when the height actually changes, so a later layout
                // with the same result does not trigger another refresh.
                if (layoutParams.height != itemViewHeight) {
                    layoutParams.height = itemViewHeight;
                    notifyView();
                }
            }
        });
    }

}
