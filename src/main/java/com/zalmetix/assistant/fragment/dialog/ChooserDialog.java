/*
 * Shows a list of choices as a full-screen dialog and returns the tapped row's position to the
 * hosting activity as its result. The list comes from the static adapter and the title from the
 * fragment arguments. Any exit other than a tap ends with a canceled result.
 */
package com.zalmetix.assistant.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.zalmetix.assistant.R;
import com.zalmetix.assistant.cpp.Native;
import com.zalmetix.assistant.utils.BundleUtils;
import com.zalmetix.library.actionbar.ActionBar;
import com.zalmetix.library.common.fragment.ContentFragment;
import com.zalmetix.library.view.LinearListView;

public class ChooserDialog extends ContentFragment {

	/**
	 * Static and shared by every instance, so the caller must assign it before the content view is
	 * built; if it is still null, the list gets no adapter.
	 */
	public static BaseAdapter mAdapter = null;

	@Override
	protected void populateActionBar(ActionBar actionBar) {
		super.populateActionBar(actionBar);
		actionBar.setTitle(BundleUtils.getStringFromBundle(getArguments()));
		// Setting the canceled result this early means a back press or any other exit reports
		// canceled unless a row is tapped first.
		getActivity().setResult(Activity.RESULT_CANCELED);
	}

	@Override
	protected View getContentView(LayoutInflater inflater, Bundle savedInstanceState) {
		View toReturn = inflater.inflate(R.layout.component_dropdown_contents, null);

		toReturn.findViewById(R.id.title).setVisibility(View.GONE);

		LinearListView listView = (LinearListView)toReturn.findViewById(R.id.listview);

		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				getActivity().setResult(Activity.RESULT_OK, BundleUtils.getIntentFromInt(position));
				getActivity().finish();
			}
		});

		return toReturn;

	}

	@Override
	protected boolean isLoggingEnabled() {
		return true;
	}

	@Override
	public void onPause() {
		Native.Log.w("Chooser", "onPause");
		super.onPause();
		// Pausing always closes the chooser, so it never survives leaving the screen; a failure
		// here, such as getActivity() returning null after detach, is only logged.
		try {
			getActivity().setResult(Activity.RESULT_CANCELED);
			getActivity().finish();
		} catch ( Exception e ) {
			Native.Log.w("Chooser", e.getMessage());
		}
	}

}
