/*
 * Two list adapters over the students held by Native.ClientServer: a thumbnail view with each
 * student's screen image, and a details table with computer, user, name, app and web fields. Both
 * keep the row's child views in a holder stored as the view's tag, so a recycled row is rebound
 * without repeated lookups. In both, the help icon shows only when the student asks for help and
 * ConfigContextList.isHelpEnabled is on. Thumbnail size follows
 * StudentListFragment.mSelectedIconSize each time a row is bound.
 */
package com.zalmetix.assistant.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetix.assistant.R;
import com.zalmetix.assistant.beans.Student;
import com.zalmetix.assistant.cpp.Native;
import com.zalmetix.assistant.fragment.StudentListFragment;
import com.zalmetix.assistant.view.CarefulImageView;

import java.util.ArrayList;

/**
 * Count and items are read from Native.ClientServer on every call, so the list always reflects
 * the current native client list.
 */
public abstract class StudentAdapter extends BaseAdapter {

	Activity 			 mActivity;
    ArrayList<ImageView> mImageViews = new ArrayList<ImageView>();

	public StudentAdapter(Activity activity) {
		mActivity = activity;
	}

	@Override
	public int getCount() {
		return Native.ClientServer.getClientListSize();
	}

	@Override
	public Object getItem(int position) {
		Student student = null;
		// Any exception from the native lookup gives null instead of propagating, and both getView
		// methods then leave the row unbound.
		try
		{
			student = Native.ClientServer.getStudent(position);
		}
		catch(Exception ex) {}
		return student;
	}

	@Override
	public long getItemId(int position) { return 0; }

    /**
     * Child views of one thumbnail row, looked up once when the row is inflated.
     */
    private static class ThumbsViewHolder {
        TextView 				studentName;
        CarefulImageView 		studentScreen;
        ImageView 				helpIcon;
    }

    private static class DetailsViewHolder {
        ImageView 	helpIcon;
        TextView	computerName, userName, name, currentApp, currentWeb;
    }

    public static class StudentThumbnailsAdapter extends StudentAdapter {

        public StudentThumbnailsAdapter(Activity activity) {
            super(activity);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ThumbsViewHolder holder;
            Student student = (Student) getItem(position);

            // A new row is inflated and its children looked up once, while a recycled row reuses
            // the holder from its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_student_thumbnail, null);
                holder = new ThumbsViewHolder();
                holder.studentName = (TextView) convertView.findViewById(R.id.studentName);
                holder.studentScreen = (CarefulImageView) convertView.findViewById(R.id.studentScreen);
                holder.helpIcon = (ImageView) convertView.findViewById(R.id.helpIcon);
                convertView.setTag(holder);
            } else {
                holder = (ThumbsViewHolder) convertView.getTag();
            }

            // When no student is returned, the row is not bound, as in the details list.
            if (student != null) {
                // The image view gets the student's id, the same value the details list shows as
                // the computer name.
                holder.studentScreen.setImageId(student.getId());
                // The size is applied again on every bind, so a change to the selected icon size
                // shows once the list redraws.
                setImageViewSize(holder.studentScreen);

                // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
                // when help turns on or off.
                if (student.getHelp() && CheckableContextList.ConfigContextList.isHelpEnabled) {
                    holder.helpIcon.setVisibility(View.VISIBLE);

                } else {
                    holder.helpIcon.setVisibility(View.INVISIBLE);
                }
                holder.studentName.setText(student.getName());
            }
            return convertView;
        }

        private void setImageViewSize(View view){
            // Sets width and height to the selected format's pixel size and centres the view
            // horizontally, replacing the layout params from the inflated layout.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(StudentListFragment.mSelectedIconSize.getWidth(), StudentListFragment.mSelectedIconSize.getHeight());
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            view.setLayoutParams(layoutParams);
        }
    }

    public static class StudentDetailsAdapter extends StudentAdapter {

        public StudentDetailsAdapter(Activity activity) {
            super(activity);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            DetailsViewHolder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_student_details, null);
                holder = new DetailsViewHolder();
                holder.computerName = (TextView) convertView.findViewById(R.id.computer);
                holder.userName = (TextView) convertView.findViewById(R.id.username);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.currentApp = (TextView) convertView.findViewById(R.id.currentApp);
                holder.currentWeb = (TextView) convertView.findViewById(R.id.currentWeb);
                holder.helpIcon = (ImageView) convertView.findViewById(R.id.help);
                convertView.setTag(holder);
            } else {
                holder = (DetailsViewHolder) convertView.getTag();
            }

            // Odd positions get a translucent dark tint and even ones opaque white. This runs on
            // every call, before the null check, because a recycled row may come from the other
            // parity and unbound rows still need the stripe.
            if(position % 2 == 1){
                convertView.setBackgroundColor(0x55000000);
            } else {
                convertView.setBackgroundColor(0xFFFFFFFF);
            }
            Student student = (Student) getItem(position);

            if(student != null) {
                holder.computerName.setText(student.getId());
                holder.userName.setText(student.getUsername());
                holder.name.setText(student.getName());
                holder.currentApp.setText(student.getCurrentApp());
                holder.currentWeb.setText(student.getCurrentWeb());

                if (student.getHelp() && CheckableContextList.ConfigContextList.isHelpEnabled) {
                    holder.helpIcon.setVisibility(View.VISIBLE);

                } else {
                    holder.helpIcon.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }
    }
}
