package net;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

/**
 * Bitmaps of drawable resources for the custom views that paint them.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    /**
     * Decodes an image resource; a drawable that is no image file (a shape, a vector) is drawn
     * into a bitmap of its own size.
     */
    public static Bitmap decodeResource(Resources resources, int id) {
        // Null here means the resource is no bitmap file, such as a shape or vector drawable.
        Bitmap bitmap = BitmapFactory.decodeResource(resources, id);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable drawable = ResourcesCompat.getDrawable(resources, id, null);
        if (drawable == null) {
            return null;
        }
        // Drawables without an intrinsic size report -1. The floor of 1 keeps createBitmap from
        // throwing on a size of 0 or less.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
