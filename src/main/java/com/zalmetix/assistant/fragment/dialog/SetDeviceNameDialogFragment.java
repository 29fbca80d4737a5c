/*
 * Lets the user enter a device name, prefilled from the app's shared preferences, and returns it
 * in the result intent when OK is tapped. This fragment only reads the preference; storing the new
 * name is left to whoever receives the result.
 */
package com.zalmetix.assistant.fragment.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zalmetix.assistant.R;
import com.zalmetix.assistant.activity.SplashActivity;
import com.zalmetix.assistant.utils.BundleUtils;
import com.zalmetix.library.actionbar.ActionBar;
import com.zalmetix.library.actionbar.ActionBarIcon;
import com.zalmetix.library.common.fragment.ContentFragment;

public class SetDeviceNameDialogFragment extends ContentFragment {

	private EditText mDisplayNameEditText;

	@Override
	protected void populateActionBar(ActionBar actionBar) {
		super.populateActionBar(actionBar);
		actionBar.addActionBarItem(new ActionBarIcon(R.drawable.ic_menu_ok, R.string.Ok, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String displayName = mDisplayNameEditText.getText().toString();
				// With an empty field OK does nothing and the dialog stays open; there is no
				// cancel button here.
				if (!displayName.equals("")) {
					getActivity().setResult(Activity.RESULT_OK,  BundleUtils.getIntentFromDeviceName(displayName));
					getActivity().finish();
				}
			}
		}));
	}

	@Override
	protected View getContentView(LayoutInflater inflater, Bundle savedInstanceState) {
		View toReturn = inflater.inflate(R.layout.dialog_set_device_name,  null);
		String deviceName = getActivity().getSharedPreferences(SplashActivity.PREFERENCES, Context.MODE_PRIVATE).getString(SplashActivity.PREFERENCES_USER_NAME, "");
		mDisplayNameEditText = (EditText)toReturn.findViewById(R.id.displayNameEditText);
		mDisplayNameEditText.setText(deviceName);
		return toReturn;
	}
}
