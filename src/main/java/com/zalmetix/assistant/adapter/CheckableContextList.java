/*
 * List adapter for choice menus. Each row shows a label, an optional sub-label, a grey look when
 * disabled, and a tick on the row that shouldTickIndex picks. By default the tick follows
 * getSelected, which starts at -1, so nothing is ticked. The nested subclasses supply that index
 * from another source (native lock levels, the selected group, the chosen icon format) or override
 * shouldTickIndex to tick several rows from static flags. getView reads these values on every
 * call, so a redraw of the list picks up the current ticks.
 */
package com.zalmetix.assistant.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetix.assistant.R;
import com.zalmetix.assistant.cpp.Native;
import com.zalmetix.assistant.fragment.StudentListFragment;

import java.util.ArrayList;

public class CheckableContextList extends BaseAdapter {

    /**
     * This array sets the row count, and enabled and subLabels are read at the same positions, so
     * they must be at least as long.
     */
    public String[] mLabels;
    private String[] subLabels;
    private boolean[] enabled;
    private int selected = -1;

    public CheckableContextList(ArrayList<String> listElements){
        setLabels(listElements);
    }

    /**
     * Copies the list into a new array and sets every row back to enabled, replacing any array
     * passed to setEnabledFields.
     */
    public void setLabels(ArrayList<String> labels){
        mLabels = new String [labels.size()];
        for (int i = 0; i < mLabels.length; i++) {
            mLabels[i] = labels.get(i);
        }

        enabled = new boolean[mLabels.length];
        for (int i = 0; i < mLabels.length; i++) {
            enabled[i] = true;
        }
    }

    /**
     * Keeps the caller's array itself rather than a copy.
     */
    public CheckableContextList(String[] listElements){
        mLabels = listElements;
        enabled = new boolean[mLabels.length];

        for (int i = 0; i < mLabels.length; i++) {
            enabled[i] = true;
        }
    }

    public CheckableContextList(String[] listElements, String[] subLabels){
        this(listElements);
        this.subLabels = subLabels;
    }

    public int getCount() {
        return mLabels.length;
    }

    public Object getItem(int item) {
        return mLabels[item];
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    public long getItemId(int row) {
        return 0;
    }

    public int getSelected(){
        return selected;
    }

    /**
     * Replaces the flags as a whole, and an array shorter than the labels makes isEnabled throw
     * for the missing positions.
     */
    public void setEnabledFields(boolean[] enabled){
        this.enabled = enabled;
    }

    /**
     * A disabled row is drawn grey in getView, and through this override the list treats it as not
     * clickable.
     */
    @Override
    public boolean isEnabled(int position) {
        return enabled[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call, and convertView is not reused.
        View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_ipad_style, null);
        TextView tv = (TextView) retval.findViewById(R.id.text);
        TextView subTextView = (TextView) retval.findViewById(R.id.subtext);

        if(isEnabled(position)){
            tv.setTextColor(Color.BLACK);
            subTextView.setTextColor(Color.BLACK);
        } else {
            tv.setTextColor(0xFFC5C5C5);
            subTextView.setTextColor(0xFFC5C5C5);
        }
        tv.setText(mLabels[position]);

        View vi = retval.findViewById(R.id.divider);

        // The last row hides its divider but keeps its space (INVISIBLE).
        if (position == getCount()-1) {
            vi.setVisibility(View.INVISIBLE);
        } else {
            vi.setVisibility(View.VISIBLE);
        }

        if(subLabels != null){
            subTextView.setVisibility(View.VISIBLE);
            subTextView.setText(subLabels[position]);
        } else {
            subTextView.setVisibility(View.GONE);
        }

        ImageView iv = (ImageView) retval.findViewById(R.id.tick);

        if(shouldTickIndex(position)){
            iv.setVisibility(View.VISIBLE);

        } else {
            iv.setVisibility(View.GONE);
        }
        return retval;
    }

    /**
     * Subclasses override this instead of getSelected when more than one row can be ticked.
     */
    public boolean shouldTickIndex(int index){
        return index == getSelected();
    }

    public static class AppCheckableContextList extends CheckableContextList{

        public AppCheckableContextList(String[] listElements) {
            super(listElements);
        }

        public int getSelected(){
            return Native.mAppLockLevel;
        }
    }

    public static class WebCheckableContextList extends CheckableContextList{

        public WebCheckableContextList(String[] listElements, String[] subLabels) {
            super(listElements, subLabels);
        }

        public int getSelected(){
            return Native.mWebLockLevel;
        }
    }

    public static class IconContextList extends CheckableContextList{

        public static boolean isSmall = false;
        public static boolean isMedium = true;
        public static boolean isLarge = false;

        public IconContextList(String[] listElements) {
            super(listElements);
        }

        /**
         * Compares by reference with the shared formats made at startup: row 0 for small, 1 for
         * standard, 2 for large. The fullscreen format, or any other value, leaves no row ticked.
         */
        public int getSelected(){
            if(StudentListFragment.mSelectedIconSize == Native.smallImageFormat) {
                return 0;
            } else if(StudentListFragment.mSelectedIconSize == Native.standardImageFormat){
                return 1;
            } else if(StudentListFragment.mSelectedIconSize == Native.largeImageFormat){
                return 2;
            } else {
                return -1;
            }
        }
    }

    public static class ConfigContextList extends CheckableContextList{

        public static boolean isHelpEnabled = true;
        public static boolean isSortedAlphabetical = false;
        public static boolean isSortedAsTutor = false;

        public ConfigContextList(String[] listElements) {
            super(listElements);
        }

        @Override
        public boolean shouldTickIndex(int index){

            if(index == 0) {
                return isHelpEnabled;
            } else if(index == 1) {
                return isSortedAlphabetical;
            } else if(index == 2){
                return isSortedAsTutor;
            } else {
                return false;
            }
        }
    }

    public static class GroupCheckableContextList extends CheckableContextList{

        public GroupCheckableContextList(ArrayList<String> listElements) {
            super(listElements);
        }

        /**
         * Shifts the native index by one: a native value of 0 ticks row 1, and row 0 is ticked
         * when the native value is -1.
         */
        public int getSelected(){
            return Native.ClientServer.getSelectedGroup() + 1;
        }
    }

    public static class SettingsAdapater extends CheckableContextList{

        /**
         * Per-row state: 1 shows the tick, 0 hides it, and -1 marks a row that setOnOff leaves
         * unchanged.
         */
        private int[] onoffs;

        public SettingsAdapater(String[] settings, int[] onoff) {
            super(settings);
            onoffs = onoff;
        }

        /**
         * Turns 1 into 0 and any other value except -1 into 1. It writes into the array given to
         * the constructor, so the caller sees the change.
         */
        public void setOnOff(int pos)
        {
            if(onoffs[pos] != -1)
            {
                if(onoffs[pos] == 1) onoffs[pos] = 0;
                else                 onoffs[pos] = 1;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base class first sets the tick from getSelected. This code replaces that choice
            // using onoffs alone, and positions past the end of the array show no tick.
            View toReturn = super.getView(position, convertView, parent);
            ImageView onOff = (ImageView) toReturn.findViewById(R.id.tick);
            if((position < onoffs.length) && (onoffs[position] == 1))
            {
                onOff.setVisibility(View.VISIBLE);
            } else {
                onOff.setVisibility(View.GONE);
            }
            return toReturn;
        }
    }
}
