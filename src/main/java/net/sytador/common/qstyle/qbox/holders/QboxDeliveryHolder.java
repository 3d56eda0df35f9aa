/*
 * Shows four delivery-status counts, or a no-data message, for a logged-in user. The constructor
 * finds the four item views, labels them and registers the holder as their click listener.
 * bindData hides everything for a logged-out user or an empty string. It shows the no-data text
 * for an all-zero string; otherwise it fills the four counts from a DeliveryCountInfo built from
 * that string. A click turns the tapped item into a site-relative URL and hands it to
 * startWebActivity, which subclasses must implement.
 */
package net.sytador.common.qstyle.qbox.holders;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.qstyle.qbox.data.DeliveryCountInfo;
import net.sytador.common.qstyle.qbox.views.QboxDeliveryItemView;

public abstract class QboxDeliveryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private QboxDeliveryItemView view1;
    private QboxDeliveryItemView view2;
    private QboxDeliveryItemView view3;
    private QboxDeliveryItemView view4;
    private LinearLayout layout;
    private TextView noDataView;

    public QboxDeliveryHolder(View itemView) {
        super(itemView);

        init();
    }

    private void init() {
        initDeliveryView();
    }

    private void initDeliveryView() {
        layout = (LinearLayout) itemView.findViewById(R.id.delivery_layout);
        noDataView = (TextView) itemView.findViewById(R.id.no_delivery_text);
        // The item order here fixes which count each view shows in bindData and which status path
        // it opens in onClick.
        view1 = (QboxDeliveryItemView) itemView.findViewById(R.id.item1);
        view2 = (QboxDeliveryItemView) itemView.findViewById(R.id.item2);
        view3 = (QboxDeliveryItemView) itemView.findViewById(R.id.item3);
        view4 = (QboxDeliveryItemView) itemView.findViewById(R.id.item4);

        view1.setTextView(R.string.qbox_delivery_item1);
        view2.setTextView(R.string.qbox_delivery_item2);
        view3.setTextView(R.string.qbox_delivery_item3);
        view4.setTextView(R.string.qbox_delivery_item4);

        view1.setOnClickListener(this);
        view2.setOnClickListener(this);
        view3.setOnClickListener(this);
        view4.setOnClickListener(this);
    }

    public void bindData(String deliveryInfoData, boolean isLogin) {

        // When logged out, both the count row and the no-data text are hidden, unlike the all-zero
        // case, which shows the text.
        if (!isLogin || TextUtils.isEmpty(deliveryInfoData)) {
            layout.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            return;
        }

        if (getIsCount(deliveryInfoData)) {
            layout.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);

            DeliveryCountInfo deliveryCountInfo = new DeliveryCountInfo(deliveryInfoData);

            // Count order is waiting, request, on-delivery, unconfirmed, matching item1 through
            // item4.
            view1.setCountText(deliveryCountInfo.getWaitingCount());
            view2.setCountText(deliveryCountInfo.getRequestCount());
            view3.setCountText(deliveryCountInfo.getOnDeliveryCount());
            view4.setCountText(deliveryCountInfo.getUnconfirmedCount());
        } else {
            layout.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    private boolean getIsCount(String deliveryInfoData) {
        // Only the exact string "0,0,0,0" counts as no data; "0, 0,0,0" with a space would be
        // treated as having counts and passed to DeliveryCountInfo.
        return (!TextUtils.isEmpty(deliveryInfoData) && !deliveryInfoData.equals("0,0,0,0"));
    }

    @Override
    public void onClick(View v) {
        // Each item appends its own path and status query to the site base from the application
        // info.
        String site = CommApplication.sApplicationInfo.getSiteUrl();
        String url = site;

        // Views are matched by identity; a click from any other view leaves url as the bare site
        // base.
        if (v == view1) {
            url += "/gmkt.inc/Mobile/MY/Default.aspx?searchPeriod=M1&trans_stat=P1";
        } else if (v == view2) {
            url += "/gmkt.inc/Mobile/MY/Default.aspx?searchPeriod=M1&trans_stat=P3";
        } else if (v == view3) {
            url += "/gmkt.inc/Mobile/MY/Default.aspx?searchPeriod=M1&trans_stat=D3";
        } else if (v == view4) {
            url += "/gmkt.inc/Mobile/MY/Default.aspx?searchPeriod=M1&trans_stat=CD";
        }

        startWebActivity(url);
    }

    /**
     * Receives the full URL built in onClick; opening it is left to the subclass.
     */
    public abstract void startWebActivity(String url);
}
