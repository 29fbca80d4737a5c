/*
 * Makes a stock SeekBar stand upright by swapping width and height when measuring and on size
 * changes, and by rotating the canvas before SeekBar draws. Touches are handled here rather than
 * by SeekBar: each event maps its Y position to progress and reports to the nested listener
 * interface, which is separate from SeekBar's own listener.
 */
package com.zalmetix.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar turned upright: the bottom is 0 and the top is the maximum. Dragging along its height
 * sets the progress and tells its own listener.
 */
public class VerticalSeekBar extends SeekBar {

    public interface OnSeekBarChangeListener {
        public void onStartTrackingTouch(VerticalSeekBar seekBar);

        public void onStopTrackingTouch(VerticalSeekBar seekBar);

        public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);
    }

    /**
     * setOnSeekBarChangeListener below takes the nested interface, so it overloads SeekBar's
     * setter rather than replacing it.
     */
    private OnSeekBarChangeListener mListener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passing the height as the width makes SeekBar lay out its track along this view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // SeekBar measures with the specs swapped, and the result is swapped back to get this
        // view's size.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // With the rotation and the translate by the height, a point at SeekBar's x lands at
        // screen y = height - x. The start of the track therefore sits at the bottom and its end
        // at the top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled leaves the touch unconsumed.
        if (!isEnabled())
            return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null)
                    mListener.onStartTrackingTouch(this);
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final finger position sets the progress before the stop is reported.
                trackTouch(event);
                if (mListener != null)
                    mListener.onStopTrackingTouch(this);
                break;
        }
        // Every action returns true, including ones the switch ignores, so this view keeps the
        // whole gesture.
        return true;
    }

    private void trackTouch(MotionEvent event) {
        // Example: height 200, max 100 and touch y 50 give fromBottom 150 and progress 75. Touch y
        // 250 gives -25, which the clamp turns into 0.
        float fromBottom = getHeight() - event.getY();
        int progress = Math.round(getMax() * fromBottom / getHeight());
        progress = Math.max(0, Math.min(getMax(), progress));
        setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        if (mListener != null)
            mListener.onProgressChanged(this, progress, true);
    }
}
