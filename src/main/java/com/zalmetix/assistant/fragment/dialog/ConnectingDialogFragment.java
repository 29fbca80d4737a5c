/*
 * Connects to a tutor in the background while showing "connecting to" plus its IP, then closes
 * with the outcome. After layout, a worker thread checks the shared Native.isConnected flag. If a
 * session is open it disconnects first, and the disconnect callback re-runs that check, so the
 * connect follows once the flag reads false. The connect callback, registered on each resume and
 * cleared on pause, saves the tutor as recent on success or toasts on failure.
 */
package com.zalmetix.assistant.fragment.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmetix.assistant.R;
import com.zalmetix.assistant.beans.Tutor;
import com.zalmetix.assistant.cpp.Native;
import com.zalmetix.assistant.cpp.Notifiable;
import com.zalmetix.assistant.utils.BundleUtils;
import com.zalmetix.assistant.utils.RecentTutors;
import com.zalmetix.library.actionbar.ActionBar;
import com.zalmetix.library.actionbar.ActionBarIcon;
import com.zalmetix.library.common.fragment.ContentFragment;

public class ConnectingDialogFragment extends ContentFragment {

	public static final String BUNDLE_DATA_REASON = "dataReason";
	private Tutor mTutor;
	/**
	 * Created in getContentView on the thread building the view, so the failure toast posted from
	 * the callback runs there.
	 */
	private Handler mHandler;


	private Notifiable mDisconnectNotifiable = new Notifiable() {

		@Override
		public void onNotification(int notification, int error, int context, int extra) {
			// Passing null sends control back through the first-launch branch of onLayoutFinished
			// to re-check the connection state.
			onLayoutFinished(null);
		}
	};

	private Native.ConnectNotifiable mConnectNotifiable = new Native.ConnectNotifiable() {

		@Override
		public void onNotification(int notification, int error, int context, int extra, String hostname) {
			android.util.Log.e("ConnectDialogFragment", notification + ", " + error + ", " + context + ", " + extra + ", " + hostname);
			try {
				// Only NOTIFICATION_CONNECT is acted on; the others are only logged.
				if ( notification ==  Native.NOTIFICATION_CONNECT ) {
					if ( extra == Native.EXTRA_CONNECT_SUCCESS ) { //If I've connected
						// The hostname reported by the native side replaces the tutor's own before
						// it is saved.
						mTutor.setHostname(hostname);
						RecentTutors.addToRecentTutors(mTutor);
						RecentTutors.saveTutors();
						getActivity().setResult(Activity.RESULT_OK,  new Intent());
						getActivity().finish();
					} else {
						//The connection failed, so tell the user and close
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								try {
									Toast.makeText(getActivity(), R.string.ConnectiontoTutorfailed, Toast.LENGTH_LONG).show();
								} catch ( Exception e ) {

								}
							}
						});
						getActivity().finish();
					}

				}
			} catch( Exception e ) {
				Log.e("ConnectDialogFragment","Connect notification threw Exception: "+ e.getMessage());
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void populateActionBar(ActionBar actionBar) {
		super.populateActionBar(actionBar);

		actionBar.addActionBarItemLeft(new ActionBarIcon(R.drawable.ic_menu_close_clear_cancel, R.string.Cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The disconnect runs on its own thread with no callback, while the canceled
				// result is set at once with the cancel label under BUNDLE_DATA_REASON.
				new Thread() {
					@Override
					public void run() {
						Native.DisconnectFromAssistantService(null);
					}
				}.start();
				Intent toReturnData =  new Intent();
				toReturnData.putExtra(BUNDLE_DATA_REASON, getResources().getString(R.string.Cancel));
				getActivity().setResult(Activity.RESULT_CANCELED,  toReturnData);
				getActivity().finish();
			}
		}));
	}

	@Override
	protected View getContentView(LayoutInflater inflater, Bundle savedInstanceState) {
		ViewGroup toReturn = (ViewGroup) inflater.inflate(R.layout.dialog_confirmation,  null);
		mHandler = new Handler();
		mTutor = BundleUtils.getTutorFromBundle(getArguments());

		TextView content = (TextView)toReturn.findViewById(R.id.content);

		try {
			String connectTo = getResources().getString(R.string.ConnectingtoColon);
			connectTo += mTutor.getIp();

			content.setText(connectTo);
		} catch ( NullPointerException e ) {
			getActivity().setResult(Activity.RESULT_CANCELED,  new Intent());
			getActivity().finish();
		}

		return toReturn;
	}

	@Override
	protected void onLayoutFinished(final Bundle savedInstanceState) {
		// Runs only on a fresh start, so a fragment recreated from saved state starts no second
		// connect.
		if ( savedInstanceState == null ) {
			new Thread() {
				@Override
				public void run() {
					if ( Native.isConnected ) {
						Native.DisconnectFromAssistantService(mDisconnectNotifiable);
					} else {
						Native.ConnectToAssistantService(mTutor, mConnectNotifiable);
					}
				}
			}.start();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Native.setConnectNotifiable(mConnectNotifiable);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both callbacks are cleared while paused.
		Native.setDisconnectNotification(null);
		Native.setConnectNotifiable(null);
	}
}
