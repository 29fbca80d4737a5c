/*
 * Robolectric tests for the library's action bar, chat list adapter and labeled views, each hosted
 * in a SinglePaneActivity started from a pane class named in the intent. The first test, on an
 * xlarge landscape configuration, checks the icon containers, separators, overflow spinner and
 * sliding overflow panel. The second checks member labels, label colours, smiley images and join
 * lines in ChatListAdapter. The third checks attribute handling in the labeled views and click
 * forwarding in LinearListView. settle runs the main-looper work due within one second.
 */
package com.zalmetix.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalmetix.decatur.object.ChatElement;
import com.zalmetix.library.common.activity.SinglePaneActivity;
import com.zalmetix.library.common.adapter.ChatListAdapter;
import com.zalmetix.library.common.fragment.ContentFragment;
import com.zalmetix.library.view.LabeledCheckBox;
import com.zalmetix.library.view.LabeledEditText;
import com.zalmetix.library.view.LabeledSpinner;
import com.zalmetix.library.view.LabeledTextView;
import com.zalmetix.library.view.LinearListView;
import com.zalmetix.library.view.SlidingDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionBarAndViewsTest {

    /**
     * Runs main-looper tasks due within the next second, so each drawer toggle below has finished
     * before its asserts.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static ViewGroup group(View root, int id) {
        return (ViewGroup) root.findViewById(id);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void actionBarItemsSeparatorsTitleOverflowAndPanel() {
        // clicked is static, so it is cleared before the activity is built to keep earlier clicks
        // out of the expected list.
        SampleBarPane.clicked.clear();
        SinglePaneActivity activity = Robolectric.buildActivity(SinglePaneActivity.class,
                new Intent(SampleBarPane.class.getCanonicalName())).setup().get();
        // Robolectric leaves the window hidden; shown, as on a device, a spinner's list may stay open.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "handleAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        settle();
        ContentFragment pane = activity.getContentFragment();
        ViewGroup right = group(activity.getWindow().getDecorView(), R.id.iconContainerRight);
        // One icon on the left, one in the centre, and two on the right: First and the overflow.
        assertEquals(1, group(activity.getWindow().getDecorView(), R.id.iconContainerLeft).getChildCount());
        assertEquals(1, group(activity.getWindow().getDecorView(), R.id.iconContainerCenter).getChildCount());
        assertEquals(2, right.getChildCount());
        assertEquals("Sample", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // Every item but the last of a row has its right separator.
        assertEquals(View.VISIBLE, right.getChildAt(0).findViewById(R.id.seperatorRight).getVisibility());
        assertEquals(View.GONE, right.getChildAt(1).findViewById(R.id.seperatorRight).getVisibility());
        assertEquals("First", ((TextView) right.getChildAt(0).findViewById(R.id.label)).getText().toString());

        // This click on the left icon is what adds left to clicked.
        group(activity.getWindow().getDecorView(), R.id.iconContainerLeft).getChildAt(0).performClick();
        ((Checkable) right.getChildAt(0).findViewById(R.id.checkable)).setChecked(true);
        // Checking the inner checkable makes the item view itself report checked.
        assertTrue(((Checkable) right.getChildAt(0)).isChecked());

        // The overflow icon lists its items under their title; a tap on an item runs it.
        Spinner spinner = (Spinner) right.getChildAt(1).findViewById(R.id.iconSpinner);
        assertEquals(3, spinner.getAdapter().getCount());
        // The view for position 1 is built straight from the adapter and clicked without opening
        // the list.
        View copy = spinner.getAdapter().getView(1, null, spinner);
        assertEquals("Copy", ((TextView) copy.findViewById(R.id.text)).getText().toString());
        copy.performClick();
        // Clicks are recorded in the order they happened.
        assertEquals(Arrays.asList("left", "Copy"), SampleBarPane.clicked);
        // A tap opens the list, which stays open through the next layout pass.
        right.getChildAt(1).performClick();
        // Dispatches a global-layout pass by hand. The popup must still be showing after it.
        spinner.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(ShadowListPopupWindow.getLatestListPopupWindow().isShowing());

        SlidingDrawer panel = (SlidingDrawer) activity.findViewById(R.id.overflowPanel);
        // Each toggle flips the drawer. The panel content follows it: VISIBLE when opened, GONE
        // when closed.
        pane.toggleOverflowPanel();
        settle();
        assertTrue(panel.isOpened());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.panelContent).getVisibility());
        pane.toggleOverflowPanel();
        settle();
        assertFalse(panel.isOpened());
        assertEquals(View.GONE, activity.findViewById(R.id.panelContent).getVisibility());
    }

    @Test
    public void chatListColoursMembersShowsJoinsAndSmileys() {
        SinglePaneActivity activity = Robolectric.buildActivity(SinglePaneActivity.class,
                new Intent(SamplePane.class.getCanonicalName())).setup().get();
        // Three rows here, plus Carl's join and Ann's Again added below, make five rows, indexed 0
        // to 4.
        List<ChatElement> history = new ArrayList<ChatElement>(Arrays.asList(
                new ChatElement("Ann", "Hello :-)"), new ChatElement("Ann", "Still here"), new ChatElement("Bob", "Hi")));
        // The subclass supplies the join and leave formats, with %s filled by the member name.
        ChatListAdapter chat = new ChatListAdapter(activity, history) {
            @Override
            public String getHasJoined() {
                return "%s has joined";
            }

            @Override
            public String getHasLeft() {
                return "%s has left";
            }
        };
        chat.addChatElement(activity, ChatElement.getJoinElement("Carl"));
        chat.addChatElement(activity, new ChatElement("Ann", "Again"));
        ViewGroup list = new FrameLayout(activity);

        LabeledTextView first = (LabeledTextView) chat.getView(0, null, list).findViewById(R.id.message);
        assertEquals(View.VISIBLE, first.getLabel().getVisibility());
        assertEquals("Ann", first.getLabel().getText().toString());
        // Row 1 is Ann right after Ann, so its label is INVISIBLE rather than GONE and still takes
        // up its space.
        assertEquals(View.INVISIBLE, ((LabeledTextView) chat.getView(1, null, list).findViewById(R.id.message)).getLabel().getVisibility());
        // The value text is the second child of the first child. In Hello :-) the smiley becomes
        // one ImageSpan starting at index 6, after the six characters of Hello and its space.
        Spanned hello = (Spanned) ((TextView) ((ViewGroup) first.getChildAt(0)).getChildAt(1)).getText();
        ImageSpan[] smileys = hello.getSpans(0, hello.length(), ImageSpan.class);
        assertEquals(1, smileys.length);
        assertEquals(6, hello.getSpanStart(smileys[0]));

        LabeledTextView bob = (LabeledTextView) chat.getView(2, null, list).findViewById(R.id.message);
        assertEquals("Bob", bob.getLabel().getText().toString());
        // Bob's label colour differs from the value expected for Ann's label later on.
        assertEquals(0xff2eb62e, bob.getLabel().getCurrentTextColor());

        LabeledTextView join = (LabeledTextView) chat.getView(3, null, list).findViewById(R.id.message);
        // The join row's text is the format filled with Carl.
        assertEquals("Carl has joined", join.getText());
        Spanned joined = (Spanned) ((TextView) ((ViewGroup) join.getChildAt(0)).getChildAt(1)).getText();
        // Characters 0 to 4, the name Carl, carry a ForegroundColorSpan with its own colour value.
        assertEquals(0xffc43131, joined.getSpans(0, 4, ForegroundColorSpan.class)[0].getForegroundColor());

        LabeledTextView ann = (LabeledTextView) chat.getView(4, null, list).findViewById(R.id.message);
        assertEquals(0xff2c6dac, ann.getLabel().getCurrentTextColor());
    }

    @Test
    public void labeledViewsTakeTheirAttributesAndTheLinearListPassesClicks() {
        SinglePaneActivity activity = Robolectric.buildActivity(SinglePaneActivity.class,
                new Intent(SamplePane.class.getCanonicalName())).setup().get();
        // Label and text are resolved from string resources, and the label width is given as 96dp.
        LabeledTextView text = new LabeledTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.label, "@string/Name").addAttribute(R.attr.labelWidth, "96dp")
                .addAttribute(android.R.attr.text, "@string/Computer").build());
        assertEquals("Name", text.getLabel().getText().toString());
        assertEquals("Computer", text.getText());
        // The value text takes this colour with no colour attribute given.
        assertEquals(0xFF202020, ((TextView) ((ViewGroup) text.getChildAt(0)).getChildAt(1)).getCurrentTextColor());
        // 96dp times the display density, truncated to int: at density 1.0 the width is 96 pixels,
        // and at 1.5 it is 144.
        assertEquals((int) (96 * activity.getResources().getDisplayMetrics().density), text.getLabel().getLayoutParams().width);
        // Made in code with no attributes, a labeled view still holds its label and value.
        LabeledTextView plain = new LabeledTextView(activity, null);
        plain.setText("PC01");
        assertEquals("PC01", plain.getText());
        // Without switchOrientation, the label is child 0 of the inner group and the value follows
        // it.
        assertSame(plain.getLabel(), ((ViewGroup) plain.getChildAt(0)).getChildAt(0));

        LabeledEditText edit = new LabeledEditText(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.label, "@string/Password").addAttribute(R.attr.switchOrientation, "true").build());
        edit.setText("secret");
        assertEquals("secret", edit.getText().toString());
        // switchOrientation true makes isRightToLeft report true.
        assertTrue(edit.isRightToLeft());
        // Switched round, the label follows the value.
        assertSame(edit.getLabel(), ((ViewGroup) edit.getChildAt(0)).getChildAt(1));

        LabeledCheckBox box = new LabeledCheckBox(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.label, "@string/HelpRequests").build());
        box.setChecked(true);
        assertTrue(box.isChecked());
        LabeledSpinner spinner = new LabeledSpinner(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.label, "@string/Groups").build());
        spinner.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, Arrays.asList("Front", "Back")));
        // The first item is selected once the adapter is set.
        assertEquals("Front", spinner.getSelectedItem());

        final List<String> events = new ArrayList<String>();
        LinearListView rows = new LinearListView(activity);
        rows.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("A", "B", "C")));
        rows.setOnItemClickListener((parent, view, position, id) -> events.add("click " + position));
        rows.setOnItemLongClickListener((parent, view, position, id) -> events.add("long " + position));
        // One child per adapter item, three here.
        assertEquals(3, rows.getChildCount());
        rows.getChildAt(2).performClick();
        rows.getChildAt(0).performLongClick();
        // Click and long click reach their listeners with the row positions, 2 and 0.
        assertEquals(Arrays.asList("click 2", "long 0"), events);
    }
}
