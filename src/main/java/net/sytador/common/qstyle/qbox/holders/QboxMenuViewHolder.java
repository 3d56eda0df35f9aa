/*
 * Builds the menu grid in code on each bind. setData clears the holder's vertical layout and fills
 * it with horizontal rows of equal-width cells from makeCell. Each cell's click goes through
 * openMenu, which picks the screen and the URL. The theme color given to the base class colors the
 * badges and is passed on to the opened screen.
 */
package net.sytador.common.qstyle.qbox.holders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.activitys.StyleVoucherActivity;
import net.sytador.common.qstyle.qbox.data.QboxViewInfo;

/**
 * The menu cells beside a Qbox section title (layout item_qbox_menu_view), two to a row, each
 * row qbox_menu_height high. A cell shows its title and, for a logged-in user, its badge count.
 * A tap opens the cell's site path in the web screen (the member edit page on the SSL site), or
 * the voucher list for the "eticket" cell.
 */
public class QboxMenuViewHolder extends QboxViewHolder {

    private static final int COLUMNS = 2;
    private static final String ETICKET_LINK = "eticket";

    private final LinearLayout mMenuLayout;

    /**
     * itemView must be a ViewGroup, since the menu layout is added to it as a full-width child.
     */
    public QboxMenuViewHolder(View itemView, int themeColor) {
        super(itemView, themeColor);
        mMenuLayout = new LinearLayout(itemView.getContext());
        mMenuLayout.setOrientation(LinearLayout.VERTICAL);
        ((ViewGroup) itemView).addView(mMenuLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setData(ArrayList<QboxViewInfo.MenuData> menuList, boolean isLogin) {
        // Clearing first keeps a rebind from stacking a second set of rows; a null list leaves the
        // menu empty.
        mMenuLayout.removeAllViews();
        if (menuList == null) {
            return;
        }
        Context context = itemView.getContext();
        int rowHeight = context.getResources().getDimensionPixelOffset(R.dimen.qbox_menu_height);
        LinearLayout row = null;
        for (int i = 0; i < menuList.size(); i++) {
            // A row starts at every even index: five items give rows at 0, 2 and 4, and the last
            // row holds one cell.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                mMenuLayout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
            }
            // Zero width with weight 1 splits the row evenly between the cells in it.
            row.addView(makeCell(context, menuList.get(i), isLogin), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // An odd count leaves the last cell half a row, as in a full grid.
        if (menuList.size() % COLUMNS != 0 && row != null) {
            row.addView(new View(context), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    private View makeCell(Context context, final QboxViewInfo.MenuData menu, boolean isLogin) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.HORIZONTAL);
        cell.setGravity(Gravity.CENTER_VERTICAL);
        // 10 dp turned into pixels for the screen density, e.g. 20 px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        cell.setPadding(padding, 0, padding, 0);

        TextView title = new TextView(context);
        title.setText(menu.getStringId());
        title.setTextColor(Color.parseColor("#454545"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        // The title takes the width left over by the badge and ends in an ellipsis when too long,
        // so a long title does not push the badge out.
        cell.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        String badge = menu.getBadgeCount();
        if (isLogin && !TextUtils.isEmpty(badge)) {
            TextView badgeView = new TextView(context);
            badgeView.setText(badge);
            // Falls back to red when no theme color (0) was given.
            badgeView.setTextColor(getThemeColor() != 0 ? getThemeColor() : Color.RED);
            badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            cell.addView(badgeView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu item is captured per cell, so each cell opens its own link.
                openMenu(v.getContext(), menu.getLink());
            }
        });
        return cell;
    }

    private void openMenu(Context context, String link) {
        // A cell with no link does nothing when tapped.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Intent intent;
        if (ETICKET_LINK.equals(link)) {
            intent = new Intent(context, StyleVoucherActivity.class);
        } else {
            // The link is appended to the base URL as it is, so it has to be a path on the site.
            // Only links containing the member edit path get the SSL base.
            String url = link.contains("/gmkt.inc/Mobile/My/EditMember.aspx")
                    ? CommApplication.sApplicationInfo.getSiteSSLUrl()
                    : CommApplication.sApplicationInfo.getSiteUrl();
            intent = new Intent(context, StyleWebActivity.class);
            intent.putExtra("url", url + link);
        }
        // Lets the start work when the context is not an Activity, where starting an activity
        // without this flag is refused.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both target screens get the theme color under the "color" key.
        intent.putExtra("color", getThemeColor());
        context.startActivity(intent);
    }
}
