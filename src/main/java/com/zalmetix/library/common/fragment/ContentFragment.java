package com.zalmetix.library.common.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalmetix.library.R;
import com.zalmetix.library.actionbar.ActionBar;
import com.zalmetix.library.common.activity.AbstractPaneActivity;
import com.zalmetix.library.common.util.ActivityUtils;
import com.zalmetix.library.view.SlidingDrawer;

/**
 * This is the main fragment for the Content of the application.
 * 
 * It contains an action bar, a content view, and an overflow panel which slides in
 * with an optional panel view.
 */
public abstract class ContentFragment extends LoggingFragment {
	
	/** Action Bar for this fragment */
	private ActionBar mActionBar;
	
	/** Boolean to internally flag when the actionbar was populated. This way if your subclass doesn't call the super, we throw an error */
	private boolean populateCalled = false;
	
	/** Boolean to internally flag when the actionbar view was created. This way if your subclass doesn't call the super, we throw an error */
	private boolean onCreateActionCalled = false;
	
	/** The sliding drawer which handles pulling in the Overflow panel for the menu. */
	private SlidingDrawer mOverFlowPanel;
	
	/** Container for the actionbar */
	private FrameLayout mActionBarContainer;
	
	/** Handler for the thread, used to post runnables that go onto the end of the message queue.*/
	protected Handler mHandler;

	
	/**
	 * Navigate backwards
	 */
	protected View.OnClickListener mOnCancelClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Hide the keyboard before leaving so it does not stay up over the previous pane.
			hideKeyboard();
			
