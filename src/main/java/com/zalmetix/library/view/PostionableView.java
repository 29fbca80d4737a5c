/*
 * Frame that holds one content view the user can drag after a long press on a chosen handle view.
 * setContents wraps the content in a PostionableViewContainer, makes it the only child and
 * attaches a DraggableOnTouchListener to the handle. That listener turns raw finger movement into
 * moveByXDelta and moveByYDelta calls. The container positions content with setX/setY on Honeycomb
 * and later, and on older releases by sizing spacer views in an inflated layout. The vertical
 * offset is kept at or above mMinTop and the horizontal one at or above 0. setContents must run
 * before any moveBy call, because the container is null until then.
 */
package com.zalmetix.library.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalmetix.library.R;

public class PostionableView extends FrameLayout {

    private PostionableViewContainer mContentsMoveable;

    private View mViewToHighlight;
    /**
     * Restored on the highlighted view when a drag ends; transparent until
     * setUnhighlightedBackground changes it.
     */
    private int mUnselectedBackgroundRes = android.R.color.transparent;

    /**
     * Hides the two positioning strategies behind one get/set API. mTopLevelElement is the view
     * actually added to the frame.
     */
    private class PostionableViewContainer {

        View mTopLevelElement;
        private View mX;
        private View mY;

        public PostionableViewContainer(ViewGroup child) {
            // Views before Honeycomb have no setX/setY, so the content goes inside
            // component_moveable and is offset by the width of mX and the height of mY. mY starts
            // at mMinTop tall.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                mTopLevelElement = LayoutInflater.from(child.getContext()).inflate(R.layout.component_moveable, null);
                mTopLevelElement.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                mX = mTopLevelElement.findViewById(R.id.x);
                mY = mTopLevelElement.findViewById(R.id.y);
                // mMinTop belongs to the outer class; with the AttributeSet constructor it is 0.
                mY.setLayoutParams(new LinearLayout.LayoutParams(0, mMinTop));
                FrameLayout container = (FrameLayout) mTopLevelElement.findViewById(R.id.container);
                container.addView(child);
            } else {
                mTopLevelElement = child;
                mTopLevelElement.setY(mMinTop);
            }
        }

        public float getX() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                return mTopLevelElement.getX();
            } else {
                // On the older path the offset is the spacer's size, which reads 0 until layout
                // has run, so a move made before layout starts from 0.
                return mX.getWidth();
            }
        }

        public float getY() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                return mTopLevelElement.getY();
            } else {
                return mY.getHeight();
            }
        }

        public void setX(float x) {

            // Only the left edge is clamped; no limit on the right is applied here.
            if (x < 0) {
                x = 0;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mTopLevelElement.setX(x);
            } else {
                // The spacer width holds the offset, truncated to whole pixels; for example, 12.7
                // becomes 12.
                mX.setLayoutParams(new LinearLayout.LayoutParams((int) x, 0));
            }
        }

        public void setY(float y) {

            // For example, with mMinTop 50, a request for y 30 stays at 50.
            if (y < mMinTop) {
                y = mMinTop;

            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mTopLevelElement.setY(y);
            } else {
                mY.setLayoutParams(new LinearLayout.LayoutParams(0, (int) y));
            }
        }

        public View getTopLevelElement() {

            return mTopLevelElement;
        }

    }

    /**
     * minTop is the smallest allowed vertical offset, in pixels, used by both positioning paths.
     */
    public PostionableView(Context context, int minTop) {
        super(context);
        this.mMinTop = minTop;
    }

    /**
     * Leaves mMinTop at 0, so content may reach the top edge.
     */
    public PostionableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any previous contents. toHighlight may be null; the handle can be a different view
     * from the contents.
     */
    public void setContents(ViewGroup overlayContents, View toHighlight, View toAddOnTouchListenerTo) {
        this.mViewToHighlight = toHighlight;
        toAddOnTouchListenerTo.setOnTouchListener(new DraggableOnTouchListener());

        mContentsMoveable = new PostionableViewContainer(overlayContents);
        removeAllViews();
        addView(mContentsMoveable.getTopLevelElement());

    }

    public void setUnhighlightedBackground(int res) {
        this.mUnselectedBackgroundRes = res;
    }

    /**
     * Set only by the two-argument constructor; read by the container's constructor and setY.
     */
    private int mMinTop;

    /**
     * The delta is added to the current offset and then clamped; for example, x 10 with delta -25
     * gives 0.
     */
    public void moveByXDelta(float xDelta) {
        mContentsMoveable.setX(mContentsMoveable.getX() + xDelta);
    }

    public void moveByYDelta(float yDelta) {
        mContentsMoveable.setY(mContentsMoveable.getY() + yDelta);
    }

    public class DraggableOnTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

        private boolean isLongPressActive = false;
        /**
         * Receives every touch event and calls onLongPress back once a press is held; drag moves
         * are applied only after that.
         */
        GestureDetector mOnLongPressGestureDetector = new GestureDetector(getContext(), this);
        private float mPreviousRawY;
        private float mPreviousRawX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The detector must see every event, including up, to time the long press correctly.
            mOnLongPressGestureDetector.onTouchEvent(event);
            // Up or cancel ends the drag. Moves that arrive before a long press are ignored.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                onUp();
            } else if (isLongPressActive) {
                // Raw screen coordinates stay stable even if the touched view itself moves. For
                // example, a previous raw x of 200 and a current 215 move the content right by 15.
                final float xDelta = event.getRawX() - mPreviousRawX;
                final float yDelta = event.getRawY() - mPreviousRawY;

                moveByXDelta(xDelta);
                moveByYDelta(yDelta);

                mPreviousRawX = event.getRawX();
                mPreviousRawY = event.getRawY();
            }

            // Returning true keeps the rest of the gesture, moves and up, coming to this listener.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            isLongPressActive = true;
            // Records the start point so the first delta is measured from where the long press
            // fired, not from the initial press.
            mPreviousRawX = e.getRawX();
            mPreviousRawY = e.getRawY();
            if (mViewToHighlight != null) {
                mViewToHighlight.setBackgroundResource(R.drawable.shape_dotted_outline);
            }
        }

        public void onUp() {
            isLongPressActive = false;
            if (mViewToHighlight != null) {
                mViewToHighlight.setBackgroundResource(mUnselectedBackgroundRes);
            }
        }

        public boolean isLongPressActive() {
            return isLongPressActive;
        }
    }
}
