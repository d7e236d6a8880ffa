/** Stand-in for ExoPlayer's DefaultTimeBar: draws the empty (unplayed) bar, nothing plays. */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DefaultTimeBar extends View {
    private final Paint unplayedPaint = new Paint();

    public DefaultTimeBar(Context context) {
        super(context);
    }

    public DefaultTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnplayedColor(int color) {
        unplayedPaint.setColor(color);
        invalidate();
    }

    /** Nothing is ever buffered, so no part of the bar is drawn in it. */
    public void setBufferedColor(int color) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        float half = Math.max(1f, getHeight() / 8f);
        canvas.drawRect(getPaddingLeft(), middle - half, getWidth() - getPaddingRight(), middle + half, unplayedPaint);
    }
}
