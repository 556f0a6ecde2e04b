// Stand-in for the IndicatorSeekBar library (not served): a bar from min to max, drawn as a track
// and a thumb, set by touch or by setProgress, telling its listener of each change.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class IndicatorSeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0f;
    private float max = 100f;
    private float progress = 0f;
    private OnSeekChangeListener listener;

    /**
     * The library reads isb_min, isb_max and isb_progress from attrs, while this stub ignores them
     * and always starts from 0 to 100.
     */
    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(48);
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
        setProgress(progress);
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
        setProgress(progress);
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(min, Math.min(max, progress));
        invalidate();
        if (listener != null) {
            listener.onSeeking(new SeekParams(this, getProgress()));
        }
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch moves the bar even when the view is disabled, unlike the library, which ignores
        // touches on a disabled or non-seekable bar.
        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onStartTrackingTouch(this);
        }
        setProgress(min + (max - min) * event.getX() / Math.max(1, getWidth()));
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onStopTrackingTouch(this);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float thumbX = max > min ? getWidth() * (progress - min) / (max - min) : 0f;
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, centerY - 4, getWidth(), centerY + 4, paint);
        paint.setColor(Color.rgb(0, 120, 215));
        canvas.drawRect(0, centerY - 4, thumbX, centerY + 4, paint);
        canvas.drawCircle(thumbX, centerY, 16, paint);
    }
}
