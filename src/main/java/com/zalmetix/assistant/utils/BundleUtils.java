/*
 * Stores and reads app values in Android Bundles and Intents under fixed string keys, on top of a
 * library BundleUtils base class. Each add/put method has a matching get method that reads the
 * same key, so a value written by one is read back by the other. Tutor objects travel as
 * Parcelables, and addTutorToBundle builds one from text fields first.
 */
package com.zalmetix.assistant.utils;

import android.content.Intent;
import android.os.Bundle;

import com.zalmetix.assistant.beans.Tutor;

public class BundleUtils extends com.zalmetix.library.common.util.BundleUtils
{
	private static final String BUNDLE_GATEWAY_AUTOBROWSE = "autoBrowse";
	private static final String BUNDLE_TUTOR = "tutor";
	private static final String BUNDLE_DEVICE_NAME = "deviceName";
	private static final String BUNDLE_IS_EDIT = "isEdit";
	private static final String BUNDLE_SAVED_INSTANCE_STATE = "savedInstanceState";
	
	public static void addStartBrowseFlagToBundle(Bundle bundle, boolean browseAutoStart)
	{
		bundle.putBoolean(BUNDLE_GATEWAY_AUTOBROWSE, browseAutoStart);
	}
	
	public static boolean getBrowseFlagFromBundle(Bundle bundle) 
	{		
		// A missing key counts as true, so a Bundle that never received the flag starts browsing
		// automatically; the bundle itself must be non-null here.
		return bundle.containsKey(BUNDLE_GATEWAY_AUTOBROWSE) ? bundle.getBoolean(BUNDLE_GATEWAY_AUTOBROWSE) : true;
	}
	
	public static void addIsEditGatewayFlag(Bundle bundle, boolean b) 
	{
		bundle.putBoolean(BUNDLE_IS_EDIT, b);		
	}
	
	public static boolean getIsEditGatewayFlagFromBundle(Bundle bundle) 
	{		
		// A null bundle, or one without the key, yields false, since Bundle.getBoolean defaults to
		// false.
		return bundle == null ? false : bundle.getBoolean(BUNDLE_IS_EDIT);
	}

	public static void addSavedInstanceStateToBundle(Bundle bundle, Bundle saveInstanceState) 
	{
		bundle.putBundle(BUNDLE_SAVED_INSTANCE_STATE, saveInstanceState);
	}
	
	public static Bundle getSavedInstanceStateFromBundle(Bundle bundle) 
	{		
		return bundle.getBundle(BUNDLE_SAVED_INSTANCE_STATE);
	}

	public static Intent getIntentFromDeviceName(String deviceName) 
	{
		Intent data = new Intent();
		data.putExtra(BUNDLE_DEVICE_NAME, deviceName);
		return data;
	}
	
	public static String getDeviceNameFromIntent(Intent data) 
	{
		return data.getStringExtra(BUNDLE_DEVICE_NAME);
	}

	public static Bundle getBundleFromTutor(Tutor tutor)
	{
		Bundle bundle = new Bundle();
		bundle.putParcelable(BUNDLE_TUTOR, tutor);
		return bundle;
	}

	/**
	 * The port text goes through Integer.parseInt, so "80" becomes 80 while empty or non-numeric
	 * text throws NumberFormatException before any Bundle is built.
	 */
	public static Bundle addTutorToBundle(String ip, String port, String password) 
	{
		Tutor tutor = new Tutor();
		tutor.setIp(ip);
		tutor.setPort(Integer.parseInt(port));
		tutor.setPassword(password);
		return getBundleFromTutor(tutor);
	}

	public static Tutor getTutorFromBundle(Bundle bundle)
	{		
		// Returns null when no tutor was stored under the key.
		return bundle.getParcelable(BUNDLE_TUTOR);
	}


}
