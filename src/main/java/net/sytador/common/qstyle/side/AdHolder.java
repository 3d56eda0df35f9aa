/*
 * Shows one side-menu banner. bindData loads the link's first banner image into the item view
 * through the inherited displayImage, and a tap opens the link's connect URL through the inherited
 * startWebActivity. The item view has to be an ImageView, because it is cast to one.
 */
package net.sytador.common.qstyle.side;

import android.view.View;
import android.widget.ImageView;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.qstyle.SideNavigationData;
import net.sytador.common.qstyle.main.DataBindable;
import net.sytador.common.qstyle.main.QBaseRecyclerAdapter;

public class AdHolder extends QBaseRecyclerAdapter implements DataBindable<SideNavigationData.SideLinkData> {
    public AdHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(final SideNavigationData.SideLinkData sideLinkData) {
        displayImage(sideLinkData.getImageBanner1(), (ImageView)itemView, CommApplication.getUniversalDisplayImageOptions());
        // Setting a listener replaces the previous one, so after a rebind a tap opens the most
        // recently bound link.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = sideLinkData.getConnectUrl();
                startWebActivity(itemView.getContext(), url);
            }
        });
    }
}
