/*
 * Turns a Uri from a picker into a readable file path, trying the direct path first, then
 * MediaStore's _data column, then a copy into the app cache.
 */
package com.lanbevel.Utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Finds the file behind a picked image's Uri.
 */
public class FileUtils {

    /**
     * A file: Uri gives its path. A content: Uri gives MediaStore's _data column, or else its
     * stream is copied into a file in the cache dir and that file's path is returned. Null when
     * neither works.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String path = null;
            Cursor cursor = null;
            try {
                // Only the _data column is asked for; an exception or a missing column leaves path
                // null, and the code moves on to the copy.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        path = cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // An empty _data value is treated like a missing one.
            if (path != null && !path.equals("")) {
                return path;
            }
            try {
                // When no extension is known for the Uri's type, jpg is used; for example,
                // image/png gives picked_<millis>.png.
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
                if (extension == null) {
                    extension = "jpg";
                }
                // The time in the name keeps each copy distinct; copies are not deleted here, so
                // each call can add a new file to the cache dir.
                File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + "." + extension);
                InputStream in = context.getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.close();
                in.close();
                return file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached for any other scheme, and when every attempt for a content Uri has failed.
        return null;
    }
}
