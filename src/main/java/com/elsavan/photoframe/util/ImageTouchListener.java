/*
 * Pans and pinch-zooms an ImageView by editing a private copy of its image matrix and writing that
 * copy back on every move. ACTION_DOWN copies the view's current matrix into both matrix and
 * savedMatrix and records the touch point. A second finger switches to ZOOM and records the finger
 * spacing and their midpoint. Each move rebuilds the transform from savedMatrix, so offsets and
 * scales are measured from the start of the gesture and do not pile up per event. mode, start, mid
 * and oldDistance carry this state from one event to the next.
 */
package com.elsavan.photoframe.util;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.elsavan.photoframe.EditSingleFrameActivity;

/**
 * Moves the photo with one finger and zooms it with two, through the ImageView's matrix (its
 * scaleType is matrix). A new touch hands back to the editor first, which leaves sticker edit mode.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private final EditSingleFrameActivity activity;
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private int mode = NONE;
    private float oldDistance;

    public ImageTouchListener(EditSingleFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ImageView imageView = (ImageView) view;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.activity.restoreSliders();
                // The drag starts from wherever the photo already sits, so an earlier pan or zoom
                // is kept.
                this.matrix.set(imageView.getImageMatrix());
                this.savedMatrix.set(this.matrix);
                this.start.set(event.getX(), event.getY());
                this.mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                this.oldDistance = spacing(event);
                // Fingers too close together give no steady scale.
                if (this.oldDistance > 10f) {
                    this.savedMatrix.set(this.matrix);
                    this.mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    this.mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.mode == DRAG) {
                    // Restarting from savedMatrix and applying the whole offset since ACTION_DOWN:
                    // a down at (10, 10) and a move to (40, 30) translate by (30, 20).
                    this.matrix.set(this.savedMatrix);
                    this.matrix.postTranslate(event.getX() - this.start.x, event.getY() - this.start.y);
                } else if (this.mode == ZOOM) {
                    // Ratio of the current spacing to the starting spacing: fingers 20 px apart
                    // that spread to 40 px give scale 2, applied about the midpoint.
                    float scale = spacing(event) / this.oldDistance;
                    this.matrix.set(this.savedMatrix);
                    this.matrix.postScale(scale, scale, this.mid.x, this.mid.y);
                }
                imageView.setImageMatrix(this.matrix);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                this.mode = NONE;
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }

    private static float spacing(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
