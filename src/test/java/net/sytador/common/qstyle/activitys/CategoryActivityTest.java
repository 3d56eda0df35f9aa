package net.sytador.common.qstyle.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import net.sytador.common.R;
import net.sytador.common.testing.AppServer;
import net.sytador.common.views.GridAdapterView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @Rule
    public AppServer mServer = new AppServer();

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        AppServer.installContents();
    }

    @Test
    public void listsTheContentsCategoriesAndOpensTheSearchOfTheOneChosen() throws Exception {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.category_list);
        AppServer.waitForDrawn(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount()); // "Fashion" and "Beauty"

        View fashion = list.getAdapter().getView(0, null, list);
        GridAdapterView labels = fashion.findViewById(R.id.icon_view);
        labels.getAdapter().getView(0, null, labels).performClick(); // "Women's Clothing"
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchCategoryActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("100000001", search.getStringExtra("gdlcCode"));
        assertEquals(-1, search.getIntExtra("groupPosition", 0));

        fashion.findViewById(R.id.group_button).performClick();
        search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("", search.getStringExtra("gdlcCode"));
        assertEquals(1, search.getIntExtra("groupPosition", 0));
    }
}
