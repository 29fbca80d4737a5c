/*
 * Robolectric tests for the tutor list screen, run against consoles that the inherited driver
 * starts in a shared folder. The first test connects to two consoles and checks the
 * recent-connection rows. It then reconnects by tapping a row, deletes a row through a confirm
 * dialog, and checks that the list survives a service restart. The second test opens the settings
 * panel and renames the device. Each dialog is launched from the intent the list started for a
 * result, then closed with finishDialog. stopLab stops the second console after each test.
 */
package com.zalmetix.assistant;

import static com.zalmetix.assistant.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmetix.assistant.fragment.StudentListFragment;
import com.zalmetix.stubs.ClassroomConsole;
import com.zalmetix.stubs.ShadowNative;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TutorListTest extends ConsoleAppTest {

    /**
     * Second console, kept in a field so stopLab can stop it even when an assertion fails partway
     * through.
     */
    private ClassroomConsole lab;

    @After
    public void stopLab() {
        // Null in tests that never start a second console, such as the settings test.
        if (lab != null)
            lab.stop();
    }

    @Test
    public void recentTutorsConnectAgainAndAreDeletedAcrossRestarts() throws Exception {
        // Both consoles share the temporary folder. The second is named LAB-PC; the first shows up
        // in the rows as TEACHER-PC.
        console = driver.startConsole(folder);
        lab = driver.startConsole(folder, "LAB-PC");
        Activity tutorList = driver.startAtTutorList();
        // With no earlier connections, the recent-connection container starts hidden.
        assertEquals(View.GONE, tutorList.findViewById(R.id.recentConnectionContainer).getVisibility());
        // The loop variable shadows the console field. The teacher console is connected and
        // disconnected first, then LAB-PC, and the row order below follows this order.
        for (ClassroomConsole console : new ClassroomConsole[] { console, lab }) {
            driver.connect(tutorList, console);
            disconnect();
        }
        driver.resume(tutorList);
        // rows flattens each row into its name and then its address, so two connections give four
        // strings.
        assertEquals(Arrays.asList("TEACHER-PC", "127.0.0.1", "LAB-PC", "127.0.0.1"), rows(tutorList));

        // A tap connects to that tutor again.
        ViewGroup recent = (ViewGroup) tutorList.findViewById(R.id.recentConnections);
        click(recent.getChildAt(0));
        // The tap starts a dialog for a result. It is launched from that intent and finished, and
        // the action of what finishDialog returns must name StudentListFragment.
        Activity dialog = driver.launch(shadowOf(tutorList).getNextStartedActivityForResult().intent);
        assertEquals(StudentListFragment.class.getCanonicalName(), driver.finishDialog(tutorList, dialog).getAction());
        // Here console is the field again. A matching port shows the tap reconnected to the
        // teacher console, not LAB-PC.
        assertEquals(console.getPort(), com.zalmetix.assistant.cpp.Native.getTutor().getPort());
        disconnect();

        // The tutor connected to last comes last. A long press asks, and OK deletes.
        driver.resume(tutorList);
        assertEquals(Arrays.asList("LAB-PC", "127.0.0.1", "TEACHER-PC", "127.0.0.1"), rows(tutorList));
        drainStarted(tutorList);
        // Row 0 is now LAB-PC, so the confirm text must name it.
        recent.getChildAt(0).performLongClick();
        idle();
        Activity confirm = driver.launch(shadowOf(tutorList).getNextStartedActivityForResult().intent);
        assertEquals("Delete LAB-PC? Are you sure?", ((TextView) confirm.findViewById(R.id.content)).getText().toString());
        // Here the first action icon is the OK button that the comment above refers to.
        click(actionIcon(confirm, false, 0));
        driver.finishDialog(tutorList, confirm);
        assertEquals(Arrays.asList("TEACHER-PC", "127.0.0.1"), rows(tutorList));

        // After a restart the list is the same.
        driver.service.destroy();
        // A fresh activity after the service is destroyed shows that the deletion was stored, not
        // just removed from the old activity's views.
        Activity restarted = driver.startAtTutorList();
        assertEquals(Arrays.asList("TEACHER-PC", "127.0.0.1"), rows(restarted));
    }

    @Test
    public void theSettingsPanelChangesTheDeviceName() throws Exception {
        Activity tutorList = driver.startAtTutorList();
        // The list's first action icon opens the settings panel read below.
        click(actionIcon(tutorList, false, 0));
        ListView panel = (ListView) tutorList.findViewById(R.id.listView);
        assertEquals("Display name", panel.getAdapter().getItem(0));
        // A click at position 0 with a null view picks Display name. idle then runs the posted
        // work that starts the dialog.
        panel.performItemClick(null, 0, 0);
        idle();
        Activity dialog = driver.launch(shadowOf(tutorList).getNextStartedActivityForResult().intent);
        EditText name = (EditText) dialog.findViewById(R.id.displayNameEditText);
        // The dialog opens holding the current name.
        assertEquals("Room 12", name.getText().toString());

        name.setText("");
        click(actionIcon(dialog, false, 0));
        // An empty name is refused: after OK the dialog stays open.
        assertFalse(dialog.isFinishing());
        name.setText("Library");
        click(actionIcon(dialog, false, 0));
        driver.finishDialog(tutorList, dialog);

        // The new name is written under tutorAssistantName in the TutorAssistant preferences and
        // is also found in ShadowNative's static sDeviceId.
        assertEquals("Library", RuntimeEnvironment.getApplication().getSharedPreferences("TutorAssistant", 0).getString("tutorAssistantName", ""));
        assertEquals("Library", ReflectionHelpers.getStaticField(ShadowNative.class, "sDeviceId"));
    }

    /**
     * Returns two entries per row in child order, its text then its subtext, so n rows give 2n
     * strings and an empty container gives an empty list.
     */
    private static List<String> rows(Activity tutorList) {
        ViewGroup recent = (ViewGroup) tutorList.findViewById(R.id.recentConnections);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < recent.getChildCount(); i++) {
            texts.add(((TextView) recent.getChildAt(i).findViewById(R.id.text)).getText().toString());
            texts.add(((TextView) recent.getChildAt(i).findViewById(R.id.subtext)).getText().toString());
        }
        return texts;
    }
}
