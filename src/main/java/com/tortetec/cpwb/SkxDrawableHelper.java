/*
 * Returns tinted copies of drawables without changing the originals or other drawables that share
 * their state. Each public method passes its input through getCanTintDrawable and then applies
 * either one color or a color state list. The single-color list variant turns the color into a
 * one-entry ColorStateList first.
 */
package com.tortetec.cpwb;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;

public class SkxDrawableHelper {

    public static Drawable tintDrawable(@NonNull Drawable drawable, int color) {
        Drawable wrappedDrawable = getCanTintDrawable(drawable);
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }

    public static Drawable tintListDrawable(@NonNull Drawable drawable, int color) {
        return tintListDrawable(drawable, ColorStateList.valueOf(color));
    }

    public static Drawable tintListDrawable(@NonNull Drawable drawable, ColorStateList color) {
        Drawable wrappedDrawable = getCanTintDrawable(drawable);
        DrawableCompat.setTintList(wrappedDrawable,  color);
        return wrappedDrawable;
    }

    @NonNull
    private static Drawable getCanTintDrawable(@NonNull Drawable drawable) {
        Drawable.ConstantState state = drawable.getConstantState();
        // Drawables loaded from the same resource share a constant state, so building a new
        // drawable from it keeps the tint off the others; without a state, the input itself gets
        // wrapped and tinted.
        Drawable cloneDrawable = state != null ? state.newDrawable() : drawable;//复制drawable
        // Wrapping lets DrawableCompat apply a tint across platform versions, and mutate gives the
        // result its own state so the tint stays on this copy.
        return DrawableCompat.wrap(cloneDrawable).mutate();
    }
}
