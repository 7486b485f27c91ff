/*
 * Two file helpers: one resolves a content uri to a file path through the media store, and the
 * other writes a bitmap to the app's private files and links it to the user record.
 */
package com.privotra.prodigy3.utils;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.greendao.dbmodel.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * The file path the media store holds for uri, or the uri's own text when it holds none.
     * Never null.
     */
    public static String getRealPathFromURI(Uri uri) {
        String path = null;
        // The application context is used, so the lookup does not depend on the caller holding an
        // activity.
        Cursor cursor = ZappaApplication.getAppContext().getContentResolver()
                .query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        if (cursor != null) {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // The column index is -1 when the provider has no DATA column, and moveToFirst is
            // false on an empty result; both cases leave path null and fall back to the uri text.
            if (column >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(column);
            }
            cursor.close();
        }
        return path != null ? path : uri.toString();
    }

    /**
     * Saves the bitmap as a PNG in the app's files directory and stores its path as the user's
     * avatar.
     */
    public static void addAvatar(Activity activity, User user, Bitmap bitmap) {
        // The file is named by the user id, so a new avatar replaces that user's previous file;
        // for example, user 3 always writes avatar_3.png.
        File file = new File(activity.getFilesDir(), "avatar_" + user.getId() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure the user's avatar and database row are left unchanged.
            return;
        }
        user.setAvatar(file.getAbsolutePath());
        // update writes the new avatar path to the user's database row.
        user.update();
    }
}
