/*
 * Shows the device's photos in a three-column grid and lets the user tick up to
 * CameraActivity.MAX_SELECT_COUNT of them for upload. onActivityCreated starts an asynchronous
 * load through GalleryDataHelper, whose callback switches to the UI thread, stores the list in
 * mContentsList and refreshes the adapter. The selection itself lives in the UpLoadImageDataHelper
 * singleton, keyed by media id, while mSelectedCountReference mirrors its size so the touch and
 * check handlers can enforce the limit and update the count badge; onResume resyncs that counter
 * from the helper. Tapping the badge collects the selected URIs, preferring crop results, and
 * hands them to CameraActivity.uploadImages.
 */
package net.sytador.common.camera.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.camera.MainBaseRecyclerViewAdapter;
import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.camera.activity.CameraDetailActivity;
import net.sytador.common.camera.data.MediaData;
import net.sytador.common.camera.util.GalleryDataHelper;
import net.sytador.common.camera.util.UpLoadImageDataHelper;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.SquareImageView;

public class PhotoGalleryFragment extends Fragment {

    /**
     * Number of columns in the staggered grid.
     */
    private final int GALLERY_ROW_SPAN_COUNT = 3;

    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;

    private GalleryAdapter mAdapter;
    /**
     * Photos from the last nonempty load; null before that, which getItemCount treats as zero
     * items.
     */
    private ArrayList<MediaData> mContentsList;

    private View mSelectedCountLayout;
    private TextView mSelectedCount;
    /**
     * Local copy of the number of selected photos, read from UpLoadImageDataHelper in onResume and
     * then raised or lowered by the checkbox handler without rereading the helper. The touch
     * handler compares it with MAX_SELECT_COUNT to allow or refuse a new selection.
     */
    private int mSelectedCountReference;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layout_gallery, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        mSelectedCount = (TextView) view.findViewById(R.id.countText);
        mSelectedCountLayout = view.findViewById(R.id.selectedCountLayout);
        // For each selected id this takes the cropped URI if the item has one and the original
        // otherwise, so the upload list matches what the tiles show.
        mSelectedCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> contentsUriList = new ArrayList<>();
                HashMap<String, Uri> selectedItemList = UpLoadImageDataHelper.getInstance(getContext()).getCheckImageMap();
                Iterator<String> iterator = selectedItemList.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Uri uri;
                    if (UpLoadImageDataHelper.getInstance(getContext()).isCropImageUri(key)) {
                        uri = UpLoadImageDataHelper.getInstance(getContext()).getCropImageUri(key);
                    } else {
                        uri = UpLoadImageDataHelper.getInstance(getContext()).getCheckImageUri(key);
                    }
                    String value = uri.toString();
                    if (value.contains("file:")) {
                        value = uri.getPath();
                    }

