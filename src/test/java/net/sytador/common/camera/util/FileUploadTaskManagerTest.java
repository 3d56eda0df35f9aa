/*
 * Checks getValueString against an ampersand-separated params string: it returns the named value,
 * decodes %2F in folder to a slash, and gives an empty string for width, which the string lacks.
 */
package net.sytador.common.camera.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The upload limits and kinds come from the page's query-string-like upload params. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileUploadTaskManagerTest {

    @Test
    public void readsOneValueOfTheUploadParams() {
        String params = "ext=video&size=52428800&video_size=720&folder=a%2Fb";
        assertEquals("52428800", FileUploadTaskManager.getValueString(params, "size"));
        assertEquals("a/b", FileUploadTaskManager.getValueString(params, "folder"));
        assertEquals("", FileUploadTaskManager.getValueString(params, "width"));
    }
}
