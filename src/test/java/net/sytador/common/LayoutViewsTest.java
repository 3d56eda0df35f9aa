package net.sytador.common;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Each layout inflates and holds every view id that its classes look up (layout-views.txt, one
 * line per layout: name, the classes, the ids). A layout whose classes are all out of the build is
 * skipped. The app's own Application runs, as the custom views read its image loader and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutViewsTest {

    @Test
    public void eachLayoutHoldsTheViewsItsClassesLookUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failures = new ArrayList<>();
        int checked = 0;
        BufferedReader in = new BufferedReader(new InputStreamReader(
                getClass().getResourceAsStream("layout-views.txt"), "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split(" ");
            if (!anyInBuild(fields[1].split(","))) {
                continue;
            }
            View root;
            try {
                root = inflater.inflate(R.layout.class.getField(fields[0]).getInt(null), new FrameLayout(activity), false);
            } catch (Exception e) {
                failures.add(fields[0] + ": " + e);
                continue;
            }
            for (int i = 2; i < fields.length; i++) {
                if (root.findViewById(R.id.class.getField(fields[i]).getInt(null)) == null) {
                    failures.add(fields[0] + " lacks " + fields[i]);
                }
            }
            checked++;
        }
        assertTrue(failures.toString(), failures.isEmpty());
        assertTrue(checked > 0);
    }

    private static boolean anyInBuild(String[] classes) {
        for (String name : classes) {
            try {
                Class.forName("net.sytador.common." + name, false, LayoutViewsTest.class.getClassLoader());
                return true;
            } catch (ClassNotFoundException | LinkageError e) {
                // not compiled in this build
            }
        }
        return false;
    }
}