                    if (!TextUtils.isEmpty(value)) {
                        contentsUriList.add(value);
                    }
                }

                // The cast requires the host to be CameraActivity; any other host throws
                // ClassCastException here.
                CameraActivity cameraActivity = (CameraActivity) getActivity();
                cameraActivity.uploadImages(contentsUriList);
            }
        });

        // GAP_HANDLING_NONE stops the layout manager from moving items between spans to close
        // gaps, so items keep their column while scrolling.
        mLayoutManager = new StaggeredGridLayoutManager(GALLERY_ROW_SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        // The adapter is attached before any data exists; it reports zero items until loadData
        // fills mContentsList.
        mAdapter = new GalleryAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading starts only here, after onCreateView, because the callback writes to
        // mRecyclerView and mAdapter.
        loadData();
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rereads the selection size from the shared helper and rebinds every tile, so the
        // counter, badge and checkboxes all reflect the helper's current state.
        mSelectedCountReference = UpLoadImageDataHelper.getInstance(getContext()).getCheckImageSize();
        initSelectedCount();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the badge with the count when at least one photo is selected; at zero or below it is
     * hidden and the text is left as it was.
     */
    private void initSelectedCount() {
        if (mSelectedCountReference > 0) {
            mSelectedCountLayout.setVisibility(View.VISIBLE);
            mSelectedCount.setText(String.valueOf(mSelectedCountReference));
        } else {
            mSelectedCountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The result is applied on the UI thread; if the fragment is already detached, getActivity is
     * null and the result is dropped. A null or empty list hides the grid and leaves the previous
     * mContentsList in place.
     */
    private void loadData() {
        GalleryDataHelper.getInstance(getActivity()).loadImageList(new GalleryDataHelper.ImageLoadedListener() {
            @Override
            public void onComplete(final ArrayList<MediaData> list) {
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null && list.size() > 0) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mContentsList = list;

                            if (mAdapter != null) {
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

    /**
     * Scrolls to adapter position pos; mRecyclerView is only set in onCreateView, so calling this
     * earlier throws NullPointerException.
     */
    public void setInitializeData(final int pos) {
        mRecyclerView.scrollToPosition(pos);
    }

    private void showNoMoreSelectToast() {
        // The selection limit is substituted into the string resource; the toast uses the
        // application context and is centred on screen.
        String msg = String.format(getString(R.string.guide_can_not_select_anymore), CameraActivity.MAX_SELECT_COUNT);
        Toast toast = Toast.makeText(CommApplication.sAppContext, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Shows a non-cancelable dialog whose only action is OK.
     */
    private void showFileSizeLimitToast() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.upload_file_size_limit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();

    }

    /**
     * 이미지 선택시 액티비티 이동처리
     */
    private int RESULT_GALLERY = 1;

    /**
     * Single view type 0; each position is bound from mContentsList through GalleryItemViewHolder.
     */
    private class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Shared by all tiles: caches in memory and on disk, keeps the old image until the new one
         * loads, and applies EXIF orientation, which is what makes the orientation written into
         * thumbnail files in bindData take effect.
         */
        private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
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
         * One grid tile with a thumbnail, a selection mask and a checkbox. mBoundData records the
         * item currently shown, so results of thumbnail lookups that finish after the holder was
         * recycled for another item are dropped.
         */
        private class GalleryItemViewHolder extends MainBaseRecyclerViewAdapter<MediaData> {

            private final int MAX_SELECT_COUNT = CameraActivity.MAX_SELECT_COUNT;

            private Qoo10ImageLoader imageLoader = Qoo10ImageLoader.getInstance();

            private SquareImageView mContentsImageView;

            private View mMaskView;

            private CheckBox mCheckBox;

            private MediaData mBoundData;

            public GalleryItemViewHolder(View itemView) {
                super(itemView);

                mContentsImageView = (SquareImageView) itemView.findViewById(R.id.imageView);
                mContentsImageView.changeBorder(Color.parseColor("#dddddd"));
                mMaskView = itemView.findViewById(R.id.viewMask);
                mCheckBox = (CheckBox) itemView.findViewById(R.id.viewCheckBox);
            }

            @Override
            public void bindData(final MediaData data) {
                // Set before anything else so pending callbacks from an earlier binding see a
                // different object and skip their update.
                mBoundData = data;

                if (data != null) {

                    // Opens the detail screen with a list of this item alone, as the whole list
                    // can outgrow an intent. The result goes to the activity's onActivityResult
                    // under request code 77.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(getActivity(), CameraDetailActivity.class);
                            i.putExtra("FragmentType", RESULT_GALLERY);
                            i.putExtra("Position", 0);
                            i.putExtra("ContentsList", new ArrayList<MediaData>(Collections.singletonList(data)));
                            getActivity().startActivityForResult(i, 77);
                        }
                    });

                    // The tile image is chosen in order: the crop bitmap if the item has a crop,
                    // else the known thumbnail path, else an asynchronous thumbnail lookup.
                    final String thumbUri = data.getThumbnailUri();
                    Uri imageUri = Uri.parse(data.getUri());
                    if (UpLoadImageDataHelper.getInstance(getContext()).isCropImageUri(data.getId())) {
                        imageUri = UpLoadImageDataHelper.getInstance(getContext()).getCropImageUri(data.getId());
                        // Decodes the crop at the tile's current size, which is 0 by 0 if the view
                        // has not been laid out yet; on a null bitmap the previous image stays.
                        Bitmap bitmap = UpLoadImageDataHelper.getInstance(getContext()).getCropThumbBitmap(imageUri, itemView.getWidth(), itemView.getHeight());
                        if (bitmap != null) {
                            mContentsImageView.setImageBitmap(bitmap);
                        }
                    } else {

                        if (!TextUtils.isEmpty(thumbUri)) {
                            imageLoader.displayImage("file:///" + thumbUri, mContentsImageView, displayImageOptions);
                        } else {
                            // Clears the recycled image so the tile does not show the previous
                            // item while the lookup runs.
                            mContentsImageView.setImageDrawable(null);
                            GalleryDataHelper.getInstance(getContext()).loadPhotoThumbNailUri(data.getId(), new GalleryDataHelper.ThumbNailUriLoadedListener() {
                                @Override
                                public void onComplete(final String uri) {
                                    if (!TextUtils.isEmpty(uri)) {
                                        // Stores the path on the item so later binds take the
                                        // direct branch above.
                                        data.setThumbnailUri(uri);

                                        try {
                                            // Writes the item's rotation into the thumbnail file's
                                            // EXIF orientation tag so the loader, which honours
                                            // EXIF, shows it upright; a failed write is only
                                            // logged and the thumbnail is still shown.
                                            int orientation = ImageUtils.degreeToOrientation(data.getDegree());

                                            ExifInterface exifInterface = new ExifInterface(uri);
                                            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
                                            exifInterface.saveAttributes();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Identity check: if the holder now shows another
                                                    // item, this result is discarded.
                                                    if (mBoundData == data) {
                                                        imageLoader.displayImage("file:///" + uri, mContentsImageView, displayImageOptions);
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mBoundData == data) {
                                                        mContentsImageView.setImageResource(R.drawable.qsq_mameimg);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        }
                    }

                    mMaskView.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);
                    // The listener is removed before setChecked so restoring a recycled holder's
                    // state does not fire onCheckedChanged and change the counter and selection
                    // map.
                    mCheckBox.setOnCheckedChangeListener(null);

                    // The checked state comes from the shared selection map, not from the item's
                    // own isSelected flag.
                    boolean isSelected = (UpLoadImageDataHelper.getInstance(getContext()).isCheckImageUri(data.getId()));

                    mCheckBox.setChecked(isSelected);
                    mMaskView.setVisibility(isSelected ? View.VISIBLE : View.GONE);

                    // Copy for use in the listener; it is the crop URI when the item has a crop,
                    // so the size limit is checked against the crop.
                    final Uri tempImageUri = imageUri;
                    // Runs on ACTION_UP before the checkbox toggles; returning true consumes the
                    // tap so the state never changes. Below the limit a file over the size limit
                    // is refused with the dialog. At the limit, a checked tile can still be
                    // unchecked while an unchecked one shows the toast, e.g. with a limit of 3 and
                    // 3 selected, tapping a fourth tile only shows the toast.
                    mCheckBox.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (mSelectedCountReference < MAX_SELECT_COUNT) {
                                    if (!UpLoadImageDataHelper.getInstance(getContext()).checkImageSizeLimit(tempImageUri)) {
                                        showFileSizeLimitToast();
                                        return true;
                                    }

                                } else {
                                    // 이미 선택이 되어 있는 경우 변경해준다.
                                    if (mCheckBox.isChecked()) {
                                        return false;
                                    } else {
                                        showNoMoreSelectToast();
                                        return true;
                                    }
                                }
                            }

                            return false;
                        }
                    });

                    // Keeps counter, selection map, mask and badge in step with each toggle, e.g.
                    // with 2 selected, checking a tile makes the count 3, adds its id with its
                    // original URI and the badge shows 3. Unchecking removes the id and lowers the
                    // count.
                    mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            // The update is applied only while the counter has not gone past
                            // MAX_SELECT_COUNT; the touch handler refuses new ticks once the limit
                            // is reached.
                            if (mSelectedCountReference <= MAX_SELECT_COUNT) {

                                if (isChecked) {
                                    mSelectedCountReference ++;
                                    UpLoadImageDataHelper.getInstance(getContext()).putCheckImageMap(data.getId(), Uri.parse(data.getUri()));
                                } else {
                                    mSelectedCountReference --;
                                    UpLoadImageDataHelper.getInstance(getContext()).removeCheckImage(data.getId());
                                }

                                mMaskView.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                                if (mSelectedCountReference > 0) {
                                    mSelectedCountLayout.setVisibility(View.VISIBLE);
                                } else {
                                    mSelectedCountLayout.setVisibility(View.GONE);
                                }


                                mSelectedCount.setText(String.valueOf(mSelectedCountReference));

                            }
                        }
                    });

                }
            }
        }

    }
}
