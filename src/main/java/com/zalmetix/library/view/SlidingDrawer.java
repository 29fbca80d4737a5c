package com.zalmetix.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zalmetix.library.R;

/**
 * A panel whose content slides in from its top or bottom edge. The handle and content children are
 * named by the handleid and contentid attributes; edge is Top or Bottom. A tap on the handle
 * toggles the panel, and the open and close listeners are told when the move ends.
 */
public class SlidingDrawer extends FrameLayout {

    public interface OnDrawerOpenListener {
        public void onDrawerOpened();
    }

    public interface OnDrawerCloseListener {
        public void onDrawerClosed();
    }

    private static final int EDGE_TOP = 0;
    private static final int ANIMATION_DURATION = 250;

    private final int mHandleId;
    private final int mContentId;
    private final int mEdge;
    private View mContent;
    private boolean mOpened = false;
    private OnDrawerOpenListener mOpenListener;
    private OnDrawerCloseListener mCloseListener;

    public SlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingDrawer);
        mHandleId = a.getResourceId(R.styleable.SlidingDrawer_handleid, 0);
        mContentId = a.getResourceId(R.styleable.SlidingDrawer_contentid, 0);
        mEdge = a.getInt(R.styleable.SlidingDrawer_edge, EDGE_TOP);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = findViewById(mContentId);
        mContent.setVisibility(View.GONE);
        View handle = findViewById(mHandleId);
        if (handle != null) {
            handle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOpened)
                        animateClose();
                    else
                        animateOpen();
                }
            });
        }
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        mOpenListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        mCloseListener = listener;
    }

    /**
     * Slides the content in from its edge; the open listener is told once it is in place.
     */
    public void animateOpen() {
        mOpened = true;
        mContent.setVisibility(View.VISIBLE);
        mContent.setTranslationY(getHiddenOffset());
        mContent.animate().translationY(0).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (mOpenListener != null)
                    mOpenListener.onDrawerOpened();
            }
        });
    }

    /**
     * Slides the content out to its edge and hides it; the close listener is told once it is gone.
     */
    public void animateClose() {
        mOpened = false;
        mContent.animate().translationY(getHiddenOffset()).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                mContent.setVisibility(View.GONE);
                if (mCloseListener != null)
                    mCloseListener.onDrawerClosed();
            }
        });
    }

    private float getHiddenOffset() {
        int height = mContent.getHeight() > 0 ? mContent.getHeight() : getHeight();
        return mEdge == EDGE_TOP ? -height : height;
    }
}
