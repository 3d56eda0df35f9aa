/*
 * Checks that binding the live forum row twice with the same list neither changes that list nor
 * adds rows to the forum list view.
 */
package net.sytador.common.qstyle.side;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.widget.ListView;

import com.google.gson.Gson;

import net.sytador.common.R;
import net.sytador.common.jsonentity.qstyle.SideLiveForum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveForumHolderTest {

    /** The side list rebinds the forum row with the same list on every refresh. */
    @Test
    public void bindingTheSameListAgainKeepsItsRows() {
        // startWebActivity is overridden with an empty body, so any call to it during the test
        // does nothing.
        LiveForumHolder holder = new LiveForumHolder(LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.view_side_live_forum, null)) {
            @Override
            public void startWebActivity(String url) {
            }
        };
        // Gson reads the two-forum JSON array straight into SideLiveForum, which the test later
        // sizes like a list.
        SideLiveForum forums = new Gson().fromJson("[{\"forum_title\":\"Shoes\",\"forum_joined_count\":3,\"connect_url\":\"/a\"},"
                + "{\"forum_title\":\"Bags\",\"forum_joined_count\":150,\"connect_url\":\"/b\"}]", SideLiveForum.class);
        holder.bindData(forums);
        holder.bindData(forums);
        // After the second bind, both the list and the adapter must still hold 2 entries, not 4.
        assertEquals(2, forums.size());
        assertEquals(2, ((ListView) holder.itemView.findViewById(R.id.forum_list)).getAdapter().getCount());
    }
}
