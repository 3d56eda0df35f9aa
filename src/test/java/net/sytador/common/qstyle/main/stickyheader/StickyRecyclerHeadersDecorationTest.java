/*
 * Checks which positions the sticky header decoration marks as starting a new header. It uses a
 * stub adapter whose header ids come from a fixed array. Robolectric runs it with a plain
 * Application, and the adapter never builds a header view.
 */
package net.sytador.common.qstyle.main.stickyheader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickyRecyclerHeadersDecorationTest {

    /** A header goes before the first item of each header id; id -1 means no header. */
    @Test
    public void headerStartsEachRunOfHeaderIds() {
        final long[] ids = {-1, 5, 5, 7};
        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(
                new StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>() {
                    @Override
                    public long getHeaderId(int position) {
                        return ids[position];
                    }

                    @Override
                    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
                        // Returning null is enough because the test only asks about header ids and
                        // never lays out or draws a header.
                        return null;
                    }

                    @Override
                    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                    }

                    @Override
                    public int getItemCount() {
                        // The count matches the array, so positions 0 to 3 stay in range of ids.
                        return ids.length;
                    }
                });
        // Traced: position 0 has id -1, so no header; 1 starts the run of 5; 2 repeats 5, so no
        // new header; 3 changes to 7, so a new one.
        assertFalse(decoration.hasNewHeader(0));
        assertTrue(decoration.hasNewHeader(1));
        assertFalse(decoration.hasNewHeader(2));
        assertTrue(decoration.hasNewHeader(3));
    }
}
