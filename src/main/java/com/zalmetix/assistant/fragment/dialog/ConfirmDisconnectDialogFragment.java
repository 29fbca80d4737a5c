/*
 * Confirmation for disconnecting: the disconnect title and a bare are-you-sure question, with the
 * base OK and Cancel handling unchanged.
 */
package com.zalmetix.assistant.fragment.dialog;

import android.content.Context;

import com.zalmetix.assistant.R;

public class ConfirmDisconnectDialogFragment extends ConfirmationDialogFragment {

	@Override
	protected String getTitleString(Context context) {
		return context.getResources().getString(R.string.Disconnect);
	}



	@Override
	protected String getContentString(Context context) {
		return context.getResources().getString(R.string.Areyousure);
	}

}
