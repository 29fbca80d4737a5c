/*
 * Checks what the student list shows for a console's classroom: thumbnails, names, help flags, a
 * details list, group filtering, settings and sort order. Rows are read by building adapter views
 * with getView, with a student's position taken from Native.ClientServer's current id list, so the
 * checks do not depend on what is scrolled into view. Console-side changes are made by rewriting
 * the classroom file in place and waiting until the app reflects them.
 */
package com.zalmetix.assistant;

import static com.zalmetix.assistant.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmetix.assistant.cpp.Native;
import com.zalmetix.assistant.fragment.StudentListFragment;
import com.zalmetix.stubs.ClassroomConsole;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StudentListTest extends ConsoleAppTest {

    private Activity students;
    private GridView grid;

    @Before
    public void connect() throws Exception {
        console = driver.startConsole(folder);
        students = driver.connect(driver.startAtTutorList(), console);
        grid = (GridView) students.findViewById(R.id.gridview);
        // Five grid items and two groups mean the whole classroom has arrived before any test
        // runs.
        waitFor(() -> grid.getAdapter().getCount() == 5 && Native.ClientServer.getGroupNameListClone().size() == 2);
    }


    @Test
    public void showsTheStudentsWithTheirScreensDetailsAndHelpRequests() throws Exception {
        assertEquals(TEACHER(), ((TextView) students.findViewById(R.id.tutorName)).getText().toString());
        // PC01's screen arrives at the standard size, while PC05 has no screen at all.
        waitFor(() -> Native.BitmapServer.isBitmapPresent("PC01") && Native.BitmapServer.getBitmap("PC01").getWidth() == Native.standardImageFormat.getWidth());
        assertFalse(Native.BitmapServer.isBitmapPresent("PC05"));
        View dan = thumbnail("PC04");
        assertEquals("Dan", ((TextView) dan.findViewById(R.id.studentName)).getText().toString());
        assertEquals(View.VISIBLE, dan.findViewById(R.id.helpIcon).getVisibility());
        assertEquals(View.INVISIBLE, thumbnail("PC01").findViewById(R.id.helpIcon).getVisibility());
        // A row asked for just after the list has shrunk comes back unbound, not missing.
        assertNotNull(grid.getAdapter().getView(5, null, grid));

        // Small thumbnails from the thumbnail-size list.
        dropdown(8, 0);
        assertSame(Native.smallImageFormat, StudentListFragment.mSelectedIconSize);
        waitFor(() -> Native.BitmapServer.getBitmap("PC01").getWidth() == Native.smallImageFormat.getWidth());
        assertEquals(Native.smallImageFormat.getWidth(), thumbnail("PC01").findViewById(R.id.studentScreen).getLayoutParams().width);
        dropdown(8, 1);

        // The details list.
        click(actionIcon(students, false, 9));
        ListView details = (ListView) students.findViewById(R.id.detailsListview);
        assertEquals(View.VISIBLE, students.findViewById(R.id.detailsListviewContainer).getVisibility());
        // The row for PC02 gives computer, user name, student name, current application and
        // current page, in the order texts reads them.
        View row = details.getAdapter().getView(Native.ClientServer.getCurrentIdListClone().indexOf("PC02"), null, details);
        assertEquals(Arrays.asList("PC02", "zkhan", "Ben", "Notepad", "https://example.org/history"), texts(row));

        // A student asks for help at the console.
        Files.write(driver.classroom.toPath(), new String(Files.readAllBytes(driver.classroom.toPath()))
                .replace("https://example.org/physics|", "https://example.org/physics|1").getBytes());
        waitFor(() -> Native.getClient("PC01").getHelp());
        assertEquals(View.VISIBLE, thumbnail("PC01").findViewById(R.id.helpIcon).getVisibility());
    }

    @Test
    public void aGroupShowsItsMembersAndItsName() throws Exception {
        dropdown(-1, 1);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // Sorted because the group's members are checked as a set, not in display order.
        assertEquals(Arrays.asList("PC01", "PC02"), sorted(Native.ClientServer.getCurrentIdListClone()));
        assertEquals("Front row", title());

        dropdown(-1, 0);
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals("All Students", title());

        // The chosen second group goes at the console: every student shows again.
        dropdown(-1, 2);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        // Deleting the chosen group's line makes the app fall back to all five students and the
        // default title.
        Files.write(driver.classroom.toPath(), new String(Files.readAllBytes(driver.classroom.toPath()))
                .replace("group=Back row|PC03,PC04,PC05\n", "").getBytes());
        waitFor(() -> Native.ClientServer.getGroupNameListClone().size() == 1 && grid.getAdapter().getCount() == 5);
        assertEquals("All Students", title());
    }

    @Test
    public void settingsHideHelpAndSortByNameOrAsTheTutor() throws Exception {
        // Entry 0 of settings (icon 10) is a toggle: the first choice hides the help icon, and the
        // second shows it again.
        dropdown(10, 0);
        assertEquals(View.INVISIBLE, thumbnail("PC04").findViewById(R.id.helpIcon).getVisibility());
        dropdown(10, 0);
        assertEquals(View.VISIBLE, thumbnail("PC04").findViewById(R.id.helpIcon).getVisibility());

        dropdown(10, 1);
        assertEquals(Arrays.asList("Alice", "Ben", "Carla", "Dan", "Eve"), shownNames());

        dropdown(10, 2);
        // The console sorts by user name, descending.
        waitFor(() -> shownNames().equals(Arrays.asList("Ben", "Alice", "Dan", "Eve", "Carla")));
    }

    /**
     * The tutor name shown must equal the host the app connected to.
     */
    private static String TEACHER() {
        return HOST;
    }

    /** Opens the dropdown of a right action bar icon (or of the group icon for -1) and taps an entry. */
    private void dropdown(int icon, int entry) {
        // A negative icon selects the left-hand group picker.
        click(icon < 0 ? actionIcon(students, true, 0) : actionIcon(students, false, icon));
        View dropdown = students.findViewById(R.id.dropdownContainer);
        assertEquals(View.VISIBLE, dropdown.getVisibility());
        ViewGroup list = null;
        // Unlike dropdownList in CommandsTest, the last visible container wins here. If none is
        // visible, list stays null and the click throws.
        for (int id : new int[] { R.id.appContainer, R.id.webContainer, R.id.messageContainer, R.id.groupContainer, R.id.settingsContainer, R.id.thumbContainer }) {
            if (dropdown.findViewById(id).getVisibility() == View.VISIBLE)
                list = (ViewGroup) dropdown.findViewById(id).findViewById(R.id.listview);
        }
        click(list.getChildAt(entry));
        assertEquals(View.GONE, dropdown.getVisibility());
    }

    private View thumbnail(String id) {
        // A fresh row is built for the student's current position on each call, so it reflects the
        // adapter at that moment.
        return grid.getAdapter().getView(Native.ClientServer.getCurrentIdListClone().indexOf(id), null, grid);
    }

    private List<String> shownNames() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.studentName)).getText().toString());
        }
        return names;
    }

    private String title() {
        return ((TextView) students.findViewById(R.id.title)).getText().toString();
    }

    private static List<String> texts(View row) {
        List<String> texts = new ArrayList<String>();
        for (int id : new int[] { R.id.computer, R.id.username, R.id.name, R.id.currentApp, R.id.currentWeb }) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static List<String> sorted(List<String> ids) {
        List<String> copy = new ArrayList<String>(ids);
        // Sorts a copy, leaving the list passed in unchanged.
        java.util.Collections.sort(copy);
        return copy;
    }
}
