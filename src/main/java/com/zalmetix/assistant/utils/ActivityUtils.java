package com.zalmetix.assistant.utils;

import android.app.Activity;

public class ActivityUtils extends com.zalmetix.library.common.util.ActivityUtils
{
	/**
	 * The student list carries its commands in the action bar, which only a large screen has room
	 * for. Elsewhere the commands open in the remote control grid.
	 */
	public static boolean isCapableOfSupportingMenu(Activity activity)
	{
		return isLargeScreen(activity);
	}
}
