/*
 * Tests the results screens: SampleResults as a multi-select grid with an action drawer, and
 * SampleAdvancedResults with switchable view types and a zoom bar whose setting outlives the
 * activity. start opens a SinglePaneActivity whose intent action names the results fragment, with
 * optional extras. settle advances the main looper by one second, so delayed work such as drawer
 * slides has run. tap selects through performItemClick, and drag sends a down, move, up sequence
 * to a seek bar. The qualifiers on the later tests choose screen size and orientation, which
 * decide whether the zoom bar is vertical or horizontal.
 */
package com.zalmetix.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.GridView;

import com.zalmetix.library.common.activity.SinglePaneActivity;
import com.zalmetix.library.common.adapter.MultiSelectAdapter;
import com.zalmetix.library.common.adapter.MultiSelectAdvancedAdapter;
import com.zalmetix.library.common.fragment.ResultsFragment;
import com.zalmetix.library.common.util.ActivityUtils;
import com.zalmetix.library.common.util.BundleUtils;
import com.zalmetix.library.view.SlidingDrawer;
import com.zalmetix.library.view.VerticalSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    private static ActivityController<SinglePaneActivity> start(Class<?> results, Bundle extras) {
        Intent intent = new Intent(results.getCanonicalName());
        // Without extras the screen starts fresh; otherwise the bundle carries, for example, a
        // preselected item or saved state.
        if (extras != null)
            intent.putExtras(extras);
        ActivityController<SinglePaneActivity> controller = Robolectric.buildActivity(SinglePaneActivity.class, intent).setup();
        settle();
        return controller;
    }

    private static void settle() {
        // idleFor moves the looper clock forward, so work scheduled up to one second ahead runs,
        // not only work that is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void tap(GridView grid, int position) {
        // No item view is passed, and the position also serves as the id.
        grid.performItemClick(null, position, position);
        settle();
    }

    @Test
    public void tapsSelectLongPressesMultiSelectAndTheActionDrawerFollows() throws Exception {
        ActivityController<SinglePaneActivity> controller = start(SampleResults.class, null);
        SinglePaneActivity activity = controller.get();
        GridView grid = (GridView) activity.findViewById(R.id.resultsGrid);
        SlidingDrawer drawer = (SlidingDrawer) activity.findViewById(R.id.drawer);
        MultiSelectAdapter items = (MultiSelectAdapter) grid.getAdapter();
        // Columns follow the width once the layout is done, which is reported from another thread.
        int columns = grid.getWidth() / ActivityUtils.getPixelsFromDp(activity, 150);
        // The grid takes up the column count only after layout work finishes elsewhere, so the
        // loop polls up to 50 times with a 20 ms sleep, about one second, before asserting.
        for (int tries = 0; tries < 50 && grid.getNumColumns() != columns; tries++) {
            Thread.sleep(20);
            settle();
        }
        assertEquals(columns, grid.getNumColumns());
        assertFalse(drawer.isOpened());

        // Single taps replace the selection: item 2 selects 102 and opens the drawer, item 5 swaps
        // it for 105, and a second tap on 5 empties the selection and closes the drawer.
        tap(grid, 2);
        assertEquals(Arrays.asList(102), items.getSelectedItems());
        assertTrue(drawer.isOpened());
        tap(grid, 5);
        assertEquals(Arrays.asList(105), items.getSelectedItems());
        tap(grid, 5);
        assertTrue(items.getSelectedItems().isEmpty());
        assertFalse(drawer.isOpened());

        // A long press on item 1 enters multi-select mode, so the next tap on item 3 adds to the
        // selection instead of replacing it, giving 101 and 103.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        settle();
        tap(grid, 3);
        assertEquals(Arrays.asList(101, 103), items.getSelectedItems());
        // A selected item gets a solid border with a fill, and an unselected item in multi-select
        // mode gets a dashed border.
        assertEquals(R.drawable.shape_square_secondarysolid_border_transparentteriary_fill,
                shadowOf(items.getView(1, null, grid).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.shape_square_secondarydash_border, shadowOf(items.getView(2, null, grid).getBackground()).getCreatedFromResId());

        // The selection survives recreation, and a saved selection handed in as arguments is taken.
        controller.recreate();
        settle();
        ResultsFragment again = (ResultsFragment) controller.get().getContentFragment();
        // After recreation the selection is read through ResultsFragment's static adapter, and the
        // drawer is open again.
        assertEquals(Arrays.asList(101, 103), ResultsFragment.getStaticAdapter().getSelectedItems());
        assertTrue(((SlidingDrawer) controller.get().findViewById(R.id.drawer)).isOpened());
        Bundle saved = new Bundle();
        again.onSaveInstanceState(saved);
        Bundle arguments = new Bundle();
        // The recreated fragment's saved state is wrapped into arguments, and a new screen started
        // with them shows the same selection.
        BundleUtils.addSavedInstanceStateToBundle(arguments, saved);
        SinglePaneActivity handedOn = start(SampleResults.class, arguments).get();
        assertEquals(Arrays.asList(101, 103), ((MultiSelectAdapter) ((GridView) handedOn.findViewById(R.id.resultsGrid)).getAdapter()).getSelectedItems());
    }

    @Test
    @Config(qualifiers = "xlarge-port")
    public void viewTypesAndTheZoomBarAreChosenAndKept() {
        // The int extra preselects token 104, which is position 4 in the sample adapter.
        ActivityController<SinglePaneActivity> controller = start(SampleAdvancedResults.class, BundleUtils.getBundleFromInt(104));
        SinglePaneActivity activity = controller.get();
        GridView grid = (GridView) activity.findViewById(R.id.resultsGrid);
        MultiSelectAdvancedAdapter items = (MultiSelectAdvancedAdapter) grid.getAdapter();
        assertEquals(Arrays.asList(104), items.getSelectedItems());
        assertEquals(MultiSelectAdvancedAdapter.DISPLAY_ICONS, items.getResultsViewType());

        View viewType = ((android.view.ViewGroup) activity.findViewById(R.id.iconContainerRight)).getChildAt(0);
        // The first right icon opens the overflow panel with the current icon choice checked, and
        // clicking the list entry switches the view to details.
        viewType.performClick();
        settle();
        assertTrue(((SlidingDrawer) activity.findViewById(R.id.overflowPanel)).isOpened());
        assertTrue(((Checkable) activity.findViewById(R.id.iconContainer)).isChecked());
        activity.findViewById(R.id.listView).performClick();
        settle();
        assertEquals(MultiSelectAdvancedAdapter.DISPLAY_DETAILS, items.getResultsViewType());

        // The zoom bar runs from the least zoom at its bottom to the most at its top, in thumbnails.
        viewType.performClick();
        settle();
        VerticalSeekBar zoom = (VerticalSeekBar) activity.findViewById(R.id.seekBar);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.verticalSeekbarContainer).getVisibility());
        // A drag from bottom to top sets the maximum zoom of 750 and switches to thumbnails, and
        // top to bottom gives the minimum of 75.
        drag(zoom, zoom.getHeight(), 0);
        assertEquals(750, (int) items.getZoomPercentage());
        assertEquals(MultiSelectAdvancedAdapter.DISPLAY_THUMBNAILS, items.getResultsViewType());
        drag(zoom, 0, zoom.getHeight());
        assertEquals(75, (int) items.getZoomPercentage());
        // This drag moves up by 0.4 of the bar's height, so the zoom lands between the two ends,
        // and kept records that value.
        drag(zoom, zoom.getHeight(), zoom.getHeight() * 0.6f);
        int kept = (int) items.getZoomPercentage();

        controller.pause().stop().destroy();
        // The activity is destroyed and started again with no saved state, so the view type and
        // zoom must be kept outside the activity instance.
        SinglePaneActivity restarted = start(SampleAdvancedResults.class, null).get();
        MultiSelectAdvancedAdapter restored = (MultiSelectAdvancedAdapter) ((GridView) restarted.findViewById(R.id.resultsGrid)).getAdapter();
        assertEquals(MultiSelectAdvancedAdapter.DISPLAY_THUMBNAILS, restored.getResultsViewType());
        assertEquals(kept, (int) restored.getZoomPercentage());
    }

    @Test
    @Config(qualifiers = "normal-land")
    public void aSmallLandscapeScreenZoomsWithAHorizontalBar() {
        SinglePaneActivity activity = start(SampleAdvancedResults.class, null).get();
        // On a normal landscape screen only the horizontal zoom bar is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.horiztonalSeekbarContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.verticalSeekbarContainer).getVisibility());
    }

    @Test
    @Config(qualifiers = "normal-port")
    public void aSmallPortraitScreenShowsTheSavedZoomOnItsVerticalBar() {
        ActivityController<SinglePaneActivity> controller = start(SampleAdvancedResults.class, null);
        ((android.view.ViewGroup) controller.get().findViewById(R.id.iconContainerRight)).getChildAt(0).performClick();
        settle();
        VerticalSeekBar zoom = (VerticalSeekBar) controller.get().findViewById(R.id.seekBar);
        drag(zoom, zoom.getHeight(), 0);
        int kept = (int) ((MultiSelectAdvancedAdapter) ((GridView) controller.get().findViewById(R.id.resultsGrid)).getAdapter()).getZoomPercentage();
        controller.pause().stop().destroy();

        SinglePaneActivity restarted = start(SampleAdvancedResults.class, null).get();
        ((android.view.ViewGroup) restarted.findViewById(R.id.iconContainerRight)).getChildAt(0).performClick();
        settle();
        // The bar's progress is the zoom minus the 75 minimum; for example, a zoom of 750 shows
        // progress 675.
        assertEquals(kept - 75, ((VerticalSeekBar) restarted.findViewById(R.id.seekBar)).getProgress());
    }

    private static void drag(View bar, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        float x = bar.getWidth() / 2f;
        // The pointer stays on the bar's horizontal centre, going down at fromY, through the
        // midpoint and up at toY over 100 ms, then settles.
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, fromY, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, toY, 0));
        settle();
    }
}
