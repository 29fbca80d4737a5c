/*
 * Runs each classroom command from the student-list action bar against a console started for every
 * test. Each result is checked twice: once in the console's record of a student, and once in the
 * app's own state, such as Native fields, icon tags and drawables. The @Before step connects and
 * waits for five clients, two groups and two preset messages, so every test starts from the same
 * classroom. Icons are reached by position through actionIcon, and dropdown choices go through
 * helpers that find whichever dropdown list is showing.
 */
package com.zalmetix.assistant;

import static com.zalmetix.assistant.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.zalmetix.assistant.cpp.Native;
import com.zalmetix.assistant.cpp.Queuer;
import com.zalmetix.library.view.LinearListView;
import com.zalmetix.stubs.ClassroomConsole;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommandsTest extends ConsoleAppTest {

    /**
     * Positions of the right-hand action bar icons, passed as the index to actionIcon(students,
     * false, index). The left-hand group picker is reached instead with true and index 0.
     */
    private static final int LOCK = 0, SCREEN = 1, PRINTER = 2, APP = 3, WEB = 4, MESSAGE = 5, LOGOUT = 6, REMOTE = 7;

    private Activity students;

    @Before
    public void connect() throws Exception {
        console = driver.startConsole(folder);
        students = driver.connect(driver.startAtTutorList(), console);
        waitFor(() -> Native.ClientServer.getClientListSize() == 5 && Native.ClientServer.getGroupNameListClone().size() == 2
                && Native.getPresetMessages().size() == 2);
    }


    @Test
    public void lockAndUnlockTheStudentsOfTheGroup() throws Exception {
        // Group entry 1 narrows the lock to its members, so below PC01 and PC02 lock while PC03
        // stays unlocked.
        chooseFromDropdown(actionIcon(students, true, 0), 1);
        // A slow network task does not hold up the tap that queues the lock.
        CountDownLatch started = new CountDownLatch(1), release = new CountDownLatch(1);
        // This task holds the network queue until release is counted down or three seconds pass.
        // The await on started then makes sure it is already running before the tap.
        Queuer.queueNetworkTask(() -> {
            started.countDown();
            try {
                release.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        assertTrue(started.await(3, TimeUnit.SECONDS));
        long tapped = System.currentTimeMillis();
        click(actionIcon(students, false, LOCK));
        // The tap must return within one second while the queue is still blocked, so the tap does
        // not wait for the network work it queues.
        assertTrue(System.currentTimeMillis() - tapped < 1000);
        release.countDown();
        waitFor(() -> console.getStudent("PC01").locked && "locked".equals(icon(LOCK).getTag()));
        assertTrue(console.getStudent("PC02").locked);
        assertFalse(console.getStudent("PC03").locked);

        click(actionIcon(students, false, LOCK));
        waitFor(() -> !console.getStudent("PC01").locked && "unlocked".equals(icon(LOCK).getTag()));
    }

    @Test
    public void blankAndUnblankTheScreens() throws Exception {
        click(actionIcon(students, false, SCREEN));
        waitFor(() -> console.getStudent("PC03").blanked && "locked".equals(icon(SCREEN).getTag()));
        assertFalse(icon(LOCK).isEnabled());
        // Reading a pixel here relies on the class's NATIVE graphics mode. 0xFF000000 is opaque
        // black in ARGB.
        waitFor(() -> Native.BitmapServer.isBitmapPresent("PC03") && Native.BitmapServer.getBitmap("PC03").getPixel(1, 1) == 0xFF000000);

        click(actionIcon(students, false, SCREEN));
        waitFor(() -> !console.getStudent("PC03").blanked && "unlocked".equals(icon(SCREEN).getTag()));
        assertTrue(icon(LOCK).isEnabled());
    }

    @Test
    public void lockAndUnlockPrinters() throws Exception {
        click(actionIcon(students, false, PRINTER));
        waitFor(() -> console.getStudent("PC01").printerLocked && Native.getClient("PC01").isPrintingLocked());
        // The list that follows the change keeps the icon locked.
        Thread.sleep(300);
        idle();
        assertEquals("locked", icon(PRINTER).getTag());

        click(actionIcon(students, false, PRINTER));
        waitFor(() -> !console.getStudent("PC01").printerLocked && "unlocked".equals(icon(PRINTER).getTag()));
    }

    @Test
    public void restrictionLevelsFollowTheConsoleListsAndReachTheConsole() throws Exception {
        click(actionIcon(students, false, APP));
        // For the app and web dropdowns the entry index equals the level sent: entry 2 gives app
        // level 2, and entry 3 gives web level 3.
        chooseFromOpenDropdown(2);
        waitFor(() -> console.getStudent("PC04").appLevel == 2 && Native.mAppLockLevel == 2);
        chooseFromDropdown(actionIcon(students, false, WEB), 3);
        waitFor(() -> console.getStudent("PC04").webLevel == 3 && Native.mWebLockLevel == 3);

        // Without a restricted application list or an approved website list those levels are offered no more.
        String classroom = new String(Files.readAllBytes(driver.classroom.toPath()));
        Files.write(driver.classroom.toPath(), classroom.replace("appRestricted=Solitaire\n", "").replace("webApproved=example.org\n", "").getBytes());
        waitFor(() -> Native.getAppRestrictedList().isEmpty());
        idle();
        click(actionIcon(students, false, APP));
        LinearListView shown = dropdownList();
        // All three rows remain, but tapping row 2 leaves the dropdown open, so that level is
        // refused rather than removed. Plain click is used because chooseFromOpenDropdown asserts
        // that the dropdown closes.
        assertEquals(3, shown.getChildCount());
        click(shown.getChildAt(2));
        assertEquals(View.VISIBLE, students.findViewById(R.id.dropdownContainer).getVisibility());
        click(shown.getChildAt(1));
        waitFor(() -> console.getStudent("PC04").appLevel == 1);

        // A web level that the console confirms after the screen is paused still shows on its icon.
        click(actionIcon(students, false, WEB));
        dropdownList().getChildAt(2).performClick();
        // Polls the app's web level for at most 400 × 20 ms = 8 s and carries on even if it never
        // becomes 2. A further 200 ms passes before the activity is paused.
        for (int wait = 0; wait < 400 && Native.mWebLockLevel != 2; wait++) Thread.sleep(20);
        Thread.sleep(200);
        driver.pause(students);
        idle();
        assertEquals(R.drawable.ic_web_restricted, shadowOf(icon(WEB).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPresetMessageReachesTheStudentsOfTheGroup() throws Exception {
        // Group entry 2 has three members in StudentListTest, including PC03 and PC05 but not
        // PC01. The check compares whole lists, so a second delivery of the message would also
        // fail it.
        chooseFromDropdown(actionIcon(students, true, 0), 2);
        chooseFromDropdown(actionIcon(students, false, MESSAGE), 1);
        waitFor(() -> console.getStudent("PC03").messages.equals(Collections.singletonList("Five minutes left")));
        assertEquals(Arrays.asList("Five minutes left"), console.getStudent("PC05").messages);
        assertTrue(console.getStudent("PC01").messages.isEmpty());
    }

    @Test
    public void logoutAsksFirstThenLogsTheStudentsOut() throws Exception {
        click(actionIcon(students, false, LOGOUT));
        Activity confirm = driver.launch(shadowOf(students).getNextStartedActivityForResult().intent);
        assertFalse(console.getStudent("PC01").user.isEmpty());
        // Icon 0 on the confirmation's right side accepts the logout. finishDialog passes its
        // result back, and only then must PC01's user become empty at the console and in the app.
        click(actionIcon(confirm, false, 0));
        driver.finishDialog(students, confirm);
        waitFor(() -> console.getStudent("PC01").user.isEmpty() && Native.getClient("PC01").getUsername().isEmpty());
    }

    private ImageView icon(int index) {
        return (ImageView) actionIcon(students, false, index).findViewById(R.id.icon);
    }

    private void chooseFromDropdown(View icon, int entry) {
        click(icon);
        chooseFromOpenDropdown(entry);
    }

    private void chooseFromOpenDropdown(int entry) {
        click(dropdownList().getChildAt(entry));
        assertEquals(View.GONE, students.findViewById(R.id.dropdownContainer).getVisibility());
    }

    private LinearListView dropdownList() {
        // Returns the list of the first visible container in this order. When no dropdown is
        // showing, it fails the test with an AssertionError.
        View dropdown = students.findViewById(R.id.dropdownContainer);
        for (int id : new int[] { R.id.appContainer, R.id.webContainer, R.id.messageContainer, R.id.groupContainer, R.id.settingsContainer, R.id.thumbContainer }) {
            if (dropdown.findViewById(id).getVisibility() == View.VISIBLE)
                return (LinearListView) dropdown.findViewById(id).findViewById(R.id.listview);
        }
        throw new AssertionError("no dropdown shown");
    }
}
