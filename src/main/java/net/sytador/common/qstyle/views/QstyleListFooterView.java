/*
 * Builds a footer with seven category buttons, a search box and sign-in/register links, and takes
 * the button icons and labels from downloaded category contents. Construction inflates the layout,
 * wires the listeners, sets the sign-in label from the stored login, and then asks ContentsManager
 * for the category list. Each delivery with a new version relabels and re-icons the buttons in
 * list order. Clicks become a group position, a trimmed keyword or a page address, and each is
 * handed to a subclass hook.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.shopping.GroupCategoryDataList;
import net.sytador.common.newweb.WebLogoutHelper;
import net.sytador.common.utils.EventBusUtils.QstyleEventObj;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.CommLoadingDaialog;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.eventbus.EventBus;

/**
 * Footer with category buttons, a keyword search box and sign-in/register links. Subclasses decide
 * how category search, keyword search and web pages are opened. The view registers itself with
 * EventBus in init() and again when reattached (refreshing the sign-in label then), and
 * unregisters when detached from its window.
 */
public abstract class QstyleListFooterView extends RelativeLayout implements View.OnClickListener {

    private Button mWomenBtn;
    private Button mMenBtn;
    private Button mBeautyBtn;
    private Button mLivingBtn;
    private Button mKidsBtn;
    private Button mDigitalBtn;
    private Button mEntertainBtn;
    private EditText mEditSearch;
    private ImageButton mSearchBtn;
    private TextView mRegisterText;
    private TextView mSignInText;

    /**
     * Buttons in the order that category entries are matched to, filled by addArrayList(). Entry i
     * of the loaded data drives button i.
     */
    private ArrayList<Button> buttonArrayList;
    private HorizontalScrollView scrollView;
    /**
     * Optional header passed in through setHomeView(). Only its log count is refreshed, after a
     * logout finishes.
     */
    private MainHeaderView homeNaviView;

