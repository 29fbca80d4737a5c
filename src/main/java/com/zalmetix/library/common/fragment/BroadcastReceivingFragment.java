package com.zalmetix.library.common.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zalmetix.decatur.log.Log;
import com.zalmetix.library.common.activity.AbstractPaneActivity;
import com.zalmetix.library.common.activity.DialogActivity;
import com.zalmetix.library.common.util.BundleUtils;

import java.util.UUID;

/**
 * The BroadcastReceivingFragment is an abstract class extending ContentFragment
 * which listens for global broadcasts and can change content and go back
 * as needed.
 * 
 * To use this, create a Bundle and call addActionToBundle to set the desired content to change to
 * and/or call addActivityToBundle to start to desired activity
 * 
 * Then, call startOrderedBroadcast(context, activityToStart, actionToPerform, true, bundle, null),
 * replacing the values you want to use.
 * 
 * The startOrderedBroadcast method is static, so dont worry if you are not extending BroadcastReceivingFragment,
 * the context, usually the current activity, will handle that.
 */
public abstract class BroadcastReceivingFragment extends ContentFragment {

	/** Set this to be notified when the fragment was created */
	public static FragmentLifecycleListener mListener;

	/**
	 * Implement this to get notified when the Fragment was created so that the statics that use broadcasts can reset
	 * their states when you want to
	 *
	 */
	public static interface FragmentLifecycleListener {
		public void onCreate(BroadcastReceivingFragment anInstance);
	}

	/**
	 * Static text for the intent to listen for
	 */
	private static String ORDERED_BROADCAST_RECEIVER = "ORDERED_BROADCAST_RECEIVER";

	/**
	 * Extra key holding the per-process token that marks broadcasts sent by startOrderedBroadcast
	 */
	private static final String BROADCAST_TOKEN_EXTRA = "ORDERED_BROADCAST_TOKEN";

	/**
	 * Per-process token attached to broadcasts sent by startOrderedBroadcast
	 */
	private static final String BROADCAST_TOKEN = UUID.randomUUID().toString();

	/**
	 * Simple broadcast receiver which listens for our broadcasts. Every fragment that cares about
	 * content changing should extend BroadcastReceivingFragment, which stores this receiver automatically.
	 *
	 * Then it handles onResume() and onPause() to register and unregister this receiver
	 */
	private BroadcastReceiver mBroadcastActionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The token is generated once per process, so only intents built by
			// startOrderedBroadcast in this same process are handled. Any other broadcast with
			// this action, including one without the extra, is ignored and passed on untouched.
			if (!BROADCAST_TOKEN.equals(intent.getStringExtra(BROADCAST_TOKEN_EXTRA)))
				return;

			String activity = BundleUtils.getActivityFromBundle(intent.getExtras());
			String action = BundleUtils.getActionFromBundle(intent.getExtras());
			boolean restart = BundleUtils.getRestartFlagFromBundle(intent.getExtras());

			Log.i(getLoggingName(), "mBroadcastActionReceiver(" + activity + ", " + action + ", " + restart + ")");

			boolean abort = onBroadcastAction(intent, activity, action, restart);

