/*
 * Checks that SytadorURL.encode replaces each URL-special character with a numbered _g_N_ token
 * and that decode gives back the input, with null encoding to "" and "" decoding to "".
 */
package net.sytador.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SytadorURLTest {

    @Test
    public void encodeHidesUrlCharactersAndDecodeGivesThemBack() {
        String raw = "a+b/c=d&e<f>g@h_g_1_";
        String encoded = SytadorURL.encode(raw);
        // The characters + / = & < > @ become _g_1_ to _g_7_ in order. A literal "_g_" in the
        // input becomes "_g_8_", so the trailing "_g_1_" is not mistaken for a token.
        assertEquals("a_g_1_b_g_2_c_g_3_d_g_4_e_g_5_f_g_6_g_g_7_h_g_8_1_", encoded);
        assertEquals(raw, SytadorURL.decode(encoded));
        assertEquals("", SytadorURL.encode(null));
        assertEquals("", SytadorURL.decode(""));
    }
}
