/*
 * Runs commands from the remote-control grid, which the student list opens from action icon 7
 * under the default configuration, and follows them to the console and the app. The lock button's
 * tag and an application level picked in a separate chooser dialog are both checked. Relaunching
 * the same intent under xlarge-land, where the activity can show the menu, shows the grid closing
 * and handing over to the student list.
 */
package com.zalmetix.assistant;

import static com.zalmetix.assistant.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetix.assistant.cpp.Native;
import com.zalmetix.assistant.fragment.RemoteControlFragment;
import com.zalmetix.assistant.fragment.StudentListFragment;
import com.zalmetix.stubs.ClassroomConsole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest extends ConsoleAppTest {



    @Test
    public void theCommandsOpenAsAGridWhereTheActivityCannotShowTheMenu() throws Exception {
        console = driver.startConsole(folder);
        Activity students = driver.connect(driver.startAtTutorList(), console);
        // Also waits for the restricted-application list, since CommandsTest shows restriction
        // levels being refused without it.
        waitFor(() -> Native.ClientServer.getClientListSize() == 5 && Native.getAppRestrictedList().size() == 1);

        click(actionIcon(students, false, 7));
        Intent remoteIntent = shadowOf(students).getNextStartedActivity();
        assertEquals(RemoteControlFragment.class.getCanonicalName(), remoteIntent.getAction());
        Activity remote = driver.launch(remoteIntent);

        click(remote.findViewById(R.id.lock));
        waitFor(() -> console.getStudent("PC01").locked
                && "locked".equals(remote.findViewById(R.id.lock).findViewById(R.id.image).getTag()));

        click(remote.findViewById(R.id.box));
        Activity chooser = driver.launch(shadowOf(remote).getNextStartedActivityForResult().intent);
        assertEquals("Restrict Applications", ((TextView) chooser.findViewById(R.id.title)).getText().toString());
        // Row 2 of the chooser sets application level 2, the same index-to-level rule as the
        // action bar dropdown.
        click(((ViewGroup) chooser.findViewById(R.id.listview)).getChildAt(2));
        driver.finishDialog(remote, chooser);
        waitFor(() -> console.getStudent("PC03").appLevel == 2 && Native.mAppLockLevel == 2);

        // Where the activity can show the menu, the grid hands over to the student list.
        RuntimeEnvironment.setQualifiers("xlarge-land");
        Activity wide = driver.launch(remoteIntent);
        assertTrue(wide.isFinishing());
        assertEquals(StudentListFragment.class.getCanonicalName(), shadowOf(wide).getNextStartedActivity().getAction());
    }
}
