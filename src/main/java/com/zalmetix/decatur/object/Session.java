package com.zalmetix.decatur.object;

import com.zalmetix.decatur.CoreInterfaceable;
import com.zalmetix.decatur.CoreModImpl;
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
	 * These client-side events are negative, so they never match the status codes 0 to 15 used in
	 * dispatch and in getSessionStatusName.
	 */
	public static final int SessionAuthenticationRequired = -10;
	public static final int SessionAuthenticationEntered = -11;
	public static final int SessionAuthenticationCancelled = -12;
	
	/**
	 * This is a process-wide registry keyed by token. Registering a second session with the same
	 * token replaces the first.
	 */
	private static Map<Integer, Session> mSessions = Collections.synchronizedMap(new HashMap<Integer, Session>());
		
	protected List<ConnectStatusListenable> mListenables = Collections.synchronizedList(new ArrayList<ConnectStatusListenable>());
	
	private int mAuthenticationAttemps = 0;

	private ConnectStatusListenable mLoggingListener = new ConnectStatusListenable(){
		
		@Override
		public void onInitialized(Session session, int error) 		{ Log.i("Client", getSessionStatusName(1)); 		}
		@Override
		public void onConnecting(Session session, int error)  		{ Log.i("Client", getSessionStatusName(2)); 		}
		@Override
		public void onConnected(Session session, int error)  		{ Log.i("Client", getSessionStatusName(3));  		}
		@Override
		public void onAborted(Session session, int error)  			{ Log.i("Client", getSessionStatusName(4)); 	 	}
		@Override
		public void onAuthenticating(Session session, int error)  	{ Log.i("Client", getSessionStatusName(5)); 	}
		@Override
		public void onAuthenticationRequired(Session session, int error)  { Log.i("Client", getSessionStatusName(Session.SessionAuthenticationRequired)); 	}
		@Override
		public void onAuthenticationFailed(Session session, int error)  { Log.i("Client", getSessionStatusName(6)); }
		@Override
		public void onAuthenticationEntered(Session session, int error)  { Log.i("Client", getSessionStatusName(Session.SessionAuthenticationEntered)); }
		@Override
		public void onAuthenticationCancelled(Session session, int error)  { Log.i("Client", getSessionStatusName(Session.SessionAuthenticationCancelled)); }
		@Override
		public void onDisconnecting(Session session, int error)  	{ Log.i("Client", getSessionStatusName(7)); 		}
		@Override
		public void onDisconnected(Session session, int error)  	{ Log.i("Client", getSessionStatusName(8)); 		}
		@Override
		public void onRejected(Session session, int error)  		{ Log.i("Client", getSessionStatusName(10)); 		}
		@Override
		public void onRejected(Session session, String errorText)  		{ Log.i("Client", getSessionStatusName(10)); 		}
		@Override
		public void onClosed(Session session, int error)  			{ Log.i("Client", getSessionStatusName(11)); 			}
		@Override
		public void onAwaitingUserAcknowledgement(Session session, int error) {Log.i("Client", getSessionStatusName(12));}
		@Override
		public void onAccepting(Session session, int error)  { Log.i("Client", getSessionStatusName(13)); 		}
		@Override
		public void onAccepted(Session session, int error)  { Log.i("Client", getSessionStatusName(14)); 		}
		@Override
		public void onReconnecting(Session session, int error)  { Log.i("Client", getSessionStatusName(15)); 		}
		@Override
		public void onUnknownReturn(Session session, int error) 		{ Log.i("Client", "Unknown Notification!");					  	}
	};


	/**
	 * Every callback is a no-op by default, so a subclass overrides only the events it needs.
	 */
	public static class ConnectStatusListenable {
		/**
		 * Set by addPermanentListener(). Listeners with it set survive
		 * clearConnectionStateListeners().
		 */
		public boolean permanent = false;
		
		public void onInitialized(Session session, int error) 		{ 									}
		public void onConnecting(Session session, int error)  		{  									}
		public void onConnected(Session session, int error)  		{  									}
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
		public void onRejected(Session session, String errorText)  		{ 										}
		public void onClosed(Session session, int error)  			{ 										}
		public void onAccepting(Session session, int error)  		{ 										}
		public void onAccepted(Session session, int error)  		{ 										}
		public void onReconnecting(Session session, int error)  		{ 										}
		public void onAwaitingUserAcknowledgement(Session session, int error) {										}
		public void onUnknownReturn(Session session, int error) 	{ 										}

	}

	
	/**
	 * The logging listener is added only if logging is on at construction time. It isn't
	 * permanent, so clearConnectionStateListeners() removes it.
	 */
	protected Session(CoreInterfaceable coreInterfaceObj) {
		super(coreInterfaceObj);
		
		if (Log.isLoggingEnabled()){
			mListenables.add(mLoggingListener);
		}
	}
	
	public Session(CoreInterfaceable coreInterfaceObject, int token) {
		this(coreInterfaceObject);
		// The token is set after the base constructor has run.
		mToken = token;
	}

	protected void createSession() {
		mSessions.put(mToken, this);
	}
	
	/**
	 * Returns null for a token that createSession() never registered.
	 */
	public static Session getSession(int sessionid){
		return mSessions.get(sessionid);
	}
	
	/**
	 * Returns -1 when there is no token (-1) or the core call throws.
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
		return getTaggedSessionString(7);
	}
	
	public String getSessionRejectString() {
		return getTaggedSessionString(51);
	}
	
	public boolean isSessionConnected() 	{ return (Session.this.getSessionStatus() == 3); }
	public boolean isSessionConnecting() 	{ 
		int sessionStatus = Session.this.getSessionStatus();
		// Statuses 2, 5 and 12 all count as still connecting.
		return sessionStatus == 2 || sessionStatus == 5 || sessionStatus == 12; 
	}
	
	/**
	 * Gives "" when there is no token, when the core returns null, or when the call throws.
	 * Callers never get null.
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
	
	public int getRejectCode() 
	{
		int rejectCode = -1;
		try
		{
			rejectCode = getTaggedInt(50);
			Log.e("Session", "gettingRejectCode(" + mToken + ", 50) == " + rejectCode);
		}
		catch (CoreMissingException e)
		{
			Log.e(e);
		}
		
		return rejectCode;
	}

	/**
	 * -1 means no token or no value for the tag.
	 */
	private int getTaggedInt(int tag) throws CoreMissingException
	{
		int i = -1 ;

		if(mToken != -1) {
			i = getCoreMod().getTaggedInt(mToken, tag, -1);
		}
		
		return i;
	}

	/**
	 * A live or in-progress session is disconnected through the core. Any other state is closed
	 * outright. With no token nothing happens.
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
	
	public void closeSession() throws CoreMissingException
	{
		getCoreMod().closeSession(mToken);
	}
	
	/**
	 * The message is dropped without notice unless the status is 3. Timeout is sent as a string,
	 * e.g. 30 becomes "30".
	 */
	public void sendMessage(String text, int timeout) 
	{
		int sessionStatus = getSessionStatus();

		try {
			if(sessionStatus == 3) {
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

	// Only connect-status notifications (type 5) are handled; the last argument carries the session status
	@Override
	public void onNotification(int type, int responseID, int error, int notification) {
		if(type != 5){
			return;
		}
	
		try {
			// The listeners are copied into a local list first, so a callback that adds or removes
			// listeners doesn't change the list being walked. Extra listeners go after the
			// registered ones.
			List<ConnectStatusListenable> clonedListener = new ArrayList<ConnectStatusListenable>(mListenables);
			
			for (ConnectStatusListenable listener: getExtraListeners()){
				clonedListener.add(listener);
			}
		
			Log.logNotification("ClientStatusNotifiable", type, responseID, error, notification);
			
			if (notification == 1){
				for (ConnectStatusListenable listener: clonedListener){
					listener.onInitialized(Session.this, responseID);
				}
			}else if (notification == 2){
				for (ConnectStatusListenable listener: clonedListener){
					listener.onConnecting(Session.this, responseID);
				}
			}else if  (notification == 3 && shouldFireConnected() )
			{
				// A successful connect clears the failed-attempt count, so the next session starts
				// with five tries.
				mAuthenticationAttemps = 0;
				for (ConnectStatusListenable listener: clonedListener){
					listener.onConnected(Session.this, responseID);
				}
			}else if (notification == 4){
				for (ConnectStatusListenable listener: clonedListener){
					listener.onAborted(Session.this, responseID);
				}
				for (ConnectStatusListenable listener: clonedListener){
					listener.onConnectionFailed(Session.this, responseID);
				}
			}else if  (notification == 5){
				for (ConnectStatusListenable listener: clonedListener){
					listener.onAuthenticating(Session.this, responseID);
				}
			}else if  (notification == 6){
				// Each status 6 counts as one failed attempt. Attempts 1 to 5 ask for credentials
				// again. The sixth reports onAuthenticationFailed, then onConnectionFailed, and
				// resets the count, so a seventh starts over at 1.
				mAuthenticationAttemps++;
				if (mAuthenticationAttemps <= 5){
					for (ConnectStatusListenable listener: clonedListener){
						listener.onAuthenticationRequired(Session.this, responseID);
					}
				}else{
					mAuthenticationAttemps = 0;
					for (ConnectStatusListenable listener: clonedListener){
						listener.onAuthenticationFailed(Session.this, responseID);
					}
					for (ConnectStatusListenable listener: clonedListener){
						listener.onConnectionFailed(Session.this, responseID);
					}
				}
			}else if  (notification == 7){
				for (ConnectStatusListenable listener: clonedListener){
					listener.onDisconnecting(Session.this, responseID);
				}
			}else if  (notification == 8){
				// The subclass hook runs before any listener hears of the disconnect.
				onDisconnected(responseID);
					
				for (ConnectStatusListenable listener: clonedListener){
					listener.onDisconnected(Session.this, responseID);
				}
				for (ConnectStatusListenable listener: clonedListener){
					listener.onConnectionFailed(Session.this, responseID);
				}
			}else if  (notification == 10){
				// The reject code is -1 when there is no token or the core is missing. Each
				// listener gets both onRejected overloads, code first.
				int rejectCode = getRejectCode();
				String rejectString = getRejectString(rejectCode);

				for (ConnectStatusListenable listener: clonedListener){
					listener.onRejected(Session.this, rejectCode);
					listener.onRejected(Session.this, rejectString);
				}
				for (ConnectStatusListenable listener: clonedListener){
					listener.onConnectionFailed(Session.this, responseID);
				}
			}else if  (notification == 11){
				for (ConnectStatusListenable listener: clonedListener){
					listener.onClosed(Session.this, responseID);
				}
			}else if( notification == 13)
			{
				for (ConnectStatusListenable listener: clonedListener){
					listener.onAccepting(Session.this, responseID);
				}	
			}else if( notification == 14)
			{
				for (ConnectStatusListenable listener: clonedListener){
					listener.onAccepted(Session.this, responseID);
				}	
			}else if( notification == 15)
			{
				for (ConnectStatusListenable listener: clonedListener){
					listener.onReconnecting(Session.this, responseID);
				}	
			}else if  (notification == 12){
				for (ConnectStatusListenable listener: clonedListener){
					listener.onAwaitingUserAcknowledgement(Session.this, responseID);
				}
			}else {
				for (ConnectStatusListenable listener: clonedListener){
					listener.onUnknownReturn(Session.this, responseID);
				}
			}
		}catch(Exception e) {
			Log.e(e);
		}
	}
	
	protected void onDisconnected(int responseID) { }
	/**
	 * Called on every notification. These listeners aren't stored here, so
	 * clearConnectionStateListeners() never drops them.
	 */
	protected List<ConnectStatusListenable> getExtraListeners() { return new ArrayList<ConnectStatusListenable>(); }
	protected String getRejectString(int rejectCode) { return ""; }
	protected boolean shouldFireConnected() { return true; }
	
	public String getSessionStatusName(int notification){
		return        (notification == 0)? "kSessionInitializing":
							(notification == 1)? "kSessionInitialized":
							(notification == 2)? "kSessionConnecting":
							(notification == 3)? "kSessionConnected":
							(notification == 4)? "kSessionAborted":
							(notification == 5)? "kSessionAuthenticating":
							(notification == Session.SessionAuthenticationRequired)? "SessionAuthenticationRequired":
							(notification == 6)? "kSessionAuthenticationFailed":
							(notification == Session.SessionAuthenticationEntered)? "SessionAuthenticationEntered":
							(notification == Session.SessionAuthenticationCancelled)? "SessionAuthenticationCancelled":
							(notification == 7)? "kSessionDisconnecting":
							(notification == 8)? "kSessionDisconnected":
							(notification == 9)? "kSessionRejecting":
							(notification == 10)? "kSessionRejected":
							(notification == 11)? "kSessionClosed":
							(notification == 12)? "kSessionAwaitingUserAcknowledgement": 
							(notification == 13)? "kSessionAccepting":
							(notification == 14)? "kSessionAccepted":
							(notification == 15)? "kSessionReconnecting":
							"Unknown Notification!";
	}

	/**
	 * Fakes a core status notification (type 5) so listeners see the same sequence as a real
	 * disconnect.
	 */
	protected void callOnDisconnected(int responseID) {
		onNotification(5, responseID, 0, 8);
	}
	
	/**
	 * Goes through the same path as a real status 3, so shouldFireConnected() and the counter
	 * reset apply.
	 */
	protected void callOnConnected(int responseID) {
		onNotification(5, responseID, 0, 3);
	}

	public synchronized void addListener(ConnectStatusListenable listenable){
		mListenables.add(listenable);
	}
	
	public synchronized void removeListener(ConnectStatusListenable listenable){
		mListenables.remove(listenable);
	}
		
	// Drops all listeners except the permanent ones
	public synchronized void clearConnectionStateListeners(){
		List<ConnectStatusListenable> mTemp = Collections.synchronizedList(new ArrayList<ConnectStatusListenable>());
		
		for (ConnectStatusListenable listener: mListenables){
			if (listener.permanent){
				mTemp.add(listener);
			}
		}
		
		// The field gets a new list instead of being cleared. A dispatch already in progress keeps
		// using its own copy.
		mListenables = mTemp;
	}
	
	// Permanent listeners survive clearConnectionStateListeners()
	public synchronized void addPermanentListener(ConnectStatusListenable listenable){
		// This sets the flag on the caller's object. Adding the same object with addListener()
		// later keeps it permanent.
		listenable.permanent = true;
		mListenables.add(listenable);
	}

}
