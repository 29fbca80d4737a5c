/*
 * Adds a view-type switcher and a zoom control to a results fragment. An action-bar icon toggles
 * an overflow panel that holds three checkable choices (icons, list, thumbnails) and a zoom
 * slider, which is horizontal on small landscape screens and vertical otherwise. Slider progress
 * is stored offset by the minimum zoom, and dragging it moves the adapter to thumbnails and
 * recomputes the grid's column count. The view type and zoom are saved per concrete subclass in
 * shared preferences on pause and restored on resume. populateActionBar must run before
 * onCreateActionBarView, and getPanelView before any panel show or hide, because later steps read
 * the views those calls create.
 */
package com.zalmetix.library.common.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.zalmetix.library.R;
import com.zalmetix.library.actionbar.ActionBar;
import com.zalmetix.library.actionbar.ActionBarIcon;
import com.zalmetix.library.common.adapter.MultiSelectAdvancedAdapter;
import com.zalmetix.library.common.util.ActivityUtils;
import com.zalmetix.library.common.util.BundleUtils;
import com.zalmetix.library.view.VerticalSeekBar;

/**
 * Every cast below assumes mAdapter is a MultiSelectAdvancedAdapter. Subclasses supply the view
 * type used when no saved preset matches.
 */
public abstract class ResultsFragmentAdvanced extends ResultsFragment {

    /**
     * The concrete subclass's simple name is appended to this prefix, so each subclass keeps its
     * own preferences file and presets.
     */
    private static final String SHARED_PREFERENCES_VIEW_PRESETS = "viewPresets";
    private static final String SHARED_PREFS_VIEWTYPE           = "viewType";
    private static final String SHARED_PREFS_ZOOM               = "viewZoom";

    protected SeekBar               mHorizontalSeekBar;
    protected VerticalSeekBar       mSeekBar;
    protected ImageView             mViewTypeIcon;
    protected Checkable             mViewTypeContainer;
    // View types: 0 = list, 1 = thumbnails, 2 = icons
    protected       int             mResultsViewType  = MultiSelectAdvancedAdapter.DISPLAY_ICONS;
    /**
     * Zoom is kept in percent between these bounds, so both sliders get a max of 750 - 75 = 675
     * and progress p means zoom p + 75.
     */
    private final static int        MAXIMUM_ZOOM      = 750;
    private final static int        MINIMUM_ZOOM      = 75;
    private ActionBarIcon           mThumbnailsIcon;
    private Checkable               iconContainer;
    private Checkable               listContainer;
    private Checkable               thumbContainer;
    
    /**
     * Called from onResume when the stored view type is absent (read as -1) or matches none of the
     * three display constants.
     */
    public abstract void setDefaultViewType();
    
