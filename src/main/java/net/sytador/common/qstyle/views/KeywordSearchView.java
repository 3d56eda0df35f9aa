/*
 * Full-width search panel that slides in over a screen, keeps a keyword history list under its
 * text box, and launches the search-results activity. startSearchView must run first: it stores
 * the theme color, tab and sub-tab that getIndexTypeString, the home button and goSearch read
 * later, then shows the panel and, after a delay, opens the history list and keyboard. Typing,
 * touching the box or tapping a history item feeds showKeywordHistoryPopup or goSearch. goSearch
 * saves the word, slides the panel out through disappearSearchLayout, and starts the results
 * screen only once the slide-out animation ends. The shared handler holds the delayed popup task,
 * which closing and onDestory cancel.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.qstyle.activitys.NewSearchTotalActivity;
import net.sytador.common.qstyle.activitys.StyleMainActivity;

/**
 * Acts as its own click listener for the close, home and background views, and as the item
 * listener for the history list.
 */
public class KeywordSearchView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Callback that disappearSearchLayout runs when the slide-out animation ends; goSearch uses it
     * to hold off starting the results screen until then.
     */
    public interface ActionListener {
        void actionAfterAnimationFinished();
    }

    private RelativeLayout mRootLayout;
    private EditText mSearchEdit;
    private Button mCloseButton;
    private ImageButton mHomeButton;
    private ImageButton mCancelButton;
    private ImageButton mGoSearchButton;

    /**
     * Set by startSearchView and setThemeColor, and sent as the "color" extra by the home button
     * and by goSearch.
     */
    private int mThemeColor;
    /**
     * Only getIndexTypeString reads these two; they stay at null and 0 until startSearchView runs.
     */
    private CategoryBar.TabIndex mSelectedTabIndex;
    private int mSelectedSubIndex;

    /**
     * Bound to the looper of the thread that builds the view, so posted tasks run there; it only
     * ever holds the delayed popup task from startSearchView.
     */
    private Handler showListHandler = new Handler();

    private KeywordHistoryListView mKeywordListView;

    public KeywordSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.qstyle_view_home_search, this, true);

        mRootLayout = (RelativeLayout) findViewById(R.id.searchLayout);
        mCloseButton = (Button) findViewById(R.id.btnClose);
        mHomeButton = (ImageButton) findViewById(R.id.btnLogo);
        mSearchEdit = (EditText) findViewById(R.id.editSearch);
        mCancelButton = (ImageButton) findViewById(R.id.cancelBtn);
        mGoSearchButton = (ImageButton) findViewById(R.id.btnSearch);
        mKeywordListView = (KeywordHistoryListView) findViewById(R.id.keyword_history);

        initSearchView();

        // Wraps the edit box background and tints it with a fixed translucent color;
        // startSearchView repeats this each time the panel opens.
        Drawable wrappedDrawable = DrawableCompat.wrap(mSearchEdit.getBackground());
        DrawableCompat.setTint(wrappedDrawable, Color.parseColor("#99eeeeee"));

        mSearchEdit.setBackgroundDrawable(wrappedDrawable);

        // Clearing the text also fires mSearchTextWatcher, which refreshes the history list for
        // empty input.
        mCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchEdit.setText("");
            }
        });

        // A tap on the panel's own background hides the keyboard and the history list.
        mRootLayout.setOnClickListener(this);
        mKeywordListView.setOnItemClickListener(this);
        mCloseButton.setOnClickListener(this);
        mHomeButton.setOnClickListener(this);
    }

    public KeywordHistoryListView getmKeywordListView() {
        return mKeywordListView;
    }

    public EditText getmSearchEdit() {
        return mSearchEdit;
    }

    public Button getmCloseButton() {
        return mCloseButton;
    }

    public ImageButton getmGoSearchButton() {
        return mGoSearchButton;
    }


    @Override
    public void onClick(View v) {
        // Close slides the panel out with no follow-up action. Home brings StyleMainActivity
        // forward with CLEAR_TOP and SINGLE_TOP, which drop activities above an existing instance
        // and reuse it if it is already on top, and passes the current theme color.
        if (v == mCloseButton) {
            disappearSearchLayout(null);
        } else if (v == mRootLayout) {
            hideKeywordListView();
        } else if (v == mHomeButton) {
            Intent mainIntent = new Intent(getContext(), StyleMainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mainIntent.putExtra("color", mThemeColor);
            getContext().startActivity(mainIntent);
        }
    }

    /**
     * Order matters here: the fields are stored before anything reads them, the text is cleared
     * before the delayed task so the popup opens on empty input, and focus is requested so
     * showSoftInput has a focused target.
     */
    public void startSearchView(int color, CategoryBar.TabIndex tabIndex, int subTabIndex) {
        mThemeColor = color;
        mSelectedTabIndex = tabIndex;
        mSelectedSubIndex = subTabIndex;

        mRootLayout.setBackgroundColor(color);

        Drawable wrappedDrawable = DrawableCompat.wrap(mSearchEdit.getBackground());
        DrawableCompat.setTint(wrappedDrawable, Color.parseColor("#99eeeeee"));

        mSearchEdit.setBackgroundDrawable(wrappedDrawable);

        mCloseButton.setVisibility(View.VISIBLE);

        Animation aniSlide = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_in);
        startAnimation(aniSlide);

        setVisibility(View.VISIBLE);


        // Clearing fires mSearchTextWatcher, which shows the list at once; the delayed task below
        // shows it again along with the keyboard.
        if (!TextUtils.isEmpty(mSearchEdit.getText().toString())) {
            mSearchEdit.setText("");
        }

        mSearchEdit.requestFocus();

        // Runs 500 ms later, after the slide-in has had time to play; disappearSearchLayout and
        // onDestory cancel it if the panel closes first.
        showListHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeywordHistoryPopup(mSearchEdit.getText().toString());

                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mSearchEdit, 0);
            }
        }, 500);
    }


    /**
     * Cancels any pending popup task first, so a quick close is not followed by the list
     * reopening. A non-null listener runs from onAnimationEnd of the slide-out; passing null, as
     * the close button does, just hides the panel.
     */
    public void disappearSearchLayout(final ActionListener listener) {
        showListHandler.removeCallbacksAndMessages(null);
        hideKeywordListView();

        Animation aniSlide = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_out);
        aniSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null)
                    listener.actionAfterAnimationFinished();
            }
        });

        startAnimation(aniSlide);
        setVisibility(View.GONE);
    }

    public void setThemeColor(int color) {
        mThemeColor = color;
        mRootLayout.setBackgroundColor(color);
    }

    /**
     * Maps the tab state saved by startSearchView to an index type name. MARKET gives SQUARE;
     * CURATION with sub-tab 0 or 3 gives THEME, 1 gives POST and 2 gives CURATION_ITEMS. For
     * example, CURATION with sub-tab 2 returns CURATION_ITEMS.toString(). Any other tab or
     * sub-tab, or a call before startSearchView, returns null.
     */
    public String getIndexTypeString() {
        String indexType = null;
        if (mSelectedTabIndex == CategoryBar.TabIndex.MARKET) {
            indexType = SearchTotalIndexBar.IndexType.SQUARE.toString();
        } else if (mSelectedTabIndex == CategoryBar.TabIndex.CURATION) {
            if (mSelectedSubIndex == 0 || mSelectedSubIndex == 3) {
                indexType = SearchTotalIndexBar.IndexType.THEME.toString();
            } else if (mSelectedSubIndex == 1) {
                indexType = SearchTotalIndexBar.IndexType.POST.toString();
            } else if (mSelectedSubIndex == 2) {
                indexType = SearchTotalIndexBar.IndexType.CURATION_ITEMS.toString();
            }
        }

        return indexType;
    }

    public View getCancelButton() {
        return mCancelButton;
    }

    /**
     * Adds a watcher that shows the cancel button while the box holds at least one character and
     * hides it when the box is empty.
     */
    public void startTraceString() {
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    mCancelButton.setVisibility(View.VISIBLE);
                } else {
                    mCancelButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Always hides the keyboard; the list is set GONE only when it is currently visible.
     */
    public void hideKeywordListView() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);

        if (mKeywordListView.getVisibility() == View.VISIBLE) {
            mKeywordListView.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the list visible and rebuilds it from a lowercased copy of the word (default locale),
     * so "Shoes" and "shoes" reach initListView alike.
     */
    private void showKeywordHistoryPopup(String searchWord) {
        mKeywordListView.setVisibility(View.VISIBLE);
        mKeywordListView.initListView(searchWord.toLowerCase());
    }

    private void initSearchView() {

        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search, but returning true marks
                // every editor action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mCancelButton.setVisibility(GONE);
                    goSearch(v.getText().toString().trim());
                }

                return true;
            }
        });

        // On touch-down, reopens the history list if it was hidden. Returning false lets the
        // EditText still handle the touch itself, such as placing the cursor.
        mSearchEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mKeywordListView.getVisibility() != View.VISIBLE) {
                        showKeywordHistoryPopup(mSearchEdit.getText().toString());
                    }
                    mSearchEdit.requestFocus();
                }
                return false;
            }
        });

        // Every text change refreshes the history list through mSearchTextWatcher.
        mSearchEdit.addTextChangedListener(mSearchTextWatcher);

        mGoSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goSearch(mSearchEdit.getText().toString().trim());
            }
        });

        // Touching the list hides the keyboard; returning false keeps scrolling and item clicks
        // working.
        mKeywordListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    /**
     * searchWord must be non-null. Empty or whitespace-only input does nothing. The emptiness test
     * trims, but the word is saved and sent as given. History is saved right away, while the
     * results activity starts only after the slide-out ends, with the keyword and theme color as
     * extras.
     */
    public void goSearch(final String searchWord) {
        if (!TextUtils.isEmpty(searchWord.trim())) {
            mKeywordListView.saveSearchHistory(searchWord);

            disappearSearchLayout(new ActionListener() {
                @Override
                public void actionAfterAnimationFinished() {
                    Intent resultIntent = new Intent(getContext(), NewSearchTotalActivity.class);
                    resultIntent.putExtra("keyword", searchWord);
                    resultIntent.putExtra("color", mThemeColor);
                    getContext().startActivity(resultIntent);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String searchInput = ((TextView) view).getText().toString();
        goSearch(searchInput);
    }

    /**
     * Held as a field so initSearchView can attach it. It acts in onTextChanged, so the list
     * updates on every edit, including deletions down to empty text.
     */
    TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 검색 기록 표시
            showKeywordHistoryPopup(s.toString().trim());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Cancels the delayed popup task and lets the history list release its own resources; the
     * owning screen should call this when it is destroyed.
     */
    public void onDestory() {
        showListHandler.removeCallbacksAndMessages(null);
        mKeywordListView.onDestroy();
    }
}
