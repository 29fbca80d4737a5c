/*
 * Builds the screen of a connected session and keeps it current. populateActionBar creates the
 * command icons, onCreateActionBarView shows or hides them depending on whether the activity
 * supports a menu, and getContentView wires the icon views, adapters, grid, details list and
 * dropdown. getContentView reads the icons that populateActionBar made, so the action bar has to
 * be populated first. Between onResume and onPause, the fragment takes client-list and screenshot
 * notifications from Native and runs a thread that queues screenshot requests at the size in
 * mSelectedIconSize. The dropdown shows one list at a time, and the icon that opened it stays
 * checked until hideDropdown runs its stored listener.
 */
package com.zalmetix.assistant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmetix.assistant.R;
import com.zalmetix.assistant.adapter.CheckableContextList;
import com.zalmetix.assistant.adapter.StudentAdapter;
import com.zalmetix.assistant.beans.Student;
import com.zalmetix.assistant.cpp.Native;
import com.zalmetix.assistant.cpp.Queuer;
import com.zalmetix.assistant.cpp.objects.GenericBitmapImageFormat;
import com.zalmetix.assistant.utils.ActivityUtils;
import com.zalmetix.library.actionbar.ActionBar;
import com.zalmetix.library.actionbar.ActionBarIcon;
import com.zalmetix.library.common.activity.SinglePaneActivity;
import com.zalmetix.library.view.CheckableLinearLayout;
import com.zalmetix.library.view.LinearListView;

import java.util.ArrayList;

/**
 * Main screen of a connected session: the students of the selected group as thumbnails of their
 * screens or as a details list, with the classroom commands in the action bar. Where the activity
 * cannot show them, one icon opens the commands in RemoteControlFragment.
 */
public class StudentListFragment extends StudentControllingFragment {

	/**
	 * One of the very Native image formats, so IconContextList can compare references.
	 */
	public static GenericBitmapImageFormat mSelectedIconSize = Native.standardImageFormat;

	/**
	 * Screenshots of the shown students are asked for again at this interval.
	 */
	private static final int SCREENSHOT_REFRESH_MILLIS = 3000;

	/**
	 * populateActionBar creates these icons. getContentView reads their image and checkable views,
	 * so it fails with a null icon if it runs before them.
	 */
	private ActionBarIcon mLockIcon, mScreenIcon, mPrinterIcon, mAppIcon, mWebIcon, mMessageIcon, mGroupIcon,
			mLogoutIcon, mSettingsIcon, mThumbIcon, mViewIcon, mRemoteIcon;

	/**
	 * notifyDataSetChanged refreshes both student adapters together, so the grid and the details
	 * list show the same state whichever one is visible.
	 */
	private StudentAdapter.StudentThumbnailsAdapter mThumbnailsAdapter;
	private StudentAdapter.StudentDetailsAdapter mDetailsAdapter;
	/**
	 * This adapter is shown in the thumbnail dropdown. Its item order has to match the sizes array
	 * in IconSizeListener.
	 */
	private CheckableContextList.IconContextList mIconSizeAdapter;

	private GridView mGridView;
	private View mDetailsContainer;
	private ViewGroup mDropdownContainer;
	/**
	 * showDropdown sets this and hideDropdown runs it once and then clears it, so a second hide
	 * does not uncheck anything again.
	 */
	private OnHideListenable mOnHideListener;

	/**
	 * onResume creates a new thread each time and onPause interrupts it.
	 */
	private ScreenshotRefreshingThread mRefreshingThread;

