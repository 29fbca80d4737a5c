/*
 * Closes the hosting activity once the native connection is lost. While the fragment is resumed, a
 * callback is registered with Native that shows a toast and finishes the activity through
 * mHandler. On resume, Native.isConnected is also checked so that a link already down is caught at
 * once. Pause clears the callback.
 */
package com.zalmetix.assistant.fragment;

import android.util.Log;
import android.widget.Toast;

import com.zalmetix.assistant.R;
import com.zalmetix.assistant.cpp.Native;
import com.zalmetix.assistant.cpp.Notifiable;
import com.zalmetix.library.common.fragment.ContentFragment;

public abstract class ConnectedFragment extends ContentFragment
{
	/**
	 * Every notification is treated as a disconnect, whatever its codes, and exceptions are logged
	 * so that they are not thrown back to whoever calls onNotification.
	 */
	Notifiable mDisconnectNotifiable = new Notifiable()
	{
		@Override
		public void onNotification(int notification, int errorCode, int context, int extra)
		{
			try
			{
				onDisconnected();
			}
			catch (Exception e)
			{
				Log.e("DisconnectNotifiable", e.getLocalizedMessage());
			}
		}
	};

	@Override
	public void onResume()
	{
		super.onResume();
		try
		{
			// The callback is registered before isConnected is read, so a drop that happens just
			// after the check still reaches onDisconnected.
			Native.setDisconnectNotification(mDisconnectNotifiable);
			if (!Native.isConnected)
			{
				onDisconnected();
				getActivity().finish();
			}
		}
		catch (Exception e)
		{
			Log.e(getLoggingName(), e.getLocalizedMessage());
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		try
		{
			// Make sure no disconnect event comes through after we have left.
			Native.setDisconnectNotification(null);
		}
		catch (Exception e)
		{
			Log.e(getLoggingName(), e.getLocalizedMessage());
		}
	}

	private void onDisconnected()
	{
		// Both the toast and finish run as a Runnable posted to mHandler instead of on the calling
		// thread.
		mHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				Toast.makeText(getActivity(), R.string.Disconnected, Toast.LENGTH_LONG).show();
				getActivity().finish();
			}
		});
	}
}
