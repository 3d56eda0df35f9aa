/*
 * Runs the sticky theme-list header as a two-state control. With search off, the state layout is
 * in front and taps can open the search or the sort dialog; with search on, the search layout is
 * in front and taps can cancel or focus the field. The header's touch listener calls
 * mHeaderClickListener with the tap, which is hit-tested against the child views' rects and ends
 * by invalidating the list so the redrawn header shows the change. The keyword typed in the field
 * reaches keywordSearch through the editor action listener handed to showKeyboard. bindOrderType
 * and setEditTextKeyword seed the sort choice and the keyword that cancel restores.
 */
package net.sytador.common.qstyle.main.holders;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.qstyle.main.DataBindable;
import net.sytador.common.qstyle.main.QBaseRecyclerAdapter;
import net.sytador.common.qstyle.main.stickyheader.StickyRecyclerHeadersTouchListener;

/**
 * Sticky header of the theme list (layout view_theme_filter), like PostSearchViewHolder and
 * ItemSearchViewHolder: a title with the theme count or the keyword, a sort dialog with three
 * orders (most popular "P", most recent "R", most viewed "V") and a search field. The header is
 * only drawn, so taps arrive through the touch listener and are matched by x against the buttons.
 * Subclasses run the search, the sorting and the keyboard.
 */
public abstract class ThemeSearchViewHolder extends QBaseRecyclerAdapter implements DataBindable {

    private final Context mContext;
    private final RelativeLayout mStateLayout;
    private final RelativeLayout mSearchLayout;
    private final ImageButton mSearchCancelBtn;
    private final EditText mSearchEt;
    private final TextView mFilterTitle;
    private final ImageView mArrangeBtn;
    private final ImageView mSearchBtn;

    /**
     * Reused hit rectangles, filled by getHitRect on each tap instead of allocating new ones.
     */
    private final Rect mSearchRect = new Rect();
    private final Rect mArrangeRect = new Rect();
    private final Rect mCancelRect = new Rect();
    private final Rect mSearchEtRect = new Rect();

    /**
     * Index of the checked sort order: 0 popular, 1 recent, 2 viewed.
     */
    private int mSelectedFiler = 0;
    /**
     * Which layout is in front: false for the state layout, true for the search layout; only
     * onHeaderClick changes it.
     */
    private boolean isSearchActivate = false;
    /**
     * Keyword that cancel puts back into the field; only setEditTextKeyword sets it.
     */
    private String mSaveKeyword = "";
    /**
     * Optional second field kept in step with the search field on open and on cancel; when null it
     * is skipped.
     */
    private EditText fakeEdit;

    public ThemeSearchViewHolder(Context context, View itemView, StickyRecyclerHeadersTouchListener headersTouchListener) {
        super(itemView);
        mContext = context;
        mStateLayout = (RelativeLayout) itemView.findViewById(R.id.layout_state);
        mSearchLayout = (RelativeLayout) itemView.findViewById(R.id.layout_search);
        mSearchCancelBtn = (ImageButton) itemView.findViewById(R.id.btn_cancel);
        mSearchEt = (EditText) itemView.findViewById(R.id.et_search);
        mFilterTitle = (TextView) itemView.findViewById(R.id.titleText);
        mArrangeBtn = (ImageView) itemView.findViewById(R.id.iconArrow);
        mSearchBtn = (ImageView) itemView.findViewById(R.id.btn_search);

        // Taps reach this holder only through this listener, set on the given touch listener.
        headersTouchListener.setOnHeaderClickListener(mHeaderClickListener);
    }

    public void bindOrderType(String orderType) {
        // An unknown or null code leaves the current index unchanged.
        if ("P".equals(orderType)) {
            mSelectedFiler = 0;
        } else if ("R".equals(orderType)) {
            mSelectedFiler = 1;
        } else if ("V".equals(orderType)) {
            mSelectedFiler = 2;
        }
    }

