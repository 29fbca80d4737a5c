/*
 * Static helpers that put single values into Bundles and Intents under fixed keys and read them
 * back, so each add method pairs with the get method using the same key. Every value kind has its
 * own key, so one bundle can hold a string, an int, a boolean and so on together, but only one
 * value of each kind. The Intent helpers put the built bundle into the intent's extras, and the
 * Intent readers read from intent.getExtras(), so they fail with a null pointer on an intent that
 * has no extras.
 */
package com.zalmetix.library.common.util;

import android.content.Intent;
import android.os.Bundle;

public class BundleUtils {
	protected static final String BUNDLE_INT = "int";
	protected static final String BUNDLE_INT_ARRAY = "intArray";
	private static final String BUNDLE_BOOLEAN = "boolean";
	private static final String BUNDLE_STRING = "string";
	private static final String BUNDLE_ACTION = "action";
	private static final String BUNDLE_ACTIVITY = "activity";
	private static final String BUNDLE_ADDRESS = "address";
	private static final String BUNDLE_HOSTNAME = "hostname";
	private static final String BUNDLE_USERNAME = "username";
	private static final String BUNDLE_PASSWORD = "password";
	private static final String BUNDLE_SAVED_INSTANCE_STATE = "savedInstanceState";
	private static final String BUNDLE_RESTART = "restart";
	
	
	public static void addHostnameAndAddressToBundle(String hostname, String address, Bundle bundle){
		bundle.putString(BUNDLE_HOSTNAME, hostname);	
		bundle.putString(BUNDLE_ADDRESS, address);
	}	
	
	/**
	 * Missing keys give null. The constructor takes the address first and the hostname second, the
	 * reverse of the add method's argument order.
	 */
	public static HostnameAndAddress getHostnameAndAddressFromBundle(Bundle bundle){
		String hostname = bundle.getString(BUNDLE_HOSTNAME);	
		String address = bundle.getString(BUNDLE_ADDRESS);
		return new HostnameAndAddress(address, hostname);
	}	

	public static class HostnameAndAddress {
		/**
		 * These defaults are always replaced by the constructor, so the getters return null, not
		 * an empty string, when the bundle lacked the key.
		 */
		private String mAddress = "";
		private String mHostname = "";
		
		public HostnameAndAddress(String address, String hostname){
			this.mAddress = address;
			this.mHostname = hostname;
		}
		
		public String getAddress(){
			return mAddress;
		}
		
		public String getHostname(){
			return mHostname;
		}
	}
	
	public static void addSavedInstanceStateToBundle(Bundle bundle, Bundle savedInstanceState){
		bundle.putBundle(BUNDLE_SAVED_INSTANCE_STATE, savedInstanceState);	
	}		
	
	public static Bundle getSavedInstanceStateFromBundle(Bundle bundle){
		return bundle.getBundle(BUNDLE_SAVED_INSTANCE_STATE);
	}	
	
	public static Intent getIntentFromUsernameAndPassword(String username, String password){
		Intent data = new Intent();
		data.putExtra(BUNDLE_USERNAME, username);
		data.putExtra(BUNDLE_PASSWORD, password);
		return data;
	}
	
	/**
	 * Returns the username at index 0 and the password at index 1, with null for any extra that is
	 * absent.
	 */
	public static String[] getUsernameAndPasswordFromIntent(Intent data){
		String sharedUsername = data.getStringExtra(BUNDLE_USERNAME);
		String sharedPassword = data.getStringExtra(BUNDLE_PASSWORD);
		String[] toReturn = new String[]{sharedUsername, sharedPassword};
		return toReturn;
	}
	
	//
	// -- String Handling
	//
	
	public static Bundle getBundleFromString(String value){
		Bundle bundle = new Bundle();
		BundleUtils.addStringToBundle(bundle,value);
		return bundle;
	}
	
	public static Intent getIntentFromString(String value){
		Intent newIntent = new Intent();	
		// putExtras copies the bundle's entries into the intent, which getStringFromIntent reads
		// back under the same key.
		newIntent.putExtras(getBundleFromString(value));
		return newIntent;
	}
	
