/*
 * Drives a sticky list header that shows either a formatted post count or the current keyword. It
 * switches between a state layout, with sort and search buttons, and a search layout, with a text
 * field and cancel button. Taps arrive through the sticky-header touch listener, so onHeaderClick
 * finds the control by testing coordinates against hit rects, and isSearchActivate selects which
 * pair of controls is tested. Subclasses supply searching, keyboard handling and sorting.
 * setFakeEditText must be called before the header is tapped, because both tap branches write to
 * that second field.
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

public abstract class PostSearchViewHolder extends QBaseRecyclerAdapter implements DataBindable {

    public static final int VIEW_TYPE = 18;
    private Context mContext;

    private RelativeLayout mStateLayout;
    private RelativeLayout mSearchLayout;
    private ImageButton mSearchCancelBtn;
    private EditText mSearchEt;
    private EditText fakeEdit;
    private Rect mSearchRect = new Rect();
    private Rect mArrangeRect = new Rect();
    private Rect mCancelRect = new Rect();
    private Rect mSearchEtRect = new Rect();

    /**
     * Index of the checked sort choice, used to preselect the dialog. 0 and 1 are the dialog's
     * first and second entries.
     */
    private int mSelectedFiler = 0;

    private String mKeyword = "";

    /**
     * Keyword put back into both fields when search is cancelled. It is set only by
     * setEditTextKeyword.
     */
    private String mSaveKeyword = "";

    private TextView mFilterTitle;
    private ImageView mArrangeBtn;
    private ImageView mSearchBtn;

    private boolean isSearchActivate = false;

    public PostSearchViewHolder(Context context, View itemView, StickyRecyclerHeadersTouchListener listener) {
        super(itemView);

        mStateLayout = (RelativeLayout) itemView.findViewById(R.id.layout_state);
        mSearchLayout = (RelativeLayout) itemView.findViewById(R.id.layout_search);
        mSearchCancelBtn = (ImageButton) itemView.findViewById(R.id.btn_cancel);
        mSearchEt = (EditText) itemView.findViewById(R.id.et_search);
        mFilterTitle = (TextView) itemView.findViewById(R.id.titleText);
        mArrangeBtn = (ImageView) itemView.findViewById(R.id.iconArrow);
        mSearchBtn = (ImageView) itemView.findViewById(R.id.btn_search);
        mContext = context;

        listener.setOnHeaderClickListener(mHeaderClickListener);
    }

    //0 : L,:1 : N
    public void bindOrderType(String orderType) {
        // Any value other than L or N keeps the current choice. A null orderType throws
        // NullPointerException.
        if (orderType.equals("L"))
            mSelectedFiler = 0;
        else if (orderType.equals("N"))
            mSelectedFiler = 1;
    }

    @Override
    public void bindData(Object o) {
        // An Integer is shown as a grouped count plus the post_count text; for example, 12345
        // becomes 12,345 in an English locale. Anything else is cast to String and stored as the
        // keyword, so other types throw ClassCastException.
        if (o instanceof Integer) {
            int size = (Integer) o;
            String count = String.format("%,d", size);
            mFilterTitle.setText(count + " " + mContext.getResources().getString(R.string.post_count));
        } else {
            mKeyword = (String) o;
            mFilterTitle.setText(mKeyword);
        }
    }

    private StickyRecyclerHeadersTouchListener.OnHeaderClickListener mHeaderClickListener = new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
        @Override
        public void onHeaderClick(RecyclerView recyclerView, View header, int position, long headerId, MotionEvent event) {
            // y is fixed at half the header's bottom edge, so only the horizontal tap position
            // decides which control is hit.
            int x = (int) event.getX();
            int y = itemView.getBottom() / 2;

            if (isSearchActivate == false) {
                // Hit rects are read again on each tap, so they follow the current layout.
                mSearchBtn.getHitRect(mSearchRect);
                mArrangeBtn.getHitRect(mArrangeRect);

                if (mSearchRect.contains(x, y)) {
                    // Entering search mode moves both cursors to the end and brings the search
                    // layout above the state layout.
                    mSearchEt.setSelection(mSearchEt.length());
                    fakeEdit.setSelection(fakeEdit.length());
                    isSearchActivate = true;
                    mSearchLayout.bringToFront();

                } else if (mArrangeRect.contains(x, y)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select");
                    final CharSequence[] choiceList = {
                            mContext.getResources().getString(R.string.most_popular),
                            mContext.getResources().getString(R.string.most_recent)
                    };
                    // The dialog opens with the current choice checked. Choosing stores the new
                    // index and passes the label text, not the index, to sortList.
                    builder.setSingleChoiceItems(choiceList, mSelectedFiler, new DialogInterface.OnClickListener() {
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

                // In search mode, only the cancel button and the text field are tested.
                mSearchCancelBtn.getHitRect(mCancelRect);
                mSearchEt.getHitRect(mSearchEtRect);

                if (mCancelRect.contains(x, y)) {
                    // Cancel restores the saved keyword in both fields, leaves search mode, hides
                    // the keyboard and brings the state layout back on top.
                    mSearchEt.setText(mSaveKeyword);
                    fakeEdit.setText(mSaveKeyword);
                    isSearchActivate = false;
                    hideKeyboard();
                    mStateLayout.bringToFront();

                } else if (mSearchEtRect.contains(x, y)) {

                    mSearchEt.requestFocus();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // On release, a tap within the width of the right compound drawable at the
                        // field's end clears the text. For example, with left 40, width 600 and a
                        // 48-wide icon, x must be 592 to 640. Index 2 is the right drawable,
                        // and it must be set.
                        if (x <= (mSearchEt.getLeft() + mSearchEt.getWidth())
                                && x >= (mSearchEt.getLeft() + mSearchEt.getWidth() - mSearchEt.getCompoundDrawables()[2].getBounds().width())) {
                            mSearchEt.setText("");
                            fakeEdit.setText("");
                        }
                    }

                    // The keyboard is shown on every tap in the field, including a clearing tap,
                    // with mSearchActionListener handling its search key.
                    showKeyboard(mSearchEt, mSearchActionListener);
                }
            }
            // The list is invalidated after every header tap, whether or not a control was hit, so
            // any header change is redrawn.
            recyclerView.invalidate();

        }
    };

    private TextView.OnEditorActionListener mSearchActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Only IME_ACTION_SEARCH is consumed. Returning false for other actions leaves them to
            // default handling.
            boolean isConsumed = false;
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:

                    // Searches for the typed text, shows it as the title and empties the field for
                    // the next search.
                    mKeyword = mSearchEt.getText().toString();
                    keywordSearch(mKeyword);
                    mFilterTitle.setText(mKeyword);
                    mSearchEt.setText("");

                    isConsumed = true;
                    break;
            }

            return isConsumed;
        }
    };

    public void setFakeEditText(EditText fakeEdittext) {
        this.fakeEdit = fakeEdittext;
    }

    /**
     * Also records the text as the keyword that cancel restores.
     */
    public void setEditTextKeyword(String text) {
        mSearchEt.setText(text);
        mSearchEt.setSelection(mSearchEt.length());
        mSaveKeyword = text;
    }

    /**
     * Subclasses run the search, show and hide the keyboard, and re-sort the list; sortList
     * receives the chosen label.
     */
    public abstract void keywordSearch(String keyword);

    public abstract void showKeyboard(EditText editText, TextView.OnEditorActionListener searchActionListener);

    public abstract void hideKeyboard();

    public abstract void sortList(String selectedItem);

}
