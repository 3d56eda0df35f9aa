/*
 * Keeps a downloadable splash image in the app's external files directory and builds the HTML that
 * displays it. downloadIntroImage fetches a URL into a temp file. When the download completes, the
 * temp file is copied to the final file, the two lengths are compared and the temp file is
 * removed. Only a copy whose length matches is kept, and then the downloader's savePath is
 * recorded through PreferenceManager.setIntroImageUrl. getHtmlString points its img tag at the
 * final file when isContentsReady finds it, and at the bundled asset otherwise. getInstance shares
 * one instance that holds the first Context passed in.
 */
package net.sytador.common.utils.managers;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.sytador.common.utils.FileDownLoader;
import net.sytador.common.utils.IoUtils;

public class IntroImageManager {
    private static volatile IntroImageManager sInstance;

    private Context mContext;

    /**
     * Names under the external files directory: splash.png is the finished image and
     * splash_temp.png is the download target, so both files sit in the same folder.
     */
    private static final String folderName = "IntroImage";
    private static final String introImageName = "splash.png";
    private static final String loadImageName = "splash_temp.png";

    public IntroImageManager(Context context) {
        this.mContext = context;
    }

    /**
     * Double-checked lazy creation. The outer null check skips locking once the instance exists,
     * and the inner check stops two threads that both saw null from building two instances. The
     * context of any later call is ignored.
     */
    public static IntroImageManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PreferenceLoginManager.class) {
                if (sInstance == null) {
                    sInstance = new IntroImageManager(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * Each call checks isContentsReady again, so a download that finishes between calls changes
     * the markup returned. The image fills the page at 100% width and height with zero margin and
     * padding.
     */
    public String getHtmlString() {
        StringBuilder htmlBuilder = new StringBuilder();
        htmlBuilder.append("<html>");

        htmlBuilder.append("<head>");
        htmlBuilder.append("<body  style=\"margin:0px; padding:0px\">");

        if (isContentsReady()) {
            htmlBuilder.append("<img src='file:////");
            htmlBuilder.append(getLocalImagePath());
            htmlBuilder.append("' width=\"100%\" height=\"100%\"/>");
        } else {
            htmlBuilder.append("<img src='file:///android_asset/splash.png' width=\"100%\" height=\"100%\"/>");
        }

        htmlBuilder.append("</body>");
        htmlBuilder.append("</head>");
        htmlBuilder.append("</html>");

        return htmlBuilder.toString();
    }

    public String getAllocateRootIntroDirPath() {
        return mContext.getExternalFilesDir(folderName).getAbsolutePath();
    }

    private String getLocalImagePath() {
        return getAllocateRootIntroDirPath() + "/" + introImageName;
    }

    public String getLocalImageTempPath() {
        return getAllocateRootIntroDirPath() + "/" + loadImageName;
    }

    /**
     * Returns true only when the final splash file exists. When it doesn't, the method makes sure
     * the folder exists so a later download has somewhere to write. Any exception is printed and
     * treated as not ready.
     */
    public boolean isContentsReady() {
        boolean isReady = false;

        try {
            // file 존재 여부 판별
            File imgFile = new File(getLocalImagePath());
            if (imgFile.exists())
                isReady = true;
            else {
                // 폴더 유무 판별
                File intoDir = new File(getAllocateRootIntroDirPath());
                if (!intoDir.exists())
                    intoDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isReady;
    }

    public void downloadIntroImage(String fileUrl) {
        try {
            // Downloading into the temp path means a partial or failed download never overwrites
            // the final file that isContentsReady checks.
            FileDownLoader downLoader = new FileDownLoader(getLocalImageTempPath(), fileUrl) {
                @Override
                public void downloadStart() {
                    // 다운로드 시작
                }

                @Override
                public void downloadFail() {
                    // 다운로드 실패
                    deleteTempFile();
                }

                @Override
                public void downloadComplete(String savePath) {
                    // temp 파일로 본파일 생성
                    writeCompleteFile();
                    // The copy counts as good only if the final file is as long as the temp file.
                    // The lengths are measured before deleteTempFile runs, because a missing file
                    // reports length 0 and the check would then fail.
                    boolean copied = new File(getLocalImagePath()).length() == new File(getLocalImageTempPath()).length();
                    // temp 파일 삭제
                    deleteTempFile();
                    // On a length mismatch the final file is removed so getHtmlString falls back
                    // to the bundled asset, and no value is saved to preferences.
                    if (!copied) {
                        new File(getLocalImagePath()).delete();
                        return;
                    }
                    //본파일 생성 완료 후 캐싱될 url 저장
                    PreferenceManager.getInstance(mContext).setIntroImageUrl(savePath);
                }
            };
            downLoader.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes only the folder's direct entries; the folder itself stays in place.
     */
    public void deleteIntroContents() {
        File dir = new File(getAllocateRootIntroDirPath());
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String file : children) {
                new File(dir, file).delete();
            }
        }
    }

    private void deleteTempFile() {
        File file = new File(getLocalImageTempPath());
        if (file.exists())
            file.delete();
    }

    /**
     * If either file can't be opened, the input stream is closed when it was opened and the error
     * is printed. Errors are swallowed here, so a failed copy is caught only by the length check
     * in downloadComplete.
     */
    private void writeCompleteFile() {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(getLocalImageTempPath());
            copyStream(
                    inputStream,
                    new FileOutputStream(getLocalImagePath()));
        } catch (FileNotFoundException e) {
            if (inputStream != null)
                IoUtils.closeSilently(inputStream);
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both streams are closed on every path: the buffered output, and through it the file output,
     * in the inner finally, and the input in the outer one. Callers must not reuse them.
     */
    private void copyStream(InputStream inputStream, FileOutputStream fileOutputStream) throws IOException {
        try {
            // The buffer is sized from available() on the temp file, which is roughly its length
            // in bytes, or uses the default size when that is zero.
            int bufferSize = inputStream.available();
            OutputStream os = bufferSize > 0
                    ? new BufferedOutputStream(fileOutputStream, bufferSize)
                    : new BufferedOutputStream(fileOutputStream);
            try {
                IoUtils.copyStream(inputStream, os);
            } finally {
                IoUtils.closeSilently(os);
            }
        } finally {
            IoUtils.closeSilently(inputStream);
        }
    }
}
