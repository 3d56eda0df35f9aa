package net.sytador.common.pagelog;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.io.FileOutputStream;

import net.sytador.common.CommApplication;
import net.sytador.common.pagelog.data.PageLogData;
import net.sytador.common.pagelog.data.PageLogPreference;
import net.sytador.common.utils.managers.PathManager;
import net.sytador.qlibrary.ContentsAppResource;
import net.sytador.qlibrary.utils.UriChecker;

/**
 * Process-wide singleton. It captures a page's view as a square JPEG and adds it to the page log
 * with the page title and uri.
 */
public class ScreenShotManager {

    private Context mContext;
    private static volatile ScreenShotManager sInstance;

    private Bitmap screenShot;

    // fallback rules, used when no page log pattern is configured
    private String[] writeExceptGroup = {
            "gmkt.inc/Company",
            "gmkt.inc/Mobile/CScenter",
            "gmkt.inc/Mobile/Gbank",
            "gmkt.inc/Mobile/Login",
            "gmkt.inc/Mobile/Member",
            "gmkt.inc/Mobile/My",
            "gmkt.inc/Mobile/Order",
    };
    private String[] writeAcessGroup = {
            "gmkt.inc/Mobile/Goods",
            "gmkt.inc/Mobile/Review",
            "gmkt.inc/Mobile/Board",
            "gmkt.inc/Mobile/ShoppingBoard"
    };

    private String[] writeExceptPages = {
            "/Goods/AllImages.aspx",
            "/Goods/DetailOriginal.aspx",
            "/Goods/MessagesSend.aspx",
            "/PopPolicyNoticeExplanation.aspx",
            "/CheckMyReView.aspx",
            "/ReviewWrite.aspx",
            "/MobileQdesk.aspx",
            "/Sub/ShoppingBoardWrite.aspx",
            "/Sub/ShoppingTalkLog"
    };

    private ScreenShotManager(Context context) {
        mContext = context;
    }

    /**
     * The context from the first call is kept for the whole process; later arguments are ignored.
     */
    public static ScreenShotManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ScreenShotManager.class) {
                if (sInstance == null) sInstance = new ScreenShotManager(context);
            }
        }
        return sInstance;
    }

    /**
     * With a configured pattern, a valid-pattern match logs and an invalid-pattern match blocks.
     * Anything else is logged. Without a pattern, the search page is always logged and exclude
     * groups block. Access-group urls are blocked when they also contain an except page.
     * Everything else is logged.
     */
    private boolean canWriteLog(String url) {
        boolean rtn = false;
        if (!TextUtils.isEmpty(url)) {
            ContentsAppResource.PageLogPattern patterns = CommApplication.sApplicationInfo.getPageLogPattern();
            if (patterns != null) {
                UriChecker uriChecker = new UriChecker(url);
                if(patterns != null) {
                    if (uriChecker.hasTargetPatternPath(patterns.getValidLogPattern())) return true;
                    if (uriChecker.hasTargetPatternPath(patterns.getInvalidLogPattern())) return rtn;
                }
                rtn = true;
            } else {
                if (url.contains("gmkt.inc/Mobile/Search/Default.aspx")) {
                    rtn = true;
                } else {
                    for (String item : writeExceptGroup) {
                        // Group paths are compared in Uri.encode form. For example
                        // "gmkt.inc/Company" is looked for as "gmkt.inc%2FCompany".
                        if (url.contains(Uri.encode(item))) {
                            return rtn;
                        }
                    }

                    for (String item : writeAcessGroup) {
                        // Access groups and except pages are matched unencoded.
                        if (url.contains(item)) {
                            for (String subItme : writeExceptPages) {
                                if (url.contains(subItme)) {
                                    return rtn;
                                }
                            }
                        }
                    }

                    rtn = true;
                }
            }
        }
        return rtn;
    }

    public void saveScreenWithUrlCheck(PageWritable page) {
        if (canWriteLog(page.getPageUri()))
            saveScreen(page);
    }


    public void saveScreen(PageWritable page) {
        final View container = page.getPageContainer();
        final String uri = page.getPageUri();
        final String title = page.getPageTitle();
        if (container != null) {
            try {
                container.buildDrawingCache();
                container.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
                screenShot = container.getDrawingCache();
                if (screenShot != null) {
                    // crop to a square of the container's width
                    if (Build.VERSION.SDK_INT >= 19) {
                        // setHeight (API 19+) trims the bitmap in place. Older versions copy a
                        // width-by-width region instead. Example: 720x1280 becomes 720x720.
                        screenShot.setHeight(screenShot.getWidth());
                    } else {
                        try {
                            screenShot = Bitmap.createBitmap(screenShot, 0, 0, screenShot.getWidth(), screenShot.getWidth());
                        } catch (OutOfMemoryError er) {
                            er.printStackTrace();
                            screenShot.recycle();
                            return;
                        }
                    }
                    // The save thread works on its own copy; its constructor recycles the bitmap
                    // passed in.
                    final Bitmap finalScreenShot = screenShot;
                    new BitmapSaveThread(finalScreenShot) {
                        @Override
                        public void onSaveSuccess(String path) {
                            PageLogData item = new PageLogData();
                            item.setImgPath(path);
                            item.setTitle(title);
                            item.setUri(uri);
                            // This runs on the save thread, not the UI thread.
                            PageLogPreference.getInstance(mContext).insertItem(item);
                            container.destroyDrawingCache();
                            screenShot.recycle();
                        }

                        @Override
                        public void onSaveFail(Exception e) {
                            container.destroyDrawingCache();
                            if (screenShot != null) screenShot.recycle();
                        }
                    }.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes a bitmap into the page-log image directory on its own thread. It reports through
     * exactly one of the two callbacks.
     */
    public abstract class BitmapSaveThread extends Thread {

        private Bitmap mBitmap;

        public BitmapSaveThread(Bitmap bit) {
            // If copy returns null, run reports a failure.
            mBitmap = bit.copy(bit.getConfig(), false);
            bit.recycle();
        }

        @Override
        public void run() {
            if (mBitmap == null) {
                onSaveFail(new NullPointerException());
            } else {
                try {
                    String path = PathManager.getInstance(mContext).getAllocatedPageLogImgDirPath() + "/";
                    PathManager.getInstance(mContext).makePathDir(path);
                    // The name is "Q" plus the current millis with no extension. Two saves in the
                    // same millisecond write the same file.
                    String fileName = "Q" + System.currentTimeMillis();
                    String finalPath = path + fileName;
                    FileOutputStream fos = new FileOutputStream(finalPath);
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                    onSaveSuccess(finalPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    onSaveFail(e);
                }
            }
        }

        public abstract void onSaveFail(Exception e);

        public abstract void onSaveSuccess(String path);

    }
}
