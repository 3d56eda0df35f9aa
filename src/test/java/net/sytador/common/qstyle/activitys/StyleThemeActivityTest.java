package net.sytador.common.qstyle.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.SytadorSearchAPIResult;
import net.sytador.common.testing.AppServer;
import net.sytador.common.utils.QstyleUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class StyleThemeActivityTest {

    @Rule
    public AppServer mServer = new AppServer();

    /**
     * Opened as a theme card opens it (the theme as jsonData, a goods number): the header shows the
     * theme, the list the theme's goods from GetQstyleGoodsList2 with the star drawable of their
     * average point, and the gallery button turns it into two columns; the big button shows the
     * slide list with the goods number's row selected.
     */
    @Test
    public void showsTheThemesGoodsInOneAndTwoColumns() throws Exception {
        // The rows' images fade in: frames run only as the test lets time pass.
        ShadowChoreographer.setPaused(true);
        AppServer.installContents();
        JsonObject theme = mServer.server().getData().root().getAsJsonArray("themes").get(0).getAsJsonObject().deepCopy();
        theme.addProperty("DispType", "list");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), StyleThemeActivity.class)
                .putExtra("jsonData", theme.toString()).putExtra("gd_no", "1002")
                .putExtra("color", RuntimeEnvironment.getApplication().getResources().getColor(R.color.theme_curation));
        StyleThemeActivity activity = Robolectric.buildActivity(StyleThemeActivity.class, start).setup().get();
        ListView list = activity.findViewById(R.id.list_itemview);
        int goods = theme.getAsJsonArray("_goods").size();
        AppServer.waitForDrawn(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == goods);

        assertEquals(theme.get("Title").getAsString(), ((TextView) activity.findViewById(R.id.title_box)).getText().toString());
        int position = list.getHeaderViewsCount();
        SytadorSearchAPIResult first = (SytadorSearchAPIResult) list.getAdapter().getItem(position);
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(R.drawable.qsq_icon_star0 + QstyleUtils.getGoodsAvgPointToStarCount(first.getGoodsAvgPoint()),
                shadowOf(((ImageView) row.findViewById(R.id.star_image)).getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.sort_type_view).findViewById(R.id.viewtype_gallery_button).performClick();
        AppServer.waitForDrawn(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()
                == (goods + 1) / 2);

        // The slide list shows the selected goods (1002) as selected, whichever row it binds first.
        activity.findViewById(R.id.sort_type_view).findViewById(R.id.viewtype_big_button).performClick();
        int selected = list.getHeaderViewsCount();
        while (!"1002".equals(((SytadorSearchAPIResult) list.getAdapter().getItem(selected)).getGdNo())) selected++;
        list.getAdapter().getView(selected == list.getHeaderViewsCount() ? selected + 1 : selected - 1, null, list);
        row = list.getAdapter().getView(selected, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_clicked_image).getVisibility());
    }

    /**
     * A theme whose only focus goods is its second opens, and the focus strip shows that goods
     * once: the slots without goods stay empty.
     */
    @Test
    public void showsASingleFocusGoodsOnce() throws Exception {
        ShadowChoreographer.setPaused(true);
        AppServer.installContents();
        JsonObject theme = mServer.server().getData().root().getAsJsonArray("themes").get(0).getAsJsonObject().deepCopy();
        theme.addProperty("DispType", "list");
        JsonObject focus = new JsonObject();
        focus.addProperty("GD_NO", "1005");
        focus.addProperty("SELL_PRICE", "10");
        theme.add("GoodsItem2", focus);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), StyleThemeActivity.class)
                .putExtra("jsonData", theme.toString());
        StyleThemeActivity activity = Robolectric.buildActivity(StyleThemeActivity.class, start).setup().get();
        ViewGroup pager = activity.findViewById(R.id.focus_item_pager);
        AppServer.waitForDrawn(() -> pager.getChildCount() > 0);

        for (int i = 0; i < pager.getChildCount(); i++) {
            assertEquals(View.VISIBLE, pager.getChildAt(i).findViewById(R.id.focus_image1).getVisibility());
            assertEquals(View.INVISIBLE, pager.getChildAt(i).findViewById(R.id.focus_image2).getVisibility());
        }
    }
}
