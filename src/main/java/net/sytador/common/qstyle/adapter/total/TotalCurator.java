/*
 * Supplies one section of a scrolling list: rows of curator banner items, each with a title, a
 * description, a profile image rounded once loaded, and dividers chosen by row position. Rows are
 * created and bound through the TotalContents holder callbacks, and the layout is picked by the
 * gallery-tab flag given to the constructor. In the gallery tab each row also gets a follow
 * button. Tapping it either opens the login page or sends a follow request, and a successful
 * request updates the shared item list and restyles the button. Row taps pass the item's action
 * string to moveLinkPage, which subclasses define, and the list can later be appended to or
 * replaced.
 */
package net.sytador.common.qstyle.adapter.total;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.BannerDataList.BannerDataItem;
import net.sytador.common.jsonentity.common.SimpleResult;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.views.CustomSuccessAlertDialog;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.VolleyRequestManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;

import org.json.JSONObject;

public abstract class TotalCurator implements TotalContents {

    private Context mContext;
    /**
     * Backing list shared by binding, the follow callback (which rewrites an entry in place) and
     * addMoreItem; it may be null, in which case the section has zero rows.
     */
    private List<BannerDataItem> mList;
    /**
     * Fixed at construction; it selects the gallery layout and decides whether the follow button
     * is shown.
     */
    private boolean isGalleryTab;
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public TotalCurator(Context con, List<BannerDataItem> list, boolean isGalleryTab) {
        mContext = con;
        mList = list;
        this.isGalleryTab = isGalleryTab;
    }

