/*
 * Looks up app resources by name at runtime instead of by compiled id.
 */
package com.privotra.prodigy3.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ResourceUtils {

    public static Drawable getDrawable(final Context context, final String filename) {
        return context.getResources().getDrawable(getResourceId(context, "drawable", filename));
    }

    public static int getResourceId(final Context context, final String folder, final String name) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when no resource of that type and name exists in this package.
        return res.getIdentifier(name, folder, context.getPackageName());
    }
}
