/*
 * Checks under Robolectric how a service over native code starts, restarts and stops with its
 * listeners, then several helpers: screen, density and keyboard queries, numbered logging names,
 * the feedback mail and its zip, replacing toasts and the library's ValueAnimator. create plays
 * the system's part by building the service from the recorded start intent, so a start listener
 * can fire only after that step. Posted work is flushed by idling the main looper, and waits on
 * callbacks use latches with timeouts.
 */
package com.zalmetix.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.zalmetix.decatur.log.Log;
import com.zalmetix.library.anim.AnimatorListener;
import com.zalmetix.library.anim.ValueAnimator;
import com.zalmetix.library.common.activity.SinglePaneActivity;
import com.zalmetix.library.common.service.NativeWrappingService;
import com.zalmetix.library.common.util.ActivityUtils;
import com.zalmetix.library.common.util.ToastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class ServiceAndUtilitiesTest {

    /** A caller's service over native code: notes its starts and stops. */
    public static class SampleService extends NativeWrappingService {
        /**
         * Static, so it outlives instances and tests; the exact start, stop, start list holds only
         * if no other SampleService ran earlier in the same process.
         */
        static final List<String> calls = new ArrayList<String>();

        @Override
        public void start() {
            calls.add("start");
        }

        @Override
        public void stop() {
            calls.add("stop");
        }
    }

    /**
     * JUnit makes a new test object for each test method, so this list starts empty every time.
     */
    private final List<String> heard = new ArrayList<String>();

    /**
     * Each listener appends its name, so the order of heard shows which start call's listener
     * fired and when.
     */
    private NativeWrappingService.ServiceStartedLifecycleListener started(final String name) {
        return () -> heard.add(name);
    }

    /** Plays the system's part: the service asked for is created. */
    private static ServiceController<SampleService> create(Application app) {
        // Consumes the oldest unconsumed start intent from the shadow's queue and checks that it
        // targets SampleService before building from it.
        Intent asked = shadowOf(app).getNextStartedService();
        assertEquals(SampleService.class.getName(), asked.getComponent().getClassName());
        return Robolectric.buildService(SampleService.class, asked).create();
    }

    @Test
    public void theServiceStartsRestartsAndStopsWithItsListeners() {
        Application app = RuntimeEnvironment.getApplication();
        NativeWrappingService.startService(app, started("first"), SampleService.class);
        assertTrue(heard.isEmpty());
        ServiceController<SampleService> service = create(app);
        assertEquals(Collections.singletonList("first"), heard);
        // With the service already running, the new listener fires at once, as entry 1.
        NativeWrappingService.startService(app, started("running"), SampleService.class);
        assertEquals("running", heard.get(1));

        NativeWrappingService.startOrRestartService(app, started("again"), SampleService.class);
        assertEquals(SampleService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Only once the old service is destroyed is it checked as not started, and the restart's
        // pending intent then builds the second service.
        service.destroy();
        assertFalse(NativeWrappingService.isServiceStarted());
        ServiceController<SampleService> second = create(app);
        assertEquals("again", heard.get(2));
        assertEquals(java.util.Arrays.asList("start", "stop", "start"), SampleService.calls);

        NativeWrappingService.stopService(() -> heard.add("stopped"));
        // A running service is made to stop itself; its stop listener is checked only after the
        // service has been destroyed.
        assertTrue(shadowOf(second.get()).isStoppedBySelf());
        second.destroy();
        assertEquals("stopped", heard.get(3));
        // With no service running, the stop listener is called straight away.
        NativeWrappingService.stopService(() -> heard.add("not running"));
        assertEquals("not running", heard.get(4));

        // Only the recorded intent's target class name is checked; Robolectric launches no
        // activity.
        NativeWrappingService.startFirstActivity(app);
        assertEquals("com.zalmetix.assistant.activity.SplashActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * hdpi scales by 1.5, so 100 dp is 150 pixels and 150 pixels back is 100 dp; the xlarge and
     * land qualifiers fix the screen answers.
     */
    @Test
    @Config(qualifiers = "xlarge-land-hdpi")
    public void activityUtilsAnswerForTheScreenAndKeyboardAndFindFragments() throws Exception {
        SinglePaneActivity activity = Robolectric.buildActivity(SinglePaneActivity.class,
                new Intent(SamplePane.class.getCanonicalName())).setup().get();
        assertTrue(ActivityUtils.isLargeScreen(activity));
        assertTrue(ActivityUtils.isLandscape(activity));
        assertEquals(150, ActivityUtils.getPixelsFromDp(activity, 100));
        assertEquals(100, ActivityUtils.getDpfromPixels(activity, 150));
        assertTrue(ActivityUtils.getFragmentFromAction(OtherPane.class.getName()) instanceof OtherPane);
        // A name that is no loadable class gives null, not an exception.
        assertNull(ActivityUtils.getFragmentFromAction("com.example.Missing"));

        EditText field = new EditText(activity);
        activity.setContentView(field);
        field.requestFocus();
        ActivityUtils.showKeyboard(activity);
        // Idling runs any work showKeyboard queued on the main looper; hiding below is checked
        // without idling.
        shadowOf(Looper.getMainLooper()).idle();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        ActivityUtils.hideKeyboard(activity);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        CountDownLatch laidOut = new CountDownLatch(1);
        // Registered before the layout request so the idled layout pass triggers it; the timed
        // wait keeps a missing callback from hanging the test.
        ActivityUtils.onLayoutFinished(field, laidOut::countDown);
        field.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(laidOut.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void loggingNamesNumberTheInstancesOfAClass() {
        SinglePaneActivity first = Robolectric.buildActivity(SinglePaneActivity.class, new Intent(SamplePane.class.getCanonicalName())).setup().get();
        SinglePaneActivity second = Robolectric.buildActivity(SinglePaneActivity.class, new Intent(SamplePane.class.getCanonicalName())).setup().get();
        // Names are the class name, a space and a per-instance number, e.g. SinglePaneActivity 4
        // then SinglePaneActivity 5; only the step of one is checked, not the absolute number.
        assertEquals("SinglePaneActivity " + (number(first.getLoggingName()) + 1), second.getLoggingName());
        assertEquals("SamplePane " + (number(first.getContentFragment().getLoggingName()) + 1), second.getContentFragment().getLoggingName());
    }

    private static int number(String loggingName) {
        // Parses what follows the last space; a tail that is not a number throws
        // NumberFormatException.
        return Integer.parseInt(loggingName.substring(loggingName.lastIndexOf(' ') + 1));
    }

    @Test
    public void feedbackMailCarriesAZipOfTheTraceStoreAndLogs() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "feedback");
        dir.mkdirs();
        File trace = write(new File(dir, "trace.txt"), "trace");
        File store = write(new File(dir, "store.db"), "store");
        Log.init(new File(dir, "logs").getPath());
        Log.i("Feedback", "logged line");
        // A one-element array, since the lambda can capture only effectively final locals yet must
        // record that it ran.
        final boolean[] done = { false };

        SinglePaneActivity activity = Robolectric.buildActivity(SinglePaneActivity.class,
                new Intent(SamplePane.class.getCanonicalName())).setup().get();

        // done is checked with no looper idling in between, so the callback must have run by the
        // time this call returns.
        ActivityUtils.sendFeedbackEmail(activity, () -> done[0] = true, trace.getPath(), store.getPath(),
                "support@example.com", "Feedback", "Body");

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The stream Uri's path names the zip on disk, which is opened directly as a file.
        Uri zip = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        List<String> names = new ArrayList<String>();
        try (ZipFile archive = new ZipFile(zip.getPath())) {
            archive.stream().forEach(entry -> names.add(entry.getName()));
        }
        assertTrue(names.toString(), names.contains("trace.txt") && names.contains("store.db"));
        // Besides the two written files, at least one entry must carry this name prefix; a failure
        // prints the entry names.
        assertTrue(names.toString(), names.stream().anyMatch(name -> name.startsWith("druidhill")));
        assertTrue(done[0]);
    }

    /**
     * Closing the writer flushes the text before the file is read back or zipped.
     */
    private static File write(File file, String text) throws Exception {
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
        return file;
    }

    @Test
    public void toastsReplaceEachOtherAndTheAnimatorRunsToItsEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no handler set yet, showToast leaves no toast even after the looper is idled.
        ToastUtils.showToast(app, "before a handler", Toast.LENGTH_SHORT);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        ToastUtils.setHandler(new Handler(Looper.getMainLooper()));
        ToastUtils.showToast(app, "first", Toast.LENGTH_SHORT);
        shadowOf(Looper.getMainLooper()).idle();
        Toast first = ShadowToast.getLatestToast();
        ToastUtils.showToast(app, "second", Toast.LENGTH_SHORT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second", ShadowToast.getTextOfLatestToast());
        // Showing the second toast cancels the first.
        assertTrue(shadowOf(first).isCancelled());

        // Thread-safe because animator callbacks may arrive on a thread other than the test's.
        final List<String> events = new CopyOnWriteArrayList<String>();
        final CountDownLatch ended = new CountDownLatch(1);
        ValueAnimator animator = new ValueAnimator(0, 100);
        animator.setDuration(100);
        animator.addUpdateListener(animation -> events.add(String.valueOf(animation.getAnimatedValue())));
        animator.addListener(new AnimatorListener() {
            public void onAnimationStart() { events.add("start"); }
            public void onAnimationEnd() { events.add("end"); ended.countDown(); }
            public void onAnimationCancel() { events.add("cancel"); }
        });
        long began = System.currentTimeMillis();
        animator.start();
        assertTrue(ended.await(5, TimeUnit.SECONDS));
        // The end comes no sooner than the 100 ms duration after start.
        assertTrue(System.currentTimeMillis() - began >= 100);
        assertEquals("start", events.get(0));
        assertEquals("end", events.get(events.size() - 1));
        // Twelve events: start, ten updates and end; index 10, the last update, carries the end
        // value 100.
        assertEquals(12, events.size());
        assertEquals("100", events.get(10));

        events.clear();
        ValueAnimator cancelled = new ValueAnimator(0, 100);
        // 5000 ms against a two-second wait shows that cancel ends the animation early.
        cancelled.setDuration(5000);
        CountDownLatch stopped = new CountDownLatch(1);
        cancelled.addUpdateListener(animation -> { });
        cancelled.addListener(new AnimatorListener() {
            public void onAnimationStart() { }
            public void onAnimationEnd() { events.add("end"); stopped.countDown(); }
            public void onAnimationCancel() { events.add("cancel"); }
        });
        cancelled.start();
        cancelled.cancel();
        assertTrue(stopped.await(2, TimeUnit.SECONDS));
        assertFalse(cancelled.isRunning());
        // Cancel comes before end, and the empty start listener adds nothing, so these two are all
        // the events.
        assertEquals(java.util.Arrays.asList("cancel", "end"), events);
    }
}
