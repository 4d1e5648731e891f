/*
 * Static image helpers with no state of their own. saveBitmap does the writing:
 * ScanNext2Activity's export and getShareUri both go through it, and getShareUri then turns the
 * file into a FileProvider Uri via FileUtils.getUri. saveBitmap leaves MediaStore alone;
 * saveToGallery is the separate step that asks the scanner to add a file.
 */
package com.brivanex.office.software.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Pictures: the gallery's newest image, bitmaps saved as JPEG files, files added to and removed from the
 * gallery (MediaStore), a view drawn into a bitmap, and a bitmap handed out for sharing.
 */
public class BitmapUtils {

    /**
     * fetchLatestImage calls it synchronously, on the caller's thread, before it returns.
     */
    public interface ResultCallback {
        void onResult(String path);
    }

    private BitmapUtils() {
    }

    /**
     * Hands the path of the gallery's newest image to the callback; with no image nothing is called.
     */
    public static void fetchLatestImage(Context context, ResultCallback callback) {
        // try-with-resources closes the cursor even if the callback throws; a null cursor from
        // query is covered by the check below.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is DATA, the only column requested, taken from the newest row by
                // DATE_ADDED.
                callback.onResult(cursor.getString(0));
            }
        }
    }

    /**
     * A new JPEG file name from the current time, e.g. 20240101_120000123.jpg.
     */
    public static String createFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA).format(new Date()) + ".jpg";
    }

    /**
     * Lets the media scanner add the file to the gallery.
     */
    public static void saveToGallery(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Saves the bitmap as a JPEG named by createFileName under dir (created when missing); returns its path.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String dir) {
        FileUtils.createDirs(dir);
        File file = new File(dir, createFileName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot save " + file, e);
        }
        return file.getAbsolutePath();
    }

    /**
     * Deletes the file and its gallery row (a file the gallery has no row of, or not ours, has none to delete).
     */
    public static void deleteImage(Context context, String path) {
        // The MediaStore row is matched on its DATA path, so it is found only when the gallery
        // recorded exactly this path string.
        new File(path).delete();
        try {
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{path});
        } catch (SecurityException e) {
            // no gallery row to remove: the file itself is gone
        }
    }

    /**
     * The view as it is drawn, on white, at its current size.
     */
    public static Bitmap createBitmapFromView(View view) {
        // A view not yet laid out has a width or height of 0, and createBitmap then throws
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap starts transparent; filling it with white first means any area
        // the view leaves undrawn comes out white.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Saves the bitmap into the cache and returns a content Uri of the app's FileProvider for it.
     */
    public static Uri getShareUri(Context context, Bitmap bitmap) {
        // Each call writes a new time-named file into the cache's share folder.
        File file = new File(saveBitmap(context, bitmap, context.getCacheDir().getAbsolutePath() + "/share"));
        return FileUtils.getUri(context, file);
    }
}
