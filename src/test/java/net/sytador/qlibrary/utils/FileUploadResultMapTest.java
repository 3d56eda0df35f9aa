/*
 * Checks that FileUploadResultMap splits comma-separated entries into keys and values at the first
 * colon of each entry.
 */
package net.sytador.qlibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileUploadResultMapTest {

    @Test
    public void parsesKeyValuePairsCutAtTheFirstColon() {
        // The URL value keeps its later colons because only the first colon splits, and "junk" has
        // no colon, so it is dropped and the size is 3.
        FileUploadResultMap map = new FileUploadResultMap("result:OK,path:/review/a.jpg,thumbnail_path:http://img/t.jpg,junk");
        assertEquals("OK", map.get("result"));
        assertEquals("/review/a.jpg", map.get("path"));
        assertEquals("http://img/t.jpg", map.get("thumbnail_path"));
        assertNull(map.get("junk"));
        assertEquals(3, map.size());
    }
}
