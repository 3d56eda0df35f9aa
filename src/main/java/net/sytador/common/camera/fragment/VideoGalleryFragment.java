/*
 * Shows the device's videos in a three-column grid with a duration label on each tile and no
 * selection. onActivityCreated starts GalleryDataHelper.loadVideoList, and its callback, on the UI
 * thread, creates the adapter on the first nonempty result and refreshes it on later ones. Tapping
 * a tile opens VideoPlayActivity with the video's URI under VIDEO_URI_KEY when a thumbnail path is
 * known, and shows an error dialog otherwise. Thumbnails come from the stored path or from an
 * asynchronous lookup whose result is applied only if the holder still shows the same item.
 */
package net.sytador.common.camera.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import net.sytador.common.R;
import net.sytador.common.camera.MainBaseRecyclerViewAdapter;
import net.sytador.common.camera.activity.VideoPlayActivity;
import net.sytador.common.camera.data.MediaData;
import net.sytador.common.camera.util.GalleryDataHelper;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.SquareImageView;

public class VideoGalleryFragment extends Fragment {

    /**
     * Intent extra key under which the tapped video's URI is passed to VideoPlayActivity.
     */
    public static final String VIDEO_URI_KEY = "videoUri";

    private final int GALLERY_ROW_SPAN_COUNT = 3;

    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;

