/*
 * Supplies search-result rows as QplaySearchView cells, each built from the layout resource and
 * count colour given to the constructor. A click on a row builds the goods page URL and passes it
 * to goGoodsInfo, which does nothing here and is the hook for subclasses. When the total count is
 * not a multiple of 100, the last row gets extra bottom padding.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.qstyle.adapter.ArrayBaseAdapter;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.views.QplaySearchView;

public class SearchSlidePagerAdapter extends ArrayBaseAdapter<SytadorSearchAPIResult> {
    int resourceId;
    int gdCountColor;

    public SearchSlidePagerAdapter(Context context, ArrayList<SytadorSearchAPIResult> mObjects, int resourceId, int gdCountColor) {
        super(context, mObjects);
        this.resourceId = resourceId;
        this.gdCountColor = gdCountColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QplaySearchView cellView;
        // The cell view is its own tag, so a recycled row hands back the same QplaySearchView.
        if(convertView == null) {
            cellView = new QplaySearchView(getContext(), resourceId, gdCountColor);
            convertView = cellView;
            convertView.setTag(cellView);
        }else{
            cellView = (QplaySearchView)convertView.getTag();
        }
        final SytadorSearchAPIResult currentData = getItem(position);
        // A null item leaves a recycled cell showing its previous content and click listener.
        if(currentData != null) {
            cellView.initCell(currentData);
            cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl();
                    String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, currentData.getGdNo());
                    goGoodsInfo(openUrl);
                }
            });
            // For example, 250 items gives 250 % 100 = 50, so row 249 gets 50dp of bottom padding,
            // while 200 items gives none. The else branch clears padding left on recycled views.
            if(getCount() % Integer.parseInt("100")> 0 && position == getCount() -1)
                cellView.setPadding(0, 0, 0, (int) QstyleUtils.dipToPx(getContext(), 50.0F));
            else
                cellView.setPadding(0,0,0,0);
        }
        return convertView;
    }

    /**
     * Does nothing here, so row clicks have no effect unless a subclass overrides this method.
     */
    public void goGoodsInfo(String openUrl) {

    }
}
