/*
 * Confirmation for logging students out; it sets no title text, so the content line, the logout
 * prompt followed by are-you-sure, carries the whole question.
 */
package com.zalmetix.assistant.fragment.dialog;

import android.content.Context;

import com.zalmetix.assistant.R;

public class ConfirmLogoutDialogFragment extends ConfirmationDialogFragment {

	@Override
	protected String getTitleString(Context context) {
		return "";
	}



	@Override
	protected String getContentString(Context context) {
		return
				context.getResources().getString(R.string.Logoutstudents) + ". "+ context.getResources().getString(R.string.Areyousure);
	}

}
