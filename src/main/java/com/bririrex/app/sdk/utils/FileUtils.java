package com.bririrex.app.sdk.utils;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

public class FileUtils {
    /** Makes the folder with its parents. */
    public static boolean createIfNoExists(String path) {
        File file = new File(path);
        // An existing folder returns true untouched. The result is false if a plain file sits at
        // the path or mkdirs fails.
        return file.isDirectory() || file.mkdirs();
    }

    /** A file's size in bytes; a folder's is the sum of what it holds. */
    public static long getFileSize(File file) {
        File[] children = file.listFiles();
        // listFiles is null for a plain file, a missing path or an unreadable folder, so those
        // give their own length.
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) {
            size += getFileSize(child);
        }
        return size;
    }

    /**
     * Deletes a file, or a folder with all it holds but the entries that keep accepts (null keeps
     * none); says whether the path itself was deleted.
     */
    public static boolean DeleteFolder(String path, FileFilter keep) {
        // Children go first because a folder must be empty to delete. A kept entry, folder or
        // file, is skipped whole, so its parent stays and the call returns false.
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (keep == null || !keep.accept(child)) {
                    DeleteFolder(child.getAbsolutePath(), keep);
                }
            }
        }
        return file.delete();
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    /** The text after the last dot, or "". */
    public static String getFileExtension(String path) {
        // A dot in a folder name also counts, e.g. "/a.b/c" gives "b/c".
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1);
    }

    /** The MIME type of the extension, e.g. "image/jpeg" or "video/mp4"; "" when unknown. */
    public static String getMimeType(String path) {
        // Lowercased so that "JPG" and "jpg" map alike.
        String ext = getFileExtension(path).toLowerCase(Locale.US);
        String type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "" : type;
    }
}
