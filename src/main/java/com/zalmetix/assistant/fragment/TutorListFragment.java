package com.zalmetix.assistant.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmetix.assistant.R;
import com.zalmetix.assistant.activity.SplashActivity;
import com.zalmetix.assistant.adapter.CheckableContextList;
import com.zalmetix.assistant.adapter.TutorAdapter;
import com.zalmetix.assistant.beans.Tutor;
import com.zalmetix.assistant.cpp.Native;
import com.zalmetix.assistant.cpp.Queuer;
import com.zalmetix.assistant.fragment.dialog.ConfirmDeleteTutorDialogFragment;
import com.zalmetix.assistant.fragment.dialog.ConnectingDialogFragment;
import com.zalmetix.assistant.fragment.dialog.SetDeviceNameDialogFragment;
import com.zalmetix.assistant.utils.BundleUtils;
import com.zalmetix.assistant.utils.RecentTutors;
import com.zalmetix.library.actionbar.ActionBar;
import com.zalmetix.library.actionbar.ActionBarIcon;
import com.zalmetix.library.common.activity.DialogActivity;
import com.zalmetix.library.common.activity.SinglePaneActivity;
import com.zalmetix.library.common.fragment.ContentFragment;
import com.zalmetix.library.view.LinearListView;

import java.util.ArrayList;

/**
 * Start screen: connect by address, port and password, or by picking a recent tutor. The settings
 * panel sets the device name.
 */
public class TutorListFragment extends ContentFragment {

	/**
	 * Request codes tell apart the dialog results handled in onActivityResult.
	 */
	private static final int REQUEST_CODE_CONFIRM_DELETE_TUTOR = 1;
	private static final int REQUEST_CODE_CONNECT = 2;
	private static final int REQUEST_CODE_SET_DEVICE_NAME = 3;

	private TutorAdapter mAdapter;

	private LinearListView recentConnections;
	private EditText connectTo;
	private EditText connectToPassword;
	private EditText connectToPort;

	private TextView connectToLabel;
	private TextView connectToPortLabel;
	private View recentConnectionsContainer;

	private ActionBarIcon mActionIconSettings;
	private CheckableContextList mSettingsAdapter;

