/*
 * Parses per-language contents with Gson and checks getContentsElement, which returns the first
 * language's array as JSON text when that language has one; for ja, which has none, the second
 * language, en, is used.
 */
package net.sytador.common.jsonentity.common;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContentsLanguageTest {

    @Test
    public void picksTheDeviceLanguageThenTheSiteLanguage() {
        ContentsLanguage contents = new Gson().fromJson("{\"en\":[{\"Title\":\"A\"}],\"zh-cn\":[{\"Title\":\"B\"}]}", ContentsLanguage.class);
        assertEquals("[{\"Title\":\"B\"}]", contents.getContentsElement("zh-cn", "en"));
        assertEquals("[{\"Title\":\"A\"}]", contents.getContentsElement("ja", "en"));
    }
}
