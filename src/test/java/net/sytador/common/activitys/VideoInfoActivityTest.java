package net.sytador.common.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import net.sytador.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class VideoInfoActivityTest {

    /** The device's media store with one video (id 7) and no thumbnail file. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Returns true so the resolver treats the provider as ready to serve queries.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Builds one row with exactly the requested columns: _id gets 7 and every other column the
         * same file path, so whatever columns the screen asks for have values.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = "_id".equals(projection[i]) ? "7" : "/sdcard/DCIM/clip.mp4";
            }
            cursor.addRow(row);
            return cursor;
        }
        /**
         * Every uri is typed video/mp4, and the write methods change nothing.
         */
        @Override public String getType(Uri uri) { return "video/mp4"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A media store that has no row for the picked video. */
    public static class EmptyMediaStoreProvider extends MediaStoreProvider {
        /**
         * Keeps the requested columns but adds no row, so any lookup of the video finds nothing.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return new MatrixCursor(projection);
        }
    }

    /** A picked video the media store has no row for still opens, and okay hands it back. */
    @Test
    public void opensAVideoTheMediaStoreDoesNotList() {
        ShadowContentResolver.registerProviderInternal("media", new EmptyMediaStoreProvider());
        Uri video = Uri.parse("content://media/external/video/media/8");
        Activity activity = Robolectric.buildActivity(VideoInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoInfoActivity.class).setData(video)).setup().get();
        // Runs the work the screen posted to the main looper during setup, so the buttons are
        // tapped only after it has settled.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btn_okay).performClick();
        // The result intent carries the picked uri even though the store returned no row for it.
        assertEquals(video, shadowOf(activity).getResultIntent().getData());
    }

    /** Started with the video the gallery picked (CommWebBaseActivity, request 14): play shows it, okay hands it back. */
    @Test
    public void playsAndHandsBackThePickedVideo() {
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreProvider());
        // The uri ends in 7, the same _id the provider's row reports.
        Uri video = Uri.parse("content://media/external/video/media/7");
        Activity activity = Robolectric.buildActivity(VideoInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoInfoActivity.class).setData(video)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btn_play).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(video, play.getData());
        assertEquals("video/*", play.getType());

        activity.findViewById(R.id.btn_okay).performClick();
        // Okay sets RESULT_OK, and its result intent carries the same uri the screen was started
        // with.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(video, shadowOf(activity).getResultIntent().getData());
    }
}
