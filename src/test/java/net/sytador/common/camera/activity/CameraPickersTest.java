/*
 * Drives the camera module's three picker tabs through their real screens, against a media store
 * held in memory and the test server rule. Each test seeds the store with addMedia before opening
 * a tab, since the grids read their rows through the content resolver. Picks go through the grid,
 * the detail or player screen and the selected-count button, and resultOf then waits for the
 * module to finish and parses the JSON it hands back. The link tab instead fetches a page and
 * shows or hides its views by whether the fetch worked.
 */
package net.sytador.common.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import net.sytador.common.R;
import net.sytador.common.testing.AppServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CameraPickersTest {

    @Rule
    public AppServer mServer = new AppServer();

    private org.robolectric.android.controller.ActivityController<CameraActivity> mController;
    private CameraActivity mCamera;

    /**
     * Runs before each test, so every test starts with an empty store and a freshly created
     * module.
     */
    @Before
    public void openTheModule() {
        // The rows live in a static map that outlives each test; without clearing it, one test's
        // photos would show in the next test's grid.
        MediaStoreOfTheDevice.sRows.clear();
        // Registers the in-memory store under the media store's authority, so the module's queries
        // of MediaStore URIs reach query below.
        Robolectric.setupContentProvider(MediaStoreOfTheDevice.class, MediaStore.AUTHORITY);
        // as StyleWebActivity.startCameraModuleActivity opens it (request code 49)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class);
        // The callback named here is what resultOf expects back in the callBack extra.
        intent.putExtra("jsonData", "{\"callback\":\"onPostImages\",\"folder\":\"post\",\"basePath\":\"\"}");
        intent.putExtra("function", false);
        intent.putExtra("color", 0xffe91e63);
        mController = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        mCamera = mController.get();
    }

    @Test
    public void photoGalleryPicksUpToTheLimitAndHandsThemBack() throws Exception {
        // Seeds one photo more than the limit, ids 1 to MAX_SELECT_COUNT + 1, so one is left over
        // to be refused; each id gets a later DATE_TAKEN than the one before.
        for (int i = 1; i <= CameraActivity.MAX_SELECT_COUNT + 1; i++) {
            addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, i, "photo" + i + ".jpg");
        }
        openTab(R.id.item1);
        RecyclerView grid = mCamera.findViewById(R.id.recyclerView);
        // Waits until the adapter holds every seeded row, not just until the grid exists.
        AppServer.waitForDrawn(() -> grid.getAdapter().getItemCount() == CameraActivity.MAX_SELECT_COUNT + 1);

        // the first photo is picked on its detail screen
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click starts the detail screen for a result; Robolectric only records started
        // activities, so the test builds that screen itself from the recorded intent.
        Intent detail = shadowOf(mCamera).getNextStartedActivityForResult().intent;
        CameraDetailActivity screen = Robolectric.buildActivity(CameraDetailActivity.class, detail).setup().get();
        screen.getWindow().getDecorView().findViewWithTag("UPLOAD").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The detail screen's result is never handed to the camera, yet the count below only
        // reaches MAX_SELECT_COUNT if the detail pick counts along with the MAX_SELECT_COUNT - 1
        // box taps at positions 1 to MAX_SELECT_COUNT - 1.
        mController.pause().resume();
        for (int i = 1; i < CameraActivity.MAX_SELECT_COUNT; i++) {
            tapCheckBox(grid, i);
        }
        assertEquals(String.valueOf(CameraActivity.MAX_SELECT_COUNT), ((android.widget.TextView) mCamera.findViewById(R.id.countText)).getText().toString());
        // one more is refused
        tapCheckBox(grid, CameraActivity.MAX_SELECT_COUNT);
        // The tap on the spare photo must raise the limit toast, with the limit filled into the
        // string's format, and must leave the counter unchanged.
        assertEquals(String.format(mCamera.getString(R.string.guide_can_not_select_anymore), CameraActivity.MAX_SELECT_COUNT), ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(CameraActivity.MAX_SELECT_COUNT), ((android.widget.TextView) mCamera.findViewById(R.id.countText)).getText().toString());

        mCamera.findViewById(R.id.selectedCountLayout).performClick();
        JSONObject result = resultOf(mCamera);
        assertEquals("image", result.getString("type"));
        assertEquals(CameraActivity.MAX_SELECT_COUNT, result.getJSONArray("list").length());
    }

    @Test
    public void videoGalleryPlaysAPickedVideoAndHandsItBack() throws Exception {
        addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, 1, "clip1.mp4");
        addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, 2, "clip2.mp4");
        openTab(R.id.item2);
        RecyclerView grid = mCamera.findViewById(R.id.recyclerView);
        // Both clips must have bound views, so the grid has laid out its two children before the
        // duration text is looked for.
        AppServer.waitForDrawn(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        // Each seeded row has a DURATION of 65000 ms, that is 65 s, shown as 01:05.
        assertNotNull(AppServer.findText(mCamera, "01:05"));

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(mCamera).getNextStartedActivityForResult().intent;
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        player.findViewById(R.id.btnOk).performClick();
        // The player's OK result is fed back to the camera by hand, because Robolectric delivers
        // no activity results itself.
        shadowOf(mCamera).receiveResult(play, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());

        JSONObject result = resultOf(mCamera);
        assertEquals("video", result.getString("type"));
        assertTrue(result.getJSONArray("list").getJSONObject(0).toString(), result.getJSONArray("list").getJSONObject(0).getString("path").endsWith(".mp4"));
    }

    @Test
    public void linkFromTheSiteBecomesItsLinkItem() throws Exception {
        openTab(R.id.item3);
        EditText edit = mCamera.findViewById(R.id.upload_link_edit);
        // a link that can't be fetched
        edit.setText("http://127.0.0.1:1/none");
        // The fetch completes later, so the test waits for the no-link text; port 1 on the
        // loopback address accepts no connection.
        AppServer.waitFor(() -> mCamera.findViewById(R.id.upload_no_link_text).getVisibility() == View.VISIBLE);

        // A page the test server serves: once it is fetched, the upload button and the page's
        // title show and the no-link text is hidden again.
        edit.setText(mServer.server().getBaseUrl() + "/site/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1001");
        AppServer.waitFor(() -> mCamera.findViewById(R.id.link_upload_btn).getVisibility() == View.VISIBLE);
        assertTrue(AppServer.findText(mCamera, "Linen Summer Maxi Dress").isShown());
        assertEquals(View.GONE, mCamera.findViewById(R.id.upload_no_link_text).getVisibility());
    }

    /**
     * Clicks a tab, then runs the main looper's queued work so that views the tab posts are in
     * place before the test looks for them.
     */
    private void openTab(int tab) {
        mCamera.findViewById(tab).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Scrolls first because the RecyclerView only keeps view holders for rows it has laid out, and
     * a far position would have none.
     */
    private void tapCheckBox(RecyclerView grid, int position) throws Exception {
        grid.scrollToPosition(position);
        AppServer.waitForDrawn(() -> grid.findViewHolderForAdapterPosition(position) != null);
        View box = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.viewCheckBox);
        long now = SystemClock.uptimeMillis();
        // A down and then an up ten milliseconds later at (5, 5) inside the box; idling the looper
        // afterwards lets the selection and the counter update before the next tap.
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the module to finish, checks RESULT_OK and the callback name, and parses the
     * jsonData extra, which holds a type and a list of picked items.
     */
    private static JSONObject resultOf(CameraActivity camera) throws Exception {
        AppServer.waitFor(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertEquals("onPostImages", shadowOf(camera).getResultIntent().getStringExtra("callBack"));
        return new JSONObject(shadowOf(camera).getResultIntent().getStringExtra("jsonData"));
    }

    /** A photo or video file and its thumbnail, put into the device's media store. */
    private static void addMedia(Uri media, Uri thumbnails, int id, String name) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File file = new File(dir, name);
        File thumb = new File(dir, "thumb_" + name + ".jpg");
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", thumb);
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns._ID, id);
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        // Every row gets both a video DURATION and a DATE_TAKEN of 1000 ms times the id, so the
        // same helper serves photos and clips; id 3 is taken at 3000.
        row.put(MediaStore.Video.VideoColumns.DURATION, 65000);
        row.put(MediaStore.Images.ImageColumns.DATE_TAKEN, 1000L * id);
        RuntimeEnvironment.getApplication().getContentResolver().insert(media, row);
        ContentValues thumbRow = new ContentValues();
        // The thumbnail row carries the same id under both the image and the video key, so it
        // matches a selection on either column.
        thumbRow.put(MediaStore.Images.Thumbnails.IMAGE_ID, id);
        thumbRow.put(MediaStore.Video.Thumbnails.VIDEO_ID, id);
        thumbRow.put(MediaStore.MediaColumns.DATA, thumb.getPath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(thumbnails, thumbRow);
    }

    /** The device's media store: the rows put into each table, answered to queries of the table. */
    public static class MediaStoreOfTheDevice extends ContentProvider {
        /**
         * Rows keyed by the URI's path, one list per table, kept in insertion order.
         */
        static final Map<String, List<ContentValues>> sRows = new HashMap<>();
        private static final String[] COLUMNS = {"_id", "_data", "orientation", "datetaken", "duration", "image_id", "video_id"};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = projection == null ? COLUMNS : projection;
            MatrixCursor cursor = new MatrixCursor(columns);
            for (ContentValues row : sRows.getOrDefault(uri.getPath(), new ArrayList<>())) {
                // selections here are "column=?"
                if (selection != null && !String.valueOf(row.get(selection.replace("=?", ""))).equals(args[0])) {
                    continue;
                }
                // Each requested column is copied from the row; a column the row lacks goes into
                // the cursor as null.
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = row.get(columns[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            sRows.computeIfAbsent(uri.getPath(), key -> new ArrayList<>()).add(values);
            // Answers the table's URI with the row's _id appended, so inserting id 7 returns a URI
            // ending in /7.
            return Uri.withAppendedPath(uri, values.getAsString("_id"));
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
