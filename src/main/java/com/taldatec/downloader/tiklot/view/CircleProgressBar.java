/*
 * Draws a progress ring sized to the smaller side of the view, with a stroke of 4
 * density-independent pixels. A full grey circle lies under a coloured arc, and the value is drawn
 * as centred text. setProgress clamps the value and requests a redraw.
 */
package com.taldatec.downloader.tiklot.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Progress from 0 to 100 drawn as a ring: a grey track with a coloured arc from the top,
 * clockwise, with the percentage in the middle.
 */
public class CircleProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        // Example: 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float stroke = 4 * density;
        // Shrinking by one stroke width keeps the half of the stroke that lies outside the oval
        // inside the view. Example: a 200x100 view at density 2 gives stroke 8, size 92, left 54
        // and top 4.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        mOval.set(left, top, left + size, top + size);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0xFFDDDDDD);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(0xFFFE2C55);
        // The arc starts at -90 degrees, which is 12 o'clock; progress 25 sweeps 360 * 25 / 100 =
        // 90 degrees clockwise.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(size / 4);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative and descent is positive, so subtracting half their sum lowers the
        // baseline until the glyphs sit centred vertically.
        canvas.drawText(mProgress + "%", getWidth() / 2f, getHeight() / 2f - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
    }
}
