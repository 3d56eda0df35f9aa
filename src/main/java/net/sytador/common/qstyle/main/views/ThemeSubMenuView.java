/*
 * Category submenu that shows eight category labels and hides the "all" entry. It highlights the
 * selected label and reports taps to an optional listener. A tap first sends the label's id to the
 * listener and then highlights it through setCategory. Callers can also call setCategory directly
 * to sync the highlight without notifying the listener.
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

public class ThemeSubMenuView extends SubMenuView implements View.OnClickListener {
    private TextView mMenuFashion, mMenuBeauty, mMenuMen, mMenuKids, mMenuLiving, mMenuDigital, mMenuFood, mMenuEnter;
    /**
     * Receives the category id of each tapped label. If it is null, taps only change the
     * highlight.
     */
    CategoryBar.CurationTabItemClickListener mCurationClickListener;

    public ThemeSubMenuView(Context context) {
        super(context);
        init();
    }

    public ThemeSubMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the shared submenu layout and hides its "all" entry. This view then registers
     * itself as the click handler of all eight labels.
     */
    private void init() {
        LayoutInflater li = LayoutInflater.from(getContext());
        li.inflate(R.layout.main_view_sub_menu, this);

        View allView = findViewById(R.id.menuAll);
        allView.setVisibility(View.GONE);

        mMenuFashion = (TextView) findViewById(R.id.menuFashion);
        mMenuBeauty = (TextView) findViewById(R.id.menuBeauty);
        mMenuMen = (TextView) findViewById(R.id.menuMen);
        mMenuKids = (TextView) findViewById(R.id.menuKids);
        mMenuLiving = (TextView) findViewById(R.id.menuLiving);
        mMenuDigital = (TextView) findViewById(R.id.menuDigital);
        mMenuFood = (TextView) findViewById(R.id.menuFood);
        mMenuEnter = (TextView) findViewById(R.id.menuEntertainment);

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
        // Every label is reset first, so at most one stays highlighted. An unknown or null id
        // leaves none highlighted. The ids do not follow label order: "2" is Men and "3" is
        // Beauty.
        unActivateMenus();
        if ("1".equals(category)) {
            activateMenu(mMenuFashion);
        } else if ("3".equals(category)) {
            activateMenu(mMenuBeauty);
        } else if ("2".equals(category)) {
            activateMenu(mMenuMen);
        } else if ("4".equals(category)) {
            activateMenu(mMenuKids);
        } else if ("5".equals(category)) {
            activateMenu(mMenuLiving);
        } else if ("6".equals(category)) {
            activateMenu(mMenuDigital);
        } else if ("7".equals(category)) {
            activateMenu(mMenuFood);
        } else if ("8".equals(category)) {
            activateMenu(mMenuEnter);
        }
    }

    private void unActivateMenus() {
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
        // Passing a null typeface applies bold to the default typeface.
        v.setTypeface(null, Typeface.BOLD);
        v.setTextColor(Color.parseColor("#5fb526"));
    }

    private void unActivateMenu(TextView v) {
        v.setTypeface(null, Typeface.NORMAL);
        v.setTextColor(Color.parseColor("#595959"));
    }

    @Override
    public void onClick(View view) {
        // Each label uses the same id that setCategory maps back to it. Tapping Beauty reports "3"
        // and then highlights Beauty.
        if (view == mMenuFashion) {
            onClickMenue("1");
            setCategory("1");
        } else if (view == mMenuBeauty) {
            onClickMenue("3");
            setCategory("3");
        } else if (view == mMenuMen) {
            onClickMenue("2");
            setCategory("2");
        } else if (view == mMenuKids) {
            onClickMenue("4");
            setCategory("4");
        } else if (view == mMenuDigital) {
            onClickMenue("6");
            setCategory("6");
        } else if (view == mMenuLiving) {
            onClickMenue("5");
            setCategory("5");
        } else if (view == mMenuFood) {
            onClickMenue("7");
            setCategory("7");
        } else if (view == mMenuEnter) {
            onClickMenue("8");
            setCategory("8");
        }
    }

    /**
     * The listener is optional, so a null one is skipped.
     */
    private void onClickMenue(String catId) {
        if(mCurationClickListener != null) {
            mCurationClickListener.onClick(catId);
        }
    }

    public void setOnCurationItemClickListener(CategoryBar.CurationTabItemClickListener curationClickListener) {
        mCurationClickListener = curationClickListener;
    }
}
