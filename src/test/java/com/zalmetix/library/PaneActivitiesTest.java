/*
 * Covers the pane activities: single pane and its non-rotating subclass, dialog and dismissable
 * dialog, and a dual pane that keeps navigation beside a back stack of content. Each activity
 * starts from an intent whose action names the fragment to show; for the dual pane the action
 * joins the navigation and content class names with "|". SamplePane's static handlesBack and backs
 * fields let a test decide whether the fragment consumes back, and count how often it was asked.
 * reset clears them before every test. back and settle drain the main looper after key events and
 * drawer animation, so assertions see the finished state.
 */
package com.zalmetix.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalmetix.library.common.activity.AbstractPaneActivity;
import com.zalmetix.library.common.activity.DialogActivity;
import com.zalmetix.library.common.activity.DismissableDialogActivity;
import com.zalmetix.library.common.activity.DualPaneActivity;
import com.zalmetix.library.common.activity.NonRotationActivity;
import com.zalmetix.library.common.activity.SinglePaneActivity;
import com.zalmetix.library.common.fragment.ContentFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PaneActivitiesTest {

    private static final String SAMPLE = SamplePane.class.getCanonicalName();
    private static final String OTHER = OtherPane.class.getCanonicalName();

    /** A caller's dual pane activity that marks OtherPane as a root and notes its exit. */
    public static class SampleDualPane extends DualPaneActivity {
        /**
         * Set by onExit when back on the first content leaves the activity.
         */
        boolean exited;

        @Override
        public boolean isContentFragmentRoot(ContentFragment fragment) {
            // OtherPane is the only root, so showing it clears the content back stack, while
            // SamplePane entries stack up.
            return fragment instanceof OtherPane;
        }

        @Override
        public void onExit() {
            exited = true;
        }
    }

    @Before
    public void reset() {
        // Static fields are shared between tests, so they are cleared before each one.
        SamplePane.handlesBack = false;
        SamplePane.backs = 0;
    }

    private static <T extends AbstractPaneActivity> ActivityController<T> start(Class<T> type, String action) {
        ActivityController<T> controller = Robolectric.buildActivity(type, new Intent(action)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void back(AbstractPaneActivity activity) {
        // Only an ACTION_DOWN back key is dispatched, and the activity is expected to act on that
        // down event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the drawer slide: time passes and each frame is drawn. */
    private static void settle(View view) {
        // The bitmap matches the view's size, and the loop runs 60 frames of 20 ms each, 1.2 s in
        // all, drawing after each step.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            view.draw(canvas);
        }
    }

    @Test
    public void singlePaneShowsTheActionsFragmentAndRoutesBackAndItsExtras() {
        // Both classes run through the same steps, and backs is reset at the end of each pass so
        // the count of 1 holds for the second class too.
        for (Class<? extends SinglePaneActivity> type : java.util.Arrays.asList(SinglePaneActivity.class, NonRotationActivity.class)) {
            SinglePaneActivity activity = start(type, SAMPLE).get();
            assertTrue(activity.getContentFragment() instanceof SamplePane);
            SamplePane.handlesBack = true;
            // While the fragment handles back, the activity stays open; once it declines, the same
            // key finishes the activity.
            back(activity);
            assertEquals(1, SamplePane.backs);
            assertFalse(activity.isFinishing());
            SamplePane.handlesBack = false;
            back(activity);
            assertTrue(activity.isFinishing());
            SamplePane.backs = 0;
        }

        // ACTION opens that fragment on resume; BACK names where back goes.
        ActivityController<SinglePaneActivity> controller = start(SinglePaneActivity.class, SAMPLE);
        Intent extras = new Intent(SAMPLE).putExtra("ACTION", OTHER).putExtra("BACK", "com.example.HOME");
        // The sequence pause, newIntent, resume hands the extras to an already running activity,
        // and the ACTION extra starts OTHER on resume.
        controller.pause().newIntent(extras).resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OTHER, shadowOf(controller.get()).getNextStartedActivity().getAction());
        back(controller.get());
        assertEquals("com.example.HOME", shadowOf(controller.get()).getNextStartedActivity().getAction());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void dialogsAreCentredAndClampedAndTheDismissableOneClosesOnATapOutside() {
        DialogActivity dialog = start(DialogActivity.class, SAMPLE).get();
        View pane = dialog.findViewById(R.id.singlePane);
        int display = dialog.getWindowManager().getDefaultDisplay().getWidth();
        int wanted = (int) dialog.getResources().getDimension(R.dimen.dialogWidth);
        // The pane width is the dialogWidth dimension clamped to the display width; for example, a
        // wanted 600 px on a 480 px display gives 480.
        assertEquals(Math.min(wanted, display), pane.getLayoutParams().width);
        assertTrue(dialog.getContentFragment() instanceof SamplePane);
        // A tap on the parent around the pane leaves a plain dialog open.
        dialog.findViewById(R.id.singlePaneParent).performClick();
        assertFalse(dialog.isFinishing());

        DismissableDialogActivity dismissable = start(DismissableDialogActivity.class, SAMPLE).get();
        // A tap on the pane itself does not close the dismissable dialog; a tap on its parent
        // does.
        dismissable.findViewById(R.id.singlePane).performClick();
        assertFalse(dismissable.isFinishing());
        dismissable.findViewById(R.id.singlePaneParent).performClick();
        assertTrue(dismissable.isFinishing());
    }

    @Test
    public void dualPaneKeepsNavigationBesideABackStackOfContent() {
        // The action names the navigation fragment first and the content fragment second.
        SampleDualPane activity = start(SampleDualPane.class, SampleNavigation.class.getCanonicalName() + "|" + SAMPLE).get();
        assertTrue(activity.getNavigationFragment() instanceof SampleNavigation);
        assertTrue(activity.getContentFragment() instanceof SamplePane);

        activity.setContentFragment(SAMPLE, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The first content counts as one back stack entry, so one more content makes 2, and back
        // pops the stack to 1.
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
        back(activity);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        // A root clears the stack, and back on the first content exits.
        activity.setContentFragment(SAMPLE, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Two SAMPLE entries would make 3, but OTHER is a root, so the stack is cleared and holds
        // OtherPane as its single entry.
        activity.setContentFragment(OTHER, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(activity.getContentFragment() instanceof OtherPane);
        back(activity);
        assertTrue(activity.exited);

        // The overflow icon of the action bar opens and closes the drawer in portrait.
        View toggle = ((ViewGroup) activity.findViewById(R.id.iconContainerLeft)).getChildAt(0);
        // The toggle is the first child of the left icon container, and each click is followed by
        // enough frames for the drawer to finish sliding.
        toggle.performClick();
        settle(activity.getWindow().getDecorView());
        assertTrue(activity.isDrawerOpen());
        toggle.performClick();
        settle(activity.getWindow().getDecorView());
        assertFalse(activity.isDrawerOpen());

        // A BACK target given to another screen opens on back here, though this one was started with no extras.
        start(SinglePaneActivity.class, SAMPLE).pause().newIntent(new Intent(SAMPLE).putExtra("BACK", "com.example.HOME")).resume();
        // The BACK target is kept beyond the activity it was delivered to, so this later instance
        // opens it on back.
        SampleDualPane plain = start(SampleDualPane.class, SampleNavigation.class.getCanonicalName() + "|" + SAMPLE).get();
        back(plain);
        assertEquals("com.example.HOME", shadowOf(plain).getNextStartedActivity().getAction());
    }
}
