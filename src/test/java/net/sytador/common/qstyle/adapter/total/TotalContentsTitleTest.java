/*
 * Checks that TotalContentsTitle, used as a RecyclerView adapter with a title, a keyword and a
 * path template, turns a tap on its row into the site URL followed by the path with the keyword
 * filled in. The anonymous subclass captures the URL that moveLinkPage receives instead of opening
 * a page.
 */
package net.sytador.common.qstyle.adapter.total;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.testing.AppServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TotalContentsTitleTest {

    @Rule
    public AppServer mServer = new AppServer();

    /** A tap on a section title opens the section's page on the site for the keyword. */
    @Test
    public void aTapOnTheTitleOpensTheSectionPage() {
        Context context = RuntimeEnvironment.getApplication();
        final String[] opened = new String[1];
        TotalContentsTitle title = new TotalContentsTitle(context, R.string.inte_post, 3, "red dress",
                "/gmkt.inc/Mobile/Search/SearchShoppingTalkPost.aspx?keyword=%s") {
            @Override
            public void moveLinkPage(String paramURL) {
                opened[0] = paramURL;
            }
        };
        RecyclerView parent = new RecyclerView(context);
        // The parent needs a layout manager before it can host the holder created below.
        parent.setLayoutManager(new LinearLayoutManager(context));
        TotalContents.ViewHolder holder = title.onCreateViewHolder(parent, 0);
        // Binding attaches the click handler, so it must come before the tap.
        title.onBindViewHolder(holder, 0);

        holder.itemView.performClick();

        assertTrue(CommApplication.sApplicationInfo.getSiteUrl().startsWith("http"));
        // The keyword's space is encoded, so "red dress" fills the %s as "red%20dress".
        assertEquals(CommApplication.sApplicationInfo.getSiteUrl()
                + "/gmkt.inc/Mobile/Search/SearchShoppingTalkPost.aspx?keyword=red%20dress", opened[0]);
    }
}
