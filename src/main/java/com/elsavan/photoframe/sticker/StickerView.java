/*
 * Draws one bitmap through a translation matrix and moves it with a drag, reporting delete,
 * bring-to-front and selection to an OperationListener. imageRect centres the image on the first
 * call after layout and maps its bounds through the matrix; onDraw and onTouchEvent both use that
 * rectangle, for the border and for hit tests. The listener must be set before the first touch
 * that lands on the image or the handle.
 */
package com.elsavan.photoframe.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker laid over the whole editing area. Its image starts in the middle and a drag moves it.
 * In edit mode it shows a border and a delete handle on its top-left corner. A touch outside the
 * image and the handle is not taken, so it reaches the views below.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDelete();

        void onBringToFront(StickerView view);

        void onSelect(StickerView view);
    }

    /**
     * Holds only translation: each drag step is added to the position with postTranslate.
     */
    private final Matrix matrix = new Matrix();
    private final EditHandles handles;
    private Bitmap bitmap;
    /**
     * False until the image has been centred; setBitmap resets it.
     */
    private boolean placed;
    private boolean inEdit;
    private OperationListener operationListener;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        super(context);
        this.handles = new EditHandles(context);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new image is centred again on the next draw or touch.
        this.placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.operationListener = listener;
    }

    /** Where the image is drawn; it is centred once the view has its size. */
    private RectF imageRect() {
        if (!this.placed && getWidth() > 0) {
            // For a 1080 by 1080 view and a 400 by 200 image the offset is (340, 440).
            this.matrix.setTranslate((getWidth() - this.bitmap.getWidth()) / 2f, (getHeight() - this.bitmap.getHeight()) / 2f);
            this.placed = true;
        }
        RectF rect = new RectF(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
        this.matrix.mapRect(rect);
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.bitmap == null) {
            return;
        }
        RectF rect = imageRect();
        canvas.drawBitmap(this.bitmap, this.matrix, null);
        if (this.inEdit) {
            this.handles.draw(canvas, rect);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.bitmap == null) {
            return false;
        }
        RectF rect = imageRect();
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The handle is tested before the image bounds because most of it lies outside them.
            if (this.inEdit && this.handles.hitsDelete(rect, x, y)) {
                this.operationListener.onDelete();
                return true;
            }
            if (!rect.contains(x, y)) {
                // Returning false on down means the rest of this gesture goes to the views below.
                return false;
            }
            // View.bringToFront moves this view to the top of its parent's drawing order.
            bringToFront();
            this.operationListener.onBringToFront(this);
            this.operationListener.onSelect(this);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Moves by the change since the previous event.
            this.matrix.postTranslate(x - this.lastX, y - this.lastY);
            invalidate();
        }
        // Also recorded on down, so the first move is measured from the touch point.
        this.lastX = x;
        this.lastY = y;
        return true;
    }
}
