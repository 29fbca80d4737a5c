/*
 * Builds a remote-control screen of tiles that each act on the students through
 * StudentControllingFragment: lock, applications, web, screen, message, logout, printer and group.
 * The lock, screen, logout and printer tiles call a base-class action directly. The application,
 * web, message and group tiles open ChooserDialog inside DismissableDialogActivity. Each of those
 * passes a title bundle and hands over its adapter through the static ChooserDialog.mAdapter. The
 * chosen item comes back through onActivityResult, matched by request code, and is replayed into
 * that tile's listener. On activities that can show a menu, this screen is replaced by the student
 * list on resume.
 */
package com.zalmetix.assistant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmetix.assistant.R;
import com.zalmetix.assistant.fragment.dialog.ChooserDialog;
import com.zalmetix.assistant.utils.ActivityUtils;
import com.zalmetix.assistant.utils.BundleUtils;
import com.zalmetix.library.common.activity.DismissableDialogActivity;
import com.zalmetix.library.common.activity.SinglePaneActivity;
import com.zalmetix.library.view.CheckableLinearLayout;

public class RemoteControlFragment extends StudentControllingFragment
{
	/**
	 * Request codes for the four choosers, one per branch in onActivityResult; they must stay
	 * distinct so that each result reaches the right tile.
	 */
	private static final int RETURN_CODE_APP = 10;
	private static final int RETURN_CODE_WEB = 9;
	private static final int RETURN_CODE_MESSAGE = 8;
	private static final int RETURN_CODE_GROUP = 7;

