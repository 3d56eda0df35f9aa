/*
 * A dimmed, dialog-style screen that lists share targets and sends the post number from the
 * launching intent to the one the user ticks. The targets are a gallery row followed by pages of
 * theme rows. onCreate wires the buttons and list, starts a spinner and requests page 1. The list
 * callback fills mGalleryItem, mThemeList and mTotalItem, which the adapter reads directly, and
 * scrolling loads later pages. mCheckPosition holds the adapter position of the ticked row, and
 * the share button maps it back to a gallery customer number or a theme sid. Both request kinds
 * share one tag, so onDestroy can cancel whatever is still pending.
 */
package net.sytador.common.qstyle.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.PostShareInfo;
import net.sytador.common.qstyle.main.data.StdResult;
import net.sytador.common.qstyle.search.holder.SearchNoItemViewHolder;
import net.sytador.common.qstyle.search.view.NoItemView;
import net.sytador.common.qstyle.views.CustomSuccessAlertDialog;
import net.sytador.common.qstyle.views.SharePostGalleryItemView;
import net.sytador.common.qstyle.views.SharePostThemeItemView;
import net.sytador.common.utils.EndlessRecyclerOnScrollListener;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;

import org.json.JSONObject;

public class SharePostActivity extends Activity {

    public static int REQ = 1;

    /**
     * Every request made here is tagged with this object, so the single cancelAll in onDestroy
     * drops both list and share requests.
     */
    public Object SHARE_POST_REQUEST_TAG = new Object();

    private RelativeLayout mLayout;

    private StaggeredGridLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private SharePostAdapter mAdapter;
    private EndlessRecyclerOnScrollListener mLoadMoreListener;

    private ImageButton mBtnClose;
    private Button mBtnCancel;
    private Button mBtnShare;

    private CustomSuccessAlertDialog successAlertDialog;

    private List<PostShareInfo.ThemeInfo> mThemeList;
    private PostShareInfo.GalleryInfo mGalleryItem;

    private String mPostNo;

    /**
     * Sent as page_size. The load-more listener is re-armed only when a response holds exactly
     * this many themes.
     */
    private int mPageSize = 30;
    /**
     * One-based page counter. It is raised before a load-more request and lowered again when that
     * page fails, so the next attempt asks for the same page.
     */
    private int mPageNo = 1;
    private int mTotalItem;
    /**
     * -1 means nothing is ticked. 0 is the gallery row, and n of 1 or more is theme n-1, matching
     * the adapter's layout.
     */
    private int mCheckPosition = -1;

