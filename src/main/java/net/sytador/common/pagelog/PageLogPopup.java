package net.sytador.common.pagelog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.pagelog.data.PageLogData;
import net.sytador.common.pagelog.data.PageLogPreference;
import net.sytador.common.qstyle.activitys.NewSearchTotalActivity;
import net.sytador.common.qstyle.activitys.SearchCategoryActivity;
import net.sytador.common.qstyle.activitys.StyleThemeActivity;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.QstyleUtils;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class PageLogPopup extends PopupWindow {
    private Context mContext;

    private TextView emptyText;
    private View emptyView;

    private ImageView btnNext;
    private ImageView btnPrev;
    private View closeBtn;

    private HorizontalListView mListView;
    private PageLogAdapter mAdapter;

    private ArrayList<PageLogData> dataList;

    /**
     * Reloads the list whenever the preference store reports a change, for as long as it stays
     * registered between initView and destroyView.
     */
    private PageLogPreference.ContentsOpserver mContentsOpserver = new PageLogPreference.ContentsOpserver() {
        @Override
        public void onDataChanged() {
            loadData();
        }
    };

    /**
     * Uri of the page behind the popup; removeCurrentPageLog hides list entries that contain it.
     * setUri changes it without reloading, so the new value takes effect on the next loadData.
     */
    private String mCurrentUri;

    public PageLogPopup(Context context, String uri) {
        super(context);
        mContext = context;
        mCurrentUri = uri;
        initView();
    }

    public void setUri(String uri) {
        mCurrentUri = uri;
    }

    private void initView() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // A background drawable set together with focusable lets touches outside the content and
        // the back key dismiss the window.
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(android.R.style.Animation_Toast);

        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = mLayoutInflater.inflate(R.layout.view_page_log, null);

        emptyView = contentView.findViewById(R.id.empty_space);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        emptyText = (TextView) contentView.findViewById(R.id.empty_text);
        closeBtn = contentView.findViewById(R.id.btn_close);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnNext = (ImageView) contentView.findViewById(R.id.btn_next);
        btnPrev = (ImageView) contentView.findViewById(R.id.btn_prev);

        // This popup is the registration key, and destroyView unregisters with the same key.
        PageLogPreference.getInstance(mContext).registerContentsOpserver(this, mContentsOpserver);

        mListView = (HorizontalListView) contentView.findViewById(R.id.listView);
        dataList = new ArrayList<PageLogData>();
        mAdapter = new PageLogAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The previous arrow appears once the list has scrolled more than 150dp from its
                // start, and the next arrow is hidden within 150dp of the end.
                if (mListView.mCurrentX > 0 + QstyleUtils.dipToPx(mContext, 150f)) {
                    btnPrev.setVisibility(View.VISIBLE);
                } else {
                    btnPrev.setVisibility(View.GONE);
                }

                if (mListView.mCurrentX >= mListView.mMaxX - QstyleUtils.dipToPx(mContext, 150f)) {
                    btnNext.setVisibility(View.GONE);
                } else {
                    btnNext.setVisibility(View.VISIBLE);
                }

                // Returning false leaves the touch to the list so it still scrolls; the arrows are
                // only updated when a touch event arrives.
                return false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes dataList, the same list the adapter shows, so the tap matches
                // the row after the current page was removed.
                PageLogData item = dataList.get(position);
                String uri = item.getUri();
                if (!TextUtils.isEmpty(uri)) {
                    startRestoreActivity(uri);
                }
            }

            // Reopens the screen a logged styleh:// uri (or plain web url) points to
            private void startRestoreActivity(String uri) {
                Intent restoreIntent = null;
                if (uri.startsWith("styleh://bestseller")) {
                    String url = CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/BestSellers/Default.aspx";
                    Map<String, String> data = getParsedDatas(uri);
                    restoreIntent = new Intent(mContext, StyleWebActivity.class);
                    restoreIntent.putExtra("color", QMathUtils.parseInt(data.get("color")));
                    restoreIntent.putExtra("url", url);
                } else if (uri.startsWith("styleh://searchcategory?")) {
                    restoreIntent = new Intent(mContext, SearchCategoryActivity.class);
                    Map<String, String> data = getParsedDatas(uri);
                    int type = QMathUtils.parseInt(data.get("type"));
                    restoreIntent.putExtra("color", QMathUtils.parseInt(data.get("color")));
                    restoreIntent.putExtra("type", type);
                    restoreIntent.putExtra("groupPosition", QMathUtils.parseInt(data.get("groupCode")));
                    restoreIntent.putExtra("title", "");
                    // Type 1 carries a four-level path as parallel code and name arrays; any other
                    // type carries only gdlcCode. For example, type=1&code1=A&name1=X gives codes
                    // {A, null, null, null} and names {X, null, null, null}.
                    if (type == 1) {
                        String[] codes = new String[]{data.get("code1"), data.get("code2"), data.get("code3"), data.get("code4")};
                        String[] names = new String[]{data.get("name1"), data.get("name2"), data.get("name3"), data.get("name4")};
                        restoreIntent.putExtra("codes", codes);
                        restoreIntent.putExtra("names", names);
                    } else {
                        restoreIntent.putExtra("gdlcCode", data.get("gdlcCode"));
                    }

                } else if (uri.startsWith("styleh://searchtotal?")) {
                    Map<String, String> data = getParsedDatas(uri);
                    restoreIntent = new Intent(mContext, NewSearchTotalActivity.class);
                    restoreIntent.putExtra("color", QMathUtils.parseInt(data.get("color")));
                    restoreIntent.putExtra("keyword", data.get("keyword"));
                } else if (uri.startsWith("styleh://stylehome?")) {
                    Map<String, String> data = getParsedDatas(uri);
                    restoreIntent = new Intent(mContext, StyleThemeActivity.class);
                    restoreIntent.putExtra("color", QMathUtils.parseInt(data.get("color")));
                    restoreIntent.putExtra("jsonData", data.get("json"));
                    restoreIntent.putExtra("gd_no", "");
                } else {
                    Map<String, String> data = getParsedDatas(uri);
                    if (uri.startsWith("styleh://styleweb?")) {
                        // The url value is decoded once more with Uri.decode, on top of the
                        // decoding getParsedDatas already applied.
                        String url = Uri.decode(data.get("url"));
                        restoreIntent = new Intent(mContext, StyleWebActivity.class);
                        restoreIntent.putExtra("color", QMathUtils.parseInt(data.get("color")));
                        restoreIntent.putExtra("url", url);
                    } else {
                        restoreIntent = new Intent(mContext, StyleWebActivity.class);
                        restoreIntent.putExtra("url", uri);
                    }
                }
                // Dismissed before the new activity starts so the popup is not left over the new
                // screen.
                dismiss();
                mContext.startActivity(restoreIntent);
            }
        });
        setContentView(contentView);
        loadData();
    }

    /**
     * Reads the list on a worker thread and updates the views on the UI thread. mContext must be
     * an Activity, or the cast fails. dataList is replaced on the UI thread just before
     * notifyDataSetChanged, so the adapter sees the new list.
     */
    public void loadData() {
        // Each call starts its own thread; overlapping calls can finish in any order, and
        // whichever reaches the UI thread last sets the list that stays.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<PageLogData> list = PageLogPreference.getInstance(mContext).getPageLogList();
                Activity act = (Activity) mContext;
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dataList = list;
                        // Filtering runs on the fresh list on the UI thread before the adapter is
                        // told, so the current page does not show even briefly.
                        removeCurrentPageLog();
                        if (dataList.size() > 0) emptyText.setVisibility(View.GONE);
                        else emptyText.setVisibility(View.VISIBLE);
                        if (mAdapter != null) mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private class PageLogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_page_log, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The image is requested on every bind, including recycled rows, so a reused view gets
            // the image for its new position.
            new LocalImageTask(holder.imageView).display(dataList.get(position).getImagePath());
            holder.textView.setText(dataList.get(position).getTitle());

            return convertView;
        }

        public class ViewHolder {
            public ImageView imageView;
            public TextView textView;
        }
    }

    private void getDataList() {
        dataList = PageLogPreference.getInstance(mContext).getPageLogList();
        removeCurrentPageLog();
    }

    private void removeCurrentPageLog() {
        // The whole list is scanned and only the index of the last entry whose uri contains
        // mCurrentUri is kept, so at most one entry is removed. For example, with mCurrentUri "a"
        // and entries "x?a", "y", index 0 is removed.
        if (dataList != null && dataList.size() != 0) {
            int deleteIndex = -1;
            for (PageLogData item : dataList) {
                // With no current uri the loop stops at the first item and nothing is removed.
                if (mCurrentUri == null) break;
                String uri = item.getUri();
                // the page currently shown is left out of the list
                if (uri != null && uri.contains(mCurrentUri)) {
                    deleteIndex = dataList.indexOf(item);
                }
            }

            if (deleteIndex != -1) dataList.remove(deleteIndex);
        }
    }

    /**
     * Without this call the observer stays registered, and later changes in the store keep
     * reloading this popup.
     */
    public void destroyView() {
        PageLogPreference.getInstance(mContext).unregisterContentsOpserver(this);
    }

    public HashMap<String, String> getParsedDatas(final String data) {
        HashMap<String, String> returnMap = new HashMap<String, String>();
        URI uri = getURI(data);
        if (uri != null) {
            List<NameValuePair> p = null;
            try {
                p = URLEncodedUtils.parse(uri, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            returnMap = new HashMap<String, String>();
            for (NameValuePair pair : p) {
                returnMap.put(pair.getName(), pair.getValue());
            }
        }
        return returnMap;
    }

    /**
     * Returns null on a syntax error, such as an unescaped space, which getParsedDatas treats as
     * having no parameters.
     */
    private URI getURI(final String uriString) {
        URI uri = null;
        try {
            uri = new URI(uriString);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return uri;
    }

    private String safety(final String value) {
        if (TextUtils.isEmpty(value) || "null".equals(value)) return "";
        else return value;
    }

}
