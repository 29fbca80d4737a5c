package com.zalmetix.library.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.zalmetix.decatur.log.Log;
import com.zalmetix.library.common.activity.LoggingActivity;

import java.util.HashMap;

/**
 * A fragment that can log everything about its lifecycle. Logging is off by default
 * and can be turned on by overriding {@link #isLoggingEnabled()}.
 */
public abstract class LoggingFragment extends Fragment {

	/******************
	 * Static Variables
	 ******************/

	/** The last attached instance of each LoggingFragment class */
	private static HashMap<String, LoggingFragment> mLastInstance = new HashMap<String, LoggingFragment>();

	/** Instances of startups for a fragment */
	private static HashMap<String, Integer> mInstanceCount = new HashMap<String, Integer>();

	/***********************
	 * Member Variables
	 ***********************/

	/** My name for logging purposes */
	private String mClassName;

	/** My instance ID */
	private int mCurrentInstanceId;

	/** Keep track of our current orientation */
	private int mCurrentOrientation;

	/*************************
	 * Logging utilities
	 **********************/

	/**
	 * Override to enable logging on a subclass
	 * @return boolean if logging is enabled
	 */
	protected boolean isLoggingEnabled()
	{
		// Default to off
		return false;
	}

	/**
	 * Get the logging name for this fragment, based on the class name and instance id
	 * @return the logging name
	 */
	public String getLoggingName()
	{
		// Before onAttach the name is null and the id 0.
		return mClassName + " " + mCurrentInstanceId;
	}

	/**
	 * Notification that we do can get everything from {@link #getView()}
	 * @param aSavedInstance the saved instance
	 */
	protected void onLayoutFinished(Bundle aSavedInstance)
	{
		if (isLoggingEnabled())
			Log.w(getLoggingName(), "onLayoutFinished()");
	}

	/*************************
	 * Lifecycle methods to log
	 ************************/

	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);

		// Ids are counted per simple class name, so classes with the same simple name in different
		// packages share a counter. The first instance keeps id 0 and leaves the count empty;
		// later new instances get 1, 2 and so on. Re-attaching the last recorded instance keeps
		// its id, while an older one gets the next number: A=0, B=1, then A again becomes 2.
		mClassName = this.getClass().getSimpleName();

		// Find out what instance we are
		if (mLastInstance.containsKey(mClassName))
		{
			// Only a new instance gets a new id
			if (mLastInstance.get(mClassName) != this)
			{
				// This is a new instance
				if (mInstanceCount.containsKey(mClassName))
				{
					mCurrentInstanceId = mInstanceCount.get(mClassName) + 1;
				} else
					mCurrentInstanceId = 1;

				mInstanceCount.put(mClassName, mCurrentInstanceId);
				mLastInstance.put(mClassName, this);
			}

		} else {
			mLastInstance.put(this.getClass().getSimpleName(), this);
		}

		// With logging on, the host activity must be a LoggingActivity or the cast throws.
		if (isLoggingEnabled())
			Log.w(getLoggingName(), "onAttach() to " + ((LoggingActivity)activity).getLoggingName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isLoggingEnabled())
			Log.w(getLoggingName(), "onCreate()");

		// Stored so that onConfigurationChanged reacts only to orientation changes.
		mCurrentOrientation = getResources().getConfiguration().orientation;

		// Needs the attached activity and its content root. Called here and again after each
		// orientation change.
		scheduleOnLayoutFinished(savedInstanceState);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (isLoggingEnabled())
			Log.w(getLoggingName(), "onConfigurationChanged(" + newConfig + ")");

		super.onConfigurationChanged(newConfig);

		// Is orientation changing?
		if (mCurrentOrientation != getResources().getConfiguration().orientation)
		{
			// Other configuration changes are logged but do not reschedule onLayoutFinished.
			mCurrentOrientation = getResources().getConfiguration().orientation;
			onOrientationChanged(getResources().getConfiguration().orientation);
		}
	}

	/**
	 * This is called from onConfigurationChanged() when the orientation changes.
	 * 
	 * @param newOrientation the new orientation
	 */
	public void onOrientationChanged(int newOrientation)
	{
		if (isLoggingEnabled())
			Log.w(getLoggingName(), "onOrientationChanged(" + newOrientation + ")");

		// Schedule the new onLayoutFinished
		scheduleOnLayoutFinished(null);
	}

	/**
	 * Use this at the end of onCreate or onOrientationChange to schedule them to fire after the layout is done
	 * being built
	 */
	private void scheduleOnLayoutFinished(final Bundle savedInstance)
	{
		// Schedule the onLayoutFinished call
		final View root = (getActivity().findViewById(android.R.id.content));
		// Listens on the activity's content root, so any layout pass in the activity fires it, not
		// only one for this fragment.
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			// The listener removes itself on its first call, so each schedule yields exactly one
			// onLayoutFinished.
			@SuppressWarnings("deprecation")
			public void onGlobalLayout() {
				// Remove it from the call stack
				root.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				// Call it on a different thread, so that if the subclass does anything on the UI thread from this method
				// Onlayout won't deadlock.
				new Thread() {
					@Override
					public void run() {
						// Overrides run off the UI thread and must post view changes, as
						// ResultsFragment does through mHandler.
						onLayoutFinished(savedInstance);
					}
				}.start();
			}});
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		if (isLoggingEnabled())
			Log.w(getLoggingName(), "onCreateView(inflater, container, " + savedInstanceState + ")");

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isLoggingEnabled())
			Log.w(getLoggingName(), "onActivityCreated() with Activity " + ((LoggingActivity)getActivity()).getLoggingName());
	}

	public void onStart() {
		super.onStart();
		if (isLoggingEnabled())
			Log.w(getLoggingName(), "onStart()");
	}

	public void onResume() {
		super.onResume();
		if (isLoggingEnabled())
			Log.w(getLoggingName(), "onResume()");
	}

	public void onPause() {
		super.onPause();
		if (isLoggingEnabled())
			Log.w(getLoggingName(), "onPause()");
	}

	public void onStop() {
		super.onStop();
		if (isLoggingEnabled())
			Log.w(getLoggingName(), "onStop()");
	}

	public void onDestroyView() {
		super.onDestroyView();
		if (isLoggingEnabled())
			Log.w(getLoggingName(), "onDestroyView()");
	}

	public void onDestroy() {
		super.onDestroy();
		if (isLoggingEnabled())
			Log.w(getLoggingName(), "onDestroy()");
	}

	public void onDetach() {
		super.onDetach();
		if (isLoggingEnabled())
			Log.w(getLoggingName(), "onDetach()");
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (isLoggingEnabled())
			Log.w(getLoggingName(), "onSaveInstanceState()");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (isLoggingEnabled())
			Log.w(getLoggingName(), "onActivityResult(" + requestCode + ", " + resultCode + ", " + data + ")");
	}
}
