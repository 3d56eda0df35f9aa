/*
 * Tests QboxActivity in two ways, running under Robolectric's native graphics mode so that
 * savePicture has real pixels to capture. In the signed-out state, the sign-in button starts
 * StyleWebActivity at the login page. After mServer.logIn and a pause/resume of the same
 * controller, the box shows the signed-out label and the counts from the server. The second test
 * scrolls to the last rows, searches the adapter for the help row, and checks the URL its click
 * opens. Each test pauses the choreographer and installs the contents before the activity is
 * built.
 */
package net.sytador.common.qstyle.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.qstyle.qbox.QBoxAdapter;
import net.sytador.common.testing.AppServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QboxActivityTest {

    @Rule
    public AppServer mServer = new AppServer();

    /**
     * Logged out the sign-in entry opens the login page; back from the login, the box shows the
     * user's counts computed by GetMyItemCount3 (3 unread messages, 6 orders, 2 usable vouchers).
     */
    @Test
    public void signInThenShowsTheUsersCounts() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        AppServer.installContents();
        // As the main screen's bottom bar opens it.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), QboxActivity.class).putExtra("color", 0xffe04050);
        // The controller is kept so the same instance can later be paused and resumed after the
        // server-side login.
        ActivityController<QboxActivity> controller = Robolectric.buildActivity(QboxActivity.class, start).setup();
        QboxActivity qbox = controller.get();
        Button sign = qbox.findViewById(R.id.login_button);
        assertEquals(qbox.getString(R.string.sign_in), sign.getText().toString());
        sign.performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity is read only once.
        Intent login = shadowOf(qbox).getNextStartedActivity();
        assertEquals(StyleWebActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getStringExtra("url").contains("/gmkt.inc/Mobile/Login/Login.aspx"));

        mServer.logIn("tester@example.com");
        // Nothing in the screen changes at login. The pause/resume cycle is what the test relies
        // on to make the screen ask for the profile and counts again.
        controller.pause().resume();
        AppServer.waitForDrawn(() -> {
            // The button can be missing until the profile row is bound, so null is checked before
            // reading its text.
            Button messages = qbox.findViewById(R.id.qbox_profile_msg_btn);
            return messages != null && "3".contentEquals(messages.getText());
        });
        assertEquals(qbox.getString(R.string.sign_out), sign.getText().toString());
        assertEquals("StyleHunter", ((TextView) qbox.findViewById(R.id.qbox_profile_name)).getText().toString());
        // qbox_count_num is looked up inside the coupon layout, so a count view with the same id
        // in another section is never picked up.
        TextView coupons = qbox.findViewById(R.id.qbox_coupon_layout).findViewById(R.id.qbox_count_num);
        assertEquals("2", coupons.getText().toString());
        AppServer.savePicture(qbox, "qbox-signed-in");
    }

    /** The last rows: customer service (help, Q-desk, settings), other services and company pages. */
    @Test
    public void scrollsToTheLastRowAndOpensHelp() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        AppServer.installContents();
        QboxActivity qbox = Robolectric.buildActivity(QboxActivity.class).setup().get();
        RecyclerView rows = qbox.findViewById(R.id.qBoxRecyclerView);
        // getItemCount() - 1 targets the last row, which holds the privacy policy text.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        AppServer.waitForDrawn(() -> AppServer.findText(qbox, qbox.getString(R.string.qbox_privacy_policy)) != null);
        AppServer.savePicture(qbox, "qbox-last-rows");

        QBoxAdapter adapter = (QBoxAdapter) rows.getAdapter();
        int helpRow = 0;
        // A linear scan from row 0. It has no upper bound and assumes a row with the qbox_help
        // string exists.
        while (adapter.getItem(helpRow).getStringId() != R.string.qbox_help) {
            helpRow++;
        }
        // The row before help is its section title, so this only works when help is not the first
        // row.
        rows.scrollToPosition(helpRow - 1); // its title row, "Customer service"
        AppServer.waitForDrawn(() -> AppServer.findText(qbox, qbox.getString(R.string.qbox_help)) != null);
        AppServer.savePicture(qbox, "qbox-customer-service");
        AppServer.findText(qbox, qbox.getString(R.string.qbox_help)).performClick();
        Intent help = shadowOf(qbox).getNextStartedActivity();
        assertEquals(StyleWebActivity.class.getName(), help.getComponent().getClassName());
        // The login check uses contains, while this one uses endsWith, so the help URL must end
        // exactly with the FAQ path.
        assertTrue(help.getStringExtra("url").endsWith("/gmkt.inc/Mobile/CSCenter/HelpFaq.aspx"));
    }
}
