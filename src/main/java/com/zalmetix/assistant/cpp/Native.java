package com.zalmetix.assistant.cpp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zalmetix.assistant.beans.Student;
import com.zalmetix.assistant.beans.Tutor;
import com.zalmetix.assistant.cpp.objects.AssistantServiceClientInfo;
import com.zalmetix.assistant.cpp.objects.GenericBitmapImageFormat;
import com.zalmetix.assistant.cpp.objects.NsClientGroupInfo;
import com.zalmetix.assistant.cpp.objects.NsClientInfo;
import com.zalmetix.assistant.cpp.objects.NsClientScreenshot;
import com.zalmetix.assistant.cpp.objects.eChangedEntityType;
import com.zalmetix.assistant.cpp.objects.eNsClientApplicationLockType;
import com.zalmetix.assistant.cpp.objects.eNsClientChangeType;
import com.zalmetix.assistant.cpp.objects.eNsClientVisualArrangement;
import com.zalmetix.assistant.utils.RecentTutors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Started service that owns the JNI bridge. All state is static, so it outlives any service
 * instance. There is one listener per notification kind, and each set or Request call replaces the
 * previous listener.
 */
@SuppressWarnings("unused")
public class Native extends Service
{
	/**
	 * EXTRA_CONNECT_SUCCESS and EXTRA_DISCONNECT_SHUTTING_DOWN share the value 1. An extra only
	 * has meaning together with the NOTIFICATION_ code it arrives with.
	 */
	public static final int EXTRA_CONNECT_FAIL				= -1;
	public static final int EXTRA_CONNECT_SUCCESS			= +1;
	public static final int EXTRA_DISCONNECT_SHUTTING_DOWN	= +1;
	public static final int EXTRA_DISCONNECT_CONNECTION_LOST= +2;
	/**
	 * Passed as the first (what) argument of onNotification; listeners switch on these codes.
	 */
	public static final int NOTIFICATION_CONNECT			= +0;
	public static final int NOTIFICATION_DISCONNECTED		= +1;
	public static final int NOTIFICATION_UNIQUE_ID			= +2;
	public static final int NOTIFICATION_CLIENT_LIST		= +3;
	public static final int NOTIFICATION_GROUP_LIST			= +4;
	public static final int NOTIFICATION_PRESET_MESSAGES	= +5;
	public static final int NOTIFICATION_WEBAPP_LIST		= +6;
	public static final int NOTIFICATION_WEB_STATE			= +7;
	public static final int NOTIFICATION_APP_STATE			= +8;
	public static final int NOTIFICATION_VISUAL_ARRANGE		= +9;
	public static final int NOTIFICATION_SCREENSHOTS		= +10;
	public static final int NOTIFICATION_LOCK_SCREENS		= +11;
	public static final int NOTIFICATION_BLANK_SCREENS		= +12;
	public static final int NOTIFICATION_LOCK_PRINTERS		= +13;
	public static final int NOTIFICATION_HELP_REQUEST		= +14;
	
	
	public static boolean isScreenLocked = false;
	public static boolean isBlankScreens = false;
	public static boolean isPrintLocked = false;
	public static boolean isRequestHelpLocked = false;
	
	public static int mAppLockLevel = 0;
	public static int mWebLockLevel = 0;

	/**
	 * Must run before any native method is called; without it every native call throws
	 * UnsatisfiedLinkError.
	 */
	static 
	{
		System.loadLibrary("jniWrapper");
	}	

	public static boolean		isConnected = false;
	public static Tutor			mConnectedTutor;
	
	/**
	 * Stays empty until NotifyUniqueId delivers a value.
	 */
	private static String						mUniqueID = "";
	private static ConnectNotifiable			mConnectStatusNotifiable;
	private static Notifiable					mDisconnectNotifiable;
	private static Notifiable					mUniqueIDNotifiable;
	private static Notifiable					mNotifyClientList;
	private static Notifiable					mClientGroupNotifiable;
	private static Notifiable					mPresetMessageNotifiable;
	private static Notifiable					mAppAndWebListNotifiable;
	private static Notifiable					mAppLockNotifiable;
	private static Notifiable					mWebLockNotifiable;
	private static Notifiable					mClientVisualNotifiable;
	static Notifiable							mScreenshotNotifiable;
	static OnLargeScreenshotListenable			mOnLargeScreenshotListener;
	private static Notifiable					mLockScreenNotifiable;
	private static Notifiable					mBlankScreenNotifiable;
	private static Notifiable					mLockPrinterNotifiable;
	private static Notifiable					mRequestHelpNotifiable;
	public static ClientServer 					ClientServer						= new ClientServer();
	public static BitmapServer 					BitmapServer						= new BitmapServer();
	private static ArrayList<NsClientGroupInfo> mClientGroupList					= new ArrayList<NsClientGroupInfo>();
	private static ArrayList<String>			mPresetMessages						= new ArrayList<String>();
	private static ArrayList<String> 			mAppApprovedList					= new ArrayList<String>(); 
	private static ArrayList<String> 			mAppRestrictedList					= new ArrayList<String>(); 
	private static ArrayList<String> 			mWebApprovedList					= new ArrayList<String>(); 
	private static ArrayList<String> 			mWebRestrictedList					= new ArrayList<String>();

