package com.obvizo.v2.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ListView;

import com.obvizo.v2.data.SettingsConstants;

import java.util.Locale;

/**
 * Helpers for colours, bitmaps, sizes and list views, and a rotation that can be paused.
 */
public class UiUtils {

    private static final String TAG = "UiUtils";

    /**
     * How much a pressed bitmap keeps of each colour channel.
     */
    private static final float PRESSED_BRIGHTNESS = 0.7f;

    /**
     * The alpha, out of 255, that a disabled bitmap keeps of the original's.
     */
    private static final int DISABLED_ALPHA = 128;

    private UiUtils() {
    }

    /*
     * Colours
     */

    /**
     * Gives the colour with its alpha set from an opacity: 0 is transparent, 1 is opaque, and a
     * value outside 0..1 is taken as the nearest bound. The colour's own alpha is replaced.
     * For example addOpacity(0xFF112233, 0.2f) is 0x33112233.
     */
    public static int addOpacity(int color, float opacity) {
        // Clamping first keeps alpha in 0..255; a larger value would lose its high bits in the
        // shift.
        if (opacity < 0f) {
            opacity = 0f;
        } else if (opacity > 1f) {
            opacity = 1f;
        }
        // Rounded, not truncated: 0.2 gives 51 (0x33), and 0.5 gives 127.5, which rounds to 128.
        int alpha = Math.round(opacity * 255f);
        // The mask drops the colour's own alpha before the new one is or-ed in.
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    /**
     * Gives a colour as CSS: "#RRGGBB" when it is opaque, else "rgba(r,g,b,a)" with a between 0
     * and 1, for example 0x80FF0000 gives "rgba(255,0,0,0.50)".
     */
    public static String colorForCss(int color) {
        // The unsigned shift reads alpha as 0..255 even for a negative int. An alpha of 0x80 gives
        // 128 / 255, printed as 0.50.
        int alpha = (color >>> 24) & 0xFF;
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        if (alpha == 0xFF) {
            // Locale.US keeps the digits Latin and the decimal point a dot; a decimal comma would
            // break the rgba() value.
            return String.format(Locale.US, "#%02X%02X%02X", red, green, blue);
        }
        return String.format(Locale.US, "rgba(%d,%d,%d,%.2f)", red, green, blue, alpha / 255f);
    }

    /**
     * Gives the CSS border-style of a separator type: "solid" for PLAIN, "dotted" for DOTTED,
     * "dashed" for DASHED, "none" for NONE or a null type.
     */
    public static String borderTypeForCss(SettingsConstants.SeparatorType type) {
        if (type == null) {
            return "none";
        }
        switch (type) {
            case PLAIN:
                return "solid";
            case DOTTED:
                return "dotted";
            case DASHED:
                return "dashed";
            case NONE:
            // An unknown type falls through to "none", like NONE.
            default:
                return "none";
        }
    }

    /*
     * Bitmaps
     */

    /**
     * Gives a copy of the bitmap drawn at an alpha out of 255 (0 transparent, 255 unchanged), or
     * null for a null bitmap.
     */
    public static Bitmap adjustOpacity(Bitmap bitmap, int alpha) {
        if (bitmap == null) {
            return null;
        }
        // The result is always a new ARGB_8888 bitmap, so it keeps transparency whatever the
        // source's config.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // An alpha outside 0..255 is taken as the nearest bound.
        paint.setAlpha(Math.max(0, Math.min(255, alpha)));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * Tints a mask: every pixel takes the colour, keeping the mask's own transparency, so an icon
     * drawn in any colour comes out in the given one. A null mask gives null.
     */
    public static Bitmap createColoredBitmap(Bitmap mask, int color) {
        if (mask == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // SRC_IN keeps the colour only where the mask has alpha, scaled by that alpha; the mask's
        // own RGB is ignored.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        return result;
    }

    /**
     * Fills a mask with a texture, repeated from the top left corner, keeping the mask's
     * transparency; without a texture the mask is tinted with the colour as by
     * {@link #createColoredBitmap(Bitmap, int)}. A null mask gives null.
     */
    public static Bitmap createTexturedOrColoredBitmap(Bitmap mask, Bitmap texture, int color) {
        if (mask == null) {
            return null;
        }
        if (texture == null) {
            return createColoredBitmap(mask, color);
        }
        int width = mask.getWidth();
        int height = mask.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        Paint texturePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // REPEAT tiles the texture from (0,0) in both directions, so a texture smaller than the
        // mask still covers it.
        texturePaint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        // The texture must be drawn before the mask: DST_IN keeps what is already on the canvas.
        canvas.drawRect(0, 0, width, height, texturePaint);

        // Keeps the texture only where the mask is, at the mask's opacity.
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        return result;
    }

    /**
     * Gives a darker copy of the bitmap, for its pressed state (each colour channel at 70%, the
     * alpha unchanged). A null bitmap gives null.
     */
    public static Bitmap createPressedBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ColorMatrix matrix = new ColorMatrix();
        // Scales red, green and blue by 0.7 and alpha by 1; a channel of 200 becomes 140.
        matrix.setScale(PRESSED_BRIGHTNESS, PRESSED_BRIGHTNESS, PRESSED_BRIGHTNESS, 1f);
        return drawWithColorMatrix(bitmap, matrix, 255);
    }

    /**
     * Gives a grey, half transparent copy of the bitmap, for its disabled state. A null bitmap
     * gives null.
     */
    public static Bitmap createDisabledBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns each pixel grey. DISABLED_ALPHA, 128 out of 255, then draws it at
        // about half opacity.
        matrix.setSaturation(0f);
        return drawWithColorMatrix(bitmap, matrix, DISABLED_ALPHA);
    }

    private static Bitmap drawWithColorMatrix(Bitmap bitmap, ColorMatrix matrix, int alpha) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // The paint's alpha multiplies the bitmap's own, so 255 leaves it unchanged.
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /*
     * Sizes
     */

    /**
     * Converts density-independent pixels to screen pixels, rounded: 10 dp is 20 px at density
     * 2.0.
     */
    public static int convertDpToPixel(float dp, Context context) {
        // Rounded to the nearest pixel: 1.5 dp at density 1.5 is 2.25 px, which gives 2.
        return Math.round(dp * density(context));
    }

    /**
     * Converts screen pixels to density-independent pixels: 20 px is 10 dp at density 2.0.
     */
    public static float convertPixelsToDp(float px, Context context) {
        return px / density(context);
    }

    private static float density(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A density of 0 or less is taken as 1, so convertPixelsToDp never divides by zero.
        return metrics.density > 0f ? metrics.density : 1f;
    }

    /**
     * Gives the screen's width (x) and height (y) in pixels.
     */
    public static Point getScreenDimensions(Context context) {
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager or a display, the size comes from the resources' display
        // metrics instead.
        Display display = wm != null ? wm.getDefaultDisplay() : null;
        if (display != null) {
            display.getSize(size);
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            size.set(metrics.widthPixels, metrics.heightPixels);
        }
        return size;
    }

    /*
     * Views
     */

    /**
     * Clears a list view's own look so that only its cells show: transparent background, cache
     * colour hint and selector, no divider, no fading edge.
     */
    public static void reinitListView(ListView listView) {
        if (listView == null) {
            return;
        }
        listView.setBackgroundColor(Color.TRANSPARENT);
        // A transparent cache colour hint keeps the list from drawing a solid colour behind its
        // cells while scrolling.
        listView.setCacheColorHint(Color.TRANSPARENT);
        // The selector is replaced by a transparent one, not removed, so pressed and selected rows
        // draw nothing.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setDivider(null);
        // Height 0 as well as a null divider, so no gap is left between cells.
        listView.setDividerHeight(0);
        listView.setVerticalFadingEdgeEnabled(false);
    }

    /**
     * A RotateAnimation that can be paused and resumed: while paused it holds its current angle,
     * and on resume it goes on from there instead of jumping to where the time would have taken
     * it.
     */
    public static class PausableRotateAnimation extends RotateAnimation {

        /**
         * Time elapsed in the animation when it was paused, or -1 when it has not been measured
         * yet since the last pause.
         */
        private long mElapsedAtPause = -1;
        private boolean mPaused = false;

        public PausableRotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue,
                                       int pivotYType, float pivotYValue) {
            super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
        }

        @Override
        public boolean getTransformation(long currentTime, Transformation outTransformation) {
            if (mPaused) {
                // Moving the start time forward with the clock keeps the elapsed time, and so the
                // angle, where it was when paused.
                if (getStartTime() < 0) {
                    // A start time below 0 means the animation has not started yet. Taking now as
                    // its start pauses it at its first angle.
                    setStartTime(currentTime);
                }
                // Measured once per pause, on the first frame after pause(); later frames reuse
                // it, so the angle stays fixed.
                if (mElapsedAtPause < 0) {
                    mElapsedAtPause = currentTime - getStartTime();
                }
                // For example, when paused 300 ms in, every later frame at time t sets the start
                // to t - 300, so the elapsed time stays 300.
                setStartTime(currentTime - mElapsedAtPause);
            }
            return super.getTransformation(currentTime, outTransformation);
        }

        /**
         * Holds the rotation at its current angle from the next frame on.
         */
        public void pause() {
            if (!mPaused) {
                // -1 makes the next frame measure the elapsed time. A second pause() while paused
                // does nothing, so the measured value is kept.
                mElapsedAtPause = -1;
                mPaused = true;
            }
        }

        /**
         * Lets the rotation go on from the angle where it was paused.
         */
        public void resume() {
            // The start time has already been moved while paused, so the rotation goes on from the
            // held angle. The next pause() resets mElapsedAtPause.
            mPaused = false;
        }
    }
}
