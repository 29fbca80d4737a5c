package com.zalmetix.library.common.fragment;

/**
 * The fragment that DualPaneActivity shows in its navigation drawer, beside the content pane.
 */
public abstract class NavigationFragment extends ContentFragment {
}
