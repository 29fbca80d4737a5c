package com.zalmetix.assistant.fragment;

import com.zalmetix.assistant.cpp.Native;
import com.zalmetix.assistant.cpp.objects.GenericBitmapImageFormat;

public class StudentListFragment extends StudentControllingFragment {

	public static GenericBitmapImageFormat mSelectedIconSize = Native.standardImageFormat;

	@Override
	public void notifyDataSetChanged() {
	}

	@Override
	public void hideDropdown() {
	}
}
