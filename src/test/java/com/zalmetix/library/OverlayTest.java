/*
 * Exercises SampleOverlay, a floating window tied to a SinglePaneActivity, in an extra-large
 * landscape configuration. A single test takes one overlay through its whole life in order: hidden
 * when created, shown, dragged by its action bar after a long press, resized, switched between
 * untouchable and touchable window types, hidden, and switched again while hidden. The
 * positionable view is the window itself, and its first child holds the contents whose layout
 * width and position are checked. The main looper is idled after each show, hide and resize, so
 * posted work has run before the assertions.
 */
package com.zalmetix.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zalmetix.library.common.activity.SinglePaneActivity;
import com.zalmetix.library.common.util.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class OverlayTest {

    @Test
    public void aFloatingWindowShowsMovesResizesAndSwitchesTouch() {
        SinglePaneActivity activity = Robolectric.buildActivity(SinglePaneActivity.class,
                new Intent(SamplePane.class.getCanonicalName())).setup().get();
        SampleOverlay overlay = new SampleOverlay(activity);
        View window = overlay.getPositionableView();
        ViewGroup contents = (ViewGroup) ((ViewGroup) window).getChildAt(0);
        assertFalse(overlay.isShowing());

        overlay.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(overlay.isShowing());
        assertTrue(window.isAttachedToWindow());
        assertEquals(ActivityUtils.getPixelsFromDp(activity, 500), contents.getLayoutParams().width);
        // The contents start 20 px below the top of the window.
        assertEquals(20f, contents.getY(), 0f);

        // A long press on its action bar picks it up, and dragging moves it.
        View handle = contents.findViewById(R.id.actionBar);
        long time = SystemClock.uptimeMillis();
        // The down event at (100, 100) is followed by a one-second idle, so the long-press timeout
        // passes before any move and the move counts as a drag rather than a tap.
        handle.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        handle.dispatchTouchEvent(MotionEvent.obtain(time, time + 1100, MotionEvent.ACTION_MOVE, 150, 140, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(time, time + 1200, MotionEvent.ACTION_UP, 150, 140, 0));
        // The pointer moved by (150 - 100, 140 - 100) = (50, 40), so x goes from 0 to 50 and y
        // from 20 to 60: the offset is added to the starting position.
        assertEquals(50f, contents.getX(), 0f);
        assertEquals(60f, contents.getY(), 0f);

        overlay.resize();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityUtils.getPixelsFromDp(activity, 400), contents.getLayoutParams().width);

        overlay.switchToUntouchable(activity);
        assertFalse(overlay.isTouchable());
        // The untouchable state uses TYPE_SYSTEM_OVERLAY and the touchable state uses TYPE_PHONE,
        // read back from the window's layout params after each switch.
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, ((WindowManager.LayoutParams) window.getLayoutParams()).type);
        overlay.switchToTouchable(activity);
        assertTrue(overlay.isTouchable());
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, ((WindowManager.LayoutParams) window.getLayoutParams()).type);

        overlay.hide();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(overlay.isShowing());
        assertFalse(window.isAttachedToWindow());

        // Switched while hidden, the window stays hidden until it is shown again.
        overlay.switchToUntouchable(activity);
        overlay.switchToTouchable(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Neither switch attaches the window again: only show does.
        assertFalse(window.isAttachedToWindow());
        overlay.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(window.isAttachedToWindow());
    }
}
