/*
 * Pages banner images, with each page a full-size stretched ImageView loaded from its item's icon
 * image URL. A tap passes the item's action to startWebActivity, which subclasses supply.
 * instantiateItem adds the view to the container and returns that same view as the page key,
 * isViewFromObject matches on that identity, and destroyItem removes it.
 */
package net.sytador.common.qstyle.qbox;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.common.BannerDataList;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.ViewPagerAdapter;

public abstract class MainBannerPagerAdapter extends ViewPagerAdapter<BannerDataList.BannerDataItem> {

    private String localContentsFilePath;

    public MainBannerPagerAdapter(Context context, ArrayList<BannerDataList.BannerDataItem> objects, String localFilePath) {
        super(context, objects);
        localContentsFilePath = localFilePath;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as gone after notifyDataSetChanged, so
        // all pages are rebuilt from the current items.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView banner = new ImageView(getContext());
        banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        banner.setScaleType(ImageView.ScaleType.FIT_XY);

        if (getItem(position) != null) {
            Qoo10ImageLoader.getInstance().displayImage(getItem(position).getIconImage(), banner, CommApplication.getUniversalDisplayImageOptions());

            banner.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The item is looked up again at tap time, so the action comes from whatever
                    // item holds this position then.
                    startWebActivity(getItem(position).getAction());
                }
            });
        }

        container.addView(banner);

        return banner;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public int getCount() {
        // With no items the pager still reports one page; instantiateItem loads an image and sets
        // a click only when getItem returns a non-null item.
        return super.getCount() == 0 ? 1 : super.getCount();
    }

    public abstract void startWebActivity(String url);
}
