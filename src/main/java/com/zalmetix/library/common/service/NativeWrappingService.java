package com.zalmetix.library.common.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import com.zalmetix.decatur.log.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base service that wraps native start/stop logic and notifies listeners when the
 * service has been created or destroyed.
 */
public abstract class NativeWrappingService extends Service {

	protected Handler mHandler;
	private boolean mRunning = false;
	/**
	 * Set in onCreate and never cleared here, so isServiceStarted also checks mRunning, which
	 * onDestroy resets.
	 */
	protected static NativeWrappingService mInstance = null; //This should only be a singleton
	
	  public static interface ServiceStartedLifecycleListener {
	        public void onCreated();
	   }

	  /**
	   * Listeners waiting to be notified once the service has been created
	   */
	  private static List<ServiceStartedLifecycleListener> mStartListeners = Collections.synchronizedList(new ArrayList<NativeWrappingService.ServiceStartedLifecycleListener>());

	  
	  /**
	   * Add listener to be notifed when service has started
	   * @param toAdd
	   */
	   public static void addOnServiceStartedListener(ServiceStartedLifecycleListener toAdd) {
	        mStartListeners.add(toAdd);
	    }
	   
	public static interface ServiceFinishedLifecycleListener {
	        public void onDestroyed();
	  }   
	   
	   /**
	    * Only one finished listener is held. Setting a new one replaces any pending one, and
	    * onDestroy drops it after a single call.
	    */
	   private static ServiceFinishedLifecycleListener mServiceFinishedLifecycleListener = null;
	   
		  /**
		   * Set listener to be notifed when service has finished
		   * @param toSet
		   */
		   public static void setOnServiceFinishedListener(ServiceFinishedLifecycleListener toSet) {
		        mServiceFinishedLifecycleListener = toSet;
		    }
	    

	    public abstract void start();
	    public abstract void stop();
	    
	    @Override
	    public IBinder onBind(Intent intent) {
	        return null;
	    }
	    

	    @Override
	    public int onStartCommand(Intent intent, int flags, int startId) {
	    	//do not restart the service if the system kills it
	    	 return START_NOT_STICKY;
	    }
	    
	    @Override
	    public void onCreate() {

	    	Log.i("NativeWrappingService", "onCreate()");
	        super.onCreate();
	        mHandler = new Handler();
	        mInstance = this;
	        // mRunning becomes true only after start() returns, so isServiceStarted stays false
	        // while native start is in progress.
	        start();
		   	// This takes the same lock as startService. A caller's listener is either queued
		   	// before this block and notified here, or the caller sees mRunning true and calls it
		   	// directly.
		   	synchronized (mStartListeners) {
				   mRunning = true;
				   
				   // By index, so a listener added from an onCreated call is called too.
				   for (int i = 0; i < mStartListeners.size(); i++){
				   	mStartListeners.get(i).onCreated();
				   }
				   
				   // Start listeners are one-shot; each gets exactly one onCreated call.
				   mStartListeners.clear();
			   }  
	    }
	    
	    @Override
	    public boolean stopService(Intent name) {
	    	Log.i("NativeWrappingService", "stopService()");
	    	return super.stopService(name);
	    }
	    
	    @Override
	    public void onDestroy() {

	    	Log.i("NativeWrappingService", "onDestroy()");
	        super.onDestroy();
	        // stop() runs while isServiceStarted still reports true.
	        stop();
	        // Under the lock that startService takes, so a listener that it queues for the next
	        // start is not dropped. Listeners still queued before this are dropped uncalled.
	        synchronized (mStartListeners) {
	        	mRunning = false;
	        	mStartListeners.clear();
	        }
	        if (mServiceFinishedLifecycleListener != null){
	        	mServiceFinishedLifecycleListener.onDestroyed();
	        	// Cleared after the call so a later destroy does not fire it again.
	        	mServiceFinishedLifecycleListener = null;
	        }
	    }
	    
	    
	    /**
	     * Start the service, stopping it first if it is already running
	     * @param context
	     * @param listener
	     * @param serviceClass
	     */
	    public static void startOrRestartService(final Context context, final ServiceStartedLifecycleListener listener, final Class serviceClass){
	    	    
			if (isServiceStarted() && mInstance != null){
				  Log.i("NativeWrappingService", "Restarting...");
				  //Once the service is stopped we can start it again
				  setOnServiceFinishedListener(new ServiceFinishedLifecycleListener() {
					
					@Override
					public void onDestroyed() {
						Log.i("NativeWrappingService", "Service stopped - starting again...");
						startService(context, listener, serviceClass);
					}
				});
				
				  //stop the existing service - once this is finished the onDestroyed method will be called above and the new
				  // service will be started. We have to wait for this to complete before we can start the new service
				  context.stopService(new Intent(context, serviceClass));
			} else {
				startService(context, listener, serviceClass);
			}
	    }

	    
	    /**
	     * If running, the listener is called at once on the caller's thread. Otherwise it is
	     * queued and called from onCreate on the main thread. The listener must not be null on
	     * either path.
	     */
	    public static void startService(final Context context, final ServiceStartedLifecycleListener listener, final Class serviceClass){
		   synchronized (mStartListeners) {

			   if (isServiceStarted()){
				   Log.i("NativeWrappingService", "Service Started - continuing...");
				   listener.onCreated();
			   } else {
				   Log.i("NativeWrappingService", "Starting Service...");
				   //if we are in the process of creating the service then add it to the listeners
				   mStartListeners.add(listener);
				   context.startService(new Intent(context, serviceClass));
			   }

		   }
	    }
	    
	    
	    /**
	     * Replaces any finished listener set by startOrRestartService. The listener is called from
	     * onDestroy, or immediately when the service is not running.
	     */
	    public static void stopService(final ServiceFinishedLifecycleListener listener){
	    	   Log.i("NativeWrappingService", "Stopping Service...");
	    		if (isServiceStarted() && mInstance != null){
	  				mServiceFinishedLifecycleListener = listener;
	    			mInstance.stopSelf();
	    		} else {
	    			//service wasn't running so just call listener
	    			listener.onDestroyed();
	    		}

	    }
	    
	    
	    //
	    // -- Helper methods for executing intents,  etc
	    //

	    /**
	     * Check state of external storage (SD Card) and return true if write is possible
	     * @return
	     */
	    public static boolean isExternalStorageWritable() {
	        String state = Environment.getExternalStorageState();

	        return Environment.MEDIA_MOUNTED.equals(state);
	 	}

	    /**
	     * True only from the end of start() in onCreate until onDestroy.
	     */
	    public static boolean isServiceStarted(){
	    	return mInstance != null && mInstance.mRunning;
	    }
	    
	    
	    /**
	     * Launch the first activity of the application
	     * @param context
	     */
	    public static void startFirstActivity(Context context){
	    // Needs a launcher activity in this package, since the launch intent is null without one.
	    Intent intent = context.getApplicationContext().getPackageManager()
 	        .getLaunchIntentForPackage( context.getApplicationContext().getPackageName() );
 	        // NEW_TASK is required because the context may be a service rather than an activity.
 	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
 	        context.startActivity(intent); 
	    }
		
}
