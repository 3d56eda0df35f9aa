/*
 * Header row for one search section. It shows a title and a count label chosen by the title
 * resource. When tapped, it builds a site URL from a link template and the search keyword, then
 * passes it to the abstract moveLinkPage.
 */
package net.sytador.common.qstyle.adapter.total;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;

public abstract class TotalContentsTitle implements TotalContents {
    private Context mContext;
    private String mKeyword;
    private int mTitleId;
    private int mCount;
    private String mLink;

    private String[] links = {"/gmkt.inc/Mobile/Search/SearchSpecial.aspx?keyword=%s", "/gmkt.inc.event/ShoppingTalk/TotalSearch/shop.aspx?get_type=S&search_value=%s", "/gmkt.inc.event/ShoppingTalk/TotalSearch/shop.aspx?get_type=N&search_value=%s", "/gmkt.inc/Mobile/Search/SearchShoppingTalkPost.aspx?keyword=%s"};

    public TotalContentsTitle(Context context, int paramTitleId, int paramCount, String paramKeyword, String paramLink) {

        mContext = context;
        mKeyword = paramKeyword;
        mTitleId = paramTitleId;
        mCount = paramCount;
        mLink = paramLink;
    }

    abstract public void moveLinkPage(String paramURL);

    @Override
    public TotalContents.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int forContentsType) {
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.item_total_title, viewGroup, false);
        TitleHolder holder = new TitleHolder(headerView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int index) {
        // The cast holds because onCreateViewHolder here always returns a TitleHolder.
        TitleHolder headerHolder = (TitleHolder) viewHolder;

        headerHolder.title.setText(mTitleId);

        String count;
        // The count label's format string depends on which title this row shows. Curator and theme
        // titles have their own format; every other title uses the item-count format.
        if (mTitleId == R.string.search_tab_curator) {
            count = String.format(mContext.getResources().getString(R.string.search_curator_count), String.valueOf(mCount));
        } else if (mTitleId == R.string.theme) {
            count = String.format(mContext.getResources().getString(R.string.search_theme_count), String.valueOf(mCount));
        } else {
            count = String.format(mContext.getResources().getString(R.string.search_item_count), String.valueOf(mCount));
        }
        headerHolder.itemCount.setText(count);
        headerHolder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is URI-encoded before filling the template's %s, then prefixed with
                // the site URL from the application info. For example, the keyword "red bag" is
                // inserted as red%20bag.
                moveLinkPage(CommApplication.sApplicationInfo.getSiteUrl() + String.format(mLink, Uri.encode(mKeyword)));
            }
        });
    }

    public class TitleHolder extends TotalContents.ViewHolder {
        TextView title;
        TextView itemCount;
        View header;

        public TitleHolder(View itemView) {
            super(itemView);
            // The whole row view is the click target, not just the title text.
            header = itemView;
            title = (TextView) itemView.findViewById(R.id.title);
            itemCount = (TextView) itemView.findViewById(R.id.item_count);
        }
    }
}
