/*
 * Walks a fresh install through the splash screen. The Native service starts, an install id is
 * stored, and a device-name dialog must be answered before the tutor list opens. The splash is
 * driven through its ActivityController, so it can be paused while the dialog covers it and
 * resumed to take the dialog's result. A second splash then shows that the stored name skips the
 * dialog and keeps the id.
 */
package com.zalmetix.assistant;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zalmetix.assistant.activity.SplashActivity;
import com.zalmetix.assistant.cpp.Native;
import com.zalmetix.assistant.fragment.TutorListFragment;
import com.zalmetix.assistant.fragment.dialog.SetDeviceNameDialogFragment;
import com.zalmetix.library.common.activity.DialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Test
    public void firstStartAsksForTheNameThenOpensTheTutorList() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();

        // The first service started by the splash must be the Native service.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Native.class.getName(), service.getComponent().getClassName());
        String id = app.getSharedPreferences("TutorAssistant", 0).getString("uniqueId", "");
        assertFalse(id.isEmpty());

        Intent ask = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(SetDeviceNameDialogFragment.class.getCanonicalName(), ask.getAction());
        // An install id that the native side sends while the dialog covers the splash is stored too.
        controller.pause();
        org.robolectric.util.ReflectionHelpers.callStaticMethod(Native.class, "NotifyUniqueId",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "late-install-id"));
        id = "late-install-id";
        assertEquals(id, app.getSharedPreferences("TutorAssistant", 0).getString("uniqueId", ""));
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, ask).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty name is not taken.
        ((android.view.ViewGroup) dialog.findViewById(R.id.iconContainerRight)).getChildAt(0).performClick();
        assertFalse(dialog.isFinishing());
        ((EditText) dialog.findViewById(R.id.displayNameEditText)).setText("Room 12");
        ((android.view.ViewGroup) dialog.findViewById(R.id.iconContainerRight)).getChildAt(0).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

        controller.resume();
        // The splash is resumed first and then handed the dialog's result intent, and the name
        // ends up under tutorAssistantName.
        shadowOf(splash).receiveResult(ask, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        assertEquals("Room 12", app.getSharedPreferences("TutorAssistant", 0).getString("tutorAssistantName", ""));
        // The 1.5 s sleep gives the splash time to start the tutor list before the test looks for
        // it.
        Thread.sleep(1500);
        Intent list = shadowOf(splash).getNextStartedActivity();
        assertEquals(TutorListFragment.class.getCanonicalName(), list.getAction());
        assertTrue(splash.isFinishing());

        // A later start goes straight to the tutor list, with the same install id.
        while (shadowOf(splash).getNextStartedActivity() != null) ;
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Thread.sleep(1500);
        assertEquals(TutorListFragment.class.getCanonicalName(), shadowOf(again).getNextStartedActivity().getAction());
        // Exactly one activity is started and no dialog appears, because the saved name skips the
        // question.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(id, app.getSharedPreferences("TutorAssistant", 0).getString("uniqueId", ""));
    }
}
