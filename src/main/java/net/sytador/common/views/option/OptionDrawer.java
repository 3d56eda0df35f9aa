/*
 * Coordinates an option-selection SlidingDrawer, the OptionView inside it and a separate
 * cart-button layout; it is a controller, not a view. One OptionViewDataManager is created here
 * and shared with OptionView. Methods called from the host take percent-encoded JSON, load it into
 * the manager and then push the parsed data into OptionView. User actions go back out through
 * JavascriptExecutor. Whether the drawer may stay on screen is governed by isShow: a close with
 * isShow false also hides the drawer.
 */
package net.sytador.common.views.option;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.OptionViewData;
import net.sytador.common.jsonentity.common.OptionViewDataManager;

public class OptionDrawer {
    // layout field
    private SlidingDrawer mOptionDrawer;
    /**
     * This layout is shown only while the drawer is open.
     */
    private RelativeLayout mOptionCartLayout;
    private ImageButton mOptionDrawerHandle;
    private Button mOptionCartBtn;
    private TextView mHandleText;
    private OptionView mOptionView;
    private JavascriptExecutor mJavascriptExecutor; //javascript interface

    private Context mContext;

    /**
     * Scroll targets passed to moveScrollToSelectedListView.
     */
    private final int LIST_TOP = 0;
    private final int LIST_BOTTOM = 1;

    // drawer status field
    public boolean isShow = false;

    //option view data field
    private OptionViewDataManager mOptionViewDataManager;
    /**
     * It is true after construction and cleared by the first setOptionView, so later calls are
     * ignored until a caller sets it back to true.
     */
    public boolean isFirstDrawing;

    public OptionDrawer(Context con, SlidingDrawer optionDrawer, RelativeLayout optionCartLayout) {
        mContext = con;
        mOptionDrawer = optionDrawer;
        mOptionCartLayout = optionCartLayout;

        init();
    }

