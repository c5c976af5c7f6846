/*
 * Draws the edit-mode border and round delete handle around a rectangle, and tests whether a touch
 * lands on that handle.
 */
package com.elsavan.photoframe.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The edit-mode look that stickers and texts share: a border round the item and a delete handle
 * on its top-left corner.
 */
public class EditHandles {
    private final Paint borderPaint = new Paint();
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;

    public EditHandles(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 12 dp: on a density-3 screen the radius is 36 px and the border below is 6 px wide.
        this.handleRadius = 12 * density;
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(2 * density);
        this.borderPaint.setColor(Color.GRAY);
        this.handlePaint.setColor(Color.RED);
    }

    public void draw(Canvas canvas, RectF rect) {
        canvas.drawRect(rect, this.borderPaint);
        // The circle is centred on the corner, so three quarters of it lie outside the rectangle.
        canvas.drawCircle(rect.left, rect.top, this.handleRadius, this.handlePaint);
    }

    public boolean hitsDelete(RectF rect, float x, float y) {
        // An inclusive circle test: with radius 36 px, a touch 20 px right of and 20 px below the
        // corner is 28.3 px away and hits.
        return Math.hypot(x - rect.left, y - rect.top) <= this.handleRadius;
    }
}
