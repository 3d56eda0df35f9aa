/*
 * Checks, under Robolectric with a plain Application, that each public field in R's nested classes
 * other than styleable holds the id the resource table resolves for that type and name, and that
 * this id maps back to the same entry name.
 */
package net.sytador.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** Every R field that names a compiled resource must hold that resource's id (public.xml pins). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {

    @Test
    public void eachCompiledResourceHasTheIdThatRHolds() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        int found = 0;
        for (Class<?> type : R.class.getClasses()) {
            if (type == R.styleable.class) {
                continue;
            }
            for (Field field : type.getFields()) {
                // getIdentifier returns 0 when no resource of that type and name is compiled, so
                // such fields are skipped rather than failed.
                int compiled = res.getIdentifier(field.getName(), type.getSimpleName(), pkg);
                if (compiled != 0) {
                    assertEquals(type.getSimpleName() + "." + field.getName(), field.getInt(null), compiled);
                    assertEquals(field.getName(), res.getResourceEntryName(compiled));
                    found++;
                }
            }
        }
        // Requires more matches than R.id has fields, so a run that matched only ids, or nothing,
        // still fails.
        assertTrue(found > R.id.class.getFields().length);
    }
}
