/*
 * Recycler row that shows side-menu links as a grid of text cells. bindData hides the whole grid
 * area for a null or empty list, and otherwise builds a new adapter over the given list. Each cell
 * is a freshly created TextView whose tap sends that item's connect URL to the abstract
 * startWebActivity.
 */
package net.sytador.common.qstyle.side;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.SideNavigationData;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.views.GridAdapterView;

public abstract class MenuHolder extends RecyclerView.ViewHolder {

    private LinearLayout gridLayout;
    private GridAdapterView menuGrid;
    private SideMenuGridAdaper mAdapter;
    private ArrayList<SideNavigationData.SideLinkData> menuList;
    private Context mContext;

    public MenuHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        gridLayout = (LinearLayout) itemView.findViewById(R.id.grid_layout);
        menuGrid = (GridAdapterView) itemView.findViewById(R.id.side_menu_grid);
    }

    public void bindData(ArrayList<SideNavigationData.SideLinkData> dataList) {
        // The list is kept by reference and passed to the ArrayAdapter, which uses it as its
        // backing list.
        menuList = dataList;

        if(menuList != null && menuList.size() > 0) {
            // The adapter is rebuilt from each non-empty list.
            gridLayout.setVisibility(View.VISIBLE);
            // Resource 0 is passed because getView builds its own TextView and never inflates a
            // layout.
            mAdapter = new SideMenuGridAdaper(mContext, 0, menuList);
            menuGrid.setAdapter(mAdapter);
        }else {
            gridLayout.setVisibility(View.GONE);
        }
    }

    public abstract void startWebActivity(String url);

    public class SideMenuGridAdaper extends ArrayAdapter<SideNavigationData.SideLinkData> {

        public SideMenuGridAdaper(Context context, int resource, List<SideNavigationData.SideLinkData> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new TextView is made on every call and convertView is ignored, so no cell is
            // reused.
            TextView text = new TextView(getContext());
            // The height is fixed at 34 dp, converted to pixels for the current screen, and the
            // width wraps the title.
            text.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, QstyleUtils.dipToPx(mContext, 34)));
            // Left column is padded on the left, right column on the right
            if(position % 2 == 0) {
                text.setPadding(QstyleUtils.dipToPx(mContext, 17),0 , 0, 0);
            }else {
               text.setPadding(0, 0 , QstyleUtils.dipToPx(mContext, 17), 0);
            }
            text.setBackgroundResource(R.drawable.side_menu_click_list);
            text.setTextColor(Color.parseColor("#454545"));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            text.setIncludeFontPadding(false);
            text.setGravity(Gravity.CENTER_VERTICAL);
            // Each title is kept to a single line.
            text.setMaxLines(1);
            text.setClickable(true);
            text.setText(getItem(position).getTitle());
            // position is captured here, so a tap looks up the item at that position when the
            // click happens.
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = getItem(position).getConnectUrl();
                    startWebActivity(url);
                }
            });

            return text;
        }
    }
}
