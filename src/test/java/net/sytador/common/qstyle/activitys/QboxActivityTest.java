package net.sytador.common.qstyle.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.newweb.StyleWebActivity;
import net.sytador.common.testing.AppServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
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
        ActivityController<QboxActivity> controller = Robolectric.buildActivity(QboxActivity.class, start).setup();
        QboxActivity qbox = controller.get();
        Button sign = qbox.findViewById(R.id.login_button);
        assertEquals(qbox.getString(R.string.sign_in), sign.getText().toString());
        sign.performClick();
        Intent login = shadowOf(qbox).getNextStartedActivity();
        assertEquals(StyleWebActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getStringExtra("url").contains("/gmkt.inc/Mobile/Login/Login.aspx"));

        mServer.logIn("tester@example.com");
        controller.pause().resume();
        AppServer.waitForDrawn(() -> {
            Button messages = qbox.findViewById(R.id.qbox_profile_msg_btn);
            return messages != null && "3".contentEquals(messages.getText());
        });
        assertEquals(qbox.getString(R.string.sign_out), sign.getText().toString());
        assertEquals("StyleHunter", ((TextView) qbox.findViewById(R.id.qbox_profile_name)).getText().toString());
        TextView coupons = qbox.findViewById(R.id.qbox_coupon_layout).findViewById(R.id.qbox_count_num);
        assertEquals("2", coupons.getText().toString());
    }
}
