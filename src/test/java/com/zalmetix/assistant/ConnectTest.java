/*
 * Checks connecting from the tutor list to a console, and each way of not connecting or of
 * leaving: a refused port, a wrong password, bad form input, cancelling, confirming back, and the
 * console stopping. Success is judged by Native.isConnected and the saved tutor list; failure is
 * judged by the toast text and by nothing being saved. Only tests that need a console start one,
 * and the console field set here is what the shared @After clean-up stops.
 */
package com.zalmetix.assistant;

import static com.zalmetix.assistant.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zalmetix.assistant.beans.Tutor;
import com.zalmetix.assistant.cpp.Native;
import com.zalmetix.assistant.fragment.StudentListFragment;
import com.zalmetix.assistant.utils.RecentTutors;
import com.zalmetix.library.common.activity.DialogActivity;
import com.zalmetix.stubs.ClassroomConsole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest extends ConsoleAppTest {



    @Test
    public void connectingOpensTheStudentListAndSavesTheTutor() throws Exception {
        console = driver.startConsole(folder);
        Activity tutorList = driver.startAtTutorList();

        Activity students = driver.connect(tutorList, console);

        assertEquals(StudentListFragment.class.getCanonicalName(), students.getIntent().getAction());
        assertTrue(Native.isConnected);
        Tutor saved = RecentTutors.getRecentTutors().get(0);
        assertEquals(HOST, saved.getHostname());
        assertEquals(console.getPort(), saved.getPort());
        // The tutor must also be written to the TutorAssistant preferences under ns_tutors, not
        // only appear in RecentTutors.
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("TutorAssistant", 0).getString("ns_tutors", "");
        assertTrue(stored, stored.contains(HOST));
    }

    @Test
    public void aConnectionThatFailsIsReportedAndStaysOnTheTutorList() throws Exception {
        console = driver.startConsole(folder);
        Activity tutorList = driver.startAtTutorList();
        // Binding port 0 picks a free port, and closing the socket at the end of the try leaves
        // nothing listening there, so the first attempt is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }

        // Two failures in turn: a closed port with the right password, then the console's port
        // with a wrong one. Both must give the same toast and save nothing.
        for (String[] attempt : new String[][] { { String.valueOf(closedPort), PASSWORD }, { String.valueOf(console.getPort()), "wrong" } }) {
            DialogActivity dialog = driver.pressConnect(tutorList, "127.0.0.1", attempt[0], attempt[1]);
            assertNull(driver.finishDialog(tutorList, dialog));
            waitFor(() -> "Connection to Tutor failed".equals(ShadowToast.getTextOfLatestToast()));
            // Resetting the toast record makes the second attempt's wait depend on its own toast
            // rather than the first one.
            ShadowToast.reset();
        }
        assertFalse(Native.isConnected);
        assertTrue(RecentTutors.getRecentTutors().isEmpty());
    }

    @Test
    public void backAsksToDisconnectAndAStoppedConsoleClosesTheScreen() throws Exception {
        console = driver.startConsole(folder);
        Activity tutorList = driver.startAtTutorList();
        Activity students = driver.connect(tutorList, console);

        // Back only asks: an activity is started for result, and the screen keeps running until
        // the confirmation is accepted.
        students.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        Intent ask = shadowOf(students).getNextStartedActivityForResult().intent;
        assertFalse(students.isFinishing());
        Activity confirm = driver.launch(ask);
        click(actionIcon(confirm, false, 0));
        driver.finishDialog(students, confirm);
        waitFor(() -> students.isFinishing() && !Native.isConnected);

        Activity again = driver.connect(tutorList, console);
        console.stop();
        waitFor(() -> again.isFinishing());
        assertEquals("Disconnected", ShadowToast.getTextOfLatestToast());
        assertFalse(Native.isConnected);

        // Stopping the service ends its network thread.
        Thread network = org.robolectric.util.ReflectionHelpers.getStaticField(com.zalmetix.assistant.cpp.Queuer.class, "mNetworkSafeThread");
        driver.service.destroy();
        network.join(3000);
        assertFalse(network.isAlive());
        driver.service.create();
    }

    @Test
    public void anEmptyAddressOrABadPortTurnsItsLabelRed() throws Exception {
        Activity tutorList = driver.startAtTutorList();

        // With an empty address and a non-numeric port, pressConnect yields null and both labels
        // turn red.
        assertNull(driver.pressConnect(tutorList, "", "port", PASSWORD));

        assertEquals(Color.RED, ((TextView) tutorList.findViewById(R.id.connectToInnerLabel)).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) tutorList.findViewById(R.id.connectToPortInnerLabel)).getCurrentTextColor());
    }

    @Test
    public void cancelGivesUpTheConnection() throws Exception {
        Activity tutorList = driver.startAtTutorList();
        try (ServerSocket silent = new ServerSocket(0)) {
            DialogActivity dialog = driver.pressConnect(tutorList, "127.0.0.1", String.valueOf(silent.getLocalPort()), PASSWORD);
            // accept returns once the app's connection attempt arrives, so the cancel below hits a
            // connection in progress on a socket that never answers.
            silent.accept();

            click(actionIcon(dialog, true, 0));

            assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
            assertNull(driver.finishDialog(tutorList, dialog));
        }
        Thread.sleep(300);
        // Sleeping 300 ms and then draining the network queue lets any late work from the
        // cancelled attempt run first. The checks then catch any connection or toast it might
        // still cause.
        drainNetworkQueue();
        assertFalse(Native.isConnected);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

}