    private GalleryAdapter mAdapter;
    /**
     * Videos from the last nonempty load; null until then.
     */
    private ArrayList<MediaData> mContentsList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layout_gallery, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        mLayoutManager = new StaggeredGridLayoutManager(GALLERY_ROW_SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        // No adapter is set here; loadData creates it once videos exist, so the grid stays empty
        // until the first result.
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setBackgroundColor(Color.WHITE);

        // Replaces the layout's empty-state text with the video-specific message.
        TextView textView = (TextView) view.findViewById(R.id.noItemTextView);
        textView.setText(R.string.no_video_text);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The result is applied on the UI thread and dropped if the fragment is already detached. A
     * null or empty list hides the grid and keeps the previous list and adapter.
     */
    private void loadData() {
        GalleryDataHelper.getInstance(getActivity()).loadVideoList(new GalleryDataHelper.ImageLoadedListener() {
            @Override
            public void onComplete(final ArrayList<MediaData> list) {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null && list.size() > 0) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mContentsList = list;

                            // The first nonempty result creates and attaches the adapter; later
                            // results refresh the existing one.
                            if (mAdapter == null) {
                                mAdapter = new GalleryAdapter();
                                mRecyclerView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }


    private class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * EXIF orientation is not applied, so video thumbnails are shown as stored.
         */
        private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .build();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GalleryItemViewHolder(getInflatedView(parent, R.layout.item_view_gallery));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // getItemViewType returns 0 for every position, so this branch always runs.
            if (holder.getItemViewType() == 0) {
                GalleryItemViewHolder itemViewHolder = (GalleryItemViewHolder) holder;
                itemViewHolder.bindData(mContentsList.get(position));
            }
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getItemCount() {
            return (mContentsList == null) ? 0 : mContentsList.size();
        }

        private View getInflatedView(ViewGroup parent, int resId) {
            View v = LayoutInflater.from(getActivity()).inflate(resId, parent, false);
            return v;
        }

        /**
         * One grid tile with a thumbnail, a mask and a duration label. mBoundData records the
         * current item so late thumbnail results for a recycled holder are dropped.
         */
        private class GalleryItemViewHolder extends MainBaseRecyclerViewAdapter<MediaData> {

            private Qoo10ImageLoader imageLoader = Qoo10ImageLoader.getInstance();

            private SquareImageView mContentsImageView;

            private View mMaskView;

            private TextView mDurationText;

            private MediaData mBoundData;

            public GalleryItemViewHolder(View itemView) {
                super(itemView);

                mContentsImageView = (SquareImageView) itemView.findViewById(R.id.imageView);
                mContentsImageView.changeBorder(Color.parseColor("#dddddd"));
                mMaskView = itemView.findViewById(R.id.viewMask);
                mDurationText = (TextView) itemView.findViewById(R.id.textDuration);

                // The tile layout is shared with the photo grid; its checkbox is hidden because
                // videos cannot be selected here.
                itemView.findViewById(R.id.viewCheckBox).setVisibility(View.GONE);
            }

            /**
             * Non-cancelable dialog showing the platform's generic video error text.
             */
            private void showUnsupportedVideoAlert() {
                new AlertDialog.Builder(getActivity())
                        .setMessage(android.R.string.VideoView_error_text_unknown)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }

            @Override
            public void bindData(final MediaData data) {
                // Set first so callbacks from an earlier binding see a different object and skip
                // their update.
                mBoundData = data;

                if (data != null) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The thumbnail is read at tap time, not at bind time, so a thumbnail
                            // found by the lookup after binding also allows playback. The request
                            // code 80 is passed to the host activity's startActivityForResult, so
                            // the result arrives there.
                            if (!TextUtils.isEmpty(data.getThumbnailUri())) {
                                Intent videoIntent = new Intent(getActivity(), VideoPlayActivity.class);
                                videoIntent.putExtra(VIDEO_URI_KEY, data.getUri());
                                getActivity().startActivityForResult(videoIntent, 80);
                            } else {
                                // thumb이미지가 없는 경우에는 재생하지 못하는 동영상으로 처리한다.
                                showUnsupportedVideoAlert();
                            }
                        }
                    });

                    String thumbUri = data.getThumbnailUri();

                    if (!TextUtils.isEmpty(thumbUri)) {
                        // Only an existing, nonempty file is handed to the loader; a missing or
                        // zero-length file shows the placeholder drawable.
                        File file = new File(thumbUri);
                        if (file.exists() && file.length() > 0) {
                            imageLoader.displayImage("file:///" + thumbUri, mContentsImageView, displayImageOptions);
                        } else {
                            mContentsImageView.setImageResource(R.drawable.qsq_mameimg);
                        }
                    } else {
                        // Clears the recycled image so the tile does not show the previous item
                        // while the lookup runs.
                        mContentsImageView.setImageDrawable(null);
                        GalleryDataHelper.getInstance(getContext()).loadVideoThumbNailUri(data.getId(), new GalleryDataHelper.ThumbNailUriLoadedListener() {
                            @Override
                            public void onComplete(final String uri) {
                                if (!TextUtils.isEmpty(uri)) {
                                    // Stores the path on the item so later binds and the tap check
                                    // see it.
                                    data.setThumbnailUri(uri);

                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Identity check: if the holder now shows another
                                                // item, this result is discarded.
                                                if (mBoundData != data) {
                                                    return;
                                                }

                                                // The same existence and length check as the direct
                                                // path, done on the UI thread before loading.
                                                File file = new File(uri);
                                                if (file.exists() && file.length() > 0) {
                                                    imageLoader.displayImage("file:///" + uri, mContentsImageView, displayImageOptions);
                                                } else {
                                                    mContentsImageView.setImageResource(R.drawable.qsq_mameimg);
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mBoundData != data) {
                                                    return;
                                                }
                                                mContentsImageView.setImageResource(R.drawable.qsq_mameimg);
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }

                    // Shown and updated on every bind, since recycled holders carry the previous
                    // item's text.
                    mDurationText.setVisibility(View.VISIBLE);
                    mDurationText.setText(getTimeString(data.getDuration()));

                    // The mask follows the item's own isSelected flag.
                    mMaskView.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);
                }
            }

            /**
             * Formats a millisecond duration as minutes and seconds without rolling minutes into
             * hours; fractions of a second are cut off. For example 125000 ms gives 125 s, so
             * minute 2 and second 5, shown as "02:05"; 3725000 ms gives "62:05"; 1999 ms gives
             * "00:01".
             */
            private String getTimeString(long duration) {

                // The "00" part of the pattern pads each field to at least two digits.
                NumberFormat numberFormat = new DecimalFormat("##00");

                long seconds = TimeUnit.MILLISECONDS.toSeconds(duration);
                int minute = (int) (seconds / 60);

                return String.format("%s:%s", numberFormat.format(minute), numberFormat.format(seconds - minute * 60));
            }
        }

    }
}
