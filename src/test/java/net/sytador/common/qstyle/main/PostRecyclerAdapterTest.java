package net.sytador.common.qstyle.main;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.sytador.common.qstyle.main.data.QstyleSearchPostInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PostRecyclerAdapterTest {

    /**
     * Posts added to an empty list replace its placeholder row: what the adapter reports to the
     * list must add up to its new row count, or RecyclerView stops with an inconsistency.
     */
    @Test
    public void postsAddedToAnEmptyListAreReportedAsTheRowsTheyMake() {
        final PostRecyclerAdapter adapter = new PostRecyclerAdapter(RuntimeEnvironment.getApplication());
        final int[] reported = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reported[0] = adapter.getItemCount();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                reported[0] += itemCount;
            }
        });
        adapter.addData(new Gson().fromJson("{\"TOTAL_CNT\":\"3\",\"POST_LIST\":[{\"Post_no\":\"1\"},{\"Post_no\":\"2\"},{\"Post_no\":\"3\"}]}", QstyleSearchPostInfo.class));
        assertEquals(4, adapter.getItemCount());
        assertEquals(adapter.getItemCount(), reported[0]);
    }
}
