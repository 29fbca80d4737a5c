package com.zalmetix.decatur.object;

import com.zalmetix.decatur.CoreInterfaceable;
import com.zalmetix.decatur.DecaturConstants;
import com.zalmetix.decatur.Notifiable;
import com.zalmetix.decatur.exceptions.CoreMissingException;
import com.zalmetix.decatur.log.Log;

import java.util.ArrayList;

/**
 * Base for core-backed lists. Subclasses must set mToken to the list handle and pass
 * mDefaultNotifiable to core so listeners receive events. An mToken of -1 is treated as "no list".
 */
public abstract class CoreList extends CoreInterfaceObject {

	/**
	 * Listener for list events.
	 */
	public static class ListListenable {
        /**
         * Item added.
         * @param context context
         * @param extra extra value from the notification
         */
		public void listItemAdded( int context, int extra ) {
			// override if you please
		}

        /**
         * Item removed.
         * @param context context
         * @param extra extra value from the notification
         */
		public void listItemRemoved( int context, int extra ) {
			// override if you please
		}

        /**
         * Item updated.
         * @param context context
         * @param extra extra value from the notification
         */
		public void listItemUpdated( int context, int extra ) {
			// override if you please
		}

        /**
         * List cleared.
         * @param context context
         * @param extra extra value from the notification
         */
		public void listItemCleared( int context, int extra ) {
			// override if you please
		}
	}

	// use this array to fire notifications to listeners using this list
	protected ArrayList<ListListenable> mListeners = new ArrayList<ListListenable>();

	public CoreList( CoreInterfaceable coreModImpl ) throws CoreMissingException {
		super(coreModImpl);
	}

	/**
	 * Duplicates are allowed: a listener added twice is called twice per event, and removeListener
	 * drops only one occurrence.
	 */
	public void addListener( ListListenable listener ) {
		mListeners.add(listener);
	}

	public void removeListener( ListListenable listener ) {
		mListeners.remove(listener);
	}

    /**
     * Our default notifiable for lists.
     * When we create our token we pass this in. It handles any applicable conditions and fires events to any
     * registered listeners as appropriate.
     */
	public Notifiable mDefaultNotifiable = new Notifiable() {
		@Override
		public void onNotification( int notification, int error, int context, int extra ) {
			try {
				logNotification(notification, error, context, extra);

				if( notification == DecaturConstants.CN_LISTITEMADDED ) {
					// Callbacks must not add or remove listeners while this loop runs, or the
					// for-each throws ConcurrentModificationException.
					for( ListListenable listener : mListeners ) {
						listener.listItemAdded(context, extra);
					}
				} else if( notification == DecaturConstants.CN_LISTITEMREMOVED ) {
					for( ListListenable listener : mListeners ) {
						listener.listItemRemoved(context, extra);
					}
				} else if( notification == DecaturConstants.CN_LISTUPDATED ) {
					for( ListListenable listener : mListeners ) {
						listener.listItemUpdated(context, extra);
					}
				} else if( notification == DecaturConstants.CN_LISTCLEARED ) {
					for( ListListenable listener : mListeners ) {
						listener.listItemCleared(context, extra);
					}
				} else {
					Log.logNotification("CoreList - Unknown Notification", notification, error, context, extra);
				}
			} catch( Exception e ){
				// Any exception, including one thrown by a listener, ends dispatch for this event,
				// so later listeners miss it. It is logged here and not passed back to the caller.
				Log.e(e);
			}
		}
	};

	private void logNotification( int notification, int error, int context, int extra ) {
		if( Log.isLoggingEnabled() ) {
			// only show logging for notifications we will use
			if( notification == DecaturConstants.CN_LISTITEMADDED ) {
				Log.i(CoreList.class.getSimpleName(),  "CN_LISTITEMADDED, context(" + context + "), extra(" + extra + ")" );
			}
			if( notification == DecaturConstants.CN_LISTITEMREMOVED ) {
				Log.i(CoreList.class.getSimpleName(), "CN_LISTITEMREMOVED, context(" + context + "), extra(" + extra + ")" );
			}
			if( notification == DecaturConstants.CN_LISTUPDATED ) {
				Log.i(CoreList.class.getSimpleName(), "CN_LISTUPDATED, context(" + context + "), extra(" + extra + ")" );
			}
			if( notification == DecaturConstants.CN_LISTCLEARED ) {
				Log.i(CoreList.class.getSimpleName(), "CN_LISTCLEARED, context(" + context + "), extra(" + extra + ")" );
			}
		}
	}

	public int getCount() {
			int countToReturn = 0;
			try {
				countToReturn = getCoreMod().getListSize(mToken,0);
			} catch (Exception e) {
				// treat a failure as an empty list
			}
			return countToReturn;
	}

	/**
	 * Quick method to get search index of provided token.
	 */
	public int getIndexOfToken( int critToken ) {
		int toReturn = -1;
		if( mToken == -1 ||  critToken == -1 ) {
			toReturn = -1;
		} else {
			try {
				// getCount() is asked of core on every pass. The first matching index wins. -1
				// means not found, a -1 token, or an error.
				for (int i = 0; i < getCount(); i++) {
					if( getCoreMod().getListedNode(mToken, i) == critToken ) {
						toReturn = i;
						break;
					}
				}
			} catch( Exception e ) {
				Log.e(CoreList.class.getSimpleName(), "Error retrieving index: " + critToken + ", " + Log.getStackTrace(e));
			}
		}
		return toReturn;
	}

	public int getTokenAtIndex( int index ) {
		int receivedToReturn = -1;

		try {
			// There is no bounds check here. Any failure yields -1, the same value returned for a
			// missing token.
			receivedToReturn = getCoreMod().getListedNode(mToken, index);
		} catch (Exception e) {
			Log.e("Gateway", "Exception while trying to get node at index: " + index + ": " + Log.getStackTrace(e));
		}

		return receivedToReturn;
	}

	@Override
	public void destroy() {
		// Only a list that was created is closed. mToken keeps its value after closing.
		if( mToken != -1 ) {
			try {
				this.getCoreMod().closeList(mToken);
			} catch (CoreMissingException e) {
				Log.e(e);
			}
		}
	}

}