    private NoItemView mNoItemView;
    private ImageView mLoadingView;
    private FrameLayout mBackGroundView;
    /**
     * True only while the opening spinner is up. Each callback clears it first, so stopLoadingView
     * is scheduled at most once.
     */
    private boolean isLoading = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_post);
        // Dims the screen behind this window to 75% so the activity reads as a popup over the
        // previous screen.
        getWindow().getAttributes().dimAmount = 0.75f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // The share request returns without sending anything if this extra is missing or empty.
        mPostNo = getIntent().getStringExtra("postNo");

        mLayout = findViewById(R.id.layout_post);
        mBtnClose = findViewById(R.id.btnClose);
        mBtnCancel = findViewById(R.id.post_cancel);
        mBtnShare = findViewById(R.id.post_share);

        mBtnClose.setOnClickListener(mClickSharePostListener);
        mBtnCancel.setOnClickListener(mClickSharePostListener);
        mBtnShare.setOnClickListener(mClickSharePostListener);

        mRecyclerView =  findViewById(R.id.post_theme_recyclerview);
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        // One column. GAP_HANDLING_NONE stops the layout manager from shuffling items to close
        // gaps when more rows are inserted.
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mLoadMoreListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                // Asks for the next page only once at least one full page of themes is loaded.
                // mPageNo is raised before the call because the request reads it as the page to
                // fetch.
                if (mThemeList.size() >= mPageSize) {
                    mPageNo = mPageNo + 1;
                    requestPostItemList();
                }
            }
        };
        mRecyclerView.addOnScrollListener(mLoadMoreListener);

        mNoItemView = findViewById(R.id.no_item_view);
        mLoadingView = findViewById(R.id.post_loading);
        mBackGroundView = findViewById(R.id.post_loading_bg);

        // The spinner must start before the first request, since the list callbacks are what hide
        // it.
        startLoadingView();
        requestPostItemList();
    }

    View.OnClickListener mClickSharePostListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Leaving through close or cancel never calls setResult, so the caller receives the
            // default canceled result.
            if (view == mBtnCancel || view == mBtnClose) {
                SharePostActivity.this.finish();
            } else if (view == mBtnShare) {
                if (mCheckPosition != -1) {
                    // The defaults pick the target type. The gallery row sends sid "0" with its
                    // customer number, and a theme row sends its sid with an empty customer
                    // number.
                    String shareSid = "0";
                    String shareNo = "";
                    if (mCheckPosition == 0) {
                        if (mGalleryItem != null) {
                            shareNo = mGalleryItem.getCustNo();
                        }
                    } else if (mThemeList != null && mThemeList.size() > 0) {
                        // GALLERY_ITEM is 1, the offset of the gallery row. For example,
                        // mCheckPosition 3 maps to mThemeList index 2.
                        shareSid = mThemeList.get(mCheckPosition - mAdapter.GALLERY_ITEM).getSid();
                    }
                    requestSharePostItem(shareSid, shareNo);
                } else {
                    showAlertDialog(getString(R.string.post_no_check_item));
                }
            }
        }
    };

    /**
     * Returns silently, sending no request, if the login key, the stored email or the post number
     * is empty.
     */
    private void requestSharePostItem(String sid, String custNo) {
        String loginKey = PreferenceLoginManager.getInstance(this).getLoginKeyValue();
        String emailKey = PreferenceLoginManager.getInstance(this).getLoginInfoValue().getUserEmail();

        if (TextUtils.isEmpty(loginKey) || TextUtils.isEmpty(mPostNo) || TextUtils.isEmpty(emailKey)) {
            return;
        }

        String url = VolleyRequestManager.getOpenAPIFullUrl("ShareShoppingBoardList");
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("enc_cust_no", loginKey);
        jObject.insert("login_email", emailKey);
        jObject.insert("post_no", mPostNo);
        jObject.insert("target_sid", sid);
        jObject.insert("target_encrypt_cust_no", custNo);

        GsonRequest mGsonRequest = VolleyRequestManager.getInstance().createJsonRequest(url, StdResult.class, jObject, (Response.Listener<JSONObject>) (Response.Listener) new GsonResponseListener<StdResult>(this.getApplicationContext()) {
            @Override
            public void onResult(StdResult parsingJson) {
                // Result code 0 means the share succeeded. Any other code falls through to the
                // generic network message.
                if (parsingJson.getResultcode() == 0) {
                    showAlertDialog(getString(R.string.share_post_success));
                    // The caller learns of the share only through RESULT_OK, which is set when the
                    // success dialog is dismissed, and the activity finishes right after.
                    successAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            setResult(RESULT_OK);
                            SharePostActivity.this.finish();
                        }
                    });
                } else {
                    showAlertDialog(getString(R.string.search_no_network));
                }
            }

            @Override
            public void onPm() {
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                showAlertDialog(getString(R.string.search_no_network));
            }
        });

        mGsonRequest.setTag(SHARE_POST_REQUEST_TAG);
        VolleyRequestManager.getVolleyRequestQueue().add(mGsonRequest);
    }

    /**
     * Fetches theme page mPageNo. Page 1 replaces all list state, and later pages are appended.
     * Nothing is sent without a login key.
     */
    private void requestPostItemList() {
        String loginKey = PreferenceLoginManager.getInstance(this).getLoginKeyValue();
        if (TextUtils.isEmpty(loginKey)) {
            return;
        }

        String url = VolleyRequestManager.getOpenAPIFullUrl("GetPostShareList");
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("enc_cust_no", loginKey);
        jObject.insert("page_no", String.valueOf(mPageNo));
        jObject.insert("page_size", String.valueOf(mPageSize));

        GsonRequest mGsonRequest = VolleyRequestManager.getInstance().createJsonRequest(url, PostShareInfo.class, jObject, (Response.Listener<JSONObject>) (Response.Listener) new GsonResponseListener<PostShareInfo>(this.getApplicationContext()) {
            @Override
            public void onResult(PostShareInfo parsingJson) {
                if (parsingJson != null) {
                    List<PostShareInfo.ThemeInfo> list = parsingJson.getThemeList();
                    if (mPageNo == 1) {
                        // The adapter is created on the first successful page-1 response and
                        // reused afterwards.
                        if (mAdapter == null) {
                            mAdapter = new SharePostAdapter();
                            mRecyclerView.setAdapter(mAdapter);
                        }

                        PostShareInfo.GalleryInfo item = parsingJson.getGalleryItem();
                        mGalleryItem = item;
                        mThemeList = list;
                        mTotalItem = parsingJson.getTotalCnt();
                    } else {
                        if (list.size() > 0) {
                            // The +1 skips the gallery row at position 0. For example, with 30
                            // themes loaded, the new rows start at position 31.
                            int prePosition = mThemeList.size() + 1; // plus gallery item (첫번째 아이템)
                            mThemeList.addAll(list);
                            if (mAdapter != null) {
                                mAdapter.notifyItemRangeInserted(prePosition, list.size());
                            }
                        }
                    }

                    // A page shorter than mPageSize is taken as the last one, so the listener is
                    // left disarmed and no more pages are requested.
                    if (mLoadMoreListener != null && parsingJson.getThemeList() != null && parsingJson.getThemeList().size() == mPageSize) {
                        mLoadMoreListener.readyToLoad();
                    }
                }

                if (isLoading) {
                    isLoading = false;
                    // The spinner stays up for one more second after data arrives before the list
                    // is revealed.
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopLoadingView();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onPm() {
                if (mAdapter != null) {
                    // Redraws every row, unlike the ranged insert used for appended pages.
                    mAdapter.notifyDataSetChanged();
                }

                if (isLoading) {
                    isLoading = false;
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopLoadingView();
                        }
                    }, 1000);
                }
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                if (isLoading) {
                    isLoading = false;
                    stopLoadingView();
                }

                // If the first page fails, the screen shows the no-item view with the network
                // message, since there is no list to keep. If a later page fails, the loaded rows
                // stay and only the page counter is rolled back.
                if (mPageNo == 1) {
                    mBackGroundView.setVisibility(View.VISIBLE);
                    mNoItemView.setVisibility(View.VISIBLE);
                    mNoItemView.setTextView(getString(R.string.search_no_network));
                } else {
                    showAlertDialog(getString(R.string.share_post_more_fail));
                    mPageNo = mPageNo - 1;
                    mRecyclerView.scrollToPosition(0);

                    // Re-arms loading only while fewer themes are held than the server's total, so
                    // a retry is possible.
                    if (mLoadMoreListener != null && mThemeList.size() < mTotalItem) {
                        mLoadMoreListener.readyToLoad();
                    }
                }
            }
        });

        mGsonRequest.setTag(SHARE_POST_REQUEST_TAG);
        VolleyRequestManager.getVolleyRequestQueue().add(mGsonRequest);
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests before teardown, so their callbacks do not touch views that are
        // being destroyed.
        VolleyRequestManager.getVolleyRequestQueue().cancelAll(SHARE_POST_REQUEST_TAG);
        super.onDestroy();
    }

    /**
     * Row 0 is always the gallery, and theme i sits at position i+1. If mGalleryItem is null, no
     * rows are shown even when themes exist.
     */
    private class SharePostAdapter extends RecyclerView.Adapter {

        /**
         * These values serve both as view-type ids and as counts or offsets. GALLERY_ITEM (1) is
         * the theme offset, and THEME_NO_ITEM (2) is the row count for the gallery plus a
         * placeholder.
         */
        private int GALLERY_ITEM = 1;
        private int THEME_NO_ITEM = 2;
        private int THEME_ITEM = 0;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder cellView = null;
            if (viewType == GALLERY_ITEM) {
                SharePostGalleryItemView galleryView = new SharePostGalleryItemView(SharePostActivity.this);
                // Gallery data is bound once, when the holder is created, not in onBindViewHolder.
                if (mGalleryItem != null) {
                    galleryView.bindGalleryData(mGalleryItem);
                }
                cellView = new SharePostItemHolder(galleryView);
            } else if (viewType == THEME_ITEM) {
                SharePostThemeItemView themeView = new SharePostThemeItemView(SharePostActivity.this);
                cellView = new SharePostItemHolder(themeView);
            } else if (viewType == THEME_NO_ITEM) {
                SearchNoItemViewHolder noItemView = SearchNoItemViewHolder.getSearchNoItemViewHolder(SharePostActivity.this);
                noItemView.setTextView(getString(R.string.share_no_theme));
                cellView = noItemView;
            }

            return cellView;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // pos is captured now so that the listeners below record the position this row had
            // when it was bound.
            final int pos = holder.getAdapterPosition();
            if (holder.getItemViewType() == GALLERY_ITEM) {
                SharePostItemHolder cellHolder = (SharePostItemHolder) holder;
                final SharePostGalleryItemView itemView = cellHolder.getGalleryView();
                // The old listener is removed before setChecked, so restoring the state of a
                // recycled row does not run the selection logic.
                itemView.getCheckBox().setOnCheckedChangeListener(null);
                itemView.getCheckBox().setChecked(pos == mCheckPosition ? true : false);
                itemView.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The previously ticked row is refreshed so its rebind clears its box. The
                        // new position is then stored and its row refreshed.
                        if (mCheckPosition != -1) {
                            int prePosition = mCheckPosition;
                            notifyItemChanged(prePosition);
                        }
                        mCheckPosition = pos;

                        notifyItemChanged(mCheckPosition);
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mCheckPosition != -1) {
                            int prePosition = mCheckPosition;
                            notifyItemChanged(prePosition);
                        }
                        mCheckPosition = pos;

                        // Ticking the box fires the checked-change listener above, which also
                        // refreshes this row.
                        itemView.getCheckBox().setChecked(true);
                    }
                });
            } else if (holder.getItemViewType() == THEME_ITEM) {
                // Subtracts the gallery row to reach the theme index. For example, position 1 maps
                // to mThemeList index 0.
                PostShareInfo.ThemeInfo item = mThemeList.get(position - GALLERY_ITEM);
                SharePostItemHolder cellHolder = (SharePostItemHolder) holder;
                final SharePostThemeItemView itemView = cellHolder.getThemeView();
                itemView.bindThemeData(item);
                itemView.getCheckBox().setOnCheckedChangeListener(null);
                itemView.getCheckBox().setChecked(pos == mCheckPosition ? true : false);
                itemView.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (mCheckPosition != -1) {
                            int prePosition = mCheckPosition;
                            notifyItemChanged(prePosition);
                        }
                        mCheckPosition = pos;
                        notifyItemChanged(mCheckPosition);

                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mCheckPosition != -1) {
                            int prePosition = mCheckPosition;
                            notifyItemChanged(prePosition);
                        }
                        mCheckPosition = pos;

                        itemView.getCheckBox().setChecked(true);
                    }
                });
            }

        }

        /**
         * For example, a gallery item with 5 themes gives 6 rows. A gallery item with no themes
         * gives 2 rows, the gallery and the placeholder. No gallery item gives 0 rows.
         */
        @Override
        public int getItemCount() {
            int size = 0;
            if (mGalleryItem != null) {
                if (mThemeList != null && mThemeList.size() > 0) {
                    size = mThemeList.size() + GALLERY_ITEM;
                } else {
                    size = THEME_NO_ITEM;
                }
            }
            return size;
        }

        @Override
        public int getItemViewType(int position) {
            if (getItemCount() == GALLERY_ITEM) {
                return GALLERY_ITEM;
            } else if (getItemCount() == THEME_NO_ITEM) {
                if (position == 0) {
                    return GALLERY_ITEM;
                } else if (position == 1) {
                    return THEME_NO_ITEM;
                } else {
                    return THEME_ITEM;
                }
            } else {
                // In lists longer than two rows, only row 0 is the gallery, and every other row is
                // a theme.
                if (position == 0) {
                    return GALLERY_ITEM;
                }
            }
            return THEME_ITEM;
        }

    }

    /**
     * One holder class serves both row kinds. Each getter casts itemView, so callers must use the
     * getter that matches the row's view type.
     */
    private class SharePostItemHolder extends RecyclerView.ViewHolder {

        public SharePostItemHolder(View v) {
            super(v);
        }

        public SharePostThemeItemView getThemeView() {
            return (SharePostThemeItemView) itemView;
        }

        public SharePostGalleryItemView getGalleryView() {
            return (SharePostGalleryItemView) itemView;
        }
    }

    /**
     * A single dialog is created lazily and reused for every message, success and error alike.
     */
    private void showAlertDialog(String message) {
        if (successAlertDialog == null && mLayout != null) {
            successAlertDialog = new CustomSuccessAlertDialog(this, R.layout.custom_text_dialog);
        }
        successAlertDialog.setMessage(message);
        successAlertDialog.show();
    }

    /**
     * Spins the loading image one full turn per second about its center, repeating with no end
     * until stopLoadingView clears it.
     */
    private void startLoadingView() {
        isLoading = true;
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1000);

        if (mLoadingView != null) {
            mLoadingView.setAnimation(rotateAnimation);
            mLoadingView.startAnimation(rotateAnimation);
        }
    }

    /**
     * Hides the spinner, its background and the no-item view together, then shows the list.
     */
    private void stopLoadingView() {
        if (mLoadingView != null) {
            isLoading = false;
            mLoadingView.clearAnimation();

            mBackGroundView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.GONE);
            mNoItemView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

}
