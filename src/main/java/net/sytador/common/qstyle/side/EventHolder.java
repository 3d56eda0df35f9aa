/*
 * Recycler row that lists side-menu events. bindData rebuilds one EventView child per link in list
 * order, and each child's tap URL is forwarded to the abstract startWebActivity. The last child is
 * flagged so that it gets a different background from the rest.
 */
package net.sytador.common.qstyle.side;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.SideNavigationData;

public abstract class EventHolder extends RecyclerView.ViewHolder {

    private LinearLayout mEventLayout;
    private ArrayList<SideNavigationData.SideLinkData> eventList;
    private Context mContext;
    private int listSize = 0;

    public EventHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mEventLayout = (LinearLayout) itemView.findViewById(R.id.event_linear);
    }

    public void bindData(ArrayList<SideNavigationData.SideLinkData> dataList) {
        // The identity check skips the rebuild when the same list instance is bound again. In that
        // case the existing children stay, even if the list's contents have changed.
        if(eventList != dataList) {
            eventList = dataList;

            if(eventList != null && eventList.size() > 0) {
                listSize = eventList.size();
                initEventLienar();
            } else {
                // A null or empty list only clears the children. listSize keeps its old value, but
                // it is read only after being reset from a non-empty list.
                mEventLayout.removeAllViews();
            }
        }
    }

    private void initEventLienar() {
        // lastNumber tracks the current position. With three items, the item at position 2
        // (listSize-1) is bound with lastView set to true.
        int lastNumber = 0;
        mEventLayout.removeAllViews();
        for (SideNavigationData.SideLinkData item : eventList) {
            final EventView eventView = new EventView(mContext) {
                @Override
                public void startWebActivity(String url) {
                    EventHolder.this.startWebActivity(url);
                }
            };
            if (lastNumber == listSize-1) {
                eventView.bindData(item, true);
            } else {
                eventView.bindData(item,false);
            }
            mEventLayout.addView(eventView);
            lastNumber++;
        }
    }

    public abstract void startWebActivity(String url);
}
