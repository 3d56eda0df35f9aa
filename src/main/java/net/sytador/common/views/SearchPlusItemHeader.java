/*
 * Wraps a MainSessionView that shows a titled pager of plus items. The session stays hidden from
 * construction until initPlusItemHeader is called with data, and hide() hides it again until the
 * next such call.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.adapter.SearchPlusItemPagerAdapter;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;

public class SearchPlusItemHeader extends RelativeLayout {
    private MainSessionView mMainSession;

    public SearchPlusItemHeader(Context context) {
        super(context);
        init();
    }

    public SearchPlusItemHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_search_plus_item_header, this, true);
        mMainSession = (MainSessionView) findViewById(R.id.plus_item_session);
        mMainSession.setVisibility(View.GONE);
    }

    public void initPlusItemHeader(int titleId, List<SytadorSearchAPIResult> plusItemData) {
        // Made visible on every init, so a header hidden with hide() reappears when new data
        // arrives.
        if(mMainSession.getVisibility() != View.VISIBLE) {
            mMainSession.setVisibility(View.VISIBLE);
        }

        // Each call builds a new SearchPlusItemPagerAdapter over plusItemData, then restyles the
        // session with a fixed title colour, no underline and navigation on the right.
        mMainSession.initMainSessionView(titleId, "", new SearchPlusItemPagerAdapter(getContext(), plusItemData, 3));
        mMainSession.setTitleColor("#ff878c");
        mMainSession.hideUnderLine();
        mMainSession.changeNaviPositionRight();
    }


    public void hide() {
        mMainSession.setVisibility(View.GONE);
    }

}
