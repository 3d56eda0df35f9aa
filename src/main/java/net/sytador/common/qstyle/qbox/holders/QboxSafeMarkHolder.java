/*
 * Shows one button in a list row that opens a web page built from the link passed to bindData, in
 * StyleWebActivity, carrying the theme color.
 */
package net.sytador.common.qstyle.qbox.holders;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.StyleWebActivity;

public class QboxSafeMarkHolder extends RecyclerView.ViewHolder {
    private Context mContext;
    private Button btn;
    private int themeColor;

    public QboxSafeMarkHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();
        btn = itemView.findViewById(R.id.qbox_safe_marK);
    }

    public QboxSafeMarkHolder(View itemView, int themeColor) {
        super(itemView);
        mContext = itemView.getContext();
        btn = itemView.findViewById(R.id.qbox_safe_marK);
        this.themeColor = themeColor;
    }

    /**
     * A color of 0 is swapped for the theme_home resource color the first time this is called, and
     * that value is stored.
     */
    public int getThemeColor() {
        if (themeColor == 0)
            themeColor = mContext.getResources().getColor(R.color.theme_home);

        return themeColor;
    }

    /**
     * The link is appended to the site URL, or to the SSL site URL when it contains the
     * edit-member path; e.g. base + "/gmkt.inc/Mobile/My/EditMember.aspx" uses the SSL base.
     */
    @SuppressWarnings("deprecation")
    public void bindData(final String link) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = CommApplication.sApplicationInfo.getSiteUrl();
                if (link.contains("/gmkt.inc/Mobile/My/EditMember.aspx"))
                    url = CommApplication.sApplicationInfo.getSiteSSLUrl();

                url += link;
                startWebActivity(url);
            }
        });
    }

    /**
     * The themeColor field is sent as-is, so it is 0 unless a color was given or getThemeColor
     * already replaced it.
     */
    private void startWebActivity(String url) {
        Intent webIntent = new Intent(mContext, StyleWebActivity.class);
        webIntent.putExtra("url", url);
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.putExtra("color", themeColor);
        mContext.startActivity(webIntent);
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }
}