			((AbstractPaneActivity)getCustomActivity()).goBack();
		}
	};
	
	/**
	 * Override this method to hook into the keyboard hiding
	 */
	protected void hideKeyboard()
	{
		ActivityUtils.hideKeyboard(getCustomActivity());
	}
	
	/**
	 * Move back one Fragment
	 */
	protected void goBack()
	{
		hideKeyboard();
		((AbstractPaneActivity)getCustomActivity()).goBack();
	}
	
	
	/**
	 * See {@link ActionBar}
	 */
	protected void populateActionBar(ActionBar aBar)
	{
		// Sets the flag that onCreateView checks, so overrides must call super. The flag is never
		// cleared, so only the first view creation of an instance can detect a missing call.
		populateCalled = true;
	}
	
	/**
	 * See {@link ActionBar}
	 */
	protected void onCreateActionBarView(ActionBar anActionBar)
	{
		// Same rule as populateActionBar, for the check made after onCreateActionBarView.
		onCreateActionCalled = true;
	}
	
	/**
	 * Override to handle the panel view that can be overflown
	 * This method is called from onCreateView()
	 */
	protected View getPanelView(LayoutInflater inflater, Bundle bundle)
	{
		return null;
	}
	
	/**
	 * Override this to populate the content of this fragment.
	 * Called by onCreateView()
	 * 
	 */
	protected abstract View getContentView(LayoutInflater inflater, Bundle bundle);

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Created on the thread calling onCreate, normally the UI thread, so runnables posted to
		// it run there. Background callbacks such as onLayoutFinished use it to touch views.
		mHandler = new Handler();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Inflated without a parent; the fragment manager attaches the returned view.
		ViewGroup toReturn = (ViewGroup)inflater.inflate(R.layout.fragment_content, null);
		toReturn.findViewById(R.id.fragmentContentParent).setBackgroundResource(getBackgroundResID());
		mOverFlowPanel = (SlidingDrawer)toReturn.findViewById(R.id.overflowPanel);
		mActionBarContainer = (FrameLayout)toReturn.findViewById(R.id.actionBar);
		FrameLayout content = (FrameLayout)toReturn.findViewById(R.id.pane);
		FrameLayout panel = (FrameLayout)toReturn.findViewById(R.id.panelContent);
		
		// Set up the ActionBar object
		mActionBar = new ActionBar(getCustomActivity());
		// Runs before any view is made. A subclass may finish the activity here (ResultsFragment
		// does when its adapter fails), which is why finishing is checked again after each hook
		// below.
		populateActionBar(mActionBar);
		
		// Check that the populate method was called properly
		if (!populateCalled)
			throw new RuntimeException("Super not called - populateActionBar()");
		
		// Inflate the views, stopping if the activity is finishing
		if (getActivity() == null || getActivity().isFinishing() == false)
		{
			View actionBarView = mActionBar.onCreateView(inflater, null, savedInstanceState);
			// If the activity finished during a hook, the remaining steps are skipped and the bare
			// layout is returned with empty containers. A null activity does not stop inflation.
			if (getActivity() == null || getActivity().isFinishing() == false)
			{
				onCreateActionBarView(mActionBar);
				
				// Check that the onCreateActionBarView method was called properly
				if (!onCreateActionCalled)
					throw new RuntimeException("Super not called - onCreateActionBarView()");
				
				if (getActivity() == null || getActivity().isFinishing() == false)
				{
					View contentView = this.getContentView(inflater, savedInstanceState);
					
					if (getActivity() == null || getActivity().isFinishing() == false)
					{
						// The ActionBar object is still created and populated; only its container
						// is hidden.
						if (shouldShowActionbar() == false)
						{
							mActionBarContainer.setVisibility(View.GONE);
						} else {
							mActionBarContainer.addView(actionBarView, new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						}
						
						content.addView(contentView, new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						
						View panelContent = this.getPanelView(inflater, savedInstanceState);
						if (panelContent != null) 
						{
							panel.addView(panelContent, new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						} else {
							// With no panel view the drawer is hidden, but its listeners below are
							// still set.
							mOverFlowPanel.setVisibility(View.GONE);
						}
						
						if (getActivity() == null || getActivity().isFinishing() == false)
						{
							// While the drawer is open, a touch closes it and is consumed. When it
							// is closed, touches pass through.
							mOverFlowPanel.setOnTouchListener(new View.OnTouchListener() {
								
								@Override
								public boolean onTouch(View view, MotionEvent event) {
									if (mOverFlowPanel.isOpened())
									{
										hideOverflowPanel();
										return true;
									}
									return false;
								}
							});
							
							// Any click that reaches the panel container closes the drawer.
							panel.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View view) {
									hideOverflowPanel();
								}
							});
						}
					}
				}
			}
		}
		
		return toReturn;	
	}
	
	/**
	 * Override this to return something different
	 * @return the background resource id
	 */
	protected int getBackgroundResID()
	{
		return R.color.ContentBackgroundColor;
	}
	
	/**
	 * Show the actionbar, or not
	 * @return true to show the actionbar
	 */
	protected boolean shouldShowActionbar()
	{
		return true;
	}
	
	/**
	 * Open the overflow panel
	 */
	public void showOverflowPanel()
	{
		// mOverFlowPanel is null until onCreateView has run, so these calls do nothing before
		// then.
		if (mOverFlowPanel != null)
			mOverFlowPanel.animateOpen();
	}
	
	/**
	 * Toggle the overflow panel
	 */
	public void toggleOverflowPanel()
	{
		if (mOverFlowPanel != null)
		{
			if (mOverFlowPanel.isOpened() == false)
				showOverflowPanel();
			else
				hideOverflowPanel();
		}
	}
	
	/**
	 * Hide the overflow panel
	 */
	public void hideOverflowPanel()
	{
		if (mOverFlowPanel != null)
			mOverFlowPanel.animateClose();
	}
	
	public boolean isOverflowPanelOpen() {
		// Unlike the methods above there is no null check, so only call this after onCreateView.
		return mOverFlowPanel.isOpened();
	}
	
	/**
	 * Returns if you want Back to be caught
	 * Override if you want to handle the back button
	 */
	public boolean onBack()
	{
		return false;
	}

	/**
	 * Returns the hosting activity
	 * @return the activity
	 */
	public FragmentActivity getCustomActivity()
	{
		// Returns null when the fragment is not attached.
		return getActivity();
	}
	
	/**
	 * Returns the resources of this fragment
	 * @return the resources
	 */
	public Resources getCustomResources()
	{
		return getResources();
	}
	
	/**
	 * Gets the layout containing the actionbar
	 * @return the actionbar container
	 */
	public View getActionBarView()
	{
		return mActionBarContainer;
	}
	
	/**
	 * Gets the current {@link ActionBar} for this fragment
	 * @return the actionbar
	 */
	public ActionBar getActionBar()
	{
		return mActionBar;
	}
}
