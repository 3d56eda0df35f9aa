/*
 * Builds the camera screens' bottom button bar in code: one of the three init methods adds a fixed
 * set of buttons, each carrying a string tag, and onClick reports the tapped button's tag to the
 * registered listener. Text buttons are wrapped in a FrameLayout, image buttons are added
 * directly, and each gets weight 1 so the buttons share the row width equally. The upload button
 * also holds a red count badge, which setImageCount shows or hides.
 */
package net.sytador.common.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.QstyleUtils;

public class CameraDetailView extends LinearLayout implements View.OnClickListener {

    /**
     * onClick compares a view's tag against these fields with ==, so a tag matches only when it is
     * the same String object stored here, which the add methods set.
     */
    public final String TAG_RETRY = "RETRY";
    public final String TAG_UPLOAD = "UPLOAD";
    public final String TAG_CROP = "CROP";
    public final String TAG_GALLERY = "GALLERY";
    public final String TAG_CANCEL = "CANCEl";
    public final String TAG_COMPLETION = "COMPLETION";

    private CameraDetailBottomViewListener mListener;
    private TextView countTxt;

    public interface CameraDetailBottomViewListener {
        public void onClickView(String tag);
    }

    public CameraDetailView(Context context) {
        super(context);
    }

    public CameraDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Forwards the matching tag. Taps made before a listener is set, or on a view with any other
     * tag such as the blank "" button, are ignored.
     */
    @Override
    public void onClick(View v) {
        if (mListener != null) {
            if (v.getTag() == TAG_RETRY) {
                mListener.onClickView(TAG_RETRY);
            } else if (v.getTag() == TAG_CROP) {
                mListener.onClickView(TAG_CROP);
            } else if (v.getTag() == TAG_UPLOAD) {
                mListener.onClickView(TAG_UPLOAD);
            } else if (v.getTag() == TAG_GALLERY) {
                mListener.onClickView(TAG_GALLERY);
            } else if (v.getTag() == TAG_COMPLETION) {
                mListener.onClickView(TAG_COMPLETION);
            } else if (v.getTag() == TAG_CANCEL) {
                mListener.onClickView(TAG_CANCEL);
            }
        }
    }

    public void setCameraDetailBottomListener(CameraDetailBottomViewListener lsn) {
        mListener = lsn;
    }

    /**
     * The init methods append to the existing children, so calling two of them on one instance
     * leaves both button sets in the bar.
     */
    public void initPreviewFragment() {
        addButton(TAG_RETRY);
        addImageButton(TAG_CROP);
        addButton(TAG_UPLOAD);
    }

    public void initGalleryPagerFragment() {
        addImageButton(TAG_GALLERY);
        addImageButton(TAG_CROP);
        addButton(TAG_UPLOAD);
    }

    /**
     * The empty middle button is a blank filler that takes a third of the width and keeps cancel
     * and completion at the ends; it can be clicked but reports nothing.
     */
    public void initUpLoadImageCrop() {
        addButton(TAG_CANCEL);
        addButton("");
        addButton(TAG_COMPLETION);
    }

    /**
     * The FrameLayout holds the tag, click handling, background and weight; the inner view is only
     * the content centered inside it.
     */
    private void addButton(String tag) {
        FrameLayout v = new FrameLayout(getContext());

        // Replaced in every branch below.
        View btn_view = new View(getContext());

        if (tag.equals(TAG_UPLOAD)) {
            btn_view = addRegisterButton();
        } else if (tag.equals(TAG_RETRY)) {
            btn_view = addTextButton(getContext().getResources().getString(R.string.photo_retry));
        } else if (tag.equals(TAG_CANCEL)) {
            btn_view = addTextButton(getContext().getResources().getString(R.string.cancel_text));
        } else if (tag.equals(TAG_COMPLETION)) {
            btn_view = addTextButton(getContext().getResources().getString(R.string.crop_completion));
        } else {
            btn_view = addTextButton("");
        }

        v.setTag(tag);
        v.setOnClickListener(this);
        v.setBackgroundResource(R.drawable.tap_qsq_register_camera_d);
        v.setLayoutParams(getViewLayoutParams());

        v.addView(btn_view);

        addView(v);
    }