	public static GenericBitmapImageFormat standardImageFormat;
	public static GenericBitmapImageFormat largeImageFormat;
	public static GenericBitmapImageFormat smallImageFormat;
	public static GenericBitmapImageFormat fullscreenImageFormat;
	
	
	public static native void				SetDeviceId			(String device_id);
	public static native void				SetInstallId		(String install_id);

	@Override
	public IBinder onBind(Intent intent)
	{
		// Not bindable; the service is only started.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// The system does not recreate the service after killing it.
		return Service.START_NOT_STICKY;
	}
	
	public static void startService(Context context)
	{
		context.startService(new Intent(context, Native.class));
	}
	
	@Override
	public void onCreate() 
	{
    	super.onCreate();
    	
		RecentTutors.addContext(getApplicationContext());
		
		// Paired with Queuer.die() in onDestroy.
		Queuer.init();
    }
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		Queuer.die();
	}
	
	public static void ConnectToAssistantService(Tutor tutor, ConnectNotifiable connect_status_notifiable)
	{
		Log.i("Native", "ConnectToAssistantService");
		mConnectedTutor = tutor;
		mConnectStatusNotifiable = connect_status_notifiable;
		
		// perform() reads mConnectedTutor when it runs, not the tutor argument, so a later connect
		// call replaces the target.
		Queuer.queueNetworkTask(new Queuer.Performable() 
		{
			@Override
			public void perform() 
			{
				String assistant_service = mConnectedTutor.getIp();
				// The native call takes the port as a string.
				String assistant_service_port = String.valueOf(mConnectedTutor.getPort());
				AssistantServiceClientInfo assistant_client_info = 
						new AssistantServiceClientInfo(mConnectedTutor.getPassword());
				ConnectToAssistantService(assistant_service, assistant_service_port, assistant_client_info);
			}
		});
	}
	
	private static native void				ConnectToAssistantService				(String assistant_service, 
																					String port, 
																					AssistantServiceClientInfo assistant_client_info);
	
	public static Tutor getTutor()
	{
		return mConnectedTutor;
	}
	
	public static void setConnectNotifiable(ConnectNotifiable connectnotifiable)
	{
		mConnectStatusNotifiable = connectnotifiable;
	}
	
	/**
	 * Nothing in the Java code here calls this. Treat its name and parameter types as fixed, as
	 * with the other private Notify* methods, since JNI looks methods up by both.
	 */
	private static void NotifyConnected(int connected_flag, String reason)
	{
		Log.i("Native", "NotifyConnected");
		if(mConnectStatusNotifiable != null)
		{
			// The listener hears the result before isConnected is set and before the refresh
			// requests go out.
			mConnectStatusNotifiable.onNotification(NOTIFICATION_CONNECT, -1, -1, connected_flag, reason);
		}
		
		if(connected_flag == EXTRA_CONNECT_SUCCESS)
		{
			isConnected = true;
			// These call the no-argument native requests directly on this thread, not through
			// Queuer, and keep the listeners already registered.
			RequestCurrentNsClientList				();
			RequestCurrentNsClientPresetMessages	();
			RequestCurrentNsClientGroups			();
			RequestCurrentNsClientAppAndWebLists	();
			RequestCurrentNsClientVisualArrangement	();
		}
	}
	
	public static void DisconnectFromAssistantService(Notifiable disconnectNotifiable)
	{
		Log.i("Native", "DisconnectFromAssistantService");
		mDisconnectNotifiable = disconnectNotifiable;
		
		Queuer.queueNetworkTask(new Queuer.Performable() 
		{
			@Override
			public void perform() 
			{
				DisconnectFromAssistantService();
			}
		});
	}
	
	private static native void		DisconnectFromAssistantService	();
	
	public static void setDisconnectNotification(Notifiable disconnectNotifiable)
	{
		mDisconnectNotifiable = disconnectNotifiable;
	}
	
	private static void NotifyServiceShuttingDown()
	{
		Log.i("Native", "NotifyServiceShuttingDown");
		// Cleared before the listener runs, so it sees the disconnected state.
		isConnected = false;
		mConnectedTutor = null;
		if(mDisconnectNotifiable != null)
			mDisconnectNotifiable.onNotification(NOTIFICATION_DISCONNECTED, -1, -1, EXTRA_DISCONNECT_SHUTTING_DOWN);
	}
	
	private static void NotifyServiceConnectionLost(int connection_lost_reason)
	{
		Log.i("Native", "NotifyServiceConnectionLost");
		// connection_lost_reason is not forwarded; listeners only get
		// EXTRA_DISCONNECT_CONNECTION_LOST.
		isConnected = false;
		mConnectedTutor = null;
		if(mDisconnectNotifiable != null)
			mDisconnectNotifiable.onNotification(NOTIFICATION_DISCONNECTED, -1, -1, EXTRA_DISCONNECT_CONNECTION_LOST);
	}

	public static String getUniqueID()
	{		
		return mUniqueID;
	}
	
	private static native void		RequestInstallId				();
	
	public static void RequestInstallId(Notifiable uniqueIdNotifiable)
	{
		Log.i("Native", "RequestInstallId");
		mUniqueIDNotifiable = uniqueIdNotifiable;
		// Runs on the caller's thread; unlike most other requests it is not queued.
		RequestInstallId();
	}
	
	public static void setRequestInstallIdNotifiable(Notifiable uniqueID)
	{
		mUniqueIDNotifiable = uniqueID;
	}
	
	private static void NotifyUniqueId(String new_unique_id_iin)
	{
		Log.i("Native", "NotifyUniqueId");
		// Stored before the listener runs, so getUniqueID() already returns the new value inside
		// it.
		mUniqueID = new_unique_id_iin;
		if(mUniqueIDNotifiable != null)
			mUniqueIDNotifiable.onNotification(NOTIFICATION_UNIQUE_ID, -1, -1, -1);
	}
	
	private static native void RequestCurrentNsClientList();

	public static void RequestCurrentNsClientList(Notifiable notifiable)
	{
		Log.i("Native", "RequestCurrentNsClientList");
		
		setClientListNotifiable(notifiable);
		
		Queuer.queueNetworkTask(new Queuer.Performable() 
		{
			@Override
			public void perform() 
			{
				RequestCurrentNsClientList();
			}
		});
	}
	
	public static void setClientListNotifiable(Notifiable notification)
	{
		mNotifyClientList = notification;
	}
	
	private static void NotifyCurrentNsClientList(ArrayList<NsClientInfo> ns_client_list)
	{
		Log.i("Native", "NotifyCurrentNsClientList");
		ClientServer.setClientList(ns_client_list);
		
		// setClientList has already notified mNotifyClientList through sortAndRegroup, so
		// listeners get NOTIFICATION_CLIENT_LIST twice for one list.
		if(mNotifyClientList != null)
			mNotifyClientList.onNotification(NOTIFICATION_CLIENT_LIST, -1, -1, -1);
	}
	
	public static Student getClient(String id)
	{
		return ClientServer.getStudent(id);
	}
	
	public static Student getPreviousVisibleStudent(String id)
	{
		// Walks backwards until a student with a screenshot is found
		String prev_id = null;
		// The walk is capped at the current list size, so it stops even when no student has a
		// screenshot. If none is found, the id reached on the last step is returned anyway: for
		// [A, B, C] starting at A, the walk visits C, B, A and returns A. An empty list, or an id
		// not in the current list, ends in null.
		for(int x=0;x<ClientServer.getClientListSize(); x++)
		{
			prev_id = ClientServer.getIdPreviousTo(id);
			if(BitmapServer.isBitmapPresent(prev_id))
			{
				break;
			}
			id = prev_id;
		}
		
		if(prev_id != null && !prev_id.equals(""))
		{
			return ClientServer.getStudent(prev_id);
		}

		return null;
	}
	
	public static Student getNextVisibleStudent(String id)
	{
		// Walks forwards until a student with a screenshot is found
		String next_id = null;
		// Same cap and fallback as getPreviousVisibleStudent, walking in the other direction.
		for(int x=0;x<ClientServer.getClientListSize(); x++)
		{
			next_id = ClientServer.getIdNextTo(id);
			if(BitmapServer.isBitmapPresent(next_id))
			{
				break;
			}
			id = next_id;
		}
		
		if(next_id != null && !next_id.equals(""))
		{
			return ClientServer.getStudent(next_id);
		}
		
		return null;
	}
	
	/**
	 * The eNsClientVisualArrangement modes 0 to 4 pick the compared field. Any other index yields
	 * "" for every student, so all students compare equal.
	 */
	public static String getSortableField(int sortableFieldIndex, Student client)
	{
		if(sortableFieldIndex==eNsClientVisualArrangement.eByName) return client.info.m_ns_client_user_alias;
		else if(sortableFieldIndex==eNsClientVisualArrangement.eByUserName) return client.info.m_ns_client_logged_on_user;
		else if(sortableFieldIndex==eNsClientVisualArrangement.eByDescription) return client.info.m_ns_client_description;
		else if(sortableFieldIndex==eNsClientVisualArrangement.eByClientVersion) return client.info.m_ns_client_version;
		else if(sortableFieldIndex==eNsClientVisualArrangement.eByClientPlatform) return client.info.m_ns_client_platform_info;
		else return "";
	}
	
	public static void sort(final int arrangementType, final boolean isAscendingOrder)
	{
		Comparator<Student> comparator = new Comparator<Student>()
		{
			public int compare(Student lhs, Student rhs)
			{
				// String.compareTo returns a signed distance, for example "cat".compareTo("apple")
				// is 2. It is reduced to 1, -1 or 0, and the sign is flipped for descending order.
				int comparison = getSortableField(arrangementType, lhs).compareTo(getSortableField(arrangementType, rhs));
				
				if(comparison >= 1)
					return isAscendingOrder ? 1 : -1;
				else if(comparison <= -1)
					return isAscendingOrder ? -1 : 1;
				else
					return 0;
			}
		};
		
		// Re-sorts the master id list and rebuilds the current id list at once.
		ClientServer.setComparator(comparator);
	}

	private static native void RequestCurrentNsClientGroups();
	
	public static void RequestCurrentNsClientGroups(Notifiable notifiable)
	{
		Log.i("Native", "RequestCurrentNsClientGroups");
		mClientGroupNotifiable = notifiable;
		
		Queuer.queueNetworkTask(new Queuer.Performable() 
		{
			@Override
			public void perform() 
			{
				RequestCurrentNsClientGroups();
			}
		});
	}
	
	public static void setGroupChangeNotifiable(Notifiable notifiable)
	{
		mClientGroupNotifiable = notifiable;
	}
	
	private static void NotifyCurrentNsClientGroupList(ArrayList<NsClientGroupInfo> ns_client_group_list)
	{
		Log.i("Native", "NotifyCurrentNsClientGroupList");
		ClientServer.setClientGroupList(ns_client_group_list);
		if(mClientGroupNotifiable != null)
			mClientGroupNotifiable.onNotification(NOTIFICATION_GROUP_LIST, -1, -1, -1);
	}

	private static native void RequestCurrentNsClientPresetMessages();
	
	/**
	 * Unlike the other set*Notifiable methods, this one also queues a fetch of the preset
	 * messages.
	 */
	public static void setPresetMessageNotifiable(Notifiable notifiable)
	{
		Log.i("Native", "setPresetMessageNotifiable");
		mPresetMessageNotifiable = notifiable;
		
		Queuer.queueNetworkTask(new Queuer.Performable() 
		{
			@Override
			public void perform() 
			{
				RequestCurrentNsClientPresetMessages();
			}
		});
	}
	
	private static void NotifyCurrentNsClientPresetMessages(ArrayList<String> messages_text)
	{
		Log.i("Native", "NotifyCurrentNsClientPresetMessages");
		setPresetMessages(messages_text);
		if(mPresetMessageNotifiable != null)
			mPresetMessageNotifiable.onNotification(NOTIFICATION_PRESET_MESSAGES, -1, -1, -1);
	}
	
	private static void setPresetMessages(ArrayList<String> messages_text)
	{
		// Keeps the list object passed in, with no copy; getPresetMessages hands out that same
		// object.
		mPresetMessages = messages_text;
	}
	
	public static ArrayList<String> getPresetMessages()
	{
		return mPresetMessages;
	}

	
	public static void RequestNsClientSendMessageSafe (final ArrayList<String> ns_client_ids, final String message_text)
	{
		Queuer.queueNetworkTask(new Queuer.Performable() 
		{
			@Override
			public void perform() 
			{
				RequestNsClientSendMessage(ns_client_ids, message_text);
			}
		});
	}
	
	static private native void RequestNsClientSendMessage 			(ArrayList<String> ns_client_ids, 
																	String message_text);

	private static native void RequestCurrentNsClientAppAndWebLists	();

	public static void RequestCurrentNsClientAppAndWebLists(Notifiable notifiable)
	{
		Log.i("Native", "RequestCurrentNsClientAppAndWebLists");
		mAppAndWebListNotifiable = notifiable;
		
		Queuer.queueNetworkTask(new Queuer.Performable() 
		{
			@Override
			public void perform() 
			{
				RequestCurrentNsClientAppAndWebLists();
			}
		});
	}
	
	public static void setAppAndWebListNotifiable(Notifiable notifiable)
	{
		mAppAndWebListNotifiable = notifiable;
	}
	
	private static void NotifyCurrentNsClientAppAndWebLists(
			ArrayList<String> app_approved_list, 
			ArrayList<String> app_restricted_list, 
			ArrayList<String> web_approved_list, 
			ArrayList<String> web_restricted_list)
	{
		Log.i("Native", "NotifyCurrentNsClientAppAndWebLists");
		setAppAndWebLists(
				app_approved_list, 
				app_restricted_list, 
				web_approved_list, 
				web_restricted_list);
		if(mAppAndWebListNotifiable != null)
			mAppAndWebListNotifiable.onNotification(NOTIFICATION_WEBAPP_LIST, -1, -1, -1);
	}
	
	private static void setAppAndWebLists(
			ArrayList<String> app_approved_list, 
			ArrayList<String> app_restricted_list, 
			ArrayList<String> web_approved_list, 
			ArrayList<String> web_restricted_list)
	{
		// Stores the passed lists themselves, with no copies; the getters below return these same
		// objects.
		mAppApprovedList = app_approved_list;
		mAppRestrictedList = app_restricted_list;
		mWebApprovedList = web_approved_list;
		mWebRestrictedList = web_restricted_list;
	}
	
	public static ArrayList<String> getAppApprovedList()
	{
		return mAppApprovedList;
	}
	
	public static ArrayList<String> getAppRestrictedList()
	{
		return mAppRestrictedList;
	}
	
	public static ArrayList<String> getWebApprovedList()
	{
		return mWebApprovedList;
	}
	
	public static ArrayList<String> getWebRestrictedList()
	{
		return mWebRestrictedList;
	}

	public static void RequestNsClientApplicationLockStateChange(Notifiable notifiable, 
															final ArrayList<String> ns_client_ids, 
															final int new_lock_state)
	{
		Log.i("Native", "RequestNsClientApplicationLockStateChange");
		
		// Blocks entity refreshes until the lock reply arrives; see the currentlyUnlocking field.
		currentlyUnlocking = true;
		
		mAppLockNotifiable = notifiable;
		Queuer.queueNetworkTask(new Queuer.Performable() 
		{
			@Override
			public void perform() 
			{
				RequestNsClientApplicationLockStateChange(ns_client_ids, new_lock_state);
			}
		});
	}
	
	private native static void RequestNsClientApplicationLockStateChange 	(ArrayList<String> ns_client_ids, 
																			int new_lock_state);
	
	public static void setAppLockNotifiable(Notifiable notification)
	{
		mAppLockNotifiable = notification;
	}
	
	public static void RequestNsClientWebLockStateChange(Notifiable notifiable, 
														final ArrayList<String> ns_client_ids,
														final int new_lock_state)
	{
		Log.i("Native", "RequestNsClientWebLockStateChange");
		
		currentlyUnlocking = true;
		
		mWebLockNotifiable = notifiable;
		Queuer.queueNetworkTask(new Queuer.Performable() 
		{
			@Override
			public void perform() 
			{
				RequestNsClientWebLockStateChange(ns_client_ids, new_lock_state);
			}
		});
	}
	
	private native static void RequestNsClientWebLockStateChange 			(ArrayList<String> ns_client_ids, 
																			int new_lock_state);


	public static void setWebLockNotifiable(Notifiable notifiable)
	{
		mWebLockNotifiable = notifiable;
	}
	
	/**
	 * Set by the app and web lock requests and cleared only when
	 * NotifyNsClientApplicationLockStateChange runs. While it is set, NotifyEntityStateChanged
	 * drops every list refresh.
	 */
	private static boolean currentlyUnlocking = false;
	
	private static void NotifyNsClientApplicationLockStateChange(
			int ns_client_application_lock_type, 
			int new_lock_state)
	{
		Log.i("Native", "NotifyNsClientApplicationLockStateChange");
		
		// Cleared for any lock type, including values other than 0 and 1. It is also cleared when
		// setClientList calls this method.
		currentlyUnlocking = false;
		
		// The lock type goes out as the third argument and the level as the fourth.
		if(ns_client_application_lock_type == eNsClientApplicationLockType.eApplicationLock)
		{
			mAppLockLevel = new_lock_state;
			if(mAppLockNotifiable != null)
				mAppLockNotifiable.onNotification(NOTIFICATION_APP_STATE, -1, ns_client_application_lock_type, new_lock_state);
		}
		else if(ns_client_application_lock_type == eNsClientApplicationLockType.eWebLock)
		{
			mWebLockLevel = new_lock_state;
			if(mWebLockNotifiable != null)
				mWebLockNotifiable.onNotification(NOTIFICATION_WEB_STATE, -1, ns_client_application_lock_type, new_lock_state);
		}
	}

	private static native void RequestCurrentNsClientVisualArrangement();

	public static void RequestCurrentNsClientVisualArrangement(Notifiable notifiable)
	{
		Log.i("Native", "RequestCurrentNsClientVisualArrangement");
		
		mClientVisualNotifiable = notifiable;
		Queuer.queueNetworkTask(new Queuer.Performable() 
		{
			@Override
			public void perform() 
			{
				RequestCurrentNsClientVisualArrangement();
			}
		});
	}
	
	public static void setClientArrangementNotifiable(Notifiable notification)
	{
		mClientVisualNotifiable = notification;
	}
	
	private static void NotifyCurrentNsClientVisualArrangement(int arrangement_type, boolean is_ascending_order)
	{
		Log.i("Native", "NotifyCurrentNsClientVisualArrangement");
		if(mClientVisualNotifiable != null)
			mClientVisualNotifiable.onNotification(NOTIFICATION_VISUAL_ARRANGE, -1, arrangement_type, is_ascending_order?1:0);
	}
	
	public static void setScreenshotNotifiable(Notifiable notification)
	{
		mScreenshotNotifiable = notification;
	}
	
	public static void setLargeScreenshotListenable(OnLargeScreenshotListenable screenshotListener)
	{
		mOnLargeScreenshotListener = screenshotListener;
	}
	
	public static native void RequestNsClientScreenShot (ArrayList<String> ns_client_ids,
														 GenericBitmapImageFormat image_format);
	
	private static void NotifyNsClientScreenshot(NsClientScreenshot ns_client_screenshot)
	{
		// Handed to Queuer instead of being handled on the calling thread.
		Queuer.queScreenshotReturn(ns_client_screenshot);
	}

	private static native void RequestNsClientSetHelpRequest 			(ArrayList<String> ns_client_ids,						    
			                                                             boolean new_state);
	
	public static void RequestNsClientLockScreens(Notifiable notification, 
												  final ArrayList<String> ns_client_ids, 
												  final boolean new_state)
	{
		Log.i("Native", "RequestNsClientLockScreens");
		
		mLockScreenNotifiable = notification;
		Queuer.queueNetworkTask(new Queuer.Performable() 
		{
			@Override
			public void perform() 
			{
				RequestNsClientLockScreens(ns_client_ids, new_state);
			}
		});
	}
	
	public static void setClientLockNotifiable(Notifiable notification)
	{
		mLockScreenNotifiable = notification;
	}
	
	public static void RequestNsClientBlankScreens(Notifiable notification, 
												   final ArrayList<String> ns_client_ids, 
												   final boolean new_state)
	{
		Log.i("Native", "RequestNsClientBlankScreens");
		
		mBlankScreenNotifiable = notification;
		Queuer.queueNetworkTask(new Queuer.Performable() 
		{
			@Override
			public void perform() 
			{
				RequestNsClientBlankScreens(ns_client_ids, new_state);
			}
		});
	}
	
	public static void setBlankScreenNotifiable(Notifiable notification)
	{
		mBlankScreenNotifiable = notification;
	}
	
	public static void RequestNsClientLockPrinters(Notifiable notification, 
												   final ArrayList<String> ns_client_ids, 
												   final boolean new_state)
	{
		Log.i("Native", "RequestNsClientLockPrinters");
		
		mLockPrinterNotifiable = notification;
		Queuer.queueNetworkTask(new Queuer.Performable() 
		{
			@Override
			public void perform() 
			{
				RequestNsClientLockPrinters(ns_client_ids, new_state);
			}
		});
	}
	
	public static void setPrinterLockNotifiable(Notifiable notification)
	{
		mLockPrinterNotifiable = notification;
	}
	
	public static void RequestNsClientSetHelpRequest(Notifiable notification, 
													final ArrayList<String> ns_client_ids, 
													final boolean new_state)
	{
		Log.i("Native", "RequestNsClientSetHelpRequest");
		
		mRequestHelpNotifiable = notification;
		Queuer.queueNetworkTask(new Queuer.Performable() 
		{
			@Override
			public void perform() 
			{
				RequestNsClientSetHelpRequest(ns_client_ids, new_state);
			}
		});
	}
	private static native void RequestNsClientLockScreens 				(ArrayList<String> ns_client_ids, 
			                                                             boolean new_state);
 
	private static native void RequestNsClientBlankScreens 				(ArrayList<String> ns_client_ids,
                                                                         boolean new_state);

	private static native void RequestNsClientLockPrinters 				(ArrayList<String> ns_client_ids,
			                                                             boolean new_state);
	

	private static void NotifyNsClientStateChange(final int ns_client_change_type, final boolean new_lock_state)
	{
		Log.i("Native", "NotifyNsClientStateChange(" + ns_client_change_type + ", " + new_lock_state + ")");
		// Runs on the network queue, so the state flags change only after this method returns.
		Queuer.queueNetworkTask(new Queuer.Performable() 
		{
			@Override
			public void perform() 
			{
				// Other change types are ignored.
				if(ns_client_change_type == eNsClientChangeType.eLockScreens)
				{
					isScreenLocked = new_lock_state;
					
					// Pending screenshot requests are dropped and one new small-format request is
					// issued, so following images come after the state change.
					Queuer.clearScreenshotRequestQueue();
					RequestNsClientScreenShot(new ArrayList<String>(), smallImageFormat);

					if(mLockScreenNotifiable != null)
						mLockScreenNotifiable.onNotification(NOTIFICATION_LOCK_SCREENS, -1, -1, (new_lock_state)?1:0);
				}
				else if(ns_client_change_type == eNsClientChangeType.eBlankScreens)
				{
					isBlankScreens = new_lock_state;
					
					Queuer.clearScreenshotRequestQueue();
					RequestNsClientScreenShot(new ArrayList<String>(), smallImageFormat);
					
					if(mBlankScreenNotifiable != null)
						mBlankScreenNotifiable.onNotification(NOTIFICATION_BLANK_SCREENS, -1, -1, (new_lock_state)?1:0);
				}
				else if(ns_client_change_type == eNsClientChangeType.eLockPrinters)
				{
					isPrintLocked = new_lock_state;
					if(mLockPrinterNotifiable != null)
						mLockPrinterNotifiable.onNotification(NOTIFICATION_LOCK_PRINTERS, -1, -1, (new_lock_state)?1:0);
				}
				else if(ns_client_change_type == eNsClientChangeType.eSetHelpRequest)
				{
					isRequestHelpLocked = new_lock_state;
					if(mRequestHelpNotifiable != null)
						mRequestHelpNotifiable.onNotification(NOTIFICATION_HELP_REQUEST, -1, -1, (new_lock_state)?1:0);
				}
			}
		});
	}
	
	private static native void RequestNsClientLogout				(ArrayList<String> ns_client_ids);
	
	public static void RequestNsClientsLogoutSafe(final ArrayList<String> ns_client_ids)
	{
		Queuer.queueNetworkTask(new Queuer.Performable() 
		{
			@Override
			public void perform() 
			{
				RequestNsClientLogout(ns_client_ids);
			}
		});
	}
	
	private static void NotifyEntityStateChanged(final int entity_type_changed)
	{
		// Refreshes run on the network queue and use the no-argument requests, so the listeners
		// already registered stay in place.
		Queuer.queueNetworkTask(new Queuer.Performable() 
		{
			@Override
			public void perform() 
			{
				if(currentlyUnlocking == false)
				{
					if(entity_type_changed == eChangedEntityType.eNsClientsChanged)
					{
						Log.i("Native.java", "NotifyEntityStateChanged(eNsClientsChanged)");
						RequestCurrentNsClientList	();
					}
					else if(entity_type_changed == eChangedEntityType.ePresetMessagesChanged)
					{
						Log.i("Native.java", "NotifyEntityStateChanged(ePresetMessagesChanged)");
						RequestCurrentNsClientPresetMessages();
					}
					else if(entity_type_changed == eChangedEntityType.eGroupsChanged)
					{
						Log.i("Native.java", "NotifyEntityStateChanged(eGroupsChanged)");	
						RequestCurrentNsClientGroups		();
					}
					else if(entity_type_changed == eChangedEntityType.eAppAndWebListsChanged)
					{
						Log.i("Native.java", "NotifyEntityStateChanged(eAppAndWebListsChanged)");
						RequestCurrentNsClientAppAndWebLists();
					}
					else if(entity_type_changed == eChangedEntityType.eVisualArrangementChanged)
					{
						Log.i("Native.java", "NotifyEntityStateChanged(eVisualArrangementChanged)");
						RequestCurrentNsClientVisualArrangement();
					}
				}
				else
					Log.i("Native.java", "NotifyEntityStateChanged(" + String.valueOf(currentlyUnlocking) + ")");
			}
		});
	}
	
	public interface OnLargeScreenshotListenable
	{
		public void onLargeImageReceived(NsClientScreenshot screenshot);
	}
	
	public interface ConnectNotifiable
	{
		public void onNotification(int what, int row, int col, int extra, String reason);
	}
	
	/**
	 * Holds students in two layers: master holds all students, and current holds those in the
	 * selected group. Collections are rebuilt and swapped, never edited in place.
	 */
	public static class ClientServer
	{
		private String 						mCurrentId;
		private ConcurrentHashMap 			
			<String, Student> 				mMasterStudentList = new ConcurrentHashMap<String, Student>(); //Every Student connected to service
		private ConcurrentHashMap 			
			<String, Student> 				mCurrentStudentList = new ConcurrentHashMap<String, Student>(); //Students in currently selected group
		
		private CopyOnWriteArrayList<String> mMasterIdList = new CopyOnWriteArrayList<String>();
		private CopyOnWriteArrayList<String> mCurrentIdList = new CopyOnWriteArrayList<String>();
		
		private List<NsClientGroupInfo> 	mGroups = new ArrayList<NsClientGroupInfo>();
		/**
		 * -1 means no group, and the current lists then hold every student. Otherwise it must
		 * index mGroups, including after setClientGroupList replaces the groups.
		 */
		private int							mSelectedGroup = -1;
		
		private Comparator<Student>			mComparator;
		
		public synchronized void setClientList(ArrayList<NsClientInfo> ns_client_list)
		{
			Log.w("Native", "setClientList() : " + ns_client_list.toString());
			boolean setBlanks = false;
			boolean setFreezes = false;
			boolean setPrints = false;
			
			int maxWebLock = 0;
			int maxAppLock = 0;
			
			// This is only a starting point. sortAndRegroup moves it to the first id of the
			// current list when that list is not empty.
			if(ns_client_list.size() > 0) mCurrentId = ns_client_list.get(0).getId();
			
			// Fresh collections are swapped in rather than cleared, so readers still iterating the
			// old ones are not affected.
			mMasterStudentList = new ConcurrentHashMap<String, Student>();
			mMasterIdList = new CopyOnWriteArrayList<String>();
			
			for(NsClientInfo info : ns_client_list)
			{
				Log.i("Client:", info.getUserAlias() + "(" + info.getId() + ")");
				// A duplicate id keeps the last Student in the map but appears twice in
				// mMasterIdList, until a comparator re-sort rebuilds the list from the map.
				mMasterStudentList.put(info.getId(), new Student(info));
				mMasterIdList.add(info.getId());
				
				// Lock levels are maxima over all clients and are pushed out only when higher than
				// the stored level, so this path never lowers them. Example: web levels 0, 2 and 1
				// with mWebLockLevel at 1 raise it to 2.
				if(info.getWebBlockingLevel() > maxWebLock) maxWebLock = info.getWebBlockingLevel();
				if(info.getAppBlockingLevel() > maxAppLock)	maxAppLock = info.getAppBlockingLevel();
				
				// These two flags are only ever set to true here, never cleared.
				if(info.isBlanked()) isBlankScreens = setBlanks = true;
				if(info.isLocked()) isScreenLocked = setFreezes = true;
				if(info.isLockPrinter()) setPrints = true;
				
				if(info.isConnected() == false) Queuer.queScreenshotRemoval(info.getId());
			}
			
			if(maxWebLock > mWebLockLevel) NotifyNsClientApplicationLockStateChange(eNsClientApplicationLockType.eWebLock, maxWebLock);
			if(maxAppLock > mAppLockLevel) NotifyNsClientApplicationLockStateChange(eNsClientApplicationLockType.eApplicationLock, maxAppLock);
			if(setBlanks) if(mBlankScreenNotifiable != null) { mBlankScreenNotifiable.onNotification(-1, -1, -1, 1);	isBlankScreens = true; }
			if(setFreezes) if(mLockScreenNotifiable != null) { mLockScreenNotifiable.onNotification(-1, -1, -1, 1); isScreenLocked = true; }
			// The printer listener receives what = -1 here rather than a NOTIFICATION_ code.
			if(setPrints) if(mLockPrinterNotifiable != null) mLockPrinterNotifiable.onNotification(-1, -1, -1, 1);
			
			sortAndRegroup(true, true);
			
			Log.w("Native", "/setClientList()");
		}
		 
		/**
		 * resort rebuilds mMasterIdList in comparator order; without a comparator the order stays
		 * as received. regroup rebuilds the student map, and the id list is rebuilt on either
		 * flag.
		 */
		private void sortAndRegroup(boolean resort, boolean regroup)
		{
			Log.w("Native", "sortAndRegroup()");
			if(resort && mComparator != null)
			{
				ArrayList<Student> studentList = new ArrayList<Student>();
				for(Student s : mMasterStudentList.values())
					studentList.add(s);
				
				Collections.sort(studentList, mComparator);		
				mMasterIdList = new CopyOnWriteArrayList<String>();
				for(Student student : studentList) mMasterIdList.add(student.getId());
			}
			
			ArrayList<String> groupIds;
			// Copied from the group's ids so the group's own list is not kept.
			if(mSelectedGroup >= 0) groupIds = new ArrayList<String>(mGroups.get(mSelectedGroup).getGroupIds());
			else groupIds = new ArrayList<String>(mMasterIdList);
			
			if(regroup) recreateStudentListFromGroups(groupIds);
			if(regroup || resort) recreateIdListFromGroups(groupIds);
			// Notifies on every call, including group and comparator changes.
			if(mNotifyClientList != null) mNotifyClientList.onNotification(NOTIFICATION_CLIENT_LIST, -1, -1, -1);
			Log.w("Native", "/sortAndRegroup()");
		}
		
		private void recreateStudentListFromGroups(ArrayList<String> groupIds)
		{
			mCurrentStudentList = new ConcurrentHashMap<String, Student>();
			for(String id : mMasterStudentList.keySet())
				if(groupIds.contains(id))
					mCurrentStudentList.put(id, mMasterStudentList.get(id));
			Log.i("Native.java", mCurrentStudentList.toString());
		}
		
		private void recreateIdListFromGroups(ArrayList<String> groupIds)
		{
			mCurrentIdList = new CopyOnWriteArrayList<String>();
			// Follows master order, not the group's own order, so sorting also applies inside a
			// group.
			for(String id : mMasterIdList)
				if(groupIds.contains(id))
					mCurrentIdList.add(id);
			
			// If the result is empty, mCurrentId keeps its previous value.
			if(mCurrentIdList.size() > 0) mCurrentId = mCurrentIdList.get(0);
			
			Log.i("Native.java", mCurrentIdList.toString());
		}
		
		private synchronized void setComparator(Comparator<Student> comparator)
		{
			mComparator = comparator;
			sortAndRegroup(true, false);
		}
		
		public synchronized void setClientGroup(int index)
		{
			mSelectedGroup = index;
			sortAndRegroup(false, true);
		}
		
		public synchronized int getSelectedGroup()
		{
			return mSelectedGroup;
		}
	
		private synchronized void setClientGroupList(ArrayList<NsClientGroupInfo> ns_client_group_list)
		{
			// Wraps the list passed in, with no copy. mSelectedGroup is kept while it still fits,
			// else it goes back to no group.
			mGroups = Collections.synchronizedList(ns_client_group_list);
			if(mSelectedGroup >= mGroups.size()) mSelectedGroup = -1;

			sortAndRegroup(false, true);
		}
		    
        /**
         * Wraps around: in [A, B, C] the previous of A is C. Returns null for an id not in the
         * current list; a one-entry list returns the id itself.
         */
        public synchronized String getIdPreviousTo(String id)
        {
        	int index = mCurrentIdList.indexOf(id);
        	
        	if(index == -1) return null;
        	
        	if(--index <= -1) index = mCurrentIdList.size()-1;
        	
        	return mCurrentIdList.get(index);
        }
        
        /**
         * Advances mCurrentId cyclically. If the id is no longer in the current list, it returns
         * null and clears it, so the next call starts at index 0. When mCurrentId is null, the
         * current list must not be empty.
         */
        public synchronized String incrementAndReturnId()
        {
        	if(mCurrentId != null)
        	{
        		int index = mCurrentIdList.indexOf(mCurrentId);
				if(index == -1)
				{
					mCurrentId = null;
					return mCurrentId;
				}				
				
				if(++index >= mCurrentIdList.size()) index = 0;
				mCurrentId = mCurrentIdList.get(index);
        	} else mCurrentId = mCurrentIdList.get(0);

        	return mCurrentId;
        }
        
        /**
         * Wraps around: in [A, B, C] the next of C is A. Returns null for an unknown id.
         */
        public synchronized String getIdNextTo(String id)
        {
        	int index = mCurrentIdList.indexOf(id);
        	
        	if(index == -1) return null;
        	
        	if(++index >= mCurrentIdList.size()) index = 0;
        	
        	return mCurrentIdList.get(index);
        }
        
        /**
         * Counts the current student map, not mCurrentIdList.
         */
        public synchronized int getClientListSize()
        {
        	return mCurrentStudentList.size();
        }      
        
        /**
         * Looks in the master map, so it also finds students outside the selected group.
         */
        public synchronized Student getStudent(String id)
        {
        	return mMasterStudentList.get(id);
        }
        
        /**
         * index is a position in the current id list.
         */
        public synchronized Student getStudent(int index)
        {
        	return getStudent(mCurrentIdList.get(index));
        }
        
        public synchronized ArrayList<String> getCurrentIdListClone()
        {
        	return new ArrayList<String>(mCurrentIdList);
        }
        
        public synchronized ArrayList<String> getGroupNameListClone()
        {
        	ArrayList<String> groupNameList = new ArrayList<String>();
        	
			for(NsClientGroupInfo group : mGroups)
				groupNameList.add(group.getGroupName());
			
			return groupNameList;
        }
        
        public synchronized String getCurrentGroupName()
        {
        	// Returns null when no group is selected (-1) or the index no longer fits mGroups.
        	try
        	{
        		return mGroups.get(mSelectedGroup).getGroupName();
        	}
        	catch(Exception e)
        	{
        		
        	}
        	
        	return null;
        }
        
        public synchronized String getCurrentId()
        {
        	return mCurrentId;
        }
	}
	
	/**
	 * Forwards to android.util.Log; only v, i and w exist.
	 */
	static public class Log
	{
		public static void v(String tag, String log)
		{
			android.util.Log.v(tag, log);
		}
		
		public static void i(String tag, String log)
		{
			android.util.Log.i(tag, log);
		}
		
		public static void w(String tag, String log)
		{
			android.util.Log.w(tag, log);
		}
	}
}
