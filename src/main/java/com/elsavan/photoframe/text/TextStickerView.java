/*
 * Draws one line of text with an optional background box and lets the user drag it, select it,
 * delete it with the handle, or open the editor with a second tap. box measures the text with the
 * current paint, centres it once after layout, and serves both drawing and hit tests. onTouch
 * works through the View.OnTouchListener interface and casts its context to
 * EditSingleFrameActivity, which it calls to remove the overlay or open the text editor.
 */
package com.elsavan.photoframe.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elsavan.photoframe.EditSingleFrameActivity;
import com.elsavan.photoframe.sticker.EditHandles;

/**
 * A text laid over the whole editing area, drawn on its background colour (0 draws none). It
 * starts in the middle and selected; a drag moves it. While selected it shows a border and a
 * delete handle, and a tap on it opens the editor's text editor. A touch outside the text is
 * not taken, so it reaches the views below.
 */
public class TextStickerView extends View implements View.OnTouchListener {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backPaint = new Paint();
    private final EditHandles handles;
    /**
     * Top-left corner of the text itself; the padded box extends padding beyond it on every side.
     */
    private final PointF origin = new PointF();
    private final float padding;
    private final int touchSlop;
    private String text = "";
    /**
     * Kept apart from the paint so that 0 can mean no background.
     */
    private int backTextColor;
    private Typeface typeface;
    private boolean placed;
    private boolean inEdit = true;
    /**
     * inEdit as it was before the current touch, so a first tap only selects.
     */
    private boolean wasInEdit;
    private boolean moved;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;

    public TextStickerView(Context context) {
        super(context);
        this.padding = 6 * getResources().getDisplayMetrics().density;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 32 sp, scaled by the user's font size setting.
        this.textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, getResources().getDisplayMetrics()));
        this.handles = new EditHandles(context);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public String getText() {
        return this.text;
    }

    public void setTextColor(int textColor) {
        this.textPaint.setColor(textColor);
        invalidate();
    }

    public int getTextColor() {
        return this.textPaint.getColor();
    }

    public void setBackTextColor(int backTextColor) {
        this.backTextColor = backTextColor;
        this.backPaint.setColor(backTextColor);
        invalidate();
    }

    public int getBackTextColor() {
        return this.backTextColor;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        this.textPaint.setTypeface(typeface);
        invalidate();
    }

    public Typeface getTypeface() {
        return this.typeface;
    }

    /**
     * Acts on the given view, not on this one.
     */
    public void deselect(TextStickerView view) {
        view.inEdit = false;
        view.invalidate();
    }

    /** The text's box with its padding; the text is centred once the view has its size. */
    private RectF box() {
        float width = this.textPaint.measureText(this.text);
        Paint.FontMetrics metrics = this.textPaint.getFontMetrics();
        // ascent is negative, so this is the full line height: ascent -30 and descent 8 give 38.
        float height = metrics.descent - metrics.ascent;
        if (!this.placed && getWidth() > 0) {
            // With text 200 px wide and 38 px tall in a 1080 by 1920 view, the origin is (440,
            // 941).
            this.origin.set((getWidth() - width) / 2f, (getHeight() - height) / 2f);
            this.placed = true;
        }
        return new RectF(this.origin.x - this.padding, this.origin.y - this.padding,
                this.origin.x + width + this.padding, this.origin.y + height + this.padding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF box = box();
        if (this.backTextColor != 0) {
            canvas.drawRect(box, this.backPaint);
        }
        // The baseline sits -ascent below origin.y, so the top of the text lines up with the
        // origin.
        canvas.drawText(this.text, this.origin.x, this.origin.y - this.textPaint.getFontMetrics().ascent, this.textPaint);
        if (this.inEdit) {
            this.handles.draw(canvas, box);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        RectF box = box();
        float x = event.getX();
        float y = event.getY();
        EditSingleFrameActivity activity = (EditSingleFrameActivity) getContext();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The handle is checked first because most of it lies outside the box.
                if (this.inEdit && this.handles.hitsDelete(box, x, y)) {
                    activity.removeTextOverlay();
                    return true;
                }
                if (!box.contains(x, y)) {
                    // Not consumed, so the rest of this gesture goes to the views below.
                    return false;
                }
                this.wasInEdit = this.inEdit;
                this.inEdit = true;
                this.moved = false;
                this.downX = x;
                this.downY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once past the touch slop the flag stays true for the gesture: a 30 px move with
                // a 24 px slop makes it a drag.
                this.moved |= Math.hypot(x - this.downX, y - this.downY) > this.touchSlop;
                // Moves by the change since the previous event; lastX and lastY were set on down.
                this.origin.offset(x - this.lastX, y - this.lastY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Only a tap on text that was already selected opens the editor.
                if (!this.moved && this.wasInEdit) {
                    activity.editText();
                }
                break;
            // Cancel and other actions only update the last position.
            default:
                break;
        }
        this.lastX = x;
        this.lastY = y;
        return true;
    }
}
