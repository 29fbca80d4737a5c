/*
 * Drives navigation requests sent as ordered broadcasts through BroadcastReceivingFragment, and
 * checks what the receiving pane activity does with each one. start builds and resumes an activity
 * that shows SamplePane, and broadcast sends a request with fallback as the final result receiver.
 * Both drain the main looper, so the broadcast and any started activity are visible before the
 * assertions run. The shared results list records the result code that fallback sees at the end of
 * each chain. A receiver that takes a request is therefore shown by RESULT_OK missing from the
 * list, and a request that passes through is shown by RESULT_OK being present.
 */
package com.zalmetix.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.zalmetix.library.common.activity.AbstractPaneActivity;
import com.zalmetix.library.common.activity.DialogActivity;
import com.zalmetix.library.common.activity.SinglePaneActivity;
import com.zalmetix.library.common.fragment.BroadcastReceivingFragment;
import com.zalmetix.library.common.util.BundleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BroadcastNavigationTest {

    /**
     * These canonical names serve as intent actions, because the pane activities read the action
     * to choose their content fragment.
     */
    private static final String SAMPLE = SamplePane.class.getCanonicalName();
    private static final String OTHER = OtherPane.class.getCanonicalName();

    /** The caller's default receiver: notes the result code that reaches it. */
    private final List<Integer> results = new ArrayList<Integer>();
    /**
     * Every ordered broadcast in this test names fallback as its result receiver, so it runs after
     * all other receivers and sees the final result code they leave.
     */
    private final BroadcastReceiver fallback = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            results.add(getResultCode());
        }
    };

    private static <T extends AbstractPaneActivity> T start(Class<T> type) {
        // setup drives the activity through create, start and resume, and idling the looper
        // afterwards runs posted work such as fragment transactions before the caller inspects the
        // activity.
        T activity = Robolectric.buildActivity(type, new Intent(SAMPLE)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void broadcast(Activity from, String activity, String action, boolean restart) {
        // A null activity name means no target class is given, and restart decides whether the
        // receiving activity finishes and passes the request on to fallback.
        BroadcastReceivingFragment.startOrderedBroadcast(from, activity, action, restart, new Bundle(), fallback);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theResumedFragmentChangesTheContentOrStartsTheActivity() {
        SinglePaneActivity pane = start(SinglePaneActivity.class);
        // With no activity named and restart false, the resumed pane is expected to start an
        // activity for the OTHER action itself.
        broadcast(pane, null, OTHER, false);
        assertEquals(OTHER, shadowOf(pane).getNextStartedActivity().getAction());
        // Taken by the fragment: the default receiver does not act on it.
        assertFalse(results.contains(Activity.RESULT_OK));

        broadcast(pane, DialogActivity.class.getName(), SAMPLE, false);
        Intent started = shadowOf(pane).getNextStartedActivity();
        // Naming DialogActivity makes the started intent target that component explicitly, while
        // SAMPLE is still carried as its action.
        assertEquals(DialogActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(SAMPLE, started.getAction());

        // A restartable request finishes the activity and goes on to the default receiver.
        broadcast(pane, null, OTHER, true);
        assertTrue(pane.isFinishing());
        assertTrue(results.contains(Activity.RESULT_OK));
    }

    @Test
    public void aDialogClosesAndABroadcastWithoutTheTokenIsLeftAlone() {
        DialogActivity dialog = start(DialogActivity.class);
        // A dialog closes on any request and lets it pass with RESULT_OK, so that code is the
        // first entry fallback records.
        broadcast(dialog, null, OTHER, false);
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, (int) results.get(0));

        SinglePaneActivity pane = start(SinglePaneActivity.class);
        // This intent has the receiver's action and a request-shaped bundle, but it is built by
        // hand without going through startOrderedBroadcast, so it lacks the token that call adds.
        Intent forged = new Intent("ORDERED_BROADCAST_RECEIVER").putExtras(BundleUtils.getBundleFromAction(OTHER));
        forged.setPackage(pane.getPackageName());
        pane.sendOrderedBroadcast(forged, null, fallback, null, Activity.RESULT_OK, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // No activity is started for it, and the initial code RESULT_OK given to
        // sendOrderedBroadcast reaches fallback unchanged as the second entry.
        assertNull(shadowOf(pane).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, (int) results.get(1));
    }

    @Test
    public void theActivityStoredInABundleIsFoundThere() {
        // A round trip: getBundleFromActivity stores the name, and getActivityFromBundle returns
        // it unchanged.
        assertEquals("com.example.Screen", BundleUtils.getActivityFromBundle(BundleUtils.getBundleFromActivity("com.example.Screen")));
    }
}
