/*
 * Inflates a bar with three view-type image buttons, a sort title button and a panel of four sort
 * option buttons, and lets the title button open and close that panel. The view wires only the
 * title toggle itself; the panel and the other buttons are handed out through getters so the host
 * can attach its own listeners and read the string tag on each sort option. The title starts out
 * showing the best-selling button's text.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import net.sytador.common.R;
import net.sytador.common.utils.QstyleUtils;

public class SortTypeChangeView extends RelativeLayout {

    private ImageButton mListButton;
    private ImageButton mGalleryButton;
    private ImageButton mPagerButton;
    private RelativeLayout mSortRelative;
    private Button mSortTitleButton;
    private Button mSortBestButton;
    private Button mSortNewButton;
    private Button mSortHighButton;
    private Button mSortLowButton;

    public SortTypeChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.comm_view_sort_type_change, this, true);

        mListButton = (ImageButton) findViewById(R.id.viewtype_list_button);
        // Each view-type button gets one image built by QstyleUtils.getDrawableSelecter from three
        // drawables of the same icon, passed in the order _n, _h, _s; the gallery and big buttons
        // below follow the same pattern.
        mListButton.setImageDrawable(QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_n),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_h),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_s)));

        mGalleryButton = (ImageButton) findViewById(R.id.viewtype_gallery_button);
        mGalleryButton.setImageDrawable(QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_n),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_h),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_s)));

        mPagerButton = (ImageButton) findViewById(R.id.viewtype_big_button);
        mPagerButton.setImageDrawable(QstyleUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_n),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_h),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_s)));

        mSortRelative = (RelativeLayout) findViewById(R.id.sorttype_relative);

        mSortTitleButton = (Button) findViewById(R.id.sorttype_title_button);
        mSortTitleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than VISIBLE, including INVISIBLE, counts as closed, so the
                // first tap after inflation opens the panel. Opening and closing each swap both
                // the background and the right-hand bullet drawable so the title's look tracks the
                // toggle.
                if (mSortRelative.getVisibility() != View.VISIBLE) {
                    mSortRelative.setVisibility(View.VISIBLE);
                    mSortTitleButton.setBackgroundResource(R.drawable.qstyle_list_viewtype_layer);
                    mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_c, 0);
                    
                } else {
                    mSortRelative.setVisibility(View.GONE);
                    mSortTitleButton.setBackgroundResource(R.drawable.qstyle_list_viewtype_bar);
                    mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_o, 0);
                }
            }
        });

        mSortBestButton = (Button) findViewById(R.id.sorttype_best_selling_button);
        // The tags are strings and do not follow the button order: best selling "1", new "2", low
        // "3", high "4". Code that matches on getTag() must compare against these exact strings.
        mSortBestButton.setTag("1");
        mSortNewButton = (Button) findViewById(R.id.sorttype_new_button);
        mSortNewButton.setTag("2");
        mSortHighButton = (Button) findViewById(R.id.sorttype_high_button);
        mSortHighButton.setTag("4");
        mSortLowButton = (Button) findViewById(R.id.sorttype_low_button);
        mSortLowButton.setTag("3");

        // Only the text is copied; the title keeps its layout background and bullet until its
        // first tap.
        mSortTitleButton.setText(mSortBestButton.getText());
    }

    /**
     * The getters return the live child views, so listeners or text set through them act directly
     * on this bar.
     */
    public RelativeLayout getmSortRelative() {
        return mSortRelative;
    }

    public Button getmSortTitleButton() {
        return mSortTitleButton;
    }

    public Button getmSortBestButton() {
        return mSortBestButton;
    }

    public Button getmSortNewButton() {
        return mSortNewButton;
    }

    public Button getmSortHighButton() {
        return mSortHighButton;
    }

    public Button getmSortLowButton() {
        return mSortLowButton;
    }

    public ImageButton getmListButton() {
        return mListButton;
    }

    public ImageButton getmGalleryButton() {
        return mGalleryButton;
    }

    public ImageButton getmPagerButton() {
        return mPagerButton;
    }
}