    private View addTextButton(String value) {
        TextView txtBtn = new TextView(getContext());
        txtBtn.setText(value);
        txtBtn.setTextColor(getContext().getResources().getColorStateList(R.color.btn_upload_text_color));
        txtBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.upload_image_bottom_text_size));
        txtBtn.setGravity(Gravity.CENTER);
        txtBtn.setLayoutParams(getItemLayoutParams());
        txtBtn.setPadding(dpToPx(10), 0, dpToPx(10), 0);

        return txtBtn;
    }

    /**
     * Puts the count badge and the label side by side in a horizontal LinearLayout.
     */
    private View addRegisterButton() {
        TextView txtBtn = new TextView(getContext());
        LinearLayout btnLayout = new LinearLayout(getContext());

        LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParams.gravity = Gravity.CENTER;

        txtBtn.setLayoutParams(tvParams);
        txtBtn.setText(R.string.upload_photo_register);
        txtBtn.setGravity(Gravity.CENTER);
        txtBtn.setTextColor(getContext().getResources().getColorStateList(R.color.btn_upload_text_color));
        txtBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.upload_image_bottom_text_size));
        txtBtn.setPadding(dpToPx(3), 0, dpToPx(10), 0);

        btnLayout.addView(addCountView());
        btnLayout.addView(txtBtn);
        btnLayout.setLayoutParams(getItemLayoutParams());

        return btnLayout;
    }

    /**
     * Keeps the badge in countTxt so setImageCount can reach it. Only addRegisterButton calls
     * this, so the badge exists only after an init method that adds TAG_UPLOAD.
     */
    private TextView addCountView() {
        countTxt = new TextView(getContext());
        countTxt.setBackgroundResource(R.drawable.bg_qsq_register_selected_red);
        countTxt.setGravity(Gravity.CENTER);
        countTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.upload_image_count_text_size));
        countTxt.setTextColor(Color.parseColor("#ffffff"));

        LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER;
        countTxt.setLayoutParams(p);

        return countTxt;
    }

    private void addImageButton(String tag) {
        ImageButton btn = new ImageButton(getContext());
        if (tag.equals(TAG_CROP)) {
            btn.setImageResource(R.drawable.btn_tab_crop);
        } else if (tag.equals(TAG_GALLERY)) {
            btn.setImageResource(R.drawable.btn_tab_gallery);
        }
        btn.setTag(tag);
        btn.setBackgroundResource(R.drawable.tap_qsq_register_camera_d);
        btn.setOnClickListener(this);
        btn.setLayoutParams(getViewLayoutParams());
        addView(btn);
    }

    /**
     * A count of 3 shows "3"; zero or a negative count hides the badge with GONE, so it takes no
     * space.
     */
    public void setImageCount(int imageCount) {
        if (imageCount > 0) {
            countTxt.setVisibility(View.VISIBLE);
            countTxt.setText("" + imageCount);
        } else {
            countTxt.setVisibility(View.GONE);
        }
    }

    /**
     * With weight 1 on each button, three buttons split the row into equal thirds.
     */
    private LinearLayout.LayoutParams getViewLayoutParams() {
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p.weight = 1f;
        return p;
    }

    /**
     * Fixed 33dp height, centered inside the wrapping FrameLayout.
     */
    private ViewGroup.LayoutParams getItemLayoutParams() {
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dpToPx(33));
        p.gravity = Gravity.CENTER;
        return p;
    }

    /**
     * Converts dp to pixels through QstyleUtils for the current context's screen density.
     */
    private int dpToPx(int i) {
        return QstyleUtils.dipToPx(getContext(), i);
    }

}
