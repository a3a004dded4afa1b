/*
 * Stand-in for material-menu's MaterialMenuDrawable (not served by the registry): the toolbar's
 * navigation icon, drawn as three bars (BURGER) or a back arrow (ARROW) in the given colour and
 * mirrored for right-to-left languages. The animated morph between states is left out.
 */
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws a still icon straight from the current bounds on each draw; the library's drawable can
 * also morph with animation, which this one never does.
 */
public class MaterialMenuDrawable extends Drawable {

    /**
     * The library also has X and CHECK icon states, which are not defined here.
     */
    public enum IconState {
        BURGER, ARROW
    }

    public enum Stroke {
        REGULAR(3), THIN(2);

        final int dp;

        Stroke(int dp) {
            this.dp = dp;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private IconState iconState = IconState.BURGER;
    private boolean rtlEnabled;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        float density = context.getResources().getDisplayMetrics().density;
        size = (int) (24 * density);
        paint.setColor(color);
        paint.setStrokeWidth(stroke.dp * density);
        paint.setStrokeCap(Paint.Cap.SQUARE);
    }

    public void setIconState(IconState iconState) {
        this.iconState = iconState;
        invalidateSelf();
    }

    public void setRTLEnabled(boolean rtlEnabled) {
        this.rtlEnabled = rtlEnabled;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float left = b.left + b.width() * 0.2f;
        float right = b.right - b.width() * 0.2f;
        float midY = b.exactCenterY();
        float gap = b.height() * 0.25f;
        canvas.save();
        if (rtlEnabled) {
            canvas.scale(-1, 1, b.exactCenterX(), midY);
        }
        if (iconState == IconState.ARROW) {
            canvas.drawLine(left, midY, right, midY, paint);
            canvas.drawLine(left, midY, left + gap, midY - gap, paint);
            canvas.drawLine(left, midY, left + gap, midY + gap, paint);
        } else {
            for (int i = -1; i <= 1; i++) {
                canvas.drawLine(left, midY + i * gap, right, midY + i * gap, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