    @Override
    protected void populateActionBar(ActionBar actionBar) {
        super.populateActionBar(actionBar);
        // On click, the work is posted to the handler. It flips the icon's checked state, toggles
        // the panel, then syncs the visible slider to the adapter's current zoom. For example,
        // zoom 100 gives progress 25. The screen test is the negation of the one in getPanelView,
        // so it always picks the slider that is shown.
        mThumbnailsIcon = new ActionBarIcon(R.drawable.ic_menu_viewtype_icons, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewTypeContainer.setChecked(!mViewTypeContainer.isChecked());
                        toggleOverflowPanel();

	                    if(ActivityUtils.isLargeScreen(getActivity()) || !ActivityUtils.isLandscape(getActivity())) {
	                        mSeekBar.setProgress((int) ((MultiSelectAdvancedAdapter) mAdapter).getZoomPercentage() - MINIMUM_ZOOM);
	                        mSeekBar.requestFocus();
	                    } else {
		                    mHorizontalSeekBar.setProgress((int) ((MultiSelectAdvancedAdapter) mAdapter).getZoomPercentage() - MINIMUM_ZOOM);
		                    mHorizontalSeekBar.requestFocus();
	                    }


                    }
                });

            }
        });
        actionBar.addActionBarItem(true, mThumbnailsIcon);
    }
    
    @Override
    protected void onCreateActionBarView(ActionBar actionBar) {
        super.onCreateActionBarView(actionBar);
        // Reads views from the icon built in populateActionBar, so that method must already have
        // run.
        mViewTypeContainer = mThumbnailsIcon.getCheckable();
        mViewTypeIcon = mThumbnailsIcon.getImageView();
    }
    
    @Override
    protected View getPanelView(LayoutInflater inflater, Bundle savedInstanceState) {

        // The three containers are kept in fields because refreshSelectedDropdownIconState sets
        // their checked states on every panel show or hide.
        View toReturn = inflater.inflate(R.layout.fragment_search_results_dropdown_overlay, null);

            iconContainer = (Checkable) toReturn.findViewById(R.id.iconContainer);
            listContainer = (Checkable) toReturn.findViewById(R.id.listContainer);
            thumbContainer = (Checkable) toReturn.findViewById(R.id.thumbnailContainer);


            View iconView = toReturn.findViewById(R.id.iconView);
            View listView = toReturn.findViewById(R.id.listView);
            View thumbnailView = toReturn.findViewById(R.id.thumbnailView);

            // Each choice posts its switch to the handler, then hides the panel. hideOverflowPanel
            // refreshes the checked containers after the adapter's type has changed.
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            switchToIconView();
                            hideOverflowPanel();
                        }
                    });
                }
            });

            listView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            switchToListView();
                            hideOverflowPanel();
                        }
                    });
                }
            });

            thumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            switchToThumbnailView();
                            hideOverflowPanel();
                        }
                    });
                }
            });

            View horizontalSeekbarContainer = toReturn.findViewById(R.id.horiztonalSeekbarContainer);
            mHorizontalSeekBar = (SeekBar)toReturn.findViewById(R.id.horizontalSeekBar);

            View verticalSeekbarContainer = toReturn.findViewById(R.id.verticalSeekbarContainer);
            mSeekBar = (VerticalSeekBar) toReturn.findViewById(R.id.seekBar);

            // Small screens in landscape use the horizontal zoom bar, everything else the vertical one
            if(!ActivityUtils.isLargeScreen(getActivity()) && ActivityUtils.isLandscape(getActivity())) {
                verticalSeekbarContainer.setVisibility(View.GONE);
                horizontalSeekbarContainer.setVisibility(View.VISIBLE);

                // Progress and max are set before the listener is attached, so this initial sync
                // does not push a zoom back into the adapter.
                mHorizontalSeekBar.setMax(MAXIMUM_ZOOM - MINIMUM_ZOOM);
                mHorizontalSeekBar.setProgress((int) ((MultiSelectAdvancedAdapter) mAdapter).getZoomPercentage() - MINIMUM_ZOOM);
                mHorizontalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        ResultsFragmentAdvanced.this.onStartTrackingTouch();
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        ResultsFragmentAdvanced.this.onStopTrackingTouch();
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // fromUser is ignored, so a later programmatic setProgress that changes
                        // the value, as in the action-bar click, also passes through
                        // onProgressChanged.
                        ResultsFragmentAdvanced.this.onProgressChanged(progress);
                    }
                });
            } else {
                horizontalSeekbarContainer.setVisibility(View.GONE);
                verticalSeekbarContainer.setVisibility(View.VISIBLE);

                mSeekBar.setMax(MAXIMUM_ZOOM - MINIMUM_ZOOM);
                mSeekBar.setProgress((int) ((MultiSelectAdvancedAdapter) mAdapter).getZoomPercentage() - MINIMUM_ZOOM);
                mSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStartTrackingTouch(VerticalSeekBar seekBar) {
                        ResultsFragmentAdvanced.this.onStartTrackingTouch();
                    }

                    @Override
                    public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                        ResultsFragmentAdvanced.this.onStopTrackingTouch();
                    }

                    @Override
                    public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                        ResultsFragmentAdvanced.this.onProgressChanged(progress);
                    }
                });
            }
        return toReturn;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View toReturn = super.getContentView(inflater, savedInstanceState);

        // A finishing activity is skipped. A nonzero int read from the arguments is treated as an
        // item to preselect, and 0 means none.
        if (getActivity().isFinishing() == false && getArguments() != null) {
            int preselectedToken = BundleUtils.getIntFromBundle(getArguments());
            if (preselectedToken != 0) {
                setPreselectedToken(preselectedToken);
            }
        }

        return toReturn;
    }

    /**
     * Touching the slider while in icon or list mode first switches to thumbnails, so the zoom has
     * a visible effect, and updates the panel's checked choice to match.
     */
    private void onStartTrackingTouch() {
        if(((MultiSelectAdvancedAdapter) mAdapter).getResultsViewType() != MultiSelectAdvancedAdapter.DISPLAY_THUMBNAILS) {
            switchToThumbnailView();
            refreshSelectedDropdownIconState();
        }
    }

    /**
     * Converts progress back to percent (progress 25 becomes zoom 100). The adapter update and
     * column recount are posted to the handler rather than run inside the seek callback.
     */
    private void onProgressChanged(final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ((MultiSelectAdvancedAdapter) mAdapter).setZoomPercentage(progress +
                        MINIMUM_ZOOM, ResultsFragmentAdvanced.this.getActivity());
                resetNumColumnns();
            }
        });
    }

    /**
     * Every drag ends in thumbnail mode. This method is protected, so subclasses may change that.
     */
    protected void onStopTrackingTouch() {
        switchToThumbnailView();
    }

    /**
     * The selection is cleared at once, but adding the token and opening the action panel are
     * posted, so they run after the current handler work.
     */
    protected void setPreselectedToken(final int token) {
        mAdapter.clearSelections();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.addItem(token);
                openActionPanel();
            }
        });
    }

    @Override
    public void showOverflowPanel() {
        // The checked choice is synced to the adapter before the panel appears. The action-bar
        // checkable then marks the panel as open, and hideOverflowPanel clears it.
        refreshSelectedDropdownIconState();
        super.showOverflowPanel();
        mViewTypeContainer.setChecked(true);
    }

    @Override
    public void hideOverflowPanel() {
        refreshSelectedDropdownIconState();
        super.hideOverflowPanel();
        mViewTypeContainer.setChecked(false);
    }

    private void refreshSelectedDropdownIconState() {

        // Any type other than thumbnails or details, including an unknown value, is shown as
        // icons.
        if(((MultiSelectAdvancedAdapter) mAdapter).getResultsViewType() == MultiSelectAdvancedAdapter.DISPLAY_THUMBNAILS) {
            iconContainer.setChecked(false);
            listContainer.setChecked(false);
            thumbContainer.setChecked(true);
                } else if(((MultiSelectAdvancedAdapter) mAdapter).getResultsViewType() == MultiSelectAdvancedAdapter.DISPLAY_DETAILS) {
            iconContainer.setChecked(false);
            listContainer.setChecked(true);
            thumbContainer.setChecked(false);
        } else {
            iconContainer.setChecked(true);
            listContainer.setChecked(false);
            thumbContainer.setChecked(false);
        }
    }

    protected void switchToIconView() {
        // Each switch sets the action-bar image and the adapter's type, then recounts columns,
        // because the adapter's item width is read fresh in resetNumColumnns.
        mViewTypeIcon.setImageResource(R.drawable.ic_menu_viewtype_icons);
        ((MultiSelectAdvancedAdapter) mAdapter).setResultsViewType(MultiSelectAdvancedAdapter.DISPLAY_ICONS);
        resetNumColumnns();
    }

    protected void switchToThumbnailView() {
        mViewTypeIcon.setImageResource(R.drawable.ic_menu_viewtype_thumbnails);
        ((MultiSelectAdvancedAdapter) mAdapter).setResultsViewType(MultiSelectAdvancedAdapter.DISPLAY_THUMBNAILS);
        resetNumColumnns();
    }

    protected void switchToListView() {
        mViewTypeIcon.setImageResource(R.drawable.ic_menu_viewtype_list);
        ((MultiSelectAdvancedAdapter) mAdapter).setResultsViewType(MultiSelectAdvancedAdapter.DISPLAY_DETAILS);
        resetNumColumnns();
    }

    @Override
    public void onPause() {
        super.onPause();

        // apply() writes in the background. Zoom is truncated to int when saved, and the view type
        // is stored as the adapter's raw constant.
        SharedPreferences.Editor sharedPrefs = getActivity().getApplicationContext().getSharedPreferences(
                SHARED_PREFERENCES_VIEW_PRESETS + getClass().getSimpleName(), Context.MODE_PRIVATE).edit();

        sharedPrefs.putInt(SHARED_PREFS_VIEWTYPE, ((MultiSelectAdvancedAdapter) mAdapter).getResultsViewType());
        sharedPrefs.putInt(SHARED_PREFS_ZOOM, (int) ((MultiSelectAdvancedAdapter) mAdapter).getZoomPercentage());
        sharedPrefs.apply();
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences sharedPrefs = getActivity().getApplicationContext().getSharedPreferences(
                SHARED_PREFERENCES_VIEW_PRESETS
                + getClass().getSimpleName(), Context.MODE_PRIVATE);

        // -1 marks that nothing was saved and sends control to setDefaultViewType. Zoom defaults
        // to 100 and is only restored when thumbnails was saved, so other modes keep the adapter's
        // current zoom.
        int viewType = sharedPrefs.getInt(SHARED_PREFS_VIEWTYPE, -1);

        int zoom = sharedPrefs.getInt(SHARED_PREFS_ZOOM, 100);
        if (viewType == MultiSelectAdvancedAdapter.DISPLAY_THUMBNAILS) {
            ((MultiSelectAdvancedAdapter) mAdapter).setZoomPercentage(zoom, getActivity());

            switchToThumbnailView();
        } else if (viewType == MultiSelectAdvancedAdapter.DISPLAY_DETAILS) {
            switchToListView();
        } else if (viewType == MultiSelectAdvancedAdapter.DISPLAY_ICONS) {
            switchToIconView();
        } else {
            setDefaultViewType();
        }
    }

    /**
     * Holds the last nonzero width seen, because getWidth() returns 0 before layout. Until one is
     * seen, the column count comes out as 0.
     */
    private int mFragmentWidth = 0;

    @Override
    protected void resetNumColumnns() {
        // Item width is raised to at least mMinimumItemWidth, which caps the column count. For
        // example, a 1080-pixel width with an item width of 200 gives 1080 / 200 = 5 columns.
        int itemWidth = ((MultiSelectAdvancedAdapter) mAdapter).getItemWidth();
        if (itemWidth < mMinimumItemWidth)
            itemWidth = mMinimumItemWidth;
        // Any NullPointerException in this block is swallowed, including one from getView() or
        // mGridView being null, and the column count is then left unchanged.
        try {
            int fragWidth = getView().getWidth();

            if (fragWidth > 0)
                mFragmentWidth = fragWidth;

            mGridView.setNumColumns(mFragmentWidth / itemWidth);
        } catch (NullPointerException e) {/*View is null if Fragment is not currently visible/initialized*/}
    }
}
