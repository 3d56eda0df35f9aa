/*
 * Builds a focusable popup that lists search-result categories under a search field, and hands a
 * search or a tapped row to a subclass through onSearchAction and onItemClickAction. The
 * constructor inflates the layout and wires the search field, search button and list touch
 * handling once. Callers then fill the popup through initDatas and the title setters. Both the
 * keyboard search action and the button read the trimmed input, clear the field and only then pass
 * the text on, so the subclass sees an already empty field. The progress bar starts hidden and
 * initDatas hides it again once the list is set.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.adapter.SearchCategoryPopupAdapter;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.utils.QstyleUtils;

public abstract class CategoryPopup extends PopupWindow {

    private Context mContext;
    private TextView categotyTitleText;
    private EditText searchText;
    private Button searchButton;
    private ListView categoryListView;
    private TextView categoryCountText;
    private TextView categoryHistoryText;
    private ProgressBar mProgressBar;

    public CategoryPopup(Context con) {
        super(con);

        this.mContext = con;

        init();
    }

    /**
     * Runs once from the constructor; every view field is looked up here, so the setters below
     * assume init has finished.
     */
    private void init() {
        setAnimationStyle(android.R.style.Animation_Dialog);
        // Width and height come from dimension resources; the int cast drops any fractional pixel.
        setWidth((int) mContext.getResources().getDimension(R.dimen.popup_category_width));
        setHeight((int) mContext.getResources().getDimension(R.dimen.popup_category_height));
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        // The background drawable together with setOutsideTouchable lets a touch outside the popup
        // dismiss it, and setFocusable lets the EditText take keyboard input.
        setBackgroundDrawable(new BitmapDrawable());

        // Inflated with a null parent, so the popup size comes from setWidth and setHeight above,
        // not from the layout root's own size attributes.
        View contentView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.qstyle_view_search_category_popup, null);

        categotyTitleText = (TextView) contentView.findViewById(R.id.popup_search_in_result_text);

        searchText = (EditText) contentView.findViewById(R.id.popup_search_input_edit);
        searchText.setText("");
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Only the search key triggers a search; other IME actions fall through to the
                // true below and are consumed without effect.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String innerStr = v.getText().toString().trim();
                    searchText.setText("");
                    onSearchAction(innerStr);
                }
                return true;
            }
        });

        searchButton = (Button) contentView.findViewById(R.id.popup_search_btn);
        // The tag holds the same EditText as searchText, and the click handler reads the input
        // through it.
        searchButton.setTag(searchText);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String innerStr = ((EditText) v.getTag()).getText().toString().trim();
                searchText.setText("");
                // The trimmed text may be empty; it is passed on without any check.
                onSearchAction(innerStr);
            }
        });

        categoryListView = (ListView) contentView.findViewById(R.id.popup_category_list);
        categoryCountText = (TextView) contentView.findViewById(R.id.popup_category_count_text);
        categoryHistoryText = (TextView) contentView.findViewById(R.id.popup_search_history_text);
        mProgressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);

        mProgressBar.setVisibility(View.GONE);

        // Hide the soft keyboard as soon as the list is touched
        categoryListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                int action = event.getAction();
                // Reacts only to ACTION_DOWN, so the keyboard hides once per touch rather than on
                // every move.
                if (action == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                }
                // Returning false leaves the event to the ListView, so scrolling and item clicks
                // still work.
                return false;
            }
        });

        setContentView(contentView);
    }

    /**
     * Clears the search field.
     */
    public void initSearchEditTextView() {
        searchText.setText("");
    }

    @Deprecated
    public void showProgress(){
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void setTitleText(String title){
        categotyTitleText.setText(title);
    }

    public void setSubTitleText(String subTitle){
        categoryHistoryText.setText(subTitle);
    }

    public void setMidTitleText(String midTitle){
        categoryCountText.setText(midTitle);
    }

    public String getSubTitleText(){
        return categoryHistoryText.getText().toString();
    }

    public void appendSubTitleText(SpannableStringBuilder sp){
        categoryHistoryText.append(sp);
    }

    public void appendSubTitleText(String string){
        categoryHistoryText.append(string);
    }

    /**
     * Shrinks the history text to 5dp instead of hiding it, so the view keeps its place in the
     * layout. Its layout params must be RelativeLayout.LayoutParams, or the cast throws
     * ClassCastException.
     */
    public void invisibleHistoryText(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) categoryHistoryText.getLayoutParams();
        params.height = QstyleUtils.dipToPx(mContext, 5.0F);
        categoryHistoryText.setLayoutParams(params);
        categoryHistoryText.invalidate();
    }

    public void initDatas(String searchInput, List<SearchResultDataList.CategorySearchResult> underCategoryList, String filterText,
                          CharSequence title) {

        // A new listener is set on each call and replaces the previous one.
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, final int position, long id) {
                onItemClickAction(position);
            }
        });

        categoryHistoryText.setText(title);

        // A non-empty filterText hides both the search field and the button; null or empty shows
        // them.
        if (!TextUtils.isEmpty(filterText)) {
            searchText.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
        } else {
            searchText.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
        }

        // popdepth is 1 when a search input is given and 0 otherwise, and is handed to the
        // adapter.
        int popdepth = 0;
        if (!TextUtils.isEmpty(searchInput)) {
            popdepth = 1;
        }

        categoryListView.setAdapter(new SearchCategoryPopupAdapter(mContext, 0, underCategoryList, popdepth));
        // underCategoryList must not be null because its size is read. Unless the count text
        // already shows the shopping_see_other_category string, it is rebuilt from the
        // left_all_n_category format; for example, 12 categories fills that format with "12".
        if (!categoryCountText.getText().toString().equals(mContext.getString(R.string.shopping_see_other_category))) {
            categoryCountText.setText(String.format(mContext.getResources().getString(R.string.left_all_n_category), String.valueOf(underCategoryList.size())));
        }

        if(mProgressBar.isShown())
            mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Receives the tapped row's position in the list passed to initDatas.
     */
    public abstract void onItemClickAction(int position);

    public abstract void onSearchAction(String innerStr);

}
