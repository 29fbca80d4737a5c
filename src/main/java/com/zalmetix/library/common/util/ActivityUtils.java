/*
 * Static helpers shared by activities and fragments: screen size and orientation checks, dp and
 * pixel conversion, keyboard control, building a fragment from a class name, a one-shot layout
 * callback, and a feedback email. Each Context overload reads the configuration from the context's
 * resources and hands it to the Configuration overload. sendFeedbackEmail gathers ANR, tombstone,
 * trace, database and log files, calls zip to pack them into logs.zip on external storage, and
 * then starts an ACTION_SEND intent with that archive attached.
 */
package com.zalmetix.library.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.zalmetix.decatur.log.Log;
import com.zalmetix.library.common.fragment.ContentFragment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ActivityUtils {

	public static boolean isLargeScreen(Configuration toCheckConfig){
		// screenLayout packs several fields, so the mask keeps only the size bits; because the
		// size constants rise from small to xlarge, the >= test also counts xlarge screens as
		// large.
		int size = toCheckConfig.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	public static boolean isLargeScreen(Context context){
		return isLargeScreen(context.getResources().getConfiguration());
	}
	
	public static boolean isLandscape(Configuration toCheckConfig){
		return (toCheckConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	public static boolean isLandscape(Context context){
		return isLandscape(context.getResources().getConfiguration());
	}
	
	/**
	 * Anything that is not landscape counts as portrait here, including a square or undefined
	 * orientation.
	 */
	public static boolean isLargePortrait(Context context){
		return isLargeScreen(context) && !isLandscape(context);
	}
	
	/**
	 * Check of the current android version is 11 or over
	 * @return true if the SDK version is at least 11
	 */
	public static boolean isOverVersion11(){
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Multiplies by the display density and truncates toward zero: 500 dp at density 1.5 gives 750
	 * px, and at 0.75 gives 375.
	 */
	public static int getPixelsFromDp(Context context, int dp){
		final float scale = context.getResources().getDisplayMetrics().density;
		return  (int) (dp * scale);
	}
	
	
	/**
	 * Inverse of getPixelsFromDp, also truncating: 751 px at density 1.5 gives 500 dp.
	 */
	public static int getDpfromPixels(Context context, int pixels) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pixels / scale);
		
	}
	
	@SuppressWarnings("deprecation")
	public static Point getScreenSize(FragmentActivity activity){
		 Display display = activity.getWindowManager().getDefaultDisplay();
		  int width = display.getWidth();
		  int height = display.getHeight();
		  return new Point(width, height);
	}
	
	public static void hideKeyboard(Activity activity){
		if (activity != null){
			// With no focused view a null window token is passed on.
			hideKeyboard(activity, activity.getCurrentFocus() == null ? null : activity.getCurrentFocus().getWindowToken());
		}
	}
	
	public static void hideKeyboard(Activity activity, IBinder binder) {
			// Logged before the attempt, so the line appears even when nothing is hidden.
			Log.d("ActivityUtils", "Keyboard hidden");
	    		try {
	    			        InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    			        inputManager.hideSoftInputFromWindow(binder, 0);

	    		} catch (NullPointerException e) {    			
	    		    // just ignore
	    		 }
	}
	
	public static void showKeyboard(final Activity activity){
		try {
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's state, so calling this while the keyboard is
		// already shown hides it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		} catch (NullPointerException npe){
			npe.printStackTrace();
		}
	}
	
	
	
	public static interface OnLayoutFinishedListenable {
		void onLayoutFinished();
	}	
	
	/**
	 * The action must be a fully qualified class name with an accessible no-argument constructor;
	 * a missing or uninstantiable class yields null, while a class that is not a ContentFragment
	 * throws an uncaught ClassCastException.
	 */
	public static ContentFragment getFragmentFromAction(String action){
		Class c;
		try {
			c = Class.forName(action);
	
		return (ContentFragment) c.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static void onLayoutFinished(final View view, final OnLayoutFinishedListenable listener){
	
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing itself on the first layout pass makes the callback fire once only.
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					// The listener runs on a new background thread, so it must post any view
					// changes back to the UI thread.
					new Thread() {
					public void run() {
						listener.onLayoutFinished();
					}
				}.start();
			}
		});		
	}
	
	public static interface OnDoneListener {
		void onDone();
	}	
	
	/**
	 * Zip up the diagnostic files and send them in a feedback email
	 * @throws ActivityNotFoundException 
	 */
	public static void sendFeedbackEmail(Context context, OnDoneListener listener, String nsmTraceFilePath, String storeDBfilePath, String supportEmail, String subject, String textBody) throws ActivityNotFoundException {

			// Files are gathered in order: ANR files, recent tombstones, the trace and database
			// files, then log files.
			ArrayList<File> files = new ArrayList<File>();
			
			 //ANR
			try {
			 File anrfiles = new File("/data/anr");
			 // listFiles returns null for an unreadable directory; the resulting exception is
			 // swallowed and these files are skipped.
			 for (File path : anrfiles.listFiles()){
				 files.add(path);
			 }
			} catch (Exception e){
				
			}
		
			try {
			 //Stack trace files
			 ArrayList<Long> lastModifieds = new ArrayList<Long>();
			 File tombfiles = new File("/data/tombstones");
			 for (File tomb : tombfiles.listFiles()){
			    lastModifieds.add(tomb.lastModified()); 
			 }
			 // Sorting ascending and dropping from the front keeps the two newest timestamps; with
			 // 10, 30, 20 the kept values are 20 and 30, and the loop below adds every tombstone
			 // modified at or after 20, so equal timestamps can add more than two files.
			 Collections.sort(lastModifieds);
			 
			 //discard all but the last 2
			 while(lastModifieds.size() > 2){
				 lastModifieds.remove(0);
			}
		 
			 for (File tomb : tombfiles.listFiles()){
				if (tomb.lastModified() >= lastModifieds.get(0)){
				 files.add(tomb);
				}
			 }
			} catch (Exception e){
			 
			}
			 // Added even if absent; zip skips files that do not exist.
			 files.add(new File(nsmTraceFilePath));
			 files.add(new File(storeDBfilePath));
			
			// The log is stopped and started again before its directory is listed; a failed
			// restart is only printed and collection continues.
			Log.stopLog();
		
			try {
				Log.startLog();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		
			try {
				 File dir = new File(Log.LOG_DIRECTORY);
				 
				 if (dir.exists() && dir.isDirectory()){
					 for (File file : dir.listFiles()){
						 if (file.getName().startsWith("decatur") || file.getName().startsWith("druidhill")){
						 files.add(file);
						 }
					 }
				 }
			 } catch (Exception e1){
				e1.printStackTrace();
			 }

					
		// A fixed name, so each run overwrites the previous archive.
		String outfile = Environment.getExternalStorageDirectory() + "/logs.zip";
		
		ActivityUtils.zip(files, outfile);
		
		// zip reports no errors, so the archive's existence decides whether the email is sent;
		// either way the listener is called.
		File toSend =  new File(outfile);
		
		//work out if the file has been created:
		if (toSend.exists()){
			
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("message/rfc822"); //<----required for attachment
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{supportEmail});
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, textBody);
			emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(toSend));
			// If no app handles the intent, ActivityNotFoundException propagates and the listener
			// is not called.
			context.startActivity(emailIntent);
		}
		
		listener.onDone();
	}	
	
	   /**
	    * Size of both the read chunk and the input buffer.
	    */
	   private static final int BUFFER = 2048;
	
	   public static void zip(ArrayList<File> files,String outfile) {
		   try  {
			   BufferedInputStream origin = null;
			   FileOutputStream dest = new FileOutputStream(outfile);
			   ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream( dest));
			   byte data[] = new byte[BUFFER];

			   for(File file : files) {
				   try {
						  if (!file.exists()){
							  Log.d("FeedbackDialogFragment", file.getAbsolutePath() + " doesn't exist");
							  continue;
						  }
					   
						  String unmodifiedFilePath = file.getAbsolutePath();
						  Log.v("Compress", "Adding: " + unmodifiedFilePath);
						  FileInputStream fi = new FileInputStream(unmodifiedFilePath);
						  origin = new BufferedInputStream(fi, BUFFER);
		
						  // Only the last path segment is kept, so /data/anr/traces.txt becomes
						  // traces.txt; two files with the same name collide, and the duplicate
						  // entry fails and is skipped by the per-file catch.
						  ZipEntry entry = new ZipEntry(unmodifiedFilePath.substring(unmodifiedFilePath.lastIndexOf("/") + 1));
						  out.putNextEntry(entry);
						  int count;
		
						  // Copies in chunks of up to 2048 bytes until read returns -1.
						  while ((count = origin.read(data, 0, BUFFER)) != -1) {
							  out.write(data, 0, count);
						  }
						  origin.close();  
				   } catch (Exception e){
					   Log.d("FeedbackDialogFragment", "Error adding log file: " + file.getAbsolutePath() + ", " + e.getLocalizedMessage());
					   try { if (origin != null) origin.close(); } catch (IOException ignored) {}
				   }
				
			   }
			   // Closing writes the zip's central directory; without it the archive cannot be
			   // read.
			   out.close();
				 
		   } catch(Exception e) {
		                e.printStackTrace();
		   }
		   

		   
	   }	
	
}
