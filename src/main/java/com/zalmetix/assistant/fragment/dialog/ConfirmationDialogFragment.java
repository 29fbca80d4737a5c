/*
 * Base for the yes/no dialogs: OK goes on the right of the action bar and Cancel on the left. The
 * title and the single text view are filled from two abstract strings. Each button finishes the
 * activity with RESULT_OK or RESULT_CANCELED. Subclasses supply the strings and may override onOk
 * or onCancel to attach data to the result.
 */
package com.zalmetix.assistant.fragment.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmetix.assistant.R;
import com.zalmetix.library.actionbar.ActionBar;
import com.zalmetix.library.actionbar.ActionBarIcon;
import com.zalmetix.library.common.fragment.ContentFragment;

abstract class ConfirmationDialogFragment extends ContentFragment {

	@Override
	protected void populateActionBar(ActionBar actionBar) {
		super.populateActionBar(actionBar);
		actionBar.addActionBarItem(new ActionBarIcon(R.drawable.ic_menu_ok, R.string.Ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOk();
			}
		}));

		actionBar.addActionBarItemLeft(new ActionBarIcon(R.drawable.ic_menu_close_clear_cancel, R.string.Cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancel();
			}
		}));

		actionBar.setTitle(getTitleString(getActivity()));
	}

	/**
	 * Both results carry an empty intent rather than null, so a caller reading extras gets an
	 * intent that simply has none.
	 */
	protected void onOk() {
		getActivity().setResult(Activity.RESULT_OK,  new Intent());
		getActivity().finish();
	}

	protected void onCancel() {
		getActivity().setResult(Activity.RESULT_CANCELED,  new Intent());
		getActivity().finish();
	}

	@Override
	protected View getContentView(LayoutInflater inflater, Bundle savedInstanceState) {
		ViewGroup toReturn = (ViewGroup) inflater.inflate(R.layout.dialog_confirmation,  null);
		TextView content = (TextView)toReturn.findViewById(R.id.content);

		content.setText(getContentString(getActivity()));

		return toReturn;
	}


	protected abstract String getTitleString(Context context);

	protected abstract String getContentString(Context context);

}
