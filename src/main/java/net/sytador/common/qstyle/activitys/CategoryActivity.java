/*
 * Shows a scrolling list of product category groups loaded from downloaded contents, each row with
 * a group image, a localized group name and a grid of subcategory labels. onCreate sets up the
 * header and bottom bar, then init finds the list, reads the scale factor and asks ContentsManager
 * for the "ContentsMainCategory3" data. Each load callback with a new version passes the groups to
 * createView, which fills or refreshes a CategoryAdapter. The adapter builds a CategoryRowItem per
 * position, and tapping a group or a subcategory opens SearchCategoryActivity with the group
 * number or the subcategory code. The bottom bar scrolls the list to the top, opens the cart or
 * Qbox, or closes the page.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.QBaseActivity;
import net.sytador.common.jsonentity.qstyle.ContentsMainCategoryDataList;
import net.sytador.common.pagelog.PageWritable;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.HeaderNavigationView;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.views.GridAdapterView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class CategoryActivity extends QBaseActivity implements PageWritable {

    private HeaderNavigationView mHeaderNavigationView;
    private ListView mListView;
    private BottomNavigationView mBottomView;

    private CategoryAdapter mAdapter;
    /**
     * Read once in init and used in each row's image callback to scale the group icon, so it has
     * to be set before any row is drawn.
     */
    private float mScaleFactor;

    /**
     * Version of the contents last handled by the load callback; a callback carrying the same
     * version leaves the list as it is.
     */
    private String categoryVersion = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qstyle_activity_category);

        initHeaderView();
        initBottomView();
        init();
    }

    protected void initHeaderView() {
        mHeaderNavigationView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderNavigationView.setThemeColor(getThemeColor());
        mHeaderNavigationView.setTitleTextView(getResources().getString(R.string.tab_category));
    }

    private void init() {
        // mListView must be assigned before loadCategory runs, because createView attaches or
        // refreshes its adapter from the load callback.
        mListView = (ListView) findViewById(R.id.category_list);
        mScaleFactor = QstyleUtils.getScaleFactor(this);

        loadCategory();
        updateMultiLang();
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        // The bottom bar gets the same URI that getPageUri returns for this page.
        mBottomView.setPageUri(getPageUri());
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void moveScroll() {
                // Jumps to the first row, with its top aligned to the list's top edge.
                mListView.setSelectionFromTop(0, 0);
            }

            @Override
            public void goFoward() {

            }

            @Override
            public void share() {

            }

            @Override
            public void goCart() {
                // The cart URL is the configured site URL plus a fixed path, and it is passed in
                // the "url" extra together with the theme color.
                String rootUrl = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx";

                Intent intent = new Intent(getApplicationContext(), StyleCartActivity.class);
                intent.putExtra("color", getThemeColor());
                // REORDER_TO_FRONT brings a running StyleCartActivity to the front instead of
                // stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("url", rootUrl);

                startActivity(intent);
            }

            @Override
            public void goQbox() {
                Intent intent = new Intent(getApplicationContext(), QboxActivity.class);
                intent.putExtra("color", getThemeColor());
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
    }

    private void loadCategory() {
        try {
            String contentsName = "ContentsMainCategory3";
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json", ContentsMainCategoryDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    // Only a version that differs from the last one handled reaches createView.
                    // The version is recorded even when the list is null or empty, so later
                    // callbacks with that same version do not retry it.
                    if (!categoryVersion.equals(loadedData.getContentsVersion())) {
                        // The parsed result arrives as a generic T, so it is cast back to the
                        // requested class before use.
                        ContentsMainCategoryDataList parsingDataList = (ContentsMainCategoryDataList) parsingObject;
                        if (parsingDataList != null && parsingDataList.size() > 0) {
                            // Row images are resolved against the contents directory that came
                            // with this load.
                            createView(parsingDataList, loadedData.getContentsDir());
                        }
                        categoryVersion = loadedData.getContentsVersion();
                    }
                }
            });
        } catch (Exception e) {
            // A failure while starting the load is only printed, and the list stays empty.
            e.printStackTrace();
        }
    }

    private void updateMultiLang() {
        ContentsManager.getInstance().updateMultiLangWithCache();
    }

    /**
     * The first call creates the adapter and attaches it to the list; later calls refresh it with
     * a newer version's groups.
     */
    private void createView(List<ContentsMainCategoryDataList.GroupData> objects, String localFilePath) {
        if (mAdapter == null) {
            mAdapter = new CategoryAdapter(getApplicationContext(), 0, objects, localFilePath);
            mListView.setAdapter(mAdapter);
        } else {
            // Above API 11 the existing adapter is cleared and refilled in place; at API 11 and
            // below a new adapter is built and attached instead.
            if (Build.VERSION.SDK_INT > 11) {
                mAdapter.clear();
                mAdapter.addAll(objects);
            } else {
                mAdapter = new CategoryAdapter(getApplicationContext(), 0, objects, localFilePath);
                mListView.setAdapter(mAdapter);
            }
        }
    }

    @Override
    public String getPageUri() {
        return "styleh://category";
    }

    @Override
    public View getPageContainer() {
        return findViewById(R.id.rootLayout);
    }

    @Override
    public String getPageTitle() {
        // The title is whatever text title_textview currently shows, not a stored value.
        TextView titleTextView = (TextView) findViewById(R.id.title_textview);
        return titleTextView.getText().toString();
    }


    /**
     * One list row built from the shopping_item_category layout, holding the group button and the
     * subcategory grid.
     */
    public class CategoryRowItem extends LinearLayout {
        TextView groupButton;
        GridAdapterView iconView;

        public CategoryRowItem(Context context) {
            super(context);
            init();
        }

        private void init() {
            LayoutInflater.from(getContext()).inflate(R.layout.shopping_item_category, this, true);

            groupButton = (TextView) findViewById(R.id.group_button);
            iconView = (GridAdapterView) findViewById(R.id.icon_view);
            iconView.setExpanded(true);
        }

        /**
         * Fills the grid with one TextView per subcategory; groupNumber is captured for use by the
         * click handler.
         */
        public void setIconItems(final int groupNumber, final List<ContentsMainCategoryDataList.GdlcData> list) {
            iconView.setAdapter(new ArrayAdapter<ContentsMainCategoryDataList.GdlcData>(getContext(), 0, list) {

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    // A new TextView is created for every position, and convertView is not reused.
                    TextView icon = new TextView(getContext());

                    // Looks up the localized name by subcategory code in the "CategoryMultiLang"
                    // table, passing the plain name as the fallback argument.
                    final String multiLangName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", list.get(position).getGdlcCode(), list.get(position).getGdlcName());

                    icon.setTextColor(Color.parseColor("#7a7a7a"));
                    icon.setText(multiLangName);
                    icon.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // The label turns bold while pressed and returns to normal on release
                            // or cancel. Returning false lets the touch continue to the click
                            // listener below.
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                ((TextView) v).setTypeface(null, Typeface.BOLD);
                            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                                ((TextView) v).setTypeface(null, Typeface.NORMAL);
                            }
                            return false;
                        }
                    });
                    // The dimension is read in pixels and applied with COMPLEX_UNIT_PX, so it is
                    // not scaled a second time.
                    icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.category_icon_text_size));

                    final int temp = position;
                    icon.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the subcategory search with the localized label as the title
                            // and this item's code.
                            startActivity(multiLangName, "", list.get(temp).getGdlcCode(), groupNumber);
                        }
                    });
                    return icon;
                }
            });
        }
    }

    /**
     * Adapter over the group list whose localFilePath is the contents directory put in front of
     * each image name.
     */
    public class CategoryAdapter extends ArrayAdapter<ContentsMainCategoryDataList.GroupData> {

        private String localFilePath;

        public CategoryAdapter(Context context, int resource, List<ContentsMainCategoryDataList.GroupData> objects, String localFilePath) {
            super(context, resource, objects);
            this.localFilePath = localFilePath;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so every call inflates a new row and starts a new image
            // load.
            final CategoryRowItem rowItem = new CategoryRowItem(getApplicationContext());

            String imagePath;
            // grImage4 is preferred, and grImage is used only when grImage4 is null or empty.
            if (!TextUtils.isEmpty(getItem(position).getGrImage4())) {
                imagePath = getItem(position).getGrImage4();
            } else {
                imagePath = getItem(position).getGrImage();
            }
            // The bitmap is delivered to onResultDelivery; when the first entry is null, the
            // button gets no compound drawables at all.
            new LocalImageTask() {
                @Override
                public void onResultDelivery(Bitmap[] bitmaps) {
                    if (bitmaps[0] != null) {
                        // The scaled group image goes on the left and the category arrow on the
                        // right, so without an image the arrow is not shown either.
                        rowItem.groupButton.setCompoundDrawablesWithIntrinsicBounds(QstyleUtils.getScaledDrawable(getApplicationContext(), bitmaps[0], mScaleFactor), null, getContext().getResources().getDrawable(R.drawable.shopping_btn_category_arrow), null);
                    }
                }
            }.getBitmaps(localFilePath + imagePath);

            // Group names are looked up using the group number as a string; for example, group 7
            // uses the key "7".
            final String multiLangName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang",
                    Integer.toString(getItem(position).getGrNumber()), getItem(position).getGrName());

            // An empty lookup result falls back to the raw group name, HTML-decoded so that
            // entities in it display as characters.
            if (multiLangName.equals("")) {
                Spanned escaped = Html.fromHtml(getItem(position).getGrName());
                rowItem.groupButton.setText(escaped);
            } else {
                rowItem.groupButton.setText(multiLangName);
            }

            int grGdInfo;
            if (!TextUtils.isEmpty(getItem(position).getGrGdInfo())) {
                // A value of "12" gives group number 12; a non-numeric value makes parseInt throw
                // NumberFormatException here.
                grGdInfo = Integer.parseInt(getItem(position).getGrGdInfo());
            } else {
                // grGdInfo값이 없을 경우 grNumber로 사용
                grGdInfo = getItem(position).getGrNumber();
            }

            final int groupNumber = grGdInfo;
            rowItem.groupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title passed on is the text the button shows at the time of the tap,
                    // whether localized or decoded.
                    startGroupActivity(rowItem.groupButton.getText().toString(), groupNumber);
                }
            });

            // The subcategory grid gets the same group number that the group button uses.
            rowItem.setIconItems(groupNumber, getItem(position).getGdlcList());

            return rowItem;
        }
    }

    /**
     * Opens SearchCategoryActivity for one subcategory through the application context, which is
     * why FLAG_ACTIVITY_NEW_TASK is added. The extras carry an empty keyword, the given title and
     * code, and groupPosition -1.
     */
    private void startActivity(String multiLangName, String keyword, String gdlcCode, int groupPosition) {
        Intent intent = new Intent(getApplicationContext(), SearchCategoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("keyword", "");
        intent.putExtra("title", multiLangName);
        intent.putExtra("gdlcCode", gdlcCode);
        intent.putExtra("groupPosition", -1);
        getApplicationContext().startActivity(intent);
    }

    /**
     * Opens SearchCategoryActivity for a whole group, with an empty subcategory code and the group
     * number as groupPosition. It is started from the activity itself, with NEW_TASK also set.
     */
    private void startGroupActivity(String multiLangName, int groupPosition) {
        Intent intent = new Intent(getApplicationContext(), SearchCategoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("keyword", "");
        intent.putExtra("title", multiLangName);
        intent.putExtra("gdlcCode", "");
        intent.putExtra("groupPosition", groupPosition);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers an activity destroyed before initBottomView assigned the bottom
        // bar.
        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }
    }
}
