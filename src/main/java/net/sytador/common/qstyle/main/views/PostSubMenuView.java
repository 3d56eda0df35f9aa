/*
 * Shows a row of category tabs for posts and highlights the one that matches a category code. A
 * tapped tab first reports its code to an optional listener and then runs setCategory with the
 * same code. setCategory can also be called from outside to sync the highlight without notifying
 * anyone. The highlight is purely visual: bold text with the active color, while every other tab
 * stays normal weight with the inactive color.
 */
package net.sytador.common.qstyle.main.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.qstyle.views.CategoryBar;

public class PostSubMenuView extends SubMenuView implements View.OnClickListener {

    private TextView mMenuAll;
    private TextView mMenuFashion;
    private TextView mMenuBeauty;
    private TextView mMenuMen;
    private TextView mMenuKids;
    private TextView mMenuLiving;
    private TextView mMenuDigital;
    private TextView mMenuFood;
    private TextView mMenuEnter;

    /**
     * Each code is the string sent to the listener and matched in setCategory for one tab.
     */
    private final String MENU_ALL = "0";
    private final String MENU_FASHION = "21";
    private final String MENU_BEAUTY = "23";
    private final String MENU_MEN = "22";
    private final String MENU_KIDS = "24";
    private final String MENU_LIVING = "25";
    private final String MENU_DIGIT = "26";
    private final String MENU_FOOD = "27";
    private final String MENU_ENTER = "28";

    /**
     * Optional; when it is null, taps only change the highlight.
     */
    CategoryBar.CurationTabItemClickListener mCurationClickListener;

    public PostSubMenuView(Context context) {
        super(context);
        init();
    }

    public PostSubMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The tab layout is inflated directly under this view, so each tab can be looked up by its
        // id right after.
        LayoutInflater.from(getContext()).inflate(R.layout.main_view_sub_menu, this);

        mMenuAll =  (TextView)findViewById(R.id.menuAll);
        mMenuFashion =  (TextView)findViewById(R.id.menuFashion);
        mMenuBeauty =  (TextView)findViewById(R.id.menuBeauty);
        mMenuMen =  (TextView)findViewById(R.id.menuMen);
        mMenuKids =  (TextView)findViewById(R.id.menuKids);
        mMenuLiving =  (TextView)findViewById(R.id.menuLiving);
        mMenuDigital =  (TextView)findViewById(R.id.menuDigital);
        mMenuFood =  (TextView)findViewById(R.id.menuFood);
        mMenuEnter =  (TextView)findViewById(R.id.menuEntertainment);

        // One handler serves all nine tabs and tells them apart by view identity.
        mMenuAll.setOnClickListener(this);
        mMenuFashion.setOnClickListener(this);
        mMenuBeauty.setOnClickListener(this);
        mMenuMen.setOnClickListener(this);
        mMenuKids.setOnClickListener(this);
        mMenuLiving.setOnClickListener(this);
        mMenuDigital.setOnClickListener(this);
        mMenuFood.setOnClickListener(this);
        mMenuEnter.setOnClickListener(this);
    }

    @Override
    public void setCategory(String category) {
        // Clearing every tab first means at most one tab is highlighted; an unknown or null code
        // leaves all of them plain.
        unActivateMenus();
        if (MENU_ALL.equals(category)) {
            activateMenu(mMenuAll);
        } else if (MENU_FASHION.equals(category)) {
            activateMenu(mMenuFashion);
        } else if (MENU_BEAUTY.equals(category)) {
            activateMenu(mMenuBeauty);
        } else if (MENU_MEN.equals(category)) {
            activateMenu(mMenuMen);
        } else if (MENU_KIDS.equals(category)) {
            activateMenu(mMenuKids);
        } else if (MENU_LIVING.equals(category)) {
            activateMenu(mMenuLiving);
        } else if (MENU_DIGIT.equals(category)) {
            activateMenu(mMenuDigital);
        } else if (MENU_FOOD.equals(category)) {
            activateMenu(mMenuFood);
        } else if (MENU_ENTER.equals(category)) {
            activateMenu(mMenuEnter);
        }
    }

    private void unActivateMenus() {
        unActivateMenu(mMenuAll);
        unActivateMenu(mMenuFashion);
        unActivateMenu(mMenuBeauty);
        unActivateMenu(mMenuMen);
        unActivateMenu(mMenuKids);
        unActivateMenu(mMenuLiving);
        unActivateMenu(mMenuDigital);
        unActivateMenu(mMenuFood);
        unActivateMenu(mMenuEnter);
    }

    private void activateMenu(TextView v) {
        // A null typeface with Typeface.BOLD selects the default font family in bold.
        v.setTypeface(null, Typeface.BOLD);
        v.setTextColor(Color.parseColor("#5fb526"));
    }

    private void unActivateMenu(TextView v) {
        v.setTypeface(null, Typeface.NORMAL);
        v.setTextColor(Color.parseColor("#595959"));
    }

    @Override
    public void onClick(View v) {
        // The listener is told about the new category before the highlight changes, and a view
        // that is none of the tabs does nothing.
        if (v == mMenuAll) {
            onClickMenue(MENU_ALL);
            setCategory(MENU_ALL);
        } else if (v == mMenuFashion) {
            onClickMenue(MENU_FASHION);
            setCategory(MENU_FASHION);
        } else if (v == mMenuBeauty) {
            onClickMenue(MENU_BEAUTY);
            setCategory(MENU_BEAUTY);
        } else if (v == mMenuMen) {
            onClickMenue(MENU_MEN);
            setCategory(MENU_MEN);
        } else if (v == mMenuKids) {
            onClickMenue(MENU_KIDS);
            setCategory(MENU_KIDS);
        } else if (v == mMenuDigital) {
            onClickMenue(MENU_DIGIT);
            setCategory(MENU_DIGIT);
        } else if (v == mMenuLiving) {
            onClickMenue(MENU_LIVING);
            setCategory(MENU_LIVING);
        } else if (v == mMenuFood) {
            onClickMenue(MENU_FOOD);
            setCategory(MENU_FOOD);
        } else if (v == mMenuEnter) {
            onClickMenue(MENU_ENTER);
            setCategory(MENU_ENTER);
        }
    }

    /**
     * Null-safe forwarding of the tapped category code to the registered listener.
     */
    private void onClickMenue(String s) {
        if (mCurationClickListener != null) {
            mCurationClickListener.onClick(s);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setOnCurationItemClickListener(CategoryBar.CurationTabItemClickListener listener) {
        mCurationClickListener = listener;
    }
}