	public static String getStringFromBundle(Bundle bundle){
		return bundle.getString(BUNDLE_STRING);
	}
	
	public static String getStringFromIntent(Intent intent){
		return getStringFromBundle(intent.getExtras());
	}	
	
	public static void addStringToBundle(Bundle bundle, String text){
		bundle.putString(BUNDLE_STRING, text);
	}
	
	//
	// -- Int Handling
	//	
	
	public static Bundle getBundleFromInt(int value){
		Bundle bundle = new Bundle();
		BundleUtils.addIntToBundle(bundle,value);
		return bundle;
	}

	
	public static void addIntToBundle(Bundle bundle, int value){
		bundle.putInt(BUNDLE_INT, value);
	}
	
	
	public static Bundle getBundleFromIntArray(int[] value){
		Bundle bundle = new Bundle();
		BundleUtils.addIntArrayToBundle(bundle,value);
		return bundle;
	}
	
	public static void addIntArrayToBundle(Bundle bundle, int[] values){
		bundle.putIntArray(BUNDLE_INT_ARRAY, values);
	}	
	
	public static Intent getIntentFromInt(int value){
		Intent newIntent = new Intent();	
		newIntent.putExtras(getBundleFromInt(value));
		return newIntent;
	}	
	
	public static int getIntFromBundle(Bundle bundle){
		// getInt returns 0 when the key is absent, so a stored 0 and a missing value look the
		// same.
		return bundle.getInt(BUNDLE_INT);
	}
	
	public static int[] getIntArrayFromBundle(Bundle bundle){
		return bundle.getIntArray(BUNDLE_INT_ARRAY);
	}	
	
	public static int getIntFromIntent(Intent intent){
		return getIntFromBundle(intent.getExtras());
	}	
	
	public static boolean getBooleanFromBundle(Bundle bundle){
		// Returns false when the key is absent.
		return bundle.getBoolean(BUNDLE_BOOLEAN);
	}
	
	public static Bundle getBundleFromBoolean(boolean b){
		return addBooleanToBundle(new Bundle(), b);
	}
	
	/**
	 * Unlike the other add methods it returns the same bundle, which lets getBundleFromBoolean
	 * build and return it in one call.
	 */
	public static Bundle addBooleanToBundle(Bundle bundle, boolean b){
		bundle.putBoolean(BUNDLE_BOOLEAN, b);
		return bundle;
	}	
	
	
	//
	// Action
	//
	
	public static void addActionToBundle(Bundle bundle, String action){
		bundle.putString(BUNDLE_ACTION, action);
	}
	
	public static String getActionFromBundle(Bundle bundle){
		return bundle.getString(BUNDLE_ACTION);
	}	
	
	public static String getActionFromIntent(Intent intent){
		// Reads the extras directly, so an intent without extras throws a NullPointerException.
		return intent.getExtras().getString(BUNDLE_ACTION);
	}
	
	public static Bundle getBundleFromAction(String action){
		Bundle bundle = new Bundle();	
		addActionToBundle(bundle,action);
		return bundle;
	}		
	
	//
	// Activity
	//
	
	public static void addActivityToBundle(Bundle bundle, String activity){
		bundle.putString(BUNDLE_ACTIVITY, activity);
	}
	
	public static String getActivityFromBundle(Bundle bundle){
		return bundle.getString(BUNDLE_ACTIVITY);
	}	
	
	public static String getActivityFromIntent(Intent intent){
		return intent.getExtras().getString(BUNDLE_ACTIVITY);
	}
	
	public static Bundle getBundleFromActivity(String activity){
		Bundle bundle = new Bundle();	
		addActivityToBundle(bundle,activity);
		return bundle;
	}	
	
	
	//
	// -- Restart flags
	//
	
	public static void addRestartFlagToBundle(Bundle bundle, boolean restart){
		bundle.putBoolean(BUNDLE_RESTART, restart);
	}
	
	public static boolean getRestartFlagFromBundle(Bundle bundle){
		// Returns false when the flag was never set.
		return bundle.getBoolean(BUNDLE_RESTART);
	}
	
	
	
}
