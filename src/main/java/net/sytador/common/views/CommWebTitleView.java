/*
 * Builds the top bar for web-view screens by inflating one layout and holding its title, back,
 * right-side, talk and progress widgets. Callers take the widgets through the getters and set
 * their text, visibility and click handlers themselves. The methods here only toggle clickability
 * in bulk, hide the right-side buttons, cap the title button width and tint the header background.
 * The cart-selected flag is stored for callers and does not change any widget.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * WebView 화면 상단바 
 */

public class CommWebTitleView extends RelativeLayout {

    private TextView mTitleTextView;
    private Button mTitleMiniShopButton;
    private ImageButton mLeftButton;
    private Button mRightButton;
    private Button mRightListTypeButton;
    private Button mRightMiniShopButton;
    private Button mRightCartSelectButton;
    private ProgressBar mHeaderProgress;
    private Button mRightCategoryButton;
    private ImageButton mLiveTalkButton;
    private ImageButton mJoinFellowButton;
    private ImageView mTalkRightLine;
    private ImageView mTalkLeftLine;

    private boolean mIsCartSelected = false;

    public CommWebTitleView(Context context) {
        super(context);
        init();
    }

    public CommWebTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.qstyle_view_webview_top, this, true);

        mTitleTextView = (TextView) findViewById(R.id.title_textview);
        mTitleMiniShopButton = (Button) findViewById(R.id.title_button);
        mLeftButton = (ImageButton) findViewById(R.id.back_button);
        mRightButton = (Button) findViewById(R.id.right_button);
        mRightListTypeButton = (Button) findViewById(R.id.right_list_change_button);
        mRightMiniShopButton = (Button) findViewById(R.id.right_seetoday_button);
        mRightCartSelectButton = (Button) findViewById(R.id.right_cart_select_button);
        mHeaderProgress = (ProgressBar) findViewById(R.id.header_progress);
        mRightCategoryButton = (Button) findViewById(R.id.category_button);
        mLiveTalkButton = (ImageButton) findViewById(R.id.title_talk_button);
        mJoinFellowButton = (ImageButton)findViewById(R.id.title_joinfellow_button);
        mTalkLeftLine = (ImageView)findViewById(R.id.title_button_line_left);
        mTalkRightLine = (ImageView)findViewById(R.id.title_button_line_right);
    }

    /**
     * Restores clicks on seven widgets; the back button, join-fellow button and divider lines are
     * not touched, so the back button stays usable while the others are disabled.
     */
    public void enableButtons(){
        mTitleMiniShopButton.setClickable(true);
        mRightButton.setClickable(true);
        mRightListTypeButton.setClickable(true);
        mRightMiniShopButton.setClickable(true);
        mRightCartSelectButton.setClickable(true);
        mRightCategoryButton.setClickable(true);
        mLiveTalkButton.setClickable(true);
    }

    /**
     * Covers the same seven widgets as enableButtons; only clickability changes, so the buttons
     * stay visible and keep their listeners.
     */
    public void disableButtons(){
        mTitleMiniShopButton.setClickable(false);
        mRightButton.setClickable(false);
        mRightListTypeButton.setClickable(false);
        mRightMiniShopButton.setClickable(false);
        mRightCartSelectButton.setClickable(false);
        mRightCategoryButton.setClickable(false);
        mLiveTalkButton.setClickable(false);
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public Button getTitleMiniShopButton() {
        return mTitleMiniShopButton;
    }

    public ImageButton getLeftButton() {
        return mLeftButton;
    }

    public Button getRightCategoryButton() {
        return mRightCategoryButton;
    }

    public Button getRightButton() {
        return mRightButton;
    }

    public Button getRightListTypeButton() {
        return mRightListTypeButton;
    }

    public Button getRightMiniShopButton() {
        return mRightMiniShopButton;
    }

    public Button getRightCartSelectButton() {
        return mRightCartSelectButton;
    }

    public ProgressBar getHeaderProgress() {
        return mHeaderProgress;
    }

    public ImageButton getLiveTalkButton() {
        return mLiveTalkButton;
    }

    public ImageView getTalkRightLine() { return mTalkRightLine;}

    public ImageView getTalkLeftLine() { return mTalkLeftLine;}

    public ImageButton getJoinFellowButton() { return mJoinFellowButton;}

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setCategoryButtonVisiblity(int visibility){
        mRightCategoryButton.setVisibility(visibility);
    }

    public void setOnRightCategoryButtonClickListener(OnClickListener onClickListener){
        mRightCategoryButton.setOnClickListener(onClickListener);
    }

    public boolean isCartSelected() {
        return mIsCartSelected;
    }

    public void setCartSelected(boolean mIsCartSelected) {
        this.mIsCartSelected = mIsCartSelected;
    }

    /**
     * Hides the five right-side buttons so a caller can then show only the one a screen needs; the
     * talk button and its divider lines keep their state.
     */
    public void initRightButtonWidgets() {
        mRightButton.setVisibility(View.GONE);
        mRightListTypeButton.setVisibility(View.GONE);
        mRightMiniShopButton.setVisibility(View.GONE);
        mRightCartSelectButton.setVisibility(View.GONE);
        mRightCategoryButton.setVisibility(View.GONE);
    }

    /**
     * Caps the title button at three quarters of its parent's current width, so a 1080-pixel
     * parent gives 810. Before layout the width is 0 and so is the cap, so call it after the bar
     * has been laid out; the parent must be a RelativeLayout or the cast throws.
     */
    public void setTitleMinishopButtonSize() {
        RelativeLayout parent = (RelativeLayout) mTitleMiniShopButton.getParent();
        int max = parent.getWidth() * 3 / 4;
        mTitleMiniShopButton.setMaxWidth(max);
    }

    /**
     * Colours only the header_layout background, not the buttons or text.
     */
    public void setThemeColor(int color) {
        findViewById(R.id.header_layout).setBackgroundColor(color);
    }
}
