package net.sytador.common.qstyle.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import java.time.Duration;

import net.sytador.common.qstyle.activitys.NewSearchTotalActivity;
import net.sytador.common.testing.AppServer;
import net.sytador.common.utils.managers.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The search panel as the main screen's search button opens it (startSearchView): the history
 * list, a search, and a blank search.
 */
@RunWith(RobolectricTestRunner.class)
public class KeywordSearchViewTest {

    @Rule
    public AppServer mServer = new AppServer();

    private Activity mActivity;
    private KeywordSearchView mView;

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        AppServer.installContents();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mView = new KeywordSearchView(mActivity, null);
        mActivity.setContentView(mView);
    }

    /** The preference singleton outlives a test, so the history is emptied after each one. */
    @After
    public void tearDown() {
        PreferenceManager.getInstance(mActivity).clearSearchKeyword();
    }

    @Test
    public void searchStoresTheKeywordInTheHistoryAndOpensTheResults() {
        search("  ");
        assertNull(shadowOf(mActivity).getNextStartedActivity()); // a blank keyword is refused
        assertEquals("", PreferenceManager.getInstance(mActivity).getSearchKeyword());

        search("dress");
        Intent results = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(NewSearchTotalActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("dress", results.getStringExtra("keyword"));
        assertEquals(0xff3366cc, results.getIntExtra("color", 0));
        search("serum");

        open();
        ListAdapter history = mView.getmKeywordListView().getAdapter();
        assertEquals(2, history.getCount());
        assertEquals("serum", history.getItem(0)); // the latest first
        assertEquals("dress", history.getItem(1));

        // The settings screen's "clear search history" empties it: the list offers the
        // recommended words of the contents instead.
        PreferenceManager.getInstance(mActivity).clearSearchKeyword();
        open();
        assertEquals(4, mView.getmKeywordListView().getAdapter().getCount());
    }

    /** Typing a word with a regex sign offers the stored searches that hold it. */
    @Test
    public void typedKeywordWithADollarSignFindsTheStoredSearch() {
        PreferenceManager prefs = PreferenceManager.getInstance(mActivity);
        prefs.setSearchKeyword("dress");
        prefs.setSearchKeyword("gift under 50$");

        open();
        mView.getmSearchEdit().setText("50$");
        ListAdapter matches = mView.getmKeywordListView().getAdapter();
        assertEquals(1, matches.getCount());
        assertEquals("gift under 50$", matches.getItem(0));
    }

    private void open() {
        mView.startSearchView(0xff3366cc, CategoryBar.TabIndex.HOME, 0);
        frames();
    }

    /** A second of frames: the panel slides, the history list shows 500 ms after opening. */
    private static void frames() {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
    }

    private void search(String keyword) {
        open();
        mView.getmSearchEdit().setText(keyword);
        mView.getmGoSearchButton().performClick();
        frames();
    }
}
