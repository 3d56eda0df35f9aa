/*
 * Runs the sticky header of a search result list, which switches between a state view (result
 * title, sort button, search button) and a search view (text field with cancel). Because the
 * header is sticky, taps come from a StickyRecyclerHeadersTouchListener rather than from the child
 * views, so the header click listener hit-tests each tap against the button rectangles and tracks
 * the current mode in isSearchActivate. Searching, sorting and keyboard handling are left to
 * subclasses through the abstract methods. setFakeEditText must be called before the first tap on
 * the search or cancel button, since both paths update that field.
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

public abstract class ItemSearchViewHolder extends QBaseRecyclerAdapter implements DataBindable {
    public static final int VIEW_TYPE = 18;

    private RelativeLayout mStateLayout;
    private RelativeLayout mSearchLayout;
    private ImageButton mSearchCancelBtn;
    private EditText mSearchEt;

    private TextView mFilterTitle;
    private ImageView mArrangeBtn;
    private ImageView mSearchBtn;
    private Context mContext;

    private Rect mSearchRect = new Rect();
    private Rect mArrangeRect = new Rect();
    private Rect mCancelRect = new Rect();
    private Rect mSearchEtRect = new Rect();
    /**
     * Index of the checked sort option in the dialog: 0 for most popular, 1 for most recent.
     */
    private int mSelectedFiler = 0;
    /**
     * false while the state view is in front and true while the search view is; it decides which
     * buttons the next tap is tested against.
     */
    private boolean isSearchActivate = false;
    private String mKeyword = "";
    /**
     * Keyword restored into both text fields when the search view is cancelled.
     */
    private String mSaveKeyword = "";
    private EditText fakeEdit;

    public ItemSearchViewHolder(Context context, View itemView, StickyRecyclerHeadersTouchListener headersTouchListener) {
        super(itemView);

        mStateLayout = (RelativeLayout) itemView.findViewById(R.id.layout_state);
        mSearchLayout = (RelativeLayout) itemView.findViewById(R.id.layout_search);
        mSearchCancelBtn = (ImageButton) itemView.findViewById(R.id.btn_cancel);
        mSearchEt = (EditText) itemView.findViewById(R.id.et_search);

        mFilterTitle = (TextView) itemView.findViewById(R.id.titleText);
        mArrangeBtn = (ImageView) itemView.findViewById(R.id.iconArrow);
        mSearchBtn = (ImageView) itemView.findViewById(R.id.btn_search);

        mContext = context;

        // Registers the hit-testing listener that receives the taps on the sticky header.
        headersTouchListener.setOnHeaderClickListener(mHeaderClickListener);
    }

    public void bindOrderType(String orderType) {
        // "P" selects 0 and "N" selects 1; any other value keeps the previous choice, and a null
        // orderType throws.
        if (orderType.equals("P")) {
            mSelectedFiler = 0;
        } else if (orderType.equals("N")) {
            mSelectedFiler = 1;
        }
    }

    @Override
    public void bindData(Object data) {
        // An Integer is shown as a grouped count, so 12345 becomes "12,345" followed by the
        // post_count string; any other value is cast to String and shown as the keyword, so other
        // types fail the cast.
        if (data instanceof Integer) {
            int totalCount = (int) data;
            String countStr = String.format("%,d", totalCount);
            mFilterTitle.setText(countStr + " " + mContext.getResources().getString(R.string.post_count));
        } else {
            mKeyword = (String) data;
            mFilterTitle.setText(mKeyword);
        }
    }

    public void setFakeEditText(EditText editText) {
        fakeEdit = editText;
    }

    public void setEditTextKeyword(String keyword) {
        mSearchEt.setText(keyword);
        // Puts the cursor after the text; the keyword is also saved so a cancel can restore it.
        mSearchEt.setSelection(mSearchEt.length());
        mSaveKeyword = keyword;
    }

    private StickyRecyclerHeadersTouchListener.OnHeaderClickListener mHeaderClickListener = new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
        @Override
        public void onHeaderClick(RecyclerView recyclerView, View header, int position, long headerId, MotionEvent event) {

            // Only the tap's x comes from the event; y is fixed at half the header's bottom, so a
            // tap anywhere in a button's column hits that button.
            int x = (int) event.getX();
            int y = itemView.getBottom() / 2;

            if (!isSearchActivate) {
                mSearchBtn.getHitRect(mSearchRect);
                mArrangeBtn.getHitRect(mArrangeRect);

                // Opening search moves the cursor to the end in both fields and brings the search
                // view to the front.
                if (mSearchRect.contains(x, y)) {
                    mSearchEt.setSelection(mSearchEt.length());
                    fakeEdit.setSelection(fakeEdit.length());

                    isSearchActivate = true;
                    mSearchLayout.bringToFront();
                } else if (mArrangeRect.contains(x, y)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select");

                    final CharSequence[] choiceList = {mContext.getResources().getString(R.string.most_popular),
                            mContext.getResources().getString(R.string.most_recent)};

                    // The dialog opens with the current choice checked; picking one stores its
                    // index and passes the option's displayed label, not "P" or "N", to sortList.
                    builder.setSingleChoiceItems(choiceList, mSelectedFiler, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mSelectedFiler = which;
                            sortList(choiceList[which].toString());

                            dialog.dismiss();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            } else {
                mSearchCancelBtn.getHitRect(mCancelRect);
                mSearchEt.getHitRect(mSearchEtRect);

                // Cancel restores the saved keyword in both fields, closes the keyboard and brings
                // the state view back.
                if (mCancelRect.contains(x, y)) {
                    mSearchEt.setText(mSaveKeyword);
                    fakeEdit.setText(mSaveKeyword);

                    isSearchActivate = false;
                    hideKeyboard();
                    mStateLayout.bringToFront();

                } else if (mSearchEtRect.contains(x, y)) {
                    mSearchEt.requestFocus();

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // On release, a tap within the right compound drawable's width from the
                        // field's right edge clears both fields: with left 100, width 300 and a
                        // drawable 40 wide, x from 360 to 400 clears. This check needs the field
                        // to have a right drawable.
                        if (x <= (mSearchEt.getLeft() + mSearchEt.getWidth())
                                && x >= (mSearchEt.getLeft() + mSearchEt.getWidth() - mSearchEt.getCompoundDrawables()[2].getBounds().width())) { // 오른쪽 x버튼 눌렀을때
                            mSearchEt.setText("");
                            fakeEdit.setText("");
                        }
                    }

                    showKeyboard(mSearchEt, mSearchActionListener);
                }
            }

            // Redraws the list so the header's changed layer order and text show.
            recyclerView.invalidate();
        }
    };

    private TextView.OnEditorActionListener mSearchActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            boolean handled = false;
            // Only the search action is consumed; any other action returns false so the default
            // handling goes on.
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    // The typed keyword is searched and becomes the title, then the field is
                    // emptied; mSaveKeyword keeps its previous value.
                    mKeyword = mSearchEt.getText().toString();
                    keywordSearch(mKeyword);
                    mFilterTitle.setText(mKeyword);
                    mSearchEt.setText("");
                    handled = true;
                    break;
            }
            return handled;
        }
    };

    public abstract void keywordSearch(String keyword);

    public abstract void sortList(String orderType);

    public abstract void showKeyboard(EditText editText, TextView.OnEditorActionListener actionListener);

    public abstract void hideKeyboard();
}
