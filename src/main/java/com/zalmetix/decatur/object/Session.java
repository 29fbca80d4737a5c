/*
 * Wraps one session of a core module, identified by the integer token mToken, and turns its status
 * changes into ConnectStatusListenable callbacks. Queries such as status, name, reject code and
 * reject string go to getCoreMod() and fall back to -1 or "" when the token is -1 or the core call
 * fails. The core delivers status changes through onNotification, which copies the listener list,
 * appends any subclass extras and calls the callback that matches the new status. Subclasses
 * change that flow through the four protected hooks onDisconnected, getExtraListeners,
 * getRejectString and shouldFireConnected. getSession only finds a session after createSession has
 * put it into the shared static map.
 */
package com.zalmetix.decatur.object;

import com.zalmetix.decatur.CoreInterfaceable;
import com.zalmetix.decatur.CoreModImpl;
import com.zalmetix.decatur.DecaturConstants;
import com.zalmetix.decatur.Notifiable;
import com.zalmetix.decatur.exceptions.CoreMissingException;
import com.zalmetix.decatur.log.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Session extends CoreInterfaceObject implements Notifiable {
	/**
	 * Negative codes used only to name the authentication callbacks in log output through
	 * getSessionStatusName; onNotification never compares a status against them.
	 */
	public static final int SessionAuthenticationRequired = -10;
	public static final int SessionAuthenticationEntered = -11;
	public static final int SessionAuthenticationCancelled = -12;
	
	/**
	 * Registry shared by all sessions and keyed by token; it is filled only by createSession and
	 * read by getSession.
	 */
	private static Map<Integer, Session> mSessions = Collections.synchronizedMap(new HashMap<Integer, Session>());
		
	/**
	 * Own listeners, held in their listed order; clearConnectionStateListeners replaces the whole
	 * list instead of editing it in place.
	 */
	protected List<ConnectStatusListenable> mListenables = Collections.synchronizedList(new ArrayList<ConnectStatusListenable>());
	
	/**
	 * Authentication failures since the last fired kSessionConnected or since the last exhausted
	 * round of six; only onNotification reads or changes it.
	 */
	private int mAuthenticationAttempts = 0;

	/**
	 * Logs the status name for each callback; it has no onConnectionFailed override, so failures
	 * log only their specific status, and a rejection logs twice because both onRejected overloads
	 * are called.
	 */
	private ConnectStatusListenable mLoggingListener = new ConnectStatusListenable(){
		
		@Override
		public void onInitialized(Session session, int error) 		{ Log.i("Client", getSessionStatusName(DecaturConstants.kSessionInitialized)); 		}
		@Override
		public void onConnecting(Session session, int error)  		{ Log.i("Client", getSessionStatusName(DecaturConstants.kSessionConnecting)); 		}
		@Override
		public void onConnected(Session session, int error)  		{ Log.i("Client", getSessionStatusName(DecaturConstants.kSessionConnected));  		}
		@Override
		public void onAborted(Session session, int error)  			{ Log.i("Client", getSessionStatusName(DecaturConstants.kSessionAborted)); 	 	}
		@Override
		public void onAuthenticating(Session session, int error)  	{ Log.i("Client", getSessionStatusName(DecaturConstants.kSessionAuthenticating)); 	}
		@Override
		public void onAuthenticationRequired(Session session, int error)  { Log.i("Client", getSessionStatusName(Session.SessionAuthenticationRequired)); 	}
		@Override
		public void onAuthenticationFailed(Session session, int error)  { Log.i("Client", getSessionStatusName(DecaturConstants.kSessionAuthenticationFailed)); }
		@Override
		public void onAuthenticationEntered(Session session, int error)  { Log.i("Client", getSessionStatusName(Session.SessionAuthenticationEntered)); }
		@Override
		public void onAuthenticationCancelled(Session session, int error)  { Log.i("Client", getSessionStatusName(Session.SessionAuthenticationCancelled)); }
		@Override
		public void onDisconnecting(Session session, int error)  	{ Log.i("Client", getSessionStatusName(DecaturConstants.kSessionDisconnecting)); 		}
		@Override
		public void onDisconnected(Session session, int error)  	{ Log.i("Client", getSessionStatusName(DecaturConstants.kSessionDisconnected)); 		}
		@Override
		public void onRejected(Session session, int error)  		{ Log.i("Client", getSessionStatusName(DecaturConstants.kSessionRejected)); 		}
		@Override
		public void onRejected(Session session, String errorText)  		{ Log.i("Client", getSessionStatusName(DecaturConstants.kSessionRejected)); 		}
		@Override
		public void onClosed(Session session, int error)  			{ Log.i("Client", getSessionStatusName(DecaturConstants.kSessionClosed)); 			}
		@Override
		public void onAwaitingUserAcknowledgement(Session session, int error) {Log.i("Client", getSessionStatusName(DecaturConstants.kSessionAwaitingUserAcknowledgement));}
		@Override
		public void onAccepting(Session session, int error)  { Log.i("Client", getSessionStatusName(DecaturConstants.kSessionAccepting)); 		}
		@Override
		public void onAccepted(Session session, int error)  { Log.i("Client", getSessionStatusName(DecaturConstants.kSessionAccepted)); 		}
		@Override
		public void onReconnecting(Session session, int error)  { Log.i("Client", getSessionStatusName(DecaturConstants.kSessionReconnecting)); 		}
		@Override
		public void onUnknownReturn(Session session, int error) 		{ Log.i("Client", "Unknown Notification!");					  	}
	};


	/**
	 * Base listener whose callbacks all do nothing, so a subclass overrides only the events it
	 * needs; the int argument each one receives is the notification's responseID.
	 */
	public static class ConnectStatusListenable {
		/**
		 * Set only by addPermanentListener; clearConnectionStateListeners keeps listeners with
		 * this flag and drops the rest.
		 */
		public boolean permanent = false;
		
		public void onInitialized(Session session, int error) 		{ 									}
		public void onConnecting(Session session, int error)  		{  									}
		public void onConnected(Session session, int error)  		{  									}
		/**
		 * Generic failure callback, fired in a second pass after onAborted, after the sixth failed
		 * authentication, after onDisconnected and after onRejected.
		 */
		public void onConnectionFailed(Session session, int error)  { 									}
		public void onAborted(Session session, int error)  			{ 		 								}
		public void onAuthenticating(Session session, int error)  	{ 										}
		public void onAuthenticationRequired(Session session, int error)  	{ 								}
		public void onAuthenticationFailed(Session session, int error)  { 									}
		public void onAuthenticationEntered(Session session, int error)  { 									}
		public void onAuthenticationCancelled(Session session, int error)  { 									}
		public void onDisconnecting(Session session, int error)  	{ 										}
		public void onDisconnected(Session session, int error)  	{ 										}
		public void onRejected(Session session, int error)  		{ 										}
		/**
		 * Receives the text from getRejectString, which is "" unless a subclass overrides it.
		 */
		public void onRejected(Session session, String errorText)  		{ 										}
		public void onClosed(Session session, int error)  			{ 										}
		public void onAccepting(Session session, int error)  		{ 										}
		public void onAccepted(Session session, int error)  		{ 										}
		public void onReconnecting(Session session, int error)  		{ 										}
		public void onAwaitingUserAcknowledgement(Session session, int error) {										}
		public void onUnknownReturn(Session session, int error) 	{ 										}

	}

	
	/**
	 * The logging listener is added first, so when logging was enabled at construction it runs
	 * before every later listener and before subclass extras.
	 */
	protected Session(CoreInterfaceable coreInterfaceObj) {
		super(coreInterfaceObj);
		
		if (Log.isLoggingEnabled()){
			mListenables.add(mLoggingListener);
		}
	}
	
	/**
	 * Sets the token but does not register the session; getSession returns it only after
	 * createSession.
	 */
	public Session(CoreInterfaceable coreInterfaceObject, int token) {
		this(coreInterfaceObject);
		mToken = token;
	}

	/**
	 * Keys the map by the current token, so a later session created with the same token replaces
	 * the earlier entry.
	 */
	protected void createSession() {
		mSessions.put(mToken, this);
	}
	
	/**
	 * Returns null when no session was registered under this id.
	 */
	public static Session getSession(int sessionid){
		return mSessions.get(sessionid);
	}
	
	/**
	 * Returns -1 when there is no token or when the core call throws, so every comparison against
	 * a status constant is then false.
	 */
	public int getSessionStatus() {
		int status = -1;
		
		if(mToken != -1) {
			try {
				status = getCoreMod().getSessionStatus(mToken);
			}catch(Exception e) {
				Log.e("Client","Exception when getting Session Status: " + Log.getStackTrace(e));
			}
		}
		
		return status;
	}
	
	public String getSessionName() {
		return getTaggedSessionString(DecaturConstants.tagName);
	}
	
	public String getSessionRejectString() {
		return getTaggedSessionString(DecaturConstants.tagRejectString);
	}
	
	/**
	 * Each of these queries the core again; disconnect calls both and may therefore read the
	 * status twice.
	 */
	public boolean isSessionConnected() 	{ return (Session.this.getSessionStatus() == DecaturConstants.kSessionConnected); }
	public boolean isSessionConnecting() 	{ 
		int sessionStatus = Session.this.getSessionStatus();
		// Connecting, authenticating and awaiting acknowledgement all count as still connecting.
		return sessionStatus == DecaturConstants.kSessionConnecting || sessionStatus == DecaturConstants.kSessionAuthenticating || sessionStatus == DecaturConstants.kSessionAwaitingUserAcknowledgement; 
	}
	
	/**
	 * Never returns null: a missing token, a null reply or an exception all give "".
	 */
	private String getTaggedSessionString(int tag) {		
		String s = "";
		try {
			if(mToken != -1) {
				s  = getCoreMod().getTaggedString(mToken, tag, "");
				if(s == null) {
					s = "";
				}
			}
		}catch(Exception e) {
			Log.e("Client","Exception getting tagged session String: " + tag + ", " + Log.getStackTrace(e));
		}
		return s;
	}
	
	/**
	 * Returns -1 when there is no token or the core is missing; it logs at error level on every
	 * successful read.
	 */
	public int getRejectCode() 
	{
		int rejectCode = -1;
		try
		{
			rejectCode = getTaggedInt(DecaturConstants.tagRejectCode);
			Log.e("Session", "gettingRejectCode(" + mToken + ", 50) == " + rejectCode);
		}
		catch (CoreMissingException e)
		{
			Log.e(e);
		}
		
		return rejectCode;
	}

	/**
	 * The -1 passed to the core is the default returned when the tag has no value.
	 */
	private int getTaggedInt(int tag) throws CoreMissingException
	{
		int value = -1 ;

		if(mToken != -1) {
			value = getCoreMod().getTaggedInt(mToken, tag, -1);
		}
		
		return value;
	}

	/**
	 * Does nothing for a -1 token; a live or connecting session is asked to disconnect, and
	 * anything else is closed directly.
	 */
	public void disconnect() {
		Log.e("Session","disconnect() called on session");
		
		if(mToken != -1){
			try{
				if (isSessionConnected() || isSessionConnecting()){
					Log.e("Session","Session is connected - calling disconnectSession()");
					getCoreMod().disconnectSession(mToken);
				}else{
					Log.e("Session","Session isn't connected - calling closeSession()");
					closeSession();
				}
			}catch(Exception e) {
				Log.e("Client","Exception disconnecting Client: " + Log.getStackTrace(e));
			}
		}
	}
	
	/**
	 * Has no token guard, and a CoreMissingException reaches the caller; disconnect catches it.
	 */
	public void closeSession() throws CoreMissingException
	{
		getCoreMod().closeSession(mToken);
	}
	
	/**
	 * Drops the message without notice unless the status is kSessionConnected; the timeout is sent
	 * as a string, so text "hi" with timeout 30 gives Text "hi" and Timeout "30".
	 */
	public void sendMessage(String text, int timeout) 
	{
		int sessionStatus = getSessionStatus();

		try {
			if(sessionStatus == DecaturConstants.kSessionConnected) {
				JSONObject msgObject = new JSONObject();
				try {
					msgObject.put("Text", text);
					msgObject.put("Timeout", String.valueOf(timeout));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				Log.v(CoreModImpl.class.getSimpleName(), "message(" + mToken + ", " + msgObject.toString() + ")");
				getCoreMod().message(mToken, msgObject.toString());
			}
		}catch(Exception e) {
			Log.e("Client", "Exception while sending message: " + Log.getStackTrace(e));
		}
	}

	// Only CN_SESSIONSTATUSCHANGED notifications are handled; the last argument carries the session status
	@Override
	public void onNotification(int type, int responseID, int error, int notification) {
		// Other notification types are ignored without logging.
		if(type != DecaturConstants.CN_SESSIONSTATUSCHANGED){
			return;
		}
	
		try {
			// Listeners run from this copy, so callbacks that add or remove listeners change the
			// next notification, not this one; subclass extras come after the session's own
			// listeners.
			List<ConnectStatusListenable> clonedListeners = new ArrayList<ConnectStatusListenable>(mListenables);
			
			for (ConnectStatusListenable listener: getExtraListeners()){
				clonedListeners.add(listener);
			}
		
			Log.logNotification("ClientStatusNotifiable", type, responseID, error, notification);
			
			// The error argument is never forwarded: each callback gets responseID. A
			// kSessionConnected vetoed by shouldFireConnected() falls through to the final else
			// and reaches onUnknownReturn, unless a later constant has the same value.
			if (notification == DecaturConstants.kSessionInitialized){
				for (ConnectStatusListenable listener: clonedListeners){
					listener.onInitialized(Session.this, responseID);
				}
			}else if (notification == DecaturConstants.kSessionConnecting){
				for (ConnectStatusListenable listener: clonedListeners){
					listener.onConnecting(Session.this, responseID);
				}
			}else if  (notification == DecaturConstants.kSessionConnected && shouldFireConnected() )
			{
				// A successful connection starts the next authentication round fresh at zero
				// attempts.
				mAuthenticationAttempts = 0;
				for (ConnectStatusListenable listener: clonedListeners){
					listener.onConnected(Session.this, responseID);
				}
			}else if (notification == DecaturConstants.kSessionAborted){
				// Every listener gets the specific callback before any listener gets
				// onConnectionFailed; the same two-pass order is used for authentication failure,
				// disconnect and rejection.
				for (ConnectStatusListenable listener: clonedListeners){
					listener.onAborted(Session.this, responseID);
				}
				for (ConnectStatusListenable listener: clonedListeners){
					listener.onConnectionFailed(Session.this, responseID);
				}
			}else if  (notification == DecaturConstants.kSessionAuthenticating){
				for (ConnectStatusListenable listener: clonedListeners){
					listener.onAuthenticating(Session.this, responseID);
				}
			}else if  (notification == DecaturConstants.kSessionAuthenticationFailed){
				// Each kSessionAuthenticationFailed counts as one failed attempt. Attempts 1 to 5
				// ask for credentials again. The sixth reports onAuthenticationFailed, then onConnectionFailed, and
				// resets the count, so a seventh starts over at 1.
				mAuthenticationAttempts++;
				if (mAuthenticationAttempts <= 5){
					for (ConnectStatusListenable listener: clonedListeners){
						listener.onAuthenticationRequired(Session.this, responseID);
					}
				}else{
					mAuthenticationAttempts = 0;
					for (ConnectStatusListenable listener: clonedListeners){
						listener.onAuthenticationFailed(Session.this, responseID);
					}
					for (ConnectStatusListenable listener: clonedListeners){
						listener.onConnectionFailed(Session.this, responseID);
					}
				}
			}else if  (notification == DecaturConstants.kSessionDisconnecting){
				for (ConnectStatusListenable listener: clonedListeners){
					listener.onDisconnecting(Session.this, responseID);
				}
			}else if  (notification == DecaturConstants.kSessionDisconnected){
				// The subclass hook runs before any listener hears of the disconnect.
				onDisconnected(responseID);
					
				for (ConnectStatusListenable listener: clonedListeners){
					listener.onDisconnected(Session.this, responseID);
				}
				for (ConnectStatusListenable listener: clonedListeners){
					listener.onConnectionFailed(Session.this, responseID);
				}
			}else if  (notification == DecaturConstants.kSessionRejected){
				// The reject code and text are read from the core when the notification arrives,
				// and each listener gets both onRejected overloads in one pass before the failure
				// pass.
				int rejectCode = getRejectCode();
				String rejectString = getRejectString(rejectCode);

				for (ConnectStatusListenable listener: clonedListeners){
					listener.onRejected(Session.this, rejectCode);
					listener.onRejected(Session.this, rejectString);
				}
				for (ConnectStatusListenable listener: clonedListeners){
					listener.onConnectionFailed(Session.this, responseID);
				}
			}else if  (notification == DecaturConstants.kSessionClosed){
				for (ConnectStatusListenable listener: clonedListeners){
					listener.onClosed(Session.this, responseID);
				}
			}else if( notification == DecaturConstants.kSessionAccepting)
			{
				for (ConnectStatusListenable listener: clonedListeners){
					listener.onAccepting(Session.this, responseID);
				}	
			}else if( notification == DecaturConstants.kSessionAccepted)
			{
				for (ConnectStatusListenable listener: clonedListeners){
					listener.onAccepted(Session.this, responseID);
				}	
			}else if( notification == DecaturConstants.kSessionReconnecting)
			{
				for (ConnectStatusListenable listener: clonedListeners){
					listener.onReconnecting(Session.this, responseID);
				}	
			}else if  (notification == DecaturConstants.kSessionAwaitingUserAcknowledgement){
				for (ConnectStatusListenable listener: clonedListeners){
					listener.onAwaitingUserAcknowledgement(Session.this, responseID);
				}
			}else {
				// Also reached by kSessionInitializing and kSessionRejecting, which
				// getSessionStatusName can name but this chain does not handle.
				for (ConnectStatusListenable listener: clonedListeners){
					listener.onUnknownReturn(Session.this, responseID);
				}
			}
		}catch(Exception e) {
			// An exception from one listener skips the listeners after it for this notification
			// and is only logged.
			Log.e(e);
		}
	}
	
	/**
	 * Called for kSessionDisconnected before the listeners, including the disconnect faked by
	 * callOnDisconnected.
	 */
	protected void onDisconnected(int responseID) { }
	/**
	 * Called once per status notification; the returned listeners are appended to that
	 * notification's copy and are not stored.
	 */
	protected List<ConnectStatusListenable> getExtraListeners() { return new ArrayList<ConnectStatusListenable>(); }
	/**
	 * Maps the reject code read from the core to the text passed to the string onRejected
	 * overload.
	 */
	protected String getRejectString(int rejectCode) { return ""; }
	/**
	 * Returning false suppresses both onConnected and the reset of the authentication counter.
	 */
	protected boolean shouldFireConnected() { return true; }
	
	public String getSessionStatusName(int notification){
		// The first matching comparison wins; any value not listed, such as a status added to the
		// core later, gives "Unknown Notification!".
		return        (notification == DecaturConstants.kSessionInitializing)? "kSessionInitializing":
							(notification == DecaturConstants.kSessionInitialized)? "kSessionInitialized":
							(notification == DecaturConstants.kSessionConnecting)? "kSessionConnecting":
							(notification == DecaturConstants.kSessionConnected)? "kSessionConnected":
							(notification == DecaturConstants.kSessionAborted)? "kSessionAborted":
							(notification == DecaturConstants.kSessionAuthenticating)? "kSessionAuthenticating":
							(notification == Session.SessionAuthenticationRequired)? "SessionAuthenticationRequired":
							(notification == DecaturConstants.kSessionAuthenticationFailed)? "kSessionAuthenticationFailed":
							(notification == Session.SessionAuthenticationEntered)? "SessionAuthenticationEntered":
							(notification == Session.SessionAuthenticationCancelled)? "SessionAuthenticationCancelled":
							(notification == DecaturConstants.kSessionDisconnecting)? "kSessionDisconnecting":
							(notification == DecaturConstants.kSessionDisconnected)? "kSessionDisconnected":
							(notification == DecaturConstants.kSessionRejecting)? "kSessionRejecting":
							(notification == DecaturConstants.kSessionRejected)? "kSessionRejected":
							(notification == DecaturConstants.kSessionClosed)? "kSessionClosed":
							(notification == DecaturConstants.kSessionAwaitingUserAcknowledgement)? "kSessionAwaitingUserAcknowledgement": 
							(notification == DecaturConstants.kSessionAccepting)? "kSessionAccepting":
							(notification == DecaturConstants.kSessionAccepted)? "kSessionAccepted":
							(notification == DecaturConstants.kSessionReconnecting)? "kSessionReconnecting":
							"Unknown Notification!";
	}

	/**
	 * Fakes a core CN_SESSIONSTATUSCHANGED notification so listeners see the same sequence as a real
	 * disconnect.
	 */
	protected void callOnDisconnected(int responseID) {
		onNotification(DecaturConstants.CN_SESSIONSTATUSCHANGED, responseID, 0, DecaturConstants.kSessionDisconnected);
	}
	
	/**
	 * Goes through the same path as a real kSessionConnected, so shouldFireConnected() and the counter
	 * reset apply.
	 */
	protected void callOnConnected(int responseID) {
		onNotification(DecaturConstants.CN_SESSIONSTATUSCHANGED, responseID, 0, DecaturConstants.kSessionConnected);
	}

	/**
	 * Synchronizing on the session orders this against clearConnectionStateListeners, which swaps
	 * the list reference.
	 */
	public synchronized void addListener(ConnectStatusListenable listenable){
		mListenables.add(listenable);
	}
	
	public synchronized void removeListener(ConnectStatusListenable listenable){
		mListenables.remove(listenable);
	}
		
	// Drops all listeners except the permanent ones
	public synchronized void clearConnectionStateListeners(){
		// The new list is synchronized like the one it replaces, so later adds and notification
		// copies behave the same.
		List<ConnectStatusListenable> permanentListeners = Collections.synchronizedList(new ArrayList<ConnectStatusListenable>());
		
		for (ConnectStatusListenable listener: mListenables){
			if (listener.permanent){
				permanentListeners.add(listener);
			}
		}
		
		// A notification already in progress keeps calling its own copy, so dropped listeners may
		// still get that notification's callbacks.
		mListenables = permanentListeners;
	}
	
	// Permanent listeners survive clearConnectionStateListeners()
	public synchronized void addPermanentListener(ConnectStatusListenable listenable){
		// Changes the listener object itself, so it stays marked permanent even after
		// removeListener or when added to another session.
		listenable.permanent = true;
		mListenables.add(listenable);
	}

}
