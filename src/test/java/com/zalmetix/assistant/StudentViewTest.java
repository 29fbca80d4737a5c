/*
 * Opens one student's screen full size from the grid, swipes to another student and back, and
 * closes the view with a tap. Along the way it checks that an arriving screenshot never recycles
 * the bitmap being drawn. The NATIVE graphics mode makes pixel reads return real values. drag and
 * tap build raw MotionEvent sequences and dispatch them to the full-screen view.
 */
package com.zalmetix.assistant;

import static com.zalmetix.assistant.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zalmetix.assistant.cpp.Native;
import com.zalmetix.assistant.fragment.StudentViewFragment;
import com.zalmetix.assistant.view.FullScreenView;
import com.zalmetix.stubs.ClassroomConsole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudentViewTest extends ConsoleAppTest {



    @Test
    public void showsOneScreenFullSizeMovesBetweenStudentsAndCloses() throws Exception {
        console = driver.startConsole(folder);
        Activity students = driver.connect(driver.startAtTutorList(), console);
        GridView grid = (GridView) students.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter().getCount() == 5 && Native.BitmapServer.isBitmapPresent("PC02"));
        int alice = Native.ClientServer.getCurrentIdListClone().indexOf("PC01");
        // Clicks PC01's position through the grid's item listener. The activity this starts is
        // launched, and its fragment is found in the singlePane container.
        grid.performItemClick(grid.getAdapter().getView(alice, null, grid), alice, 0);
        Activity view = driver.launch(shadowOf(students).getNextStartedActivity());
        StudentViewFragment fragment = (StudentViewFragment) ((FragmentActivity) view).getSupportFragmentManager().findFragmentById(R.id.singlePane);
        TextView title = (TextView) view.findViewById(R.id.title);
        assertEquals("Alice", title.getText().toString());
        waitFor(() -> fragment.getCurrentBitmap().getWidth() == Native.fullscreenImageFormat.getWidth());
        View screen = ((android.view.ViewGroup) view.findViewById(R.id.pane)).getChildAt(0);
        // Pixels are read under the screen's lock, as it draws, since an arriving image recycles the one before.
        int green;
        synchronized (screen) {
            // The pixel at (1, 1) is kept as the baseline that the console change below must
            // alter.
            green = fragment.getCurrentBitmap().getPixel(1, 1);
        }
        assertTrue(screen instanceof FullScreenView);
        // A right-to-left drag moves to another student and a left-to-right drag comes back; the
        // title shows which student is displayed.
        drag(screen, screen.getWidth() - 10, 10);
        waitFor(() -> "Dan".equals(title.getText().toString()));
        drag(screen, 10, screen.getWidth() - 10);
        waitFor(() -> "Alice".equals(title.getText().toString()));

        // An image that arrives while the screen is drawn waits until the draw ends, so the bitmap drawn is not recycled.
        waitFor(() -> fragment.getCurrentBitmap().getWidth() == Native.fullscreenImageFormat.getWidth());
        synchronized (screen) {
            android.graphics.Bitmap drawn = fragment.getCurrentBitmap();
            // A priority screenshot of PC01 is requested while the monitor is held, and the 1 s
            // sleep gives it time to arrive before the recycle check.
            com.zalmetix.assistant.cpp.Queuer.queScreenshotRequestPriority("PC01", Native.fullscreenImageFormat);
            Thread.sleep(1000);
            assertFalse(drawn.isRecycled());
        }

        // Alice's screen changes at the console: the next refresh shows it.
        String classroom = new String(Files.readAllBytes(driver.classroom.toPath()));
        // Cuts the text from PC03's entry up to PC01's entry and reinserts it before each "#
        // group=" marker. The wait below passes 12000 to waitFor to allow for the refresh.
        String carla = classroom.substring(classroom.indexOf("student=PC03"), classroom.indexOf("student=PC01"));
        Files.write(driver.classroom.toPath(), classroom.replace(carla, "").replace("# group=", carla + "# group=").getBytes());
        waitFor(() -> {
            synchronized (screen) {
                return fragment.getCurrentBitmap().getPixel(1, 1) != green;
            }
        }, 12000);

        tap(screen);
        assertTrue(view.isFinishing());
    }

    private static void drag(View view, float from, float to) throws Exception {
        long time = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, y, 0));
        // Sends ten moves 20 ms apart at half the view's height, then the up at 220 ms. For a drag
        // from 990 to 10, step 5 sits at 990 + (10 − 990) × 5 / 10 = 500.
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, from + (to - from) * step / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, to, y, 0));
        idle();
    }

    private static void tap(View view) {
        long time = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at (50, 50) with no move between them, which the test
        // expects to close the view.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        idle();
    }
}