	@Override
	protected void populateActionBar(ActionBar actionBar) {
		super.populateActionBar(actionBar);

		mSettingsAdapter = new CheckableContextList(new String[] { getResources().getString(R.string.DisplayName) });

		mActionIconSettings = new ActionBarIcon(R.drawable.ic_menu_settings, R.string.Settings, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleOverflowPanel();
			}
		});
		actionBar.addActionBarItem(mActionIconSettings);
	}

	@Override
	protected View getContentView(LayoutInflater inflater, Bundle savedInstanceState) {
		ViewGroup toReturn = (ViewGroup) inflater.inflate(R.layout.fragment_tutorlist, null);

		recentConnectionsContainer = toReturn.findViewById(R.id.recentConnectionContainer);
		connectTo = (EditText) toReturn.findViewById(R.id.connectTo);
		connectToPassword = (EditText) toReturn.findViewById(R.id.connectToPassword);
		connectToPort = (EditText) toReturn.findViewById(R.id.connectToPort);
		connectToPassword.setTransformationMethod(new PasswordTransformationMethod());
		connectToLabel = (TextView) toReturn.findViewById(R.id.connectToInnerLabel);
		connectToPortLabel = (TextView) toReturn.findViewById(R.id.connectToPortInnerLabel);

		/* Setup connect button. */
		LinearLayout connect = (LinearLayout) toReturn.findViewById(R.id.connect);
		connect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/* Check the info first. */
				if (validateConnectionDetails()) {
					String ip = connectTo.getText().toString();
					String port = connectToPort.getText().toString();
					String password = connectToPassword.getText().toString();

					startConnectActivityForResult(ip, port, password);
				}
			}
		});

		/* populate the showing tutor list. */
		mAdapter = new TutorAdapter();
		recentConnections = (LinearListView) toReturn.findViewById(R.id.recentConnections);
		recentConnections.setAdapter(mAdapter);
		recentConnections.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				/* Get the tutor. */
				Tutor tutor = (Tutor) mAdapter.getItem(index);

				/* We've got the tutor so it's time to connect. */
				startConnectActivityForResult(tutor.getIp(), String.valueOf(tutor.getPort()), tutor.getPassword());
			}
		});

		recentConnections.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				/*
				 * Pop up a dialog box confirming deletion. Get the tutor at
				 * position.
				 */
				Bundle bundle = BundleUtils.getBundleFromTutor((Tutor) mAdapter.getItem(position));

				Log.e("TutorList", "starting delete activity");

				Intent newIntent = new Intent(getActivity(), DialogActivity.class);
				newIntent.setAction(ConfirmDeleteTutorDialogFragment.class.getCanonicalName());
				newIntent.putExtras(bundle);
				// Started from the host activity. The request code identifies this result in
				// onActivityResult.
				getActivity().startActivityForResult(newIntent, REQUEST_CODE_CONFIRM_DELETE_TUTOR);

				// Returning true consumes the long click, so no item click follows it.
				return true;
			}
		});

		return toReturn;
	}

	@Override
	protected View getPanelView(LayoutInflater inflater, Bundle savedInstanceState) {
		View toReturn = inflater.inflate(R.layout.fragment_overflow, null);

		ListView listView = (ListView) toReturn.findViewById(R.id.listView);
		listView.setAdapter(mSettingsAdapter);

		// The panel has a single entry, so any click opens the device name dialog whatever the
		// position.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hideOverflowPanel();
				Intent newIntent = new Intent(getActivity(), DialogActivity.class);
				newIntent.setAction(SetDeviceNameDialogFragment.class.getCanonicalName());
				getActivity().startActivityForResult(newIntent, REQUEST_CODE_SET_DEVICE_NAME);
			}
		});

		return toReturn;
	}

	@Override
	public void onResume() {
		super.onResume();

		mAdapter.notifyDataSetChanged();
		// The list is refreshed first so the count is current. An empty list hides the whole
		// recent section.
		if (mAdapter.getCount() == 0) {
			recentConnectionsContainer.setVisibility(View.GONE);
		} else {
			recentConnectionsContainer.setVisibility(View.VISIBLE);
		}
	}

	private void startConnectActivityForResult(final String ip, final String port, final String password) {
		// Posts to the UI thread, or runs at once when already on it.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent newIntent = new Intent(getActivity(), DialogActivity.class);
				newIntent.putExtras(BundleUtils.addTutorToBundle(ip, port, password));
				newIntent.setAction(ConnectingDialogFragment.class.getCanonicalName());
				getActivity().startActivityForResult(newIntent, REQUEST_CODE_CONNECT);
			}
		});
	}

	/**
	 * Both checks always run, so both labels are recoloured on one click. The address only has to
	 * be non-empty. The port only has to parse as an int: "-1" or "70000" pass, while empty text,
	 * spaces or non-digits fail.
	 */
	private boolean validateConnectionDetails() {
		boolean passed = true;
		/*
		 * If the IP is empty we should color the label red, otherwise we should
		 * color it back to black.
		 */
		if (connectTo.getText().toString().equals("")) {
			connectToLabel.setTextColor(Color.RED);
			passed = false;
		} else {
			connectToLabel.setTextColor(Color.BLACK);
		}
		/*
		 * If the port is invalid we need to set the color to red. Reset
		 * otherwise.
		 */
		try {

			Integer.parseInt(connectToPort.getText().toString());
			connectToPortLabel.setTextColor(Color.BLACK);

		} catch (Exception e) {
			connectToPortLabel.setTextColor(Color.RED);
			passed = false;
		}

		return passed;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_CONNECT) {
			if (resultCode == Activity.RESULT_OK) {
				/* Start the next screen. */
				Intent newIntent = new Intent(getActivity(), SinglePaneActivity.class);
				// The request queue is emptied before the student list opens. Then an empty list
				// is queued in the standard format.
				Queuer.clearScreenshotRequestQueue();
				Queuer.queScreenshotRequests(new ArrayList<String>(), Native.standardImageFormat);
				newIntent.setAction(StudentListFragment.class.getCanonicalName());
				startActivity(newIntent);
			}
		} else if (requestCode == REQUEST_CODE_SET_DEVICE_NAME) {
			if (resultCode == Activity.RESULT_OK) {
				String deviceName = BundleUtils.getDeviceNameFromIntent(data);
				// Stored privately in the splash screen's preferences. commit writes synchronously
				// before the name is handed to Native.
				getActivity().getSharedPreferences(SplashActivity.PREFERENCES, Context.MODE_PRIVATE).edit().putString(SplashActivity.PREFERENCES_USER_NAME, deviceName).commit();
				Native.SetDeviceId(deviceName);
			}
		} else if (requestCode == REQUEST_CODE_CONFIRM_DELETE_TUTOR) {
			/*
			 * If the user canceled we don't have to do anything. We should do
			 * nothing as well if the dialog was dismissed.
			 */
			if (resultCode == Activity.RESULT_OK) {
				Tutor toDelete = BundleUtils.getTutorFromBundle(data.getExtras());
				RecentTutors.deleteFromRecentTutors(toDelete);
				RecentTutors.saveTutors();
				// Only the list is refreshed here. The section's visibility is recomputed only in
				// onResume.
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