    /**
     * Shared by the sign-in and register links. When signed in, the sign-in link logs out instead
     * of opening a page, and the early return keeps startWebActivity from running. Otherwise the
     * login page is built on the SSL site address and the register page on the plain site address.
     */
    View.OnClickListener mSignRegisterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl();
            String linkUrl = null;
            if (v == mSignInText) {
                if (mIsSignIn) {
                    WebLogoutHelper helper = new WebLogoutHelper(getContext(), new CommLoadingDaialog(getContext())) {
                        @Override
                        public void logOutFinished() {
                            // Runs once logout has completed, when the stored login is gone, so
                            // the label flips back to sign in.
                            setSignInState();

                            if(homeNaviView != null) {
                                homeNaviView.setLogCount();
                            }

                        }
                    };
                    helper.logout();
                    return;
                } else {
                    linkUrl = CommApplication.sApplicationInfo.getSiteSSLUrl() + "/gmkt.inc/Mobile/Login/Login.aspx?ReturnUrl=close&noback=Y";
                }

            } else if (v == mRegisterText) {
                linkUrl = webServerUrl + "/gmkt.inc/Mobile/Member/RegisterMember.aspx?ReturnUrl=close&noback=Y";
            }
            startWebActivity(linkUrl);

        }
    };

    /**
     * Records whether stored login info existed at the last setSignInState() call. It decides
     * whether the sign-in link logs out or opens the login page.
     */
    private boolean mIsSignIn;


    /**
     * Version of the category contents last applied. It starts empty, so the first delivery is
     * applied.
     */
    private String categoryVersion = "";

    /**
     * Field initializers run after the superclass constructor, so getContext() already works here.
     * The factor scales the category icons.
     */
    private float mScaleFactor = QstyleUtils.getScaleFactor(getContext());

    public QstyleListFooterView(Context context) {
        super(context);
        init();
        // Loading must follow init(), because the callback uses scrollView and buttonArrayList,
        // which init() assigns.
        loadGruopCategroy();
    }

    public QstyleListFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        loadGruopCategroy();
    }

    private void init() {
        EventBus.getDefault().register(this);

        // Attaches the inflated layout to this view, so the findViewById calls below search it.
        LayoutInflater.from(getContext()).inflate(R.layout.qstyle_view_footer_qstylelist, this, true);

        buttonArrayList = new ArrayList<>();

        scrollView = (HorizontalScrollView) findViewById(R.id.category_btn_scroll_layout);
        mWomenBtn = (Button) findViewById(R.id.category_women_btn);
        mMenBtn = (Button) findViewById(R.id.category_men_btn);
        mBeautyBtn = (Button) findViewById(R.id.category_beauty_btn);
        mLivingBtn = (Button) findViewById(R.id.category_living_btn);
        mKidsBtn = (Button) findViewById(R.id.category_kids_btn);
        mDigitalBtn = (Button) findViewById(R.id.category_digital_btn);
        mEntertainBtn = (Button) findViewById(R.id.category_entertain_btn);

        mEditSearch = (EditText) findViewById(R.id.edit_search);
        mSearchBtn = (ImageButton) findViewById(R.id.search_btn);

        mSignInText = (TextView) findViewById(R.id.footer_sign_inout);
        mRegisterText = (TextView) findViewById(R.id.footer_resigter);

        // Tints the search box background with the theme color. SRC_ATOP keeps the drawable's
        // shape.
        mEditSearch.getBackground().setColorFilter(getResources().getColor(R.color.qstyle_main_theme_color), PorterDuff.Mode.SRC_ATOP);

        mWomenBtn.setOnClickListener(this);
        mMenBtn.setOnClickListener(this);
        mBeautyBtn.setOnClickListener(this);
        mDigitalBtn.setOnClickListener(this);
        mLivingBtn.setOnClickListener(this);
        mKidsBtn.setOnClickListener(this);
        mEntertainBtn.setOnClickListener(this);

        mSignInText.setOnClickListener(mSignRegisterListener);
        mRegisterText.setOnClickListener(mSignRegisterListener);

        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a search, but the handler returns true for every
                // editor action, marking each one as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearchKeywordActivity(v.getText().toString().trim());
                }
                return true;
            }
        });

        mSearchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearchKeywordActivity(mEditSearch.getText().toString().trim());
            }
        });

        // Sets the label during construction, because the attach handler only refreshes it when
        // the view is not already registered.
        setSignInState();

        addArrayList();
    }

    /**
     * This order, not the layout order, decides which category entry each button shows. It matches
     * the group positions 1 to 6 used in onClick.
     */
    private void addArrayList() {
        buttonArrayList.add(mWomenBtn);
        buttonArrayList.add(mBeautyBtn);
        buttonArrayList.add(mMenBtn);
        buttonArrayList.add(mDigitalBtn);
        buttonArrayList.add(mLivingBtn);
        buttonArrayList.add(mKidsBtn);
        buttonArrayList.add(mEntertainBtn);
    }

    private void loadGruopCategroy() {
        try {
            final String contentsName = "ContentsGroupCategory";
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json", GroupCategoryDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isNewContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    // A delivery whose version equals categoryVersion is ignored, so only changed
                    // contents rebuild the buttons.
                    if (!categoryVersion.equals(loadedData.getContentsVersion())) {
                        GroupCategoryDataList parsingDataList = (GroupCategoryDataList) parsingObject;
                        if (parsingDataList != null && parsingDataList.size() > 0) {
                            setButton(parsingDataList, loadedData.getContentsDir());
                        } else {
                            // An empty or missing list hides the whole category strip.
                            scrollView.setVisibility(View.GONE);
                        }
                        categoryVersion = loadedData.getContentsVersion();
                    }
                }
            });
        } catch (Exception e) {
            // Failures are only logged, and the buttons keep the labels and icons the layout gives
            // them.
            e.printStackTrace();
        }
    }

    /**
     * Shows one button per category entry, up to the seven buttons, and hides the rest. For
     * example, three entries show women, beauty and men and hide the other four. Entries past the
     * seventh are ignored. Each icon is read from localFilePath joined with the entry's icon path.
     */
    private void setButton(GroupCategoryDataList groupCategoryDataList, String localFilePath) {
        if (groupCategoryDataList != null && groupCategoryDataList.size() > 0) {

            for (int i = 0; i < buttonArrayList.size(); i++) {
                if (groupCategoryDataList.size() > i) {
                    buttonArrayList.get(i).setVisibility(View.VISIBLE);

                    final String imagePath = groupCategoryDataList.get(i).getIconImage4();
                    // Copy of the loop index for the asynchronous callback, which must update the
                    // same button after the loop has moved on.
                    final int num = i;

                    LocalImageTask tastk = new LocalImageTask() {
                        @Override
                        public void onResultDelivery(Bitmap[] bitmaps) {
                            // A missing bitmap hides the button, so a category with data but no
                            // readable icon is not shown.
                            if (bitmaps[0] == null) {
                                buttonArrayList.get(num).setVisibility(View.GONE);
                            } else {
                                buttonArrayList.get(num).setVisibility(View.VISIBLE);
                                // The icon is drawn above the text, scaled by mScaleFactor.
                                buttonArrayList.get(num).setCompoundDrawablesWithIntrinsicBounds(null, QstyleUtils.getScaledDrawable(getContext(), bitmaps[0], mScaleFactor), null, null);
                            }
                        }
                    };
                    tastk.getBitmaps(localFilePath + imagePath);

                    //multilang 추가
                    String multiLangName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("GroupCategory", groupCategoryDataList.get(i).getSeqNo(), groupCategoryDataList.get(i).getTitle());
                    // An empty translation keeps the label the button already has.
                    if (!multiLangName.equals("")) {
                        buttonArrayList.get(i).setText(multiLangName);
                    }
                } else {
                    buttonArrayList.get(i).setVisibility(View.GONE);
                }
            }
            scrollView.setVisibility(View.VISIBLE);
        } else {
            scrollView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Any view other than the seven buttons falls through with -1. gdlcCode is always empty
        // here.
        int groupPosition = -1;
        String gdlcCode = "";
        if (v == mWomenBtn) {
            groupPosition = 1;
        } else if (v == mBeautyBtn) {
            groupPosition = 2;
        } else if (v == mMenBtn) {
            groupPosition = 3;
        } else if (v == mDigitalBtn) {
            groupPosition = 4;
        } else if (v == mLivingBtn) {
            groupPosition = 5;
        } else if (v == mKidsBtn) {
            groupPosition = 6;
        } else if (v == mEntertainBtn) {
            // The entertainment button maps to 10, not 7.
            groupPosition = 10;
        }
        startSearchCategoryActivity(groupPosition, gdlcCode);
    }

    public void setSignInState() {

        // Any stored login info counts as signed in. The label then reads sign out, and the
        // separator and register link are hidden.
        if (PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue() != null) {
            mIsSignIn = true;
            mSignInText.setText(getContext().getString(R.string.footer_sign_out));
            findViewById(R.id.footer_sline).setVisibility(View.GONE);
            findViewById(R.id.footer_resigter).setVisibility(View.GONE);
        } else {
            mIsSignIn = false;
            mSignInText.setText(getContext().getString(R.string.footer_sign_in));
            findViewById(R.id.footer_sline).setVisibility(View.VISIBLE);
            findViewById(R.id.footer_resigter).setVisibility(View.VISIBLE);
        }
    }

    //로그인 상태 변경
    public void loginStateChanged() {
        setSignInState();
    }

    public void clearFocusEditText() {
        mEditSearch.clearFocus();
    }

    public void setHomeView(MainHeaderView homeNaviView) {
        this.homeNaviView = homeNaviView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            // Login events are missed while detached, so the label is read again from storage.
            setSignInState();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Unregisters before the superclass detach, so no event reaches a detached view.
        super.onDetachedFromWindow();
    }


    private void startSearchCategoryActivity(int groupPosition, String gdlcCode) {
        startSeachCateogry(groupPosition, gdlcCode);
    }

    private void startSearchKeywordActivity(String keyword) {
        startSeachKeyword(keyword);
    }

    /**
     * Receives the position chosen in onClick (1 to 6 or 10, or -1 for other views) and an empty
     * code.
     */
    public abstract void startSeachCateogry(int groupPosition, String gdlcCode);

    /**
     * Receives the trimmed text of the search box, which may be empty, from either the keyboard
     * search action or the search button.
     */
    public abstract void startSeachKeyword(String keyword);

    /**
     * Receives the login or register page address built in mSignRegisterListener.
     */
    public abstract void startWebActivity(String linkUrl);


    /**
     * Called by EventBus for QstyleEventObj posts. It reacts only to the login refresh event, and
     * only when the stored login JSON is empty, as after a logout. This handler does not react to
     * a sign-in.
     */
    public void onEvent(QstyleEventObj event) {
        if (event.getmEventMethodName().equals("Refresh_Login_info")) {
            if (TextUtils.isEmpty(PreferenceLoginManager.getInstance(getContext()).getLoginInfoJson())) {
                setSignInState();
            }
        }
    }
}