	@Override
	protected void populateActionBar(ActionBar actionBar) {
		super.populateActionBar(actionBar);

		mGroupIcon = new ActionBarIcon(R.drawable.ic_group, R.string.Groups, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDropdown(mGroupIconView, R.id.groupContainer, mGroupAdapter, new GroupAdapterListenerImpl(mGroupIconView));
			}
		});
		// Groups is the only icon added with addActionBarItemLeft. The loop below adds the others.
		actionBar.addActionBarItemLeft(mGroupIcon);

		mLockIcon = new ActionBarIcon(R.drawable.ic_lock_unlocked, R.string.LockStudent, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lockOrUnlockStudents();
			}
		});
		mScreenIcon = new ActionBarIcon(R.drawable.ic_screen, R.string.BlankScreen, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				screenLockUnlock();
			}
		});
		mPrinterIcon = new ActionBarIcon(R.drawable.ic_print_unrestricted, R.string.LockPrinter, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				printerLockUnlock();
			}
		});
		mAppIcon = new ActionBarIcon(R.drawable.ic_app_unrestricted, R.string.RestrictApplications, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDropdown(mAppIconView, R.id.appContainer, mAppAdapter, new AppAdapterListenerImpl(mAppIconView));
			}
		});
		mWebIcon = new ActionBarIcon(R.drawable.ic_web_unrestricted, R.string.RestrictInternet, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDropdown(mWebIconView, R.id.webContainer, mWebAdapter, new WebAdapterListenerImpl(mWebIconView));
			}
		});
		mMessageIcon = new ActionBarIcon(R.drawable.ic_message_transparent, R.string.SendMessage, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without preset messages the icon is locked and does nothing.
				if (UNLOCKED.equals(mMessageIconImage.getTag())) {
					showDropdown(mMessageIconView, R.id.messageContainer, mMessageAdapter,
							new MessageAdapterListenerImpl(mMessageIconView));
				}
			}
		});
		mLogoutIcon = new ActionBarIcon(R.drawable.ic_logout, R.string.Logout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
		// This icon has no label. onCreateActionBarView shows it only where the command icons are
		// hidden.
		mRemoteIcon = new ActionBarIcon(R.drawable.ic_menu_moreoverflow, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(getActivity(), SinglePaneActivity.class);
				newIntent.setAction(RemoteControlFragment.class.getCanonicalName());
				startActivity(newIntent);
			}
		});
		mThumbIcon = new ActionBarIcon(R.drawable.ic_thumbnails, R.string.ThumbnailSize, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDropdown(mThumbIconView, R.id.thumbContainer, mIconSizeAdapter, new IconSizeListener());
			}
		});
		mViewIcon = new ActionBarIcon(R.drawable.ic_details, R.string.Showlist, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view icon toggles between the two modes. If the details list is visible, the
				// argument is false and the grid comes back.
				showDetails(mDetailsContainer.getVisibility() != View.VISIBLE);
			}
		});
		mSettingsIcon = new ActionBarIcon(R.drawable.ic_settings, R.string.Settings, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDropdown(mSettingsIconView, R.id.settingsContainer, mConfigAdapter, new ConfigAdapterListenerImpl(mSettingsIconView));
			}
		});

		// The icons are added in the order of this array, and that order sets their order in the
		// action bar.
		for (ActionBarIcon icon : new ActionBarIcon[] { mLockIcon, mScreenIcon, mPrinterIcon, mAppIcon, mWebIcon, mMessageIcon,
				mLogoutIcon, mRemoteIcon, mThumbIcon, mViewIcon, mSettingsIcon }) {
			actionBar.addActionBarItem(icon);
		}
	}

	@Override
	protected void onCreateActionBarView(ActionBar actionBar) {
		super.onCreateActionBarView(actionBar);

		// The commands show in the action bar only where the activity can support them.
		boolean menu = ActivityUtils.isCapableOfSupportingMenu(getActivity());
		// The thumbnail, view and settings icons are not in this list, so they stay visible in
		// both cases. mRemoteIcon gets the opposite visibility, so only one route to the commands
		// is shown.
		for (ActionBarIcon icon : new ActionBarIcon[] { mLockIcon, mScreenIcon, mPrinterIcon, mAppIcon, mWebIcon, mMessageIcon,
				mLogoutIcon }) {
			icon.setVisibility(menu ? View.VISIBLE : View.GONE);
		}
		mRemoteIcon.setVisibility(menu ? View.GONE : View.VISIBLE);
		mTitleView = actionBar.getTitleView();
	}

	@Override
	protected View getContentView(LayoutInflater inflater, Bundle savedInstanceState) {
		// The view the superclass returns is not used; only the layout inflated below is returned.
		super.getContentView(inflater, savedInstanceState);
		View toReturn = inflater.inflate(R.layout.fragment_studentlist, null);

		// These assignments fill inherited fields from the icons created in populateActionBar.
		mLockIconImage = mLockIcon.getImageView();
		mScreenIconImage = mScreenIcon.getImageView();
		mPrinterIconImage = mPrinterIcon.getImageView();
		mAppIconImage = mAppIcon.getImageView();
		mWebIconImage = mWebIcon.getImageView();
		mMessageIconImage = mMessageIcon.getImageView();
		mLogoutIconImage = mLogoutIcon.getImageView();
		mAppIconView = (CheckableLinearLayout) mAppIcon.getCheckable();
		mWebIconView = (CheckableLinearLayout) mWebIcon.getCheckable();
		mMessageIconView = (CheckableLinearLayout) mMessageIcon.getCheckable();
		mGroupIconView = (CheckableLinearLayout) mGroupIcon.getCheckable();
		mSettingsIconView = (CheckableLinearLayout) mSettingsIcon.getCheckable();
		mThumbIconView = (CheckableLinearLayout) mThumbIcon.getCheckable();

		// Standard until the user picks another; a start that made new formats starts over.
		if (mSelectedIconSize != Native.smallImageFormat && mSelectedIconSize != Native.largeImageFormat) {
			mSelectedIconSize = Native.standardImageFormat;
		}
		// The host name is "" until the console has named itself, so the label can be empty here.
		if (Native.getTutor() != null) {
			((TextView) toReturn.findViewById(R.id.tutorName)).setText(Native.getTutor().getHostname());
		}

		mThumbnailsAdapter = new StudentAdapter.StudentThumbnailsAdapter(getActivity());
		mDetailsAdapter = new StudentAdapter.StudentDetailsAdapter(getActivity());
		// The labels run small, standard, large. Position 0, 1 or 2 in this list picks the format
		// at the same position in IconSizeListener.
		mIconSizeAdapter = new CheckableContextList.IconContextList(new String[] { getResources().getString(R.string.SmallThumbnails),
				getResources().getString(R.string.StandardThumbnails), getResources().getString(R.string.LargeThumbnails) });

		// The grid and the details list share this listener. When getItem returns null for a
		// position, nothing opens.
		AdapterView.OnItemClickListener openStudent = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Student student = (Student) parent.getAdapter().getItem(position);
				if (student != null) {
					Bundle extras = new Bundle();
					extras.putParcelable(StudentViewFragment.PARCEL_STUDENT, student);
					Intent newIntent = new Intent(getActivity(), SinglePaneActivity.class);
					newIntent.setAction(StudentViewFragment.class.getCanonicalName());
					newIntent.putExtras(extras);
					startActivity(newIntent);
				}
			}
		};
		mGridView = (GridView) toReturn.findViewById(R.id.gridview);
		mGridView.setAdapter(mThumbnailsAdapter);
		mGridView.setOnItemClickListener(openStudent);
		ListView detailsList = (ListView) toReturn.findViewById(R.id.detailsListview);
		detailsList.setAdapter(mDetailsAdapter);
		detailsList.setOnItemClickListener(openStudent);
		mDetailsContainer = toReturn.findViewById(R.id.detailsListviewContainer);

		mDropdownContainer = (ViewGroup) toReturn.findViewById(R.id.dropdownContainer);
		// The dropdown layout is inflated into the container once. showDropdown then only switches
		// which of its lists is visible.
		inflater.inflate(R.layout.fragment_studentlist_dropdown, mDropdownContainer);
		// Only a click that reaches the container itself hides the dropdown.
		mDropdownContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideDropdown();
			}
		});

		setInitialStates();
		return toReturn;
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the activity is finishing, nothing is registered and no refreshing thread is
		// started.
		if (!getActivity().isFinishing()) {
			// The same notifiable handles both kinds of change, so any client-list or screenshot
			// change refreshes both adapters.
			Native.setClientListNotifiable(mNotifyDataSetChangedNotifiable);
			Native.setScreenshotNotifiable(mNotifyDataSetChangedNotifiable);
			mRefreshingThread = new ScreenshotRefreshingThread();
			mRefreshingThread.start();
			// This refresh shows the current data at once instead of waiting for a notification or
			// for the first 3000 ms sleep.
			notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Passes null in place of the notifiables registered in onResume, so a paused fragment is
		// not told of changes.
		Native.setClientListNotifiable(null);
		Native.setScreenshotNotifiable(null);
		if (mRefreshingThread != null) {
			// The interrupt either wakes the thread from its sleep, which then returns, or ends
			// its loop at the next check.
			mRefreshingThread.interrupt();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Posting through mHandler runs the adapter updates on that handler's thread, whichever
		// thread calls this. invalidateViews redraws the grid cells even when the student count is
		// unchanged.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mThumbnailsAdapter.notifyDataSetChanged();
				mDetailsAdapter.notifyDataSetChanged();
				mGridView.invalidateViews();
			}
		});
	}

	@Override
	public void hideDropdown() {
		// This can be called repeatedly. The listener runs only on the first hide after a
		// showDropdown.
		mDropdownContainer.setVisibility(View.GONE);
		if (mOnHideListener != null) {
			mOnHideListener.onHide();
			mOnHideListener = null;
		}
	}

	/**
	 * Shows the list of one icon in the dropdown, with its icon checked until the dropdown hides.
	 */
	private void showDropdown(CheckableLinearLayout icon, int containerId, BaseAdapter adapter, AdapterView.OnItemClickListener listener) {
		// Hiding first unchecks the icon of any dropdown already open, so only the new icon stays
		// checked.
		hideDropdown();
		// Each child of the container holds a group of list containers. Only the one whose id
		// equals containerId is made visible; for example, R.id.thumbContainer leaves every other
		// list gone.
		for (int i = 0; i < mDropdownContainer.getChildCount(); i++) {
			ViewGroup lists = (ViewGroup) mDropdownContainer.getChildAt(i);
			for (int j = 0; j < lists.getChildCount(); j++) {
				lists.getChildAt(j).setVisibility(lists.getChildAt(j).getId() == containerId ? View.VISIBLE : View.GONE);
			}
		}
		View container = mDropdownContainer.findViewById(containerId);
		// Every list container holds a LinearListView with the id listview. Its adapter and
		// listener are replaced each time it opens.
		LinearListView list = (LinearListView) container.findViewById(R.id.listview);
		list.setAdapter(adapter);
		list.setOnItemClickListener(listener);
		icon.setChecked(true);
		mOnHideListener = new UncheckOnHideListener(icon);
		mDropdownContainer.setVisibility(View.VISIBLE);
	}

	private void showDetails(boolean details) {
		mDetailsContainer.setVisibility(details ? View.VISIBLE : View.GONE);
		mGridView.setVisibility(details ? View.GONE : View.VISIBLE);
		// In details mode the icon shows the thumbnails image, offering the way back, and in grid
		// mode it shows the details image.
		mViewIcon.getImageView().setImageResource(details ? R.drawable.ic_thumbnails : R.drawable.ic_details);
		notifyDataSetChanged();
	}

	/**
	 * Picks the thumbnail size and asks for every screen again at that size.
	 */
	private class IconSizeListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position maps to a format: for example, position 2 picks largeImageFormat.
			GenericBitmapImageFormat[] sizes = { Native.smallImageFormat, Native.standardImageFormat, Native.largeImageFormat };
			mSelectedIconSize = sizes[position];
			// The queue is cleared first, so requests still waiting at the old size are dropped.
			// New requests are then queued at the new size, with the same empty list the
			// refreshing thread passes.
			Queuer.clearScreenshotRequestQueue();
			Queuer.queScreenshotRequests(new ArrayList<String>(), mSelectedIconSize);
			mIconSizeAdapter.notifyDataSetChanged();
			notifyDataSetChanged();
			hideDropdown();
		}
	}

	/**
	 * Keeps the students' screens coming while the list is shown.
	 */
	private class ScreenshotRefreshingThread extends Thread {
		@Override
		public void run() {
			// The sleep comes first, so the first request follows 3000 ms after the thread starts.
			// An interrupt during the sleep clears the interrupted flag and throws, so the return
			// is what ends the thread in that case.
			while (!isInterrupted()) {
				try {
					Thread.sleep(SCREENSHOT_REFRESH_MILLIS);
				} catch (InterruptedException e) {
					return;
				}
				// The static size is read each round, so a size picked in the dropdown applies
				// from the next round on.
				Queuer.queScreenshotRequests(new ArrayList<String>(), mSelectedIconSize);
			}
		}
	}
}