	@Override
	protected View getContentView(LayoutInflater inflater, Bundle savedInstanceState)
	{
		// The base view returned here is discarded; the call runs only for its side effects, and
		// this fragment's own layout is returned instead.
		super.getContentView(inflater, savedInstanceState);
		ViewGroup toReturn = (ViewGroup) inflater.inflate(R.layout.fragment_remote, null);
		LinearLayout lockItem = (LinearLayout) toReturn.findViewById(R.id.lock);
		// The four chooser tiles are kept in fields as CheckableLinearLayout because they are
		// marked checked and later passed to the listener classes; the other tiles stay local
		// LinearLayouts.
		mAppIconView = (CheckableLinearLayout) toReturn.findViewById(R.id.box);
		mWebIconView = (CheckableLinearLayout) toReturn.findViewById(R.id.earth);
		LinearLayout screenItem = (LinearLayout) toReturn.findViewById(R.id.monitor);
		mMessageIconView = (CheckableLinearLayout) toReturn.findViewById(R.id.message);
		LinearLayout logoutItem = (LinearLayout) toReturn.findViewById(R.id.logout);
		LinearLayout printerItem = (LinearLayout) toReturn.findViewById(R.id.print);
		mGroupIconView = (CheckableLinearLayout) toReturn.findViewById(R.id.group);

		// Every tile holds children with the same ids, text and image, so each lookup is scoped to
		// its own tile to get that tile's views.
		mLockText = (TextView) lockItem.findViewById(R.id.text);
		mAppText = (TextView) mAppIconView.findViewById(R.id.text);
		mWebText = (TextView) mWebIconView.findViewById(R.id.text);
		mScreenText = (TextView) screenItem.findViewById(R.id.text);
		mPrinterText = (TextView) printerItem.findViewById(R.id.text);
		mGroupText = (TextView) mGroupIconView.findViewById(R.id.text);

		mLockIconImage = (ImageView) lockItem.findViewById(R.id.image);
		mAppIconImage = (ImageView) mAppIconView.findViewById(R.id.image);
		mWebIconImage = (ImageView) mWebIconView.findViewById(R.id.image);
		mScreenIconImage = (ImageView) screenItem.findViewById(R.id.image);
		mLogoutIconImage = (ImageView) logoutItem.findViewById(R.id.image);
		mPrinterIconImage = (ImageView) printerItem.findViewById(R.id.image);
		mMessageIconImage = (ImageView) mMessageIconView.findViewById(R.id.image);

		// Initialise the buttons text / images
		setInitialStates();

		lockItem.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				lockOrUnlockStudents();
			}
		});

		mAppIconView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent newIntent = new Intent(getActivity(), DismissableDialogActivity.class);
				newIntent.setAction(ChooserDialog.class.getCanonicalName());
				newIntent.putExtras(BundleUtils.getBundleFromString(getResources().getString(R.string.RestrictApplications)));
				// ChooserDialog reads its adapter from this static field, so the field must be set
				// before the activity starts; otherwise the dialog shows whichever adapter was set
				// last.
				ChooserDialog.mAdapter = mAppAdapter;
				mAppIconView.setChecked(true);
				// The chooser is started through the activity, so its result first reaches the
				// activity's onActivityResult under RETURN_CODE_APP.
				getActivity().startActivityForResult(newIntent, RETURN_CODE_APP);
			}
		});

		mWebIconView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent newIntent = new Intent(getActivity(), DismissableDialogActivity.class);
				newIntent.setAction(ChooserDialog.class.getCanonicalName());
				newIntent.putExtras(BundleUtils.getBundleFromString(getResources().getString(R.string.RestrictInternet)));
				ChooserDialog.mAdapter = mWebAdapter;
				mWebIconView.setChecked(true);
				getActivity().startActivityForResult(newIntent, RETURN_CODE_WEB);
			}
		});

		screenItem.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				screenLockUnlock();
			}
		});

		// Unlike the other tiles, the click listener sits on the message image; the tag on that
		// image decides whether the chooser may open.
		mMessageIconImage.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// If we are locked then do nothing
				if (mMessageIconImage.getTag() == null
						|| mMessageIconImage.getTag().equals(UNLOCKED))
				{
					Intent newIntent = new Intent(getActivity(), DismissableDialogActivity.class);
					newIntent.setAction(ChooserDialog.class.getCanonicalName());
					newIntent.putExtras(BundleUtils.getBundleFromString(getResources().getString(R.string.SendMessage)));
					ChooserDialog.mAdapter = mMessageAdapter;
					mMessageIconView.setChecked(true);
					getActivity().startActivityForResult(newIntent, RETURN_CODE_MESSAGE);
				}
			}
		});

		logoutItem.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				logout();
			}
		});

		printerItem.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				printerLockUnlock();
			}
		});

		mGroupIconView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent newIntent = new Intent(getActivity(), DismissableDialogActivity.class);
				newIntent.setAction(ChooserDialog.class.getCanonicalName());
				newIntent.putExtras(BundleUtils.getBundleFromString(getResources().getString(R.string.Groups)));
				ChooserDialog.mAdapter = mGroupAdapter;
				mGroupIconView.setChecked(true);
				getActivity().startActivityForResult(newIntent, RETURN_CODE_GROUP);
			}
		});

		return toReturn;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// When ActivityUtils says the activity can host a menu, StudentListFragment is opened in
		// SinglePaneActivity and this activity is finished, so the tiles are not used there.
		if (ActivityUtils.isCapableOfSupportingMenu(getActivity()))
		{
			Intent newIntent = new Intent(getActivity(), SinglePaneActivity.class);
			newIntent.setAction(StudentListFragment.class.getCanonicalName());
			startActivity(newIntent);
			getActivity().finish();
		}
	}

	/**
	 * Data-set changes need no work on this screen.
	 */
	@Override
	public void notifyDataSetChanged()
	{
	}

	/**
	 * This screen has no dropdown to hide.
	 */
	@Override
	public void hideDropdown()
	{
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch acts only on RESULT_OK, so a cancelled chooser does nothing here. The index
		// from BundleUtils.getIntFromIntent is replayed as a click on a new listener bound to the
		// tile, with null for the first two arguments and -1 as the last. For example, a group
		// result of 2 becomes GroupAdapterListenerImpl(mGroupIconView).onItemClick(null, null, 2,
		// -1).
		if (requestCode == RETURN_CODE_GROUP
				&& resultCode == Activity.RESULT_OK)
		{
			new GroupAdapterListenerImpl(mGroupIconView).onItemClick(null, null, BundleUtils.getIntFromIntent(data), -1);
		}

		if (requestCode == RETURN_CODE_MESSAGE
				&& resultCode == Activity.RESULT_OK)
		{
			new MessageAdapterListenerImpl(mMessageIconView).onItemClick(null, null, BundleUtils.getIntFromIntent(data), -1);
		}

		if (requestCode == RETURN_CODE_WEB
				&& resultCode == Activity.RESULT_OK)
		{
			new WebAdapterListenerImpl(mWebIconView).onItemClick(null, null, BundleUtils.getIntFromIntent(data), -1);
		}

		if (requestCode == RETURN_CODE_APP
				&& resultCode == Activity.RESULT_OK)
		{
			new AppAdapterListenerImpl(mAppIconView).onItemClick(null, null, BundleUtils.getIntFromIntent(data), -1);
		}
	}
}
