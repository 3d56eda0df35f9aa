/*
 * Inflates a header bar with a title, a back button, a right button and a guide button, and
 * forwards title and right-button taps to a HeaderButtonClickListener. Back does not use the
 * listener. It starts StyleMainActivity, clearing activities above it, and passes the current
 * theme color. The guide button stays hidden until setGuideVisible receives non-empty title and
 * contents. Tapping it shows a drop-down popup built once from the text stored at that moment.
 * setThemeColor both paints the header and sets the color sent on back.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.qstyle.activitys.StyleMainActivity;
import net.sytador.common.utils.QstyleUtils;

public class HeaderNavigationView extends RelativeLayout implements View.OnClickListener {
    private HeaderButtonClickListener mListener;
    private ImageButton mBackButton;
    private ImageButton mGuideButton;
    private ImageButton mRightButton;
    private TextView mTitleTextView;
    private RelativeLayout mHeaderLayout;
    private PopupWindow mPopup;
    /**
     * Stays 0 until setThemeColor runs, and goBack sends it as the "color" extra.
     */
    private int mThemeColor = 0;

    private String title;
    private String contents;

    public HeaderNavigationView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public void setOnButtonClickListener(HeaderButtonClickListener clickListener) {
        mListener = clickListener;
    }

    private void init() {
        // attachToRoot true makes the layout's children children of this view, so the findViewById
        // calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.qstyle_header_layout, this, true);
        mTitleTextView = (TextView) findViewById(R.id.title_textview);
        mHeaderLayout = (RelativeLayout) findViewById(R.id.header_layout);
        mRightButton = (ImageButton) findViewById(R.id.right_button);
        mBackButton = (ImageButton) findViewById(R.id.back_button);
        mTitleTextView.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        mGuideButton = (ImageButton) findViewById(R.id.btn_guide);
        mGuideButton.setVisibility(View.GONE);
        mGuideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGuidePopup();
            }
        });
    }

    /**
     * The button is shown only when isVisible is true and both strings are non-empty, and a false
     * flag never hides a button already shown. The strings are stored even when the button stays
     * hidden.
     */
    public void setGuideVisible(boolean isVisible, String title, String contents) {
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(contents)) {
            if (isVisible) {
                mGuideButton.setVisibility(View.VISIBLE);
            }
        }

        this.title = title;
        this.contents = contents;
    }

    private void showGuidePopup() {
        // The popup is built on the first tap only, and the title and contents are copied into it
        // then. Later setGuideVisible calls do not change the text of a popup that already exists.
        if (mPopup == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.qstyle_view_header_guide_popup, null);

            TextView text_title = (TextView) contentView.findViewById(R.id.text_title);
            TextView text_contents = (TextView) contentView.findViewById(R.id.text_contents);
            ImageView btn_close = (ImageView) contentView.findViewById(R.id.btn_close);

            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopup.dismiss();
                }
            });

            text_title.setText(this.title);
            text_contents.setText(this.contents);
            
            mPopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mPopup.setTouchable(true);
            mPopup.setFocusable(true);
            mPopup.setOutsideTouchable(true);
            // A non-null background drawable, together with setOutsideTouchable, lets a touch
            // outside dismiss the popup.
            mPopup.setBackgroundDrawable(new BitmapDrawable());
        }
        // Places the drop-down 10 dp below the header's bottom edge, converted to pixels for the
        // screen density.
        int popupY = QstyleUtils.dipToPx(getContext(), 10.0F);
        mPopup.showAsDropDown(this, 0, popupY);
    }

    public void setTitleTextView(String title) {
        mTitleTextView.setText(title);
    }

    @Override
    public void onClick(View view) {
        // Matches by identity against the three views registered in init. The guide button has its
        // own listener, so it never reaches here.
        if (view == mTitleTextView) {
            titleClick();
        } else if (view == mBackButton) {
            goBack();
        } else if (view == mRightButton) {
            doRightMenu();
        }
    }

    private void titleClick() {
        if (mListener != null) {
            mListener.titleClick();
        }

    }

    private void doRightMenu() {
        if (mListener != null) {
            mListener.doRightMenu();
        }

    }

    private int getColor(int id) {
        return getResources().getColor(id);
    }

    private void goBack() {
        Intent mainIntent = new Intent(getContext(), StyleMainActivity.class);
        // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing StyleMainActivity
        // and delivers this intent to it rather than creating a new instance.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mainIntent.putExtra("color", mThemeColor);
        getContext().startActivity(mainIntent);
    }

    public ImageButton getmRightButton() {
        return mRightButton;
    }

    public TextView getmTitleTextView() {
        return mTitleTextView;
    }

    public interface HeaderButtonClickListener {
        void titleClick();

        void doRightMenu();
    }

    public void setThemeColor(int themeColor) {
        this.mThemeColor = themeColor;
        // mHeaderLayout is set in init, so this works any time after construction.
        mHeaderLayout.setBackgroundColor(themeColor);
    }

}
