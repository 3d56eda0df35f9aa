/*
 * Checks TalkItemRecyclerAdapter when a first page, bound with bindData, has no ITEM_LIST and a
 * next page with two items then arrives through addData.
 */
package net.sytador.common.qstyle.main;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.sytador.common.qstyle.main.data.QstyleTalkItemInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TalkItemRecyclerAdapterTest {

    /** A first page that brings no item list, then a next page with two items: the menu and both items show. */
    @Test
    public void nextPageAfterAFirstPageWithoutItemsShowsTheItems() {
        TalkItemRecyclerAdapter adapter = new TalkItemRecyclerAdapter(RuntimeEnvironment.getApplication());
        Gson gson = new Gson();
        adapter.bindData(gson.fromJson("{\"TOTAL_CNT\":\"0\"}", QstyleTalkItemInfo.class));
        adapter.addData(gson.fromJson("{\"TOTAL_CNT\":\"2\",\"ITEM_LIST\":[{\"GD_NO\":\"1\"},{\"GD_NO\":\"2\"}]}", QstyleTalkItemInfo.class));
        // One leading row plus the two added items gives 3.
        assertEquals(3, adapter.getItemCount());
        // Position 0 is the leading row, so position 1 is the first added item, and its view type
        // must be 4.
        assertEquals(4, adapter.getItemViewType(1));
    }
}