			// Abort the broadcast so the default listener will not intercept
			if (abort) {
				// The result receiver given to sendOrderedBroadcast is still called after an
				// abort. RESULT_CANCELED, replacing the initial RESULT_OK, is what tells it that a
				// fragment took the request.
				setResultCode(Activity.RESULT_CANCELED);
				abortBroadcast();
			}
		}
	};


	/*********************************************************************
	 * Lifecycle methods to register and unregister the broadcast receiver
	 *********************************************************************/

	@Override
	public void onResume() {
		super.onResume();

		IntentFilter actionFilter = new IntentFilter();
		actionFilter.addAction(ORDERED_BROADCAST_RECEIVER);
		// Priority 10 puts resumed fragments ahead of receivers registered at the default priority
		// 0 in the ordered delivery.
		actionFilter.setPriority(10);

		// Registered only between onResume and onPause, so only resumed fragments take part in the
		// broadcast.
		getActivity().registerReceiver(mBroadcastActionReceiver, actionFilter);
	}


	@Override
	public void onPause() {
		super.onPause();

		try {
			// Throws IllegalArgumentException if the receiver is not registered, for example when
			// onResume did not complete; that case is ignored.
			getActivity().unregisterReceiver(mBroadcastActionReceiver);
		} catch (Exception e) {
			// Receiver was not registered
		}
	}

	/**
	 * Notification to handle the given broadcast action. By default, this
	 * switches the activity with the given one, or the content panel, if it is
	 * there.
	 *
	 * @param intent - the intent called
	 * @param newActivity - the new activity class, set to null if not using
	 * @param action - the new action to perform, set to null if not using
	 * @param restartable - true or false if the content is restartable
	 * @return true if the broadcast should be aborted
	 */
	protected boolean onBroadcastAction(Intent intent, String newActivity, String action, boolean restartable)
	{
		// Restartable requests finish the hosting activity, unless it is already finishing, and
		// return false so the broadcast continues. All other requests return true and stop it. A
		// DialogActivity host with a different action finishes and returns false before that
		// point.
		synchronized(this)
		{
			Log.i(getLoggingName(), "Activity: " + newActivity + ", Action: " + action + ", Restart: " + restartable);

			// Do we have a new activity to start?
			if (newActivity != null && !newActivity.equals(""))
			{
				try {
					// newActivity must be a fully qualified class name. If it is not found, the
					// error is logged and the restart handling below still runs.
					Intent newIntent = new Intent(getActivity(), Class.forName(newActivity));
					newIntent.setAction(action);
					// The new activity receives every extra, including the action, activity,
					// restart flag and token.
					newIntent.putExtras(intent.getExtras());
					startActivity(newIntent);
				} catch (ClassNotFoundException e) {
					Log.e(e);
				}
			} else if (action != null && !action.equals("") && action.equals(getClass().getCanonicalName()) == false) {
				// If not, do we have a new panel to change to that is not what is currently loaded?

				if (getActivity() instanceof DialogActivity)
				{
					// A dialog does not switch panels: it closes and returns false so the
					// broadcast goes on to the next receiver.
					getActivity().finish();
					return false;
				}

				((AbstractPaneActivity)getActivity()).setContentFragment(action, intent.getExtras());
			}

			// Are we set up to restart or not?
			if (restartable)
			{
				// If restartable and this activity is not finished, then finish
				if (getActivity().isFinishing() == false)
					getActivity().finish();

				// Restartable, do not abort the broadcast
				return false;
			}

			// Not restartable, abort the broadcast
			return true;
		}
	}

	/**
	 * Send a broadcast requesting action. If there are no local BroadcastReceivers which pick up this intent,
	 * then the Intent will be given the default listener.
	 *
	 * @param context - the context to use
	 * @param activity - the new activity class to launch
	 * @param action - the action, or fragment canonical name to open
	 * @param restartable - should the default activity restart when changing panels
	 * @param extras - the extras to pass along
	 * @param defaultBroadcastReceiver - the broadcast receiver we are to start as part of the ordered broadcast
	 */
	public static void startOrderedBroadcast(Context context,
			String activity, String action,
			boolean restartable, Bundle extras,
			BroadcastReceiver defaultBroadcastReceiver)
	{
		Intent newIntent = new Intent(ORDERED_BROADCAST_RECEIVER);
		BundleUtils.addActionToBundle(extras, action);
		BundleUtils.addActivityToBundle(extras, activity);
		BundleUtils.addRestartFlagToBundle(extras, restartable);
		newIntent.putExtras(extras);
		// Put after the caller's extras so a same-named key in them cannot replace the token.
		newIntent.putExtra(BROADCAST_TOKEN_EXTRA, BROADCAST_TOKEN);
		// Limits delivery to receivers in this application's package.
		newIntent.setPackage(context.getPackageName());
		Log.i("BroadcastFragment", "startOrderedBroadcast(Activity: " + activity + ", Action: " + action + ", Restart: " + restartable);
		// The result code starts at RESULT_OK and only changes if a receiver aborts.
		context.sendOrderedBroadcast(newIntent, null, defaultBroadcastReceiver, null, Activity.RESULT_OK, null, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static listener sees each instance after the superclass onCreate has run.
		if (mListener != null)
			mListener.onCreate(this);
	}
}
