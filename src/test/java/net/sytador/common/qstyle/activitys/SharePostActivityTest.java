/*
 * Logs in, starts SharePostActivity with a "postNo" extra, and checks that its RecyclerView fills
 * from GetPostShareList and shows the theme title and the user's name.
 */
package net.sytador.common.qstyle.activitys;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import net.sytador.common.R;
import net.sytador.common.testing.AppServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharePostActivityTest {

    @Rule
    public AppServer mServer = new AppServer();

    /** GetPostShareList: the user's gallery first, then the user's themes. */
    @Test
    public void listsTheGalleryAndThemes() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        AppServer.installContents();
        mServer.logIn("tester@example.com");
        // As ShareActivity's post button starts it for the shared post.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SharePostActivity.class).putExtra("postNo", "5001");
        SharePostActivity post = Robolectric.buildActivity(SharePostActivity.class, start).setup().get();
        RecyclerView list = post.findViewById(R.id.post_theme_recyclerview);
        // Three items are expected for the logged-in test user: the gallery and then the themes.
        AppServer.waitForDrawn(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // The text is waited for separately because the items can be counted before their views
        // are bound.
        AppServer.waitForDrawn(() -> AppServer.findText(post, "Linen for summer days") != null);
        assertNotNull(AppServer.findText(post, "StyleHunter"));
    }
}