    /**
     * A null list counts as 0 rows.
     */
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts must contain every view id that CuratorHolder looks up, since binding
        // touches all of them, including the follow button when it is hidden.
        int layoutItem = R.layout.item_total_curator;
        if (isGalleryTab) {
            layoutItem = R.layout.item_total_gallery;
        }
        View view = LayoutInflater.from(mContext).inflate(layoutItem, parent, false);
        return new CuratorHolder(view);
    }

    /**
     * Returns null instead of throwing when the list is null or the position is at or past its
     * end, so onBindViewHolder leaves such a row unchanged.
     */
    private BannerDataItem getItem(int position) {
        return mList != null && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The cast assumes the holder was created by this section's onCreateViewHolder.
        final CuratorHolder curatorHolder = (CuratorHolder) holder;
        final BannerDataItem item = getItem(position);

        if (item != null) {
            // Every branch sets all three dividers because a recycled holder may still carry
            // another position's settings. In a one-item list row 0 is also the last, so the top
            // and bottom dividers show and the middle one is hidden. With three items, row 0 gets
            // top and middle, row 1 only middle, and row 2 only bottom.
            if (position == 0) { //첫번째 항목
                curatorHolder.topDivider.setVisibility(View.VISIBLE);
                if (position == mList.size() - 1) {
                    curatorHolder.divider.setVisibility(View.GONE);
                    curatorHolder.bottomDivider.setVisibility(View.VISIBLE);
                } else {
                    curatorHolder.divider.setVisibility(View.VISIBLE);
                    curatorHolder.bottomDivider.setVisibility(View.GONE);
                }
            } else {
                if (position == mList.size() - 1) { //마지막 항목
                    curatorHolder.topDivider.setVisibility(View.GONE);
                    curatorHolder.divider.setVisibility(View.GONE);
                    curatorHolder.bottomDivider.setVisibility(View.VISIBLE);
                } else {
                    curatorHolder.topDivider.setVisibility(View.GONE);
                    curatorHolder.divider.setVisibility(View.VISIBLE);
                    curatorHolder.bottomDivider.setVisibility(View.GONE);
                }
            }
            curatorHolder.name.setText(item.getTitle());
            curatorHolder.description.setText(item.getText());

            // The options show the default picture while loading; on success the displayed bitmap
            // is replaced by a rounded drawable, and on failure or cancellation the default
            // picture is set again.
            String imageUrl = item.getIconImage();
            if (!TextUtils.isEmpty(imageUrl)) {
                imageLoader.displayImage(imageUrl, curatorHolder.profile, getUniversalDisplayImageOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        curatorHolder.profile.setImageResource(R.drawable.ma_img_curator_default);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The corner radius is 36 dp converted to pixels for the current density,
                        // with no margin.
                        Drawable drawable = new RoundedBitmapDisplayer.RoundedDrawable(loadedImage, QstyleUtils.dipToPx(mContext, 36), 0);
                        curatorHolder.profile.setImageDrawable(drawable);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        curatorHolder.profile.setImageResource(R.drawable.ma_img_curator_default);
                    }
                });
            } else {
                // Without a URL the loader is skipped and the default picture is set directly,
                // which also replaces any image left from a recycled row.
                curatorHolder.profile.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ma_img_curator_default));
            }

            // Follow state is read from the item on each bind: when follow is not available the
            // button is wired to request a follow, otherwise it gets the following style.
            if (isGalleryTab) {
                curatorHolder.btnFellow.setVisibility(View.VISIBLE);
                if (!item.isFollowAvailable()) {
                    setJoinFellowBtn(curatorHolder.btnFellow, item.getCustNo(), position);
                } else {
                    setFollowingBtn(curatorHolder.btnFellow);
                }
            } else {
                curatorHolder.btnFellow.setVisibility(View.GONE);
            }

            // The listener captures this bind's item, so a recycled row gets a fresh listener for
            // its new item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveLinkPage(item.getAction());
                }
            });
        }
    }

    /**
     * Styles the button for joining (white text) and wires it to requestJoinFollow; with a null
     * button or an empty customer number nothing is changed, so the button keeps its previous
     * style and listener.
     */
    private void setJoinFellowBtn(final Button btn, final String custNo, final int position) {
        if (btn != null && !TextUtils.isEmpty(custNo)) {
            btn.setBackgroundResource(R.drawable.qsq_btn_gallery_joinfellow);
            btn.setText(mContext.getString(R.string.join_fellow));
            btn.setTextColor(Color.parseColor("#ffffff"));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(custNo)) {
                        requestJoinFollow(custNo, position, btn);
                    }
                }
            });
        }
    }

    /**
     * Styles the button as already following (blue text); tapping it only shows the
     * fail_join_fellow message and sends no request.
     */
    private void setFollowingBtn(final Button btn) {
        if (btn != null) {
            btn.setBackgroundResource(R.drawable.qsq_btn_gallery_following);
            btn.setText(mContext.getString(R.string.following));
            btn.setTextColor(Color.parseColor("#4f7ed6"));

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlertDialog(mContext.getString(R.string.fail_join_fellow));
                }
            });
        }
    }

    /**
     * Each call builds and shows a new dialog from the custom_text_dialog layout.
     */
    private void showAlertDialog(String msg) {
        final CustomSuccessAlertDialog alertBaseDialog = new CustomSuccessAlertDialog(mContext, R.layout.custom_text_dialog);

        alertBaseDialog.setMessage(msg);
        alertBaseDialog.show();
    }

    /**
     * With no stored login key nothing is sent, and the login page under the site's SSL URL opens
     * in StyleWebActivity; otherwise a SetFollower request is queued.
     */
    private void requestJoinFollow(final String custNo, final int position, final Button btn) {
        String key = PreferenceLoginManager.getInstance(mContext).getLoginKeyValue();
        if (TextUtils.isEmpty(key)) {
            if (!TextUtils.isEmpty(custNo)) {
                String siteSSLUrl = CommApplication.sApplicationInfo.getSiteSSLUrl();
                String url = siteSSLUrl + "/gmkt.inc/Mobile/Login/Login.aspx";

                Intent intent = new Intent(mContext, StyleWebActivity.class);
                intent.putExtra("url", url);
                mContext.startActivity(intent);
            }
        } else {
            String url = VolleyRequestManager.getOpenAPIFullUrl("SetFollower");

            // The request body carries the login key, the target customer number and type Y.
            CommJsonObject jsonParams = new CommJsonObject();
            jsonParams.insert("key_value", key);
            jsonParams.insert("target_encrypt_cust_no", custNo);
            jsonParams.insert("type", "Y");

            // The double cast through the raw Response.Listener type lets the SimpleResult
            // listener pass where a JSONObject listener is declared.
            GsonRequest gsonRequest = VolleyRequestManager.getInstance().createJsonRequest(url, SimpleResult.class, jsonParams,
                    (Response.Listener<JSONObject>) (Response.Listener) new GsonResponseListener<SimpleResult>(mContext) {
                        @Override
                        public void onResult(SimpleResult data) {
                            // Only a non-null result whose resultYN is Y counts as success; any
                            // other result does nothing, and a transport error shows the failure
                            // dialog. On success the entry at the bind-time position is marked
                            // with brand group Y, and the button is restyled as following.
                            if (data != null && "Y".equals(data.getResultYN())) {
                                showAlertDialog(mContext.getString(R.string.success_join_fellow));

                                BannerDataItem item = mList.get(position);
                                item.setBrandGroup("Y");
                                mList.set(position, item);

                                setFollowingBtn(btn);
                            }
                        }

                        @Override
                        public void onPm() {

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            showAlertDialog(mContext.getString(R.string.fail_join_fellow));
                        }
                    });
            // Tagging with this object lets the queue cancel requests from this section by tag.
            gsonRequest.setTag(TotalCurator.this);
            VolleyRequestManager.getVolleyRequestQueue().add(gsonRequest);
        }
    }

    /**
     * Built fresh on every call: default picture while loading and for an empty URI, view reset
     * before loading, a 500 ms fade-in, memory and disk caching, exact scaling and RGB_565 bitmaps
     * (no alpha, two bytes per pixel).
     */
    private DisplayImageOptions getUniversalDisplayImageOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ma_img_curator_default)
                .showImageForEmptyUri(R.drawable.ma_img_curator_default)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return options;
    }

    /**
     * Appends in place only when the new list is non-empty and a backing list already exists; this
     * method never creates a list. Neither this method nor setDataRefresh notifies any view of the
     * change.
     */
    public void addMoreItem(List<BannerDataItem> list) {
        if (list != null && list.size() > 0 && mList != null) {
            mList.addAll(list);
        }
    }

    /**
     * Replaces the list reference and ignores null, so later appends and follow updates go to the
     * caller's list object.
     */
    public void setDataRefresh(List<BannerDataItem> list) {
        if (list != null) {
            mList = list;
        }
    }

    /**
     * Receives the tapped row's action string.
     */
    public abstract void moveLinkPage(String url);

    public class CuratorHolder extends ViewHolder {
        ImageView profile;
        TextView name, description;
        View topDivider, divider, bottomDivider;
        Button btnFellow;

        public CuratorHolder(View itemView) {
            super(itemView);

            profile = (ImageView) itemView.findViewById(R.id.profile_image);
            name = (TextView) itemView.findViewById(R.id.name_text);
            description = (TextView) itemView.findViewById(R.id.description);
            topDivider = itemView.findViewById(R.id.top_divider);
            divider = itemView.findViewById(R.id.divider);
            bottomDivider = itemView.findViewById(R.id.under_divider);
            btnFellow = (Button) itemView.findViewById(R.id.btn_join_fellow);
        }
    }
}
