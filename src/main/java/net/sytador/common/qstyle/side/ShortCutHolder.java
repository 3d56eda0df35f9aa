/*
 * Holds one row of side navigation that shows link titles as a grid of text cells. bindData stores
 * the list and attaches a new adapter, which reads the holder's mData field directly. Tapping a
 * cell opens that link's connect URL in StyleWebActivity, without the "color" extra the profile
 * header sends.
 */
package net.sytador.common.qstyle.side;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.SideNavigationData;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.views.GridAdapterView;

public class ShortCutHolder extends RecyclerView.ViewHolder {

    public ArrayList<SideNavigationData.SideLinkData> mData;
    public ShortCutAdapter mAdapter;
    public GridAdapterView mShortCutView;

    public ShortCutHolder(View itemView) {
        super(itemView);
        mShortCutView = (GridAdapterView)itemView.findViewById(R.id.shortcut_grid);
        // Baseline alignment is set once, when the holder is created, not on each bind.
        mShortCutView.setAlignBaseLine(true);
    }

    public void bindData(ArrayList<SideNavigationData.SideLinkData> data){
        mData = data;
        // Resource 0 is never used, because getView builds its views itself and does not call the
        // superclass.
        mAdapter = new ShortCutAdapter(itemView.getContext(),0);
        mShortCutView.setAdapter(mAdapter);
    }

    private void startWebActivity(Context context, String url){
        Intent webIntent = new Intent(context, StyleWebActivity.class);
        webIntent.putExtra("url",url);
        context.startActivity(webIntent);
    }

    private class ShortCutAdapter extends ArrayAdapter<SideNavigationData.SideLinkData>{


        public ShortCutAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            // A null list gives a grid with no cells.
            return (mData != null)?mData.size() : 0;
        }

        @Override
        public SideNavigationData.SideLinkData getItem(int position) {
            return (mData != null)?mData.get(position):null;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            // A new TextView is made on every call and the passed view v is never reused.
            TextView titleView = new TextView(getContext());
            // A null entry yields a bare TextView with no text, style or click handler.
            if(getItem(position) != null) {
                titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                titleView.setText(getItem(position).getTitle());
                titleView.setBackgroundColor(Color.parseColor("#f9f9f9"));
                titleView.setTextColor(Color.parseColor("#454545"));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.side_title_size));
                int padding = QstyleUtils.dipToPx(getContext(), 10);
                titleView.setPadding(padding, padding, padding, padding);

                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL is looked up when the cell is tapped, so it comes from whatever
                        // mData holds at that moment.
                        String url = getItem(position).getConnectUrl();
                        startWebActivity(getContext(), url);
                    }
                });
            }

            return titleView;
        }
    }
}
