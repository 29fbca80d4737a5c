/*
 * Asks whether to delete a tutor, naming its host in the message. On OK it hands the fragment's
 * own arguments back in the result, so the caller can tell which tutor to remove.
 */
package com.zalmetix.assistant.fragment.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalmetix.assistant.R;
import com.zalmetix.assistant.beans.Tutor;
import com.zalmetix.assistant.utils.BundleUtils;

public class ConfirmDeleteTutorDialogFragment extends ConfirmationDialogFragment {

	@Override
	protected String getTitleString(Context context) {
		return context.getResources().getString(R.string.Delete);
	}



	@Override
	protected void onOk() {
		Intent newIntent = new Intent();
		// Forwarding the arguments is the only difference from the base onOk, which returns an
		// empty intent.
		newIntent.putExtras(getArguments());
		getActivity().setResult(Activity.RESULT_OK,  newIntent);
		getActivity().finish();
	}



	@Override
	protected String getContentString(Context context) {
		Tutor tutor = BundleUtils.getTutorFromBundle(getArguments());
		return context.getResources().getString(R.string.Delete)+ " " + tutor.getHostname() + "? " +   context.getResources().getString(R.string.Areyousure);
	}

}
