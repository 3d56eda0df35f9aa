/*
 * Binds search results to QplayStyleView cells and highlights the cell whose goods number equals
 * selectedGdNo, letting only one position claim that highlight. Tapping a cell builds the goods
 * page URL from the site URL and the cell's goods number and passes it to startActivity.
 * startActivity does nothing here, so a subclass must override it for taps to have any effect.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.qstyle.views.QplayStyleView;

public class StyleSlideArrayAdapter extends ArrayBaseAdapter<SytadorSearchAPIResult> {
    int selectedPosition;
    String selectedGdNo;


    public StyleSlideArrayAdapter(Context context, ArrayList<SytadorSearchAPIResult> mObjects, String selectedNo) {
        super(context, mObjects);

        selectedGdNo = selectedNo;
        // -1 means no position has claimed the selection yet; the first bound row with the selected
        // goods number takes it in getView.
        selectedPosition = -1;
    }

    /**
     * Changes only the number; selectedPosition keeps any position it has already claimed.
     */
    public void setSelectedGdNo(String selectedNo){
        selectedGdNo = selectedNo;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final QplayStyleView cellView;

        if (convertView == null) {
            cellView = new QplayStyleView(getContext());
            convertView = cellView;
            convertView.setTag(cellView);

        } else {
            cellView = (QplayStyleView)convertView.getTag();
        }

        final SytadorSearchAPIResult currentData = getItem(position);
        if (currentData != null) {
            // Once another position has claimed the selection, this row is bound with an empty
            // number so it shows unselected; with position 2 claimed, for example, rows 0, 1 and 3
            // all get "".
            if (selectedPosition != -1 && selectedPosition != position){
                cellView.initCell("", currentData);
            } else {
                cellView.initCell(selectedGdNo, currentData);
                if (selectedGdNo.equals(currentData.getGdNo())) selectedPosition = position;
            }

            cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String webServerUrl = CommApplication.sApplicationInfo.getSiteUrl();
                    String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, currentData.getGdNo());

                    startActivity(openUrl);
                }
            });
        }

        return convertView;
    }

    public void startActivity(String openUrl) {
    }

}
