/*
 * Wraps a core find operation: the constructor turns a prefix and optional JSON criteria into one
 * criteria string and registers a find with the core, start runs it, and cancel or destroy close
 * it. Progress reaches this object through the notifiable built in createSearch, which sets
 * mRunning and calls the SearchStateListenable. isRunning therefore reflects core notifications
 * rather than calls to start.
 */
package com.zalmetix.decatur.object;

import com.zalmetix.decatur.CoreInterfaceable;
import com.zalmetix.decatur.CoreModImpl;
import com.zalmetix.decatur.DecaturConstants;
import com.zalmetix.decatur.Notifiable;
import com.zalmetix.decatur.exceptions.CoreMissingException;
import com.zalmetix.decatur.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Search extends CoreInterfaceObject {

	private boolean mRunning = false;
	private String mPrefix = "";

	public interface SearchStateListenable {
		void onSearchStart();
		void onSearchFinished();
	}
	protected SearchStateListenable mListener;


	public Search(CoreInterfaceable coreModImpl, String prefix, String searchCriteria, SearchStateListenable listener) throws CoreMissingException {
		super(coreModImpl);

		mListener = listener;
		mPrefix = prefix;

		try {
			JSONObject jsonCriteria;
			// An empty criteria string gives a fresh object; otherwise the text must parse as
			// JSON. Either way the Prefix key is set, replacing any Prefix already present, so
			// criteria {"Type":1} with prefix "ab" becomes an object holding both keys. If parsing
			// fails, the exception is printed and the original criteria string is used unchanged.
			if( searchCriteria.equals("") ) {
				jsonCriteria = new JSONObject();
			} else {
				jsonCriteria = new JSONObject(searchCriteria);
			}
			jsonCriteria.put("Prefix", prefix);
			searchCriteria = jsonCriteria.toString();
		} catch( JSONException e ) {
			e.printStackTrace();
		}

		mToken = createSearch(searchCriteria);
	}

	protected Search(CoreModImpl coreModImpl){
		super(coreModImpl);
	}

	public Search(CoreInterfaceable coreModImpl, String prefix, SearchStateListenable listener)  throws CoreMissingException {
		this(coreModImpl, prefix, "", listener);
	}

	public void setListener( SearchStateListenable listener ) {
		mListener = listener;
	}

	public void start() {
		try {
			this.getCoreMod().find(mToken, -1);
		} catch( Exception e ) {
			Log.e(Search.class.getSimpleName(), "Exception staring Search: " + Log.getStackTrace(e));
			// The find never ran, so the listener hears that it is over.
			if( mListener != null ) {
				mListener.onSearchFinished();
			}
		}
	}

	public void cancel() {
		// closeFind runs on a new thread, so mRunning and onSearchFinished are updated there
		// rather than on the caller's thread; both happen even when closeFind throws.
		new Thread() {
			@Override
			public void run() {
				try {
					getCoreMod().closeFind(mToken);
				} catch( Exception e ) {
					Log.e(Search.class.getSimpleName(), "Exception stopping Search: " + Log.getStackTrace(e));
				}
				mRunning = false;

				if( mListener != null ) {
					mListener.onSearchFinished();
				}
			}
		}.start();

	}

	protected int createSearch(String criteria) throws CoreMissingException {
		return createSearch(criteria, 0);
	}

	/**
	 * Only CN_FINDSTATUSCHANGED with extra kFindStarted or kFindCompleted changes state; every
	 * other notification is only logged.
	 */
	protected int createSearch(String criteria, int findFlags) throws CoreMissingException {
		return this.getCoreMod().createFind(this.getUserId(), findFlags, criteria, new Notifiable(){
			@Override
			public void onNotification(int notification, int error, int context, int extra) {
				Log.logNotification("Search.createFind", notification, error, context, extra);
				if( notification == DecaturConstants.CN_FINDSTATUSCHANGED ) {
					if( extra == DecaturConstants.kFindStarted ) {
						mRunning = true;
						if( mListener != null ) {
							mListener.onSearchStart();
						}
					} else if( extra == DecaturConstants.kFindCompleted ) {
						mRunning = false;
						if( mListener != null ) {
							mListener.onSearchFinished();
						}
					}
				}
			}
		});
	}

	public boolean isRunning() {
		return mRunning;
	}

	public String getPrefix() {
		return mPrefix;
	}

	/**
	 * Closes the find without resetting mRunning or calling the listener, unlike cancel.
	 */
	@Override
	public void destroy() {
		try {
			if (mToken != -1) {
				getCoreMod().closeFind(mToken);
			}
		} catch (CoreMissingException e) {
			Log.e(e);
		}
	}
}
