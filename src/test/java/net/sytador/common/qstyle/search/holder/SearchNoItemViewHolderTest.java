/*
 * Checks that a no-item search row made by the factory method keeps its own inflated view. Text
 * set on one holder shows in that holder's text view even after a second holder is made.
 */
package net.sytador.common.qstyle.search.holder;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import net.sytador.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchNoItemViewHolderTest {

    /** Each holder's message lands in its own row, even after another holder was made. */
    @Test
    public void textGoesToTheHoldersOwnView() {
        SearchNoItemViewHolder first = SearchNoItemViewHolder.getSearchNoItemViewHolder(RuntimeEnvironment.getApplication());
        // The second holder is built only to show that making another leaves the first holder's
        // text view in place.
        SearchNoItemViewHolder second = SearchNoItemViewHolder.getSearchNoItemViewHolder(RuntimeEnvironment.getApplication());
        first.setTextView("No themes");
        assertEquals("No themes", ((TextView) first.itemView.findViewById(R.id.search_no_item_text)).getText().toString());
    }
}