    // Initialize
    private void init() {
        mOptionViewDataManager = new OptionViewDataManager();

        // Find drawer layout fields
        mOptionDrawerHandle = (ImageButton)mOptionDrawer.findViewById(R.id.handle);
        mOptionCartBtn = (Button)mOptionCartLayout.findViewById(R.id.option_cart_btn);
        mHandleText = (TextView)mOptionDrawer.findViewById(R.id.handleText);
        mOptionView = (OptionView)mOptionDrawer.findViewById(R.id.optionView);
        mOptionView.setOptionViewDataManager(mOptionViewDataManager);
        mOptionCartBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clicks made before an executor is set are ignored.
                if (mJavascriptExecutor != null)
                    mJavascriptExecutor.appMoveCart();
            }
        });
        isFirstDrawing = true;
        // The drawer's parent must be a SizeCheckRelativeLayout, or this cast fails.
        ViewGroup viewGroup = (ViewGroup)mOptionDrawer.getParent();
        ((SizeCheckRelativeLayout)viewGroup).setOnSizeChangeListener(new SizeCheckRelativeLayout.OnSizeChangeListener() {
            @Override
            public void onSizeChanged(boolean hasFocus, int w, int h, int oldw, int oldh) {
                // Size changes act only when the drawer lacks focus, is expanded and is not fully
                // opened. With oldh 1000, a new h below 700 calls closeDrawerWhenKeyboardOpened(h)
                // and leaves the keyboard alone. An h above 1300 closes the drawer and hides the
                // keyboard.
                if (!mOptionDrawer.hasFocus() && mOptionDrawer.isExpanded() && !mOptionDrawer.isFullOpened()) {
                    if (h < (oldh - oldh*0.3)) {
                        mOptionDrawer.closeDrawerWhenKeyboardOpened(h);
                        closedDrawer(false);
                    }

                    if (h > (oldh*1.3)) {
                        mOptionDrawer.closeDrawer();
                        closedDrawer(true);
                    }
                }
            }
        });
    }

    public SlidingDrawer getOptionDrawer() {
        return mOptionDrawer;
    }

    public OptionViewDataManager getOptionViewDataManager() {
        return mOptionViewDataManager;
    }

    public void setOnDrawerStateListener(SlidingDrawer.OnDrawerStateListener listener) {
        mOptionDrawer.setOnDrawerStateListener(listener);
    }

    /** Handle state -> opened, Drawer button state -> close **/
    public void openedDrawer() {
        mOptionDrawerHandle.setImageResource(R.drawable.comm_icon_option_close);
        moveScrollToSelectedListView(LIST_TOP);
        mOptionCartLayout.setVisibility(View.VISIBLE);
    }

    /** Handle state -> closed, Drawer button state -> open **/
    public void closedDrawer(boolean isHideKeyboard) {
        // Hiding the keyboard is optional, so callers reacting to a shrink can leave it open.
        if(isHideKeyboard)
            mOptionView.hideKeyboard();
        mOptionDrawerHandle.setImageResource(R.drawable.comm_icon_option_open);
        mOptionCartLayout.setVisibility(View.GONE);

        // This completes setOptionDrawerVisibility(false) on an expanded drawer: that call only
        // closes it, and the drawer is set to GONE here.
        if(isShow == false)
            mOptionDrawer.setVisibility(View.GONE);
    }

    public boolean onBackAction() {
        boolean isBackAction = true;

        // Returns false when the press was used to close the drawer, and true when the caller
        // should do its own back handling.
        if(isShow == true && mOptionDrawer.isExpanded() == true) {
            mOptionDrawer.closeDrawer();
            closedDrawer(true);
            isBackAction = false;
        }
        return isBackAction;
    }

    public void setOptionDrawerVisibility(boolean show) {
        isShow = show;
        // Hiding an expanded drawer only starts closing it; closedDrawer sets GONE once it runs
        // with isShow false.
        if(isShow == true)
            mOptionDrawer.setVisibility(View.VISIBLE);
        else {
            if(mOptionDrawer.isExpanded()) {
                mOptionDrawer.closeDrawer();
            } else {
                mOptionDrawer.setVisibility(View.GONE);
            }
        }
    }

    public void setSelectedOption(int selectedOptionCnt, String selInventoryData, boolean qVersionBuyBtn) {
        // The drawer is half-opened before the selection is handed to OptionView.
        mOptionDrawer.halfOpenDrawer();
        mOptionView.setSelectedOption(selectedOptionCnt, selInventoryData, qVersionBuyBtn);
    }

    public void setJavascriptExecutor(JavascriptExecutor jsExecutor) {
        mJavascriptExecutor = jsExecutor;
        mOptionView.setJavascriptExecutor(jsExecutor);
    }

    public void resetView() {
        mOptionViewDataManager.resetSendAddMultiOptionData();
        mOptionView.resetView();
    }

    public void checkOptionResult(boolean premission) {
        if(mOptionView.getOptionCheckListener() != null)
            mOptionView.getOptionCheckListener().checkResult(premission);
    }

    public void setNextInventoryInfo(String inventoryInfo) {
        if(mOptionViewDataManager.getOptionViewData() != null) {
            mOptionViewDataManager.setNextOptionInventoryData(inventoryInfo);
            // Nothing happens until option data has been loaded. The selected inventory level is a
            // string parsed as an int, so it must be numeric. The second argument is the new
            // inventory data's level minus one.
            mOptionView.setNextOneDetailOptionList(Integer.parseInt(mOptionViewDataManager.getSelectInventoryData().getLevel()),
                    mOptionViewDataManager.getOptionInventoryData().getLevel() - 1, mOptionViewDataManager.getOptionInventoryData().getOptionDatailList());
        }
    }

    public void setOptionView(String percentEncodedJsonData) {
        if(isFirstDrawing) {
            // Set use data
            mOptionViewDataManager.setOptionViewData(percentEncodedJsonData);

            OptionViewData.GoodsData goodsData = mOptionViewDataManager.getOptionViewData().getGoodsData();
            // Goods of type "GB" switch the button to the group-buy background, text and tag; all
            // other types get the add-to-cart style.
            if(goodsData != null && "GB".equals(goodsData.getGdType())){
                mOptionCartBtn.setBackgroundResource(R.drawable.comm_btn_option_cart_groupbuy);
                mOptionCartBtn.setText(mContext.getString(R.string.option_group_buy));
                mOptionCartBtn.setTag("GB");
            } else {
                mOptionCartBtn.setBackgroundResource(R.drawable.comm_btn_option_cart);
                mOptionCartBtn.setText(mContext.getString(R.string.option_add_to_cart));
            }

            mOptionView.setOptionView(mOptionViewDataManager.getOptionViewData());
            // The same JSON is passed on to restore quantity and selected options along with the
            // view.
            setSelectedOptionState(percentEncodedJsonData);

            // Set first drawing
            isFirstDrawing = false;
        }
    }

    public void setSelectedOptionState(String percentEncodedSelectOptionData) {
        mOptionViewDataManager.setQtySelectedOptionData(percentEncodedSelectOptionData);
        final OptionViewData optionViewData = getOptionViewDataManager().getOptionViewData();

        if(optionViewData != null) {
            // With 2 selected options the handle reads "<label> (2)"; with zero, the plain label
            // is shown.
            int selectedOptionCnt = optionViewData.getMultiOptionData().getSelectedOptionCnt();
            String optionText = mContext.getResources().getString(R.string.option_select_option);
            if(selectedOptionCnt > 0) {
                optionText += String.format(" (%d)", selectedOptionCnt);
            }
            mHandleText.setText(optionText);
            mOptionView.setSelctedOption(optionViewData.getQtyData(),
                    optionViewData.getMultiOptionData());
            // The current quantity is copied into the pending add-option data, so the next add
            // uses it.
            mOptionViewDataManager.getAddMultiOptionData().setQty(optionViewData.getQtyData().getCurrentQty());
        }
    }

    public void moveScrollToSelectedListView(int scrollMove) {
        if(scrollMove == LIST_TOP) {
            mOptionView.moveScrollToTop();
        } else if(scrollMove == LIST_BOTTOM) {
            mOptionView.moveScrollToAddItem();
        }
    }

    public void changeSelectedQty(String jsonData) {
        mOptionViewDataManager.setChangeQtySelectedData(jsonData);
        // This expects option data already loaded by setOptionView; otherwise getOptionViewData()
        // is dereferenced while null.
        mOptionView.changeSelectedQty(mOptionViewDataManager.getOptionViewData().getMultiOptionData().getSelectedOptionList(), mOptionViewDataManager.getOptionViewData().getQtyData());
    }

    // Define javascript interface method
    public interface JavascriptExecutor {
        /**
         * Implemented by the host. OptionDrawer itself calls only appMoveCart, and it also hands
         * the executor to OptionView.
         */
        void appMoveCart();
        void checkInventory(String percentEncodedOptionData);
        void checkOption(String percentEncodedOptionData);
        void checkSelectedQty(String percentEncodedQtyData, int qty);
        void addMultiOption(String okturn, String tsn, String giftOptionFlag, String DivYn, String RequiredMsg,
                            String WyunamDate, String Boxnumber, String PointPercent, String buyCount, String LuckydrawSn,
                            String PrizeSn, String Message, String inCardSn, String itemCode);
        void removeMultiOption(String multiOptionSn);
        void sendSelInventoryData(String TblInvSn, String TblQtySn, String Qty, String PrimaryKey, String price);
    }
}
