/*
 * Static file helpers with no state. handleDownloadedFile and shareFile build their Uri through
 * getUri and choose the type with getMimeType, while shareImage takes a Uri already built, such as
 * the one BitmapUtils.getShareUri returns; each of them grants read permission on its intent.
 * formatFileSize turns a byte count, such as the one getFileSize returns, into display text.
 */
package com.brivanex.office.software.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.Locale;

/**
 * File helpers: folders, sizes, deleting, and handing files to other apps. Files leave the app as
 * content Uris of the FileProvider the manifest declares with authority "<package>.luckProvider",
 * whose paths cover the whole storage.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Creates the folder and any missing parents; an existing folder is left as it is.
     */
    public static void createDirs(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 格式化文件大小, e.g. 512B, 1.50KB, 2.00MB, 1.00GB.
     */
    public static String formatFileSize(long size) {
        // Units step by 1024: 1536 bytes gives 1.50KB, and 1048575 bytes stays in KB as 1024.00KB
        // because rounding happens after the unit is chosen.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // Locale.getDefault() picks the decimal mark, so some locales print 1,50KB.
            return String.format(Locale.getDefault(), "%.2fKB", size / 1024.0);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.getDefault(), "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    /**
     * Length of the file in bytes; 0 when it does not exist.
     */
    public static long getFileSize(File file) {
        return file.length();
    }

    /**
     * Opens a downloaded file with an app that can view it. Without such an app the file just
     * stays in the download folder.
     */
    public static void handleDownloadedFile(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // getUri throws IllegalArgumentException for a file outside the provider's roots, before
        // any activity starts.
        intent.setDataAndType(getUri(context, file), getMimeType(file));
        // NEW_TASK lets this start from a context that is not an activity; the grant lets the
        // viewer read the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有可以打开该文件的应用
        }
    }

    /**
     * 分享文件 through the system chooser.
     */
    public static void shareFile(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeType(file));
        intent.putExtra(Intent.EXTRA_STREAM, getUri(context, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Without FLAG_ACTIVITY_NEW_TASK, the context passed here has to be an activity for the
        // chooser to start.
        context.startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * 分享图片 given by its content Uri through the system chooser.
     */
    public static void shareImage(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * Returns true when the file was deleted.
     */
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * The picked picture's file path: its real path, else its path.
     */
    public static String getGalleryMediaPath(LocalMedia media) {
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to getPath().
        if (!TextUtils.isEmpty(media.getRealPath())) {
            return media.getRealPath();
        }
        return media.getPath();
    }

    /**
     * Package-private so that BitmapUtils.getShareUri can reach it from the same package.
     */
    static Uri getUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".luckProvider", file);
    }

    /**
     * The type from the file's extension, or any type when it is not known.
     */
    private static String getMimeType(File file) {
        String name = file.getName();
        // Takes the text after the last dot, lower-cased: report.PDF gives pdf. For a name with no
        // dot, lastIndexOf returns -1, so the whole name is looked up as the extension.
        String extension = name.substring(name.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "*/*";
    }
}
