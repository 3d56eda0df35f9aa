/*
 * Parses a raw answer whose counts are strings under d; through getItemCount the MessageCount "3"
 * and the CartCount "1" read as the ints 3 and 1, while the nested ItemCount, absent from the
 * JSON, is null.
 */
package net.sytador.common.jsonentity.qstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyItemCountDataTest {

    @Test
    public void rawAnswerCountsAreReadThroughGetItemCount() {
        MyItemCountData raw = new Gson().fromJson("{\"d\":{\"MessageCount\":\"3\",\"CartCount\":\"1\"}}", MyItemCountData.class);
        assertEquals(3, raw.getItemCount().getMessageCount());
        assertEquals(1, raw.getItemCount().getCartCount());
        assertNull(raw.getItemCount().getItemCount());
    }
}
