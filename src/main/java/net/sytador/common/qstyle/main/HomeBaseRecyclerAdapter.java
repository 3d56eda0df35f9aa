/*
 * Opens links in StyleWebActivity, passing the URL and the home theme colour, which is read once
 * in the constructor, as the "color" extra.
 */
package net.sytador.common.qstyle.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.newweb.StyleWebActivity;

/**
 * 홈 테마색을 적용한 newWeb 버전의 BaseRecyclerAdapter
 *
 */
public class HomeBaseRecyclerAdapter  extends QBaseRecyclerAdapter {

    private int mThemeColor;

    public HomeBaseRecyclerAdapter(View itemView) {
        super(itemView);
        mThemeColor= getContext().getResources().getColor(R.color.theme_home);
    }

    @Override
    protected void startWebActivity(Context context, String url) {
        Intent webIntent = new Intent(context, StyleWebActivity.class);
        // Android requires NEW_TASK when the context is not an Activity.
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.putExtra("url", url);
        webIntent.putExtra("color", mThemeColor);
        context.startActivity(webIntent);
    }
}
