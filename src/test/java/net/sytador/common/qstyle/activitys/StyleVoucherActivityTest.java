/*
 * Robolectric tests cover the voucher list and detail screens against the AppServer rule with its
 * contents installed. A user with vouchers gets a dated list, and opening a voucher passes its
 * contract number to the detail screen, which loads it. A user without vouchers sees the empty
 * text instead of the list, and a detail for a number the server lacks shows the no-voucher
 * message and saves a picture of it. Each test pauses the Choreographer so that frames advance
 * only while waitForDrawn lets time pass.
 */
package net.sytador.common.qstyle.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import net.sytador.common.R;
import net.sytador.common.testing.AppServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class StyleVoucherActivityTest {

    @Rule
    public AppServer mServer = new AppServer();

    /** The list from GetMyETicketList by issue date; a tapped voucher opens its GetETicketInfo detail. */
    @Test
    public void listsTheVouchersAndOpensOne() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        AppServer.installContents();
        mServer.logIn("tester@example.com");
        StyleVoucherActivity list = Robolectric.buildActivity(StyleVoucherActivity.class, qboxMenuIntent()).setup().get();
        ListView vouchers = list.findViewById(R.id.voucher_list);
        // Two issue dates: a caption and a voucher each, and the footer line.
        AppServer.waitForDrawn(() -> vouchers.getAdapter() != null && vouchers.getAdapter().getCount() == 5);
        // Position 0 is the first date caption, so position 1 is the first voucher; no row view is
        // needed for the click.
        vouchers.performItemClick(null, 1, 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        // The list passes the voucher's contract number to the detail screen as an int extra.
        assertEquals(70002, detail.getIntExtra("contrNo", 0));

        // The detail screen is built from the very intent the list started, as a real tap would
        // start it.
        StyleVoucherDetailActivity voucher = Robolectric.buildActivity(StyleVoucherDetailActivity.class, detail).setup().get();
        AppServer.waitForDrawn(() -> AppServer.findText(voucher, "Serum facial care ticket") != null);
        // The order number shown on the detail screen is the same 70002 passed in the intent.
        assertNotNull(AppServer.findText(voucher, voucher.getString(R.string.voucher_order_no) + " : 70002"));
    }

    @Test
    public void noVouchersShowsTheEmptyText() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        AppServer.installContents();
        mServer.logIn("curator@example.com");
        StyleVoucherActivity list = Robolectric.buildActivity(StyleVoucherActivity.class, qboxMenuIntent()).setup().get();
        View empty = list.findViewById(R.id.voucher_no_item_text);
        AppServer.waitForDrawn(() -> empty.getVisibility() == View.VISIBLE);
        // When there are no vouchers, the list is hidden and the empty text is shown in its place.
        assertEquals(View.GONE, list.findViewById(R.id.voucher_list).getVisibility());
    }

    /** A voucher the server doesn't hold for the user: GetETicketInfo answers {"d":{}}. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unknownVoucherShowsTheNoVoucherText() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        AppServer.installContents();
        mServer.logIn("tester@example.com");
        // 99999 is a contract number the server holds for no user.
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), StyleVoucherDetailActivity.class).putExtra("contrNo", 99999);
        StyleVoucherDetailActivity voucher = Robolectric.buildActivity(StyleVoucherDetailActivity.class, detail).setup().get();
        AppServer.waitForDrawn(() -> {
            View text = AppServer.findText(voucher, voucher.getString(R.string.voucher_no_exist_msg));
            // isShown also requires every ancestor to be visible, not just the text view itself.
            return text != null && text.isShown();
        });
        // The NATIVE graphics mode on this test makes the saved picture a real rendering of the
        // screen.
        AppServer.savePicture(voucher, "voucher-none");
    }

    /** As the Qbox "e-ticket" menu entry starts the list. */
    private static Intent qboxMenuIntent() {
        // The flags and the color extra copy how the list is started from the menu entry.
        return new Intent(RuntimeEnvironment.getApplication(), StyleVoucherActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("color", 0xffe04050);
    }
}
