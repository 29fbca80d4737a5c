package com.zalmetix.library.common.adapter;

import android.os.Handler;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.zalmetix.library.R;

import java.util.ArrayList;

/**
 * Selection is stored as tokens from getItemAsToken, not as positions. Outside multi-select mode,
 * a new selection replaces any existing one.
 */
public abstract class MultiSelectAdapter extends BaseAdapter {

	protected Handler mHandler;

	private ArrayList<Integer> mSelectedItems = new ArrayList<Integer>();

	private OnSelectionChangedListener mSelectionListener;

	private OnNotifyDataSetChangedListener mNotifyListener;

	private int mSelectedIndex = -1;

	public interface OnSelectionChangedListener {
		public void onSomethingSelected();

		public void onNothingSelected();
	}

	public interface OnNotifyDataSetChangedListener {
		public void onNotifyDataSetChanged();
	}

	public class SelectingOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			toggleSelectedIndex(position);
		}

	}

	public class SelectingOnItemLongClickListener implements
			AdapterView.OnItemLongClickListener {

		private AbsListView mListView;

		public SelectingOnItemLongClickListener(AbsListView view) {
			mListView = view;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (mListView != null) {
				mListView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
			}
			if (isMultiSelectActive()) {
				// Multiselect is already active, so just toggle the selected
				// state of this item
				toggleSelectedIndex(position);
			} else {
				// A long press on the item that is already selected keeps that selection and only
				// switches on multi-select.
				if (isTokenSelected(getItemAsToken(getItem(position)))) {
					// This item is already selected, but multi-select isn't
					// active
					// Enter multi-select mode
					setMultiSelectActive();
					// Redraw the view
					notifyDataSetChangedSafe();
				} else {
					// Multiselect isn't active, so we'll enable it
					setMultiSelectActive();

					// We'll also select the first item
					toggleSelectedIndex(position);
				}
			}
			return true;
		}
	}

	protected MultiSelectAdapter(Handler handler) {
		mHandler = handler;
	}

	protected void performMultiSelectEffect(int identifier, View toReturn) {
		// Dashed border for unselected rows in multi-select mode, solid border for selected rows
		// in either mode, transparent otherwise.
		if (isMultiSelectActive() && !getSelectedItems().contains(identifier)) {
			// We're in multiselect mode, but this item isn't selected
			toReturn.setBackgroundResource(R.drawable.shape_square_secondarydash_border);

		} else if (getSelectedItems().contains(identifier)) {
			toReturn.setBackgroundResource(R.drawable.shape_square_secondarysolid_border_transparentteriary_fill);

		} else {
			toReturn.setBackgroundResource(android.R.color.transparent);
		}
	}

	public abstract Integer getItemAsToken(Object object);

	public ArrayList<Integer> getSelectedItems() {
		return mSelectedItems;
	}

	public int[] getSelectedItemsAsIntArray() {
		int[] toReturn = new int[getSelectedItems().size()];
		for (int i = 0; i < getSelectedItems().size(); i++) {
			toReturn[i] = getSelectedItems().get(i);
		}
		return toReturn;
	}

	public void clearSelections() {
		// Replaces the list rather than clearing it, so lists already returned by getSelectedItems
		// keep their old contents.
		mSelectedItems = new ArrayList<Integer>();
		mMultiSelectActive = false;
		mSelectedIndex = -1;
	}

	private boolean mMultiSelectActive = false;

	public void removeItemAtIndex(int index) {
		removeItem(getItemAsToken(getItem(index)));
		if (getSelectedItems().size() == 0) {
			mMultiSelectActive = false;
		}
	}

	public void addItem(int... identifier) {
		for (Integer identifierInt : identifier) {
			getSelectedItems().add(identifierInt);
		}
	}

	public void removeItem(int... identifier) {
		for (Integer identifierInt : identifier) {
			// identifierInt is boxed, so this is remove(Object): it removes by value, not by
			// index.
			getSelectedItems().remove(identifierInt);
		}
		if (getSelectedItems().size() == 0) {
			mMultiSelectActive = false;
		}
	}

	public void removeItem(ArrayList<Integer> identifier) {
		getSelectedItems().removeAll(identifier);
		// Unlike the varargs version, this always switches multi-select off, even when items
		// remain.
		mMultiSelectActive = false;
	}

	public boolean isTokenSelected(int token) {
		return getSelectedItems().contains(token);
	}

	/**
	 * Toggle the selection of the item at the specified index and redraw.
	 */
	public void toggleSelectedIndex(int index) {
		Integer indexToken = getItemAsToken(getItem(index));
		// In single mode, tapping the selected item clears everything. In multi mode it removes
		// only that token, and multi-select ends with the last one.
		if (isTokenSelected(indexToken)) {
			if (mMultiSelectActive) {
				// We're in multiselect mode, so toggle the selection
				removeItem(indexToken);
			} else {
				clearSelections();
			}
		} else {
			if (!mMultiSelectActive) {
				// Remove all other selections if this is single select mode
				clearSelections();
			}
			// Add the new selection and set the *selected* index
			mSelectedIndex = index;
			addItem(indexToken);
		}
		notifyDataSetChangedSafe();
	}

	/**
	 * Get the index of the selected item. <br>
	 * <br>
	 * <strong>NB</strong> This is only really useful where you don't have
	 * multi-select active.
	 */
	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	public boolean isMultiSelectActive() {
		return mMultiSelectActive;
	}

	public void setMultiSelectActive() {
		mMultiSelectActive = true;
	}

	public void addOnNotifyDataSetChangedListener(
			OnNotifyDataSetChangedListener listener) {
		mNotifyListener = listener;
	}

	public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
		mSelectionListener = listener;
	}

	public void notifyDataSetChangedSafe() {
		// The refresh is posted so that notifyDataSetChanged runs on the handler's thread. The
		// lock covers only the post.
		synchronized (this) {
			mHandler.post(new Runnable() {
				public void run() {
					notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (mNotifyListener != null) {
			mNotifyListener.onNotifyDataSetChanged();
		}
		// The selection listener is called on every redraw, not only when the selection changes.
		if (mSelectionListener != null) {
			if (getSelectedItems().size() > 0) {
				mSelectionListener.onSomethingSelected();
			} else {
				mSelectionListener.onNothingSelected();
			}
		}
	}

}
