package net.sytador.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The notice popup's event window comes from the API's GMT dates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NoticePopupControllerTest {

    @Test
    public void apiDateWithFractionIsReadToTheSecond() {
        NoticePopupController controller = new NoticePopupController(RuntimeEnvironment.getApplication());
        // 2020-01-02 03:04:05 GMT; the seven fraction digits are not milliseconds.
        assertEquals(1577934245000L, controller.getDateByDeviceDefaultTimeZone("2020-01-02T03:04:05.5000000"));
    }
}
