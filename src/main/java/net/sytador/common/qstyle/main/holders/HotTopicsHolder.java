/*
 * Shows trending keywords in a list row as a grid of image tiles labeled with a "#" prefix, and
 * sends taps either to a web page or to a keyword search. bindData stores the list in a field that
 * the inner grid adapter reads directly, so the adapter is created once and later binds only
 * notify it. A topic with a search URL opens it through startWebActivity; without one, its keyword
 * goes to startSearchActivity.
 */
package net.sytador.common.qstyle.main.holders;

import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.qstyle.main.DataBindable;
import net.sytador.common.qstyle.main.QBaseRecyclerAdapter;
import net.sytador.common.qstyle.main.data.HotTopics;
import net.sytador.common.views.ExpandedGridView;

public abstract class HotTopicsHolder extends QBaseRecyclerAdapter implements DataBindable<ArrayList<HotTopics>> {
    public static final int VIEW_TYPE = 1;

    private ExpandedGridView mGridView;
    private ShoppingTalkGridAdapter mAdapter;
    /**
     * Shared with ShoppingTalkGridAdapter, which reads it on every getCount and getView call.
     */
    private ArrayList<HotTopics> dataList;
    private TextView mTitle;

    public HotTopicsHolder(View itemView) {
        super(itemView);

        mTitle = (TextView) itemView.findViewById(R.id.hot_topic_text);
        mGridView = (ExpandedGridView) itemView.findViewById(R.id.grid_view);
        // An empty StateListDrawable as selector draws nothing, so grid cells show no pressed or
        // selected highlight.
        mGridView.setSelector(new StateListDrawable());
        mGridView.setExpanded(true);
    }

    @Override
    public void bindData(ArrayList<HotTopics> data) {
        // Stored before the check, so a null or empty list also replaces what the adapter reads;
        // getCount then returns 0.
        this.dataList = data;

        if (dataList != null && dataList.size() > 0) {
            itemView.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.VISIBLE);
            // The first non-empty bind attaches the adapter; later binds only notify it, since it
            // already reads the replaced dataList.
            if (mAdapter == null) {
                mAdapter = new ShoppingTalkGridAdapter();
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // GONE removes the row's space, unlike INVISIBLE; a later non-empty bind makes it
            // visible again.
            itemView.setVisibility(View.GONE);
        }
    }

    private class ShoppingTalkGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A recycled cell reuses the ViewHolder stored in its tag, skipping inflation and the
            // view lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_hot_topic, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
                holder.textView = (TextView) convertView.findViewById(R.id.title_text);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The same placeholder shows while loading and when the URI is empty; images are
            // cached in memory and on disk, faded in over 500 ms and decoded as RGB_565.
            DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.qsquare_loading_bg)
                    .showImageOnLoading(R.drawable.qsquare_loading_bg)
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .displayer(new FadeInBitmapDisplayer(500))    // 자연스럽게 보이도록 투명
                    .resetViewBeforeLoading(false) // 새로로딩된 이미지는 로딩되는 image 없이 한번에 show, true: 로딩중 화면 나타냄
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            // 상품 이미지
            String imgPath = dataList.get(position).getGoodsImage();
            displayImage(imgPath, holder.imageView, displayImageOptions);

            String title = dataList.get(position).getKeyword();
            // A keyword "sale" is shown as "#sale".
            holder.textView.setText("#" + title);

            // 상품 클릭
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = dataList.get(position).getSearchUrl();

                    // TextUtils.isEmpty treats null and "" alike, so either one falls back to
                    // searching by keyword.
                    if (TextUtils.isEmpty(url)) {
                        startSearchActivity(dataList.get(position).getKeyword());
                    } else {
                        startWebActivity(url);
                    }
                }
            });

            return convertView;
        }

        private class ViewHolder {
            public ImageView imageView;
            public TextView textView;
        }
    }

    public abstract void startWebActivity(String url);
    public abstract void startSearchActivity(String keyword);
}
