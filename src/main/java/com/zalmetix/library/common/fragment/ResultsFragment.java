package com.zalmetix.library.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zalmetix.decatur.log.Log;
import com.zalmetix.library.R;
import com.zalmetix.library.actionbar.ActionBar;
import com.zalmetix.library.common.adapter.MultiSelectAdapter;
import com.zalmetix.library.common.util.ActivityUtils;
import com.zalmetix.library.common.util.BundleUtils;
import com.zalmetix.library.view.SlidingDrawer;

/**
 * This fragment is the super class for all result views. It keeps track of the MultiSelectAdapter
 * and loads the generic layout for it.
 *
 */
public abstract class ResultsFragment extends ContentFragment {
	
	/** Panel that slides out with actions you can take on the selected results */
	protected SlidingDrawer mResultActionPanel;
	
	/** Key used internally to store the selection when creating and saving the instance */
	private static final String SELECTED_RESULT = "selectedResult";
	
	/** static Adapter that is being used, so other screens can get at it */
	private static MultiSelectAdapter mStaticAdapter;
	
	/** The Adapter that backs up this view */
	protected MultiSelectAdapter mAdapter;
	
	/** Our resultGrid that uses the adapter */
	protected GridView mGridView;
	
	/** Our minimum item width, used to resize columns. */
	protected int mMinimumItemWidth;
	
	@Override
	protected void populateActionBar(ActionBar aBar)
	{
		// Calls super first, so the flag ContentFragment checks is set even if getAdapter throws.
		super.populateActionBar(aBar);
		
		try
		{
			// Get the Adapter from the subclass implementation
			mAdapter = getAdapter();
		} catch (Exception e)
		{
			Log.e(e);
			// On failure mAdapter stays null. The finishing activity makes ContentFragment skip
			// getContentView, which dereferences mAdapter.
			getActivity().finish();
		}
	}
	
