package com.zalmetix.assistant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalmetix.assistant.activity.SplashActivity;
import com.zalmetix.assistant.cpp.Native;
import com.zalmetix.library.common.activity.DialogActivity;
import com.zalmetix.library.common.activity.SinglePaneActivity;
import com.zalmetix.stubs.ClassroomConsole;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/** Plays the system's part for the app's tests: starts the app, the console and the screens asked for. */
public class AppDriver {

    public static final String PASSWORD = "secret";
    public static final String HOST = "TEACHER-PC";

    public ServiceController<Native> service;
    public File classroom;

    /** A console on a free port, serving a copy of the sample classroom. */
    public ClassroomConsole startConsole(TemporaryFolder folder) throws Exception {
        return startConsole(folder, HOST);
    }

    public ClassroomConsole startConsole(TemporaryFolder folder, String host) throws Exception {
        classroom = folder.newFile();
        Files.copy(Paths.get("stubs/classroom.txt"), classroom.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ClassroomConsole console = new ClassroomConsole(0, PASSWORD, host, classroom);
        console.start();
        return console;
    }

    /** Starts the app with a device name already stored, as a later start does, up to the tutor list. */
    public SinglePaneActivity startAtTutorList() throws Exception {
        // A new process starts with none of the static state of an earlier one.
        com.zalmetix.assistant.utils.RecentTutors.mContext = null;
        Native.ClientServer = new Native.ClientServer();
        Native.BitmapServer = new com.zalmetix.assistant.cpp.BitmapServer();
        Native.isScreenLocked = Native.isBlankScreens = Native.isPrintLocked = false;
        Native.mAppLockLevel = Native.mWebLockLevel = 0;
        com.zalmetix.assistant.adapter.CheckableContextList.ConfigContextList.isHelpEnabled = true;
        RuntimeEnvironment.getApplication().getSharedPreferences("TutorAssistant", 0).edit()
                .putString("tutorAssistantName", "Room 12").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        service = Robolectric.buildService(Native.class, shadowOf(splash).getNextStartedService()).create();
        Thread.sleep(1200);
        return (SinglePaneActivity) launch(shadowOf(splash).getNextStartedActivity());
    }

    /** Enters the details on the tutor list and presses Connect; returns the connecting dialog. */
    public DialogActivity pressConnect(Activity tutorList, String ip, String port, String password) {
        ((EditText) tutorList.findViewById(R.id.connectTo)).setText(ip);
        ((EditText) tutorList.findViewById(R.id.connectToPort)).setText(port);
        ((EditText) tutorList.findViewById(R.id.connectToPassword)).setText(password);
        drainStarted(tutorList);
        tutorList.findViewById(R.id.connect).performClick();
        idle();
        ShadowActivity.IntentForResult asked = shadowOf(tutorList).getNextStartedActivityForResult();
        drainStarted(tutorList);
        return asked == null ? null : (DialogActivity) launch(asked.intent);
    }

    /** Waits for a dialog to finish, hands its result back to its caller and returns what the caller opened. */
    public Intent finishDialog(Activity caller, Activity dialog) throws Exception {
        waitFor(() -> dialog.isFinishing());
        shadowOf(caller).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        idle();
        return shadowOf(caller).getNextStartedActivity();
    }

    /** Connects from the tutor list to the console and opens the screen that follows. */
    public Activity connect(Activity tutorList, ClassroomConsole console) throws Exception {
        DialogActivity dialog = pressConnect(tutorList, "127.0.0.1", String.valueOf(console.getPort()), PASSWORD);
        return launch(finishDialog(tutorList, dialog));
    }

    /** Forgets the activities started so far, so that the next one asked for is a new one. */
    public static void drainStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        while (shadowOf(activity).getNextStartedActivityForResult() != null) ;
    }

    /** Waits until the network tasks queued so far have run. */
    public static void drainNetworkQueue() throws Exception {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        com.zalmetix.assistant.cpp.Queuer.queueNetworkTask(done::countDown);
        assertTrue("network queue", done.await(8, java.util.concurrent.TimeUnit.SECONDS));
    }

    public Activity launch(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    private final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> controllers = new java.util.HashMap<>();

    /** Another screen comes over the activity. */
    public void pause(Activity activity) {
        controllers.get(activity).pause();
    }

    /** The activity comes back to the front, as when the screen over it closes. */
    public void resume(Activity activity) {
        controllers.get(activity).pause().resume();
        idle();
    }

    /** Leaves the console, as a disconnect does. */
    public static void disconnect() throws Exception {
        Native.DisconnectFromAssistantService(null);
        waitFor(() -> !Native.isConnected);
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** The action bar icon at index of the right group, the left one when left is true. */
    public static View actionIcon(Activity activity, boolean left, int index) {
        return ((ViewGroup) activity.findViewById(left ? R.id.iconContainerLeft : R.id.iconContainerRight)).getChildAt(index);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work coming back from other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, 8000);
    }

    public static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                    System.out.println("THREAD " + t.getKey().getName() + java.util.Arrays.toString(t.getValue()).replace(", ", "\n  "));
                }
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }

    /** Leaves no connection behind for the next test. */
    public void stop(ClassroomConsole console) throws Exception {
        drainNetworkQueue();
        if (Native.isConnected) {
            Native.DisconnectFromAssistantService(null);
            waitFor(() -> !Native.isConnected);
        }
        if (console != null) {
            console.stop();
        }
        if (service != null) {
            service.destroy();
        }
    }
}