    /**
     * An Integer is the theme count, shown grouped ("1,234 Theme"); anything else is shown as
     * the title text.
     */
    @Override
    public void bindData(Object data) {
        if (data instanceof Integer) {
            mFilterTitle.setText(String.format("%,d", (Integer) data) + " " + mContext.getResources().getString(R.string.theme));
        } else {
            // Any other value goes through String.valueOf, so null shows as the text null.
            mFilterTitle.setText(String.valueOf(data));
        }
    }

    public void setFakeEditText(EditText editText) {
        fakeEdit = editText;
    }

    /**
     * Puts the keyword in the search field and keeps it, so cancel can bring it back.
     */
    public void setEditTextKeyword(String keyword) {
        mSearchEt.setText(keyword);
        mSearchEt.setSelection(mSearchEt.length());
        mSaveKeyword = keyword;
    }

    private final StickyRecyclerHeadersTouchListener.OnHeaderClickListener mHeaderClickListener = new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
        @Override
        public void onHeaderClick(RecyclerView recyclerView, View header, int position, long headerId, MotionEvent event) {
            int x = (int) event.getX();
            // Only x is taken from the event; y is fixed at half the item's bottom, so a tap
            // matches a button by its horizontal position alone. With a bottom of 120, every test
            // uses y 60.
            int y = itemView.getBottom() / 2;

            if (!isSearchActivate) {
                mSearchBtn.getHitRect(mSearchRect);
                mArrangeBtn.getHitRect(mArrangeRect);
                if (mSearchRect.contains(x, y)) {
                    mSearchEt.setSelection(mSearchEt.length());
                    if (fakeEdit != null) {
                        fakeEdit.setSelection(fakeEdit.length());
                    }
                    isSearchActivate = true;
                    mSearchLayout.bringToFront();
                } else if (mArrangeRect.contains(x, y)) {
                    showSortDialog();
                }
            } else {
                mSearchCancelBtn.getHitRect(mCancelRect);
                mSearchEt.getHitRect(mSearchEtRect);
                if (mCancelRect.contains(x, y)) {
                    // Cancel drops the typed text by restoring the saved keyword in both fields,
                    // then brings the state layout back to the front.
                    mSearchEt.setText(mSaveKeyword);
                    if (fakeEdit != null) {
                        fakeEdit.setText(mSaveKeyword);
                    }
                    isSearchActivate = false;
                    hideKeyboard();
                    mStateLayout.bringToFront();
                } else if (mSearchEtRect.contains(x, y)) {
                    mSearchEt.requestFocus();
                    showKeyboard(mSearchEt, mSearchActionListener);
                }
            }
            // Needed because the header is drawn by the decoration, so changes to its views only
            // show after the list redraws.
            recyclerView.invalidate();
        }
    };

    private void showSortDialog() {
        final CharSequence[] choiceList = {
                mContext.getResources().getString(R.string.most_popular),
                mContext.getResources().getString(R.string.most_recent),
                mContext.getResources().getString(R.string.most_viewed)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Select");
        // The current index is preselected. On a choice the index is kept, and the choice's
        // displayed label, not the P/R/V code, is passed to sortList.
        builder.setSingleChoiceItems(choiceList, mSelectedFiler, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSelectedFiler = which;
                sortList(choiceList[which].toString());
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private final TextView.OnEditorActionListener mSearchActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Other editor actions return false, leaving them to the default handling.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            String keyword = mSearchEt.getText().toString();
            keywordSearch(keyword);
            // The title takes the keyword and the field is emptied; mSaveKeyword is not changed
            // here.
            mFilterTitle.setText(keyword);
            mSearchEt.setText("");
            return true;
        }
    };

    public abstract void sortList(String condition);

    public abstract void keywordSearch(String keyword);

    public abstract void showKeyboard(EditText editText, TextView.OnEditorActionListener listener);

    public abstract void hideKeyboard();
}
