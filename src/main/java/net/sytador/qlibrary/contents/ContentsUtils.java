/*
 * Reads an installed contents file into a string: readContentsFile opens the absolute path, and
 * readAll copies every byte before it is decoded as UTF-8.
 */
package net.sytador.qlibrary.contents;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ContentsUtils {

    /**
     * Reads an installed contents file as UTF-8 text.
     */
    public static String readContentsFile(Context context, String absolutePath) throws IOException {
        InputStream in = new FileInputStream(new File(absolutePath));
        try {
            return new String(readAll(in), "UTF-8");
        } finally {
            // In finally, so the file is closed even when reading or decoding throws.
            in.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        // read gives -1 at end of stream; only the bytes it filled are written, so a short last
        // chunk adds no stale buffer data.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