	/**
	 * Initializes the action panel, Adapter and Adapter View
	 */
	@Override
	protected View getContentView(LayoutInflater inflater, Bundle savedInstanceState) {
		ViewGroup toReturn = (ViewGroup)inflater.inflate(R.layout.fragment_search_results, null);
		
		mResultActionPanel = (SlidingDrawer)toReturn.findViewById(R.id.drawer);
		mGridView = (GridView)toReturn.findViewById(R.id.resultsGrid);
		// Lower bound used by resetNumColumnns: columns = view width / this value, by integer
		// division. If it comes to 450 px and the view is 1080 px wide, 1080 / 450 = 2 columns.
		mMinimumItemWidth = ActivityUtils.getPixelsFromDp(getActivity(), 150);

		mResultActionPanel.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			
			// An open drawer with no selection closes again; otherwise the grid scrolls to the
			// selected index.
			@Override
			public void onDrawerOpened() {
				// Don't leave it open if there's nothing selected
				if (mAdapter.getSelectedItems().size() == 0)
					closeActionPanel();
				else
					mGridView.setSelection(mAdapter.getSelectedIndex());
			}
		});
		mResultActionPanel.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			
			// Together with the open listener, this ties the drawer to the selection: it cannot
			// stay closed while anything is selected.
			@Override
			public void onDrawerClosed() {
				// Keep it open while something is selected
				if (mAdapter.getSelectedItems().size() > 0)
					openActionPanel();
			}
		});
		
		// If there was no saved instance state, and this fragment was called with arguments, then unpack those as it'll
		// be the last selected
		if (savedInstanceState == null && getArguments() != null)
		{
			// Arguments supply the selection only on first creation; a real saved state takes
			// precedence.
			savedInstanceState = BundleUtils.getSavedInstanceStateFromBundle(getArguments());
		}
		
		mGridView.setOnItemClickListener(mAdapter.new SelectingOnItemClickListener());
		mGridView.setOnItemLongClickListener(mAdapter.new SelectingOnItemLongClickListener(mGridView));
		mGridView.setAdapter(mAdapter);
		
		// The resource column counts apply until resetNumColumnns runs after layout.
		if (ActivityUtils.isLandscape(getActivity()))
			mGridView.setNumColumns(getResources().getInteger(R.integer.large_icon_columns_horizontal));
		else
			mGridView.setNumColumns(getResources().getInteger(R.integer.large_icon_columns_portrait));
		
		// If we saved the selection sometime, select them
		if (savedInstanceState != null)
		{
			// A missing or empty array leaves the selection unchanged.
			int[] lastSelectedTokens = savedInstanceState.getIntArray(SELECTED_RESULT);
			if (lastSelectedTokens != null && lastSelectedTokens.length > 0)
				mAdapter.addItem(lastSelectedTokens);
		}
		
		return toReturn;
	}
	
	/**
	 * Notified from {@link LoggingFragment} that we can get everything from {@link ContentFragment#getView()}
	 */
	@Override
	protected void onLayoutFinished(Bundle aSavedInstance)
	{
		// make sure the superclass runs
		super.onLayoutFinished(aSavedInstance);
		
		// onLayoutFinished is called on a background thread, so the grid change is posted to the
		// UI thread handler.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// If the window size was changed, resize when we get back
				try
				{
					resetNumColumnns();
				} catch (NullPointerException e)
				{ }
			}
		});
		
		
	}
	
	/**
	 * Reset the number of columns to show correctly.
	 */
	protected void resetNumColumnns()
	{
		try {
			// A NullPointerException, such as when the view is gone, is swallowed and the current
			// column count is kept.
			mGridView.setNumColumns(getView().getWidth() / mMinimumItemWidth);
		} catch (NullPointerException e)
		{ }
	}
	
	/**
	 * Add our OnSelectionChangedListener to expose the panel
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// The adapter may be missing if the subclass failed to provide it
		if (mAdapter != null)
		{
			// Make sure someone hasnt done anything to our adapter and taken it without us knowing.
			mAdapter.notifyDataSetChangedSafe();
		
			// Set a listener on our AdapterView that will change
			// the panel if something was selected or deselected.
			mAdapter.setOnSelectionChangedListener(new MultiSelectAdapter.OnSelectionChangedListener() {
				
				@Override
				public void onSomethingSelected() {
					openActionPanel();
				}
				
				@Override
				public void onNothingSelected() {
					closeActionPanel();
				}
			});
			
			// Open the panel if we have something selected.
			if (mAdapter.getSelectedItems().size() > 0)
				openActionPanel();
			
			// Save the adapter so other screens can get at it
			mStaticAdapter = mAdapter;
		}
		

		
		// Resize the adapter
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				try
				{
					// Posted so it runs after onResume returns rather than during it.
					resetNumColumnns();
				} catch (NullPointerException e)
				{ }
			}
		});
		
	}
	
	/**
	 * Clear the static adapter.
	 */
	@Override
	public void onPause() {
		// getStaticAdapter is non-null only while a ResultsFragment with an adapter is resumed.
		super.onPause();
		
		// Get rid of the adapter, to preserve memory
		mStaticAdapter = null;
	}
	
	/**
	 * Save the Selection
	 */
	public void onSaveInstanceState(Bundle aSavedState) {
		super.onSaveInstanceState(aSavedState);
		
		if (mAdapter != null)
		{
			// Assumes the selected items are Integers; any other type throws ClassCastException
			// here.
			int[] array = new int[mAdapter.getSelectedItems().size()];
			for (int i = 0; i < array.length; i++)
				array[i] = mAdapter.getSelectedItems().get(i);
			
			aSavedState.putIntArray(SELECTED_RESULT, array);
		}
	}
	
	
	/** Subclass implement to get the Adapter for this ResultsFragment */
	public abstract MultiSelectAdapter getAdapter();
	
	/**
	 * Open the action panel
	 */
	protected void openActionPanel()
	{
		// The guard avoids restarting the animation when the drawer is already in that state,
		// which the drawer listeners can trigger.
		if (!mResultActionPanel.isOpened())
			mResultActionPanel.animateOpen();
	}
	
	/**
	 * Close the action panel
	 */
	protected void closeActionPanel()
	{
		if (mResultActionPanel.isOpened())
			mResultActionPanel.animateClose();
	}
	
	/**
	 * Return the static adapter so other screens can get at the results of a search
	 * @return the adapter of the resumed ResultsFragment, or null
	 */
	public static MultiSelectAdapter getStaticAdapter()
	{
		// Returns null when no ResultsFragment is resumed.
		return mStaticAdapter;
	}

}
