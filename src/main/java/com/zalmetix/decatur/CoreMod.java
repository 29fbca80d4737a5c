/*
 * Java side of a native library: a static initializer loads the shared libraries, and the native
 * methods pass int handles for sessions, views, chats, queries and other objects back and forth
 * with that code. Objects are usually created by a create* or accept* call whose handle goes to
 * later attach, status and close calls. The remaining Java methods are helpers. Text conversion
 * turns strings into zero-terminated byte arrays and back. Signal reporting goes through the
 * per-instance SignalHandler given to the constructor. Screen-sharing control goes through one
 * static listener that every instance shares.
 */
package com.zalmetix.decatur;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class CoreMod {

	/**
	 * Static, so one listener serves every CoreMod instance. When it is unset, startScreenSharing,
	 * stopScreenSharing and hasScreenSharing all return false without doing anything.
	 */
	public static ScreenShareControlable mScreenShareControlListener;

	/**
	 * The handler may be null; sigaction then prints to standard output instead of delegating.
	 */
	public CoreMod(SignalHandler signalHandler) {
		m_signalHandler = signalHandler;
	}

	// Native entry points implemented by the coremod library.
	public native void hello(String string);
	/**
	 * CoreModImpl calls initialize, then start, then bind when it sets up. It tears down in
	 * reverse with unbind, stop and deinitialize.
	 */
	public native void initialize(String position_file_path, String companion_path);
	public native void perform(int context);
	/**
	 * The facilitator receives perform callbacks. CoreModImpl passes null when it has no Handler
	 * to post them through.
	 */
	public native void start(int mode, String default_group, PerformFacilitator facilitator);
	public native void stop();
	public native int createSession(int session_type, int options, String endpoint, Notifiable notifiable);
	public native int findSession(int session_type, int options, String endpoint);
	public native void deinitialize();
	public native void closeSession(int handle);
	public native void attachView(int session, int view);
	public native void detachView(int session);
	public native int getViewStatus(int session);
	public native void attachInventory(int session, int inventory);
	public native void detachInventory(int session);
	public native int getInventoryStatus(int session);
	public native int getMessageCount(int session);
	public native int getMessageKey(int session, int position);
	public native void eraseMessage(int session, int message);
	public native void closeMessagingQuery(int query);
	public native int createMessagingQuery(int session, int message_key, String sender, Notifiable notifiable);
	public native void execMessagingQuery(int query);
	public native Object[] receiveChat(int session, int max_count, Class class_ref);
	public native int getSessionStatus(int session);
	public native boolean isSessionViewing(int session);
	public native boolean isSessionChatting(int session);
	public native void connectSession(int session);
	public native void disconnectSession(int session);
	public native void updateMode(int session);
	public native int bind(String notificationIdentifier, Notifiable receiver);
	public native void unbind(int handle);
	public native int addNode(int container, String participant);
	public native void removeNode(int container);
	public native void invokeAction(int session, String action);
	public native int getNode(int container, String participant);
	public native void commitNode(int container);
	public native int getNodeForSession(int session);
	public native int createThumbnail(int session, String config, Notifiable notifiable);
	public native void updateView(int session);
	public native void attachThumbnail(int session, int thumbnail);
	public native void detachThumbnail(int session);
	public native void closeThumbnail(int thumbnail);
	public native int getThumbnailStatus(int thumbnail);
	public native int createPinQuery(int session, int timeout, String config, Notifiable notifiable);
	public native void closePinQuery(int query);
	public native void execPinQuery(int query);
	public native int getPinQueryStatus(int query);
	public native int createView(int session, String config, Notifiable notifiable);
	public native int getSessionForNode(int session);
	public native void closeView(int view);
	public native void breakMe(String message, int errno, boolean fatal);
	public native int getConfigInt(String application, String option, int defaultValue);
	public native void setConfigInt(String application, String option, int value);
	public native boolean getConfigBool(String application, String option, boolean defaultValue);
	public native void setConfigBool(String application, String option, boolean value);
	public native String getConfigString(String application, String option, String defaultValue);
	public native void setConfigString(String application, String option, String value);
	public native int createQandA(int session, String config, Notifiable notifiable);
	public native void closeQandA(int qanda);
	public native int getQandAStatus(int qanda);
	public native void attachQandA(int session, int qanda);
	public native void detachQandA(int session);
	public native String encryptPassword(String password);
	public native String convertPassword(String password);
	public native void eraseIndexed(int container, int position);
	public native int getIndexForPos(int container, int position);
	public native int getIndexedCount(int container);
	public native String name(int session);
	public native void refitView(int view);
	public native void moveViewPosition(int view, float x, float y);
	public native void setViewScale(int view, float s, float x, float y);
	public native int moveViewByXDelta(int view, float dx);
	public native int moveViewByYDelta(int view, float dy);
	public native int createFind(int session, int action, String filter, Notifiable notifiable);
	public native void closeFind(int find);
	public native void find(int find, int timeout);
	public native int getFindStatus(int find);
	public native Object[] enumFind(int find, int start_index, int max_entries, String search_term, Class class_ref);
	public native int createList(int session, int list_type, String participant, Notifiable notifiable);
	public native Object[] enumList(int session, int max_count, int list_type, Class class_ref);
	public native void closeList(int list);
	public native int acceptList(int session, int list, String participant, Notifiable notifiable);
	public native void rejectList(int session, int list, String participant);
	public native int getListSize(int session, int list_type);
	public native int getListedNode(int session, int entry_index);
	public native void sendSelectGroupResponse(int session, String group);
	public native void adviseDevice(int session, int device_type, String endpoint);
	public native byte[] getTaggedBlob(int session, int tag, byte[] default_value);
	public native void setTaggedBlob(int session, int tag, byte[] blob);
	public native int getTaggedInt(int session, int tag, int defaultValue);
	public native boolean getTaggedBool(int session, int tag, boolean defaultValue);
	public native String getTaggedString(int session, int tag, String defaultValue);
	public native void setTaggedInt(int session, int tag, int value);
	public native void setTaggedBool(int session, int tag, boolean value);
	public native void setTaggedString(int session, int tag, String value);
	public native void refreshInventory(int session);
	public native String generateUuid(boolean braces);
	public native boolean getTaggedBoolAt(int session, int i, int tag, boolean defaultValue);
	public native int getTaggedIntAt(int session, int i, int tag, int defaultValue);
	public native String getTaggedStringAt(int session, int i, int tag, String defaultValue);
	public native void setTaggedBoolAt(int session, int i, int tag, boolean value);
	public native void setTaggedIntAt(int session, int i, int tag, int value);
	public native void setTaggedStringAt(int session, int i, int tag, String value);
	public native int createInventory(int session, String endpoint, Notifiable notifiable);
	public native void closeInventory(int inventory);
	public native void closeChat(int chatRef);
	public native void closeActivity(int activityRef);
	public native int createChat(int session, String endpoint, Notifiable notifiable);
	public native void requestToChat(int chatRef);
	public native void inviteToChat(int chatRef, int sessionRef);
	public native void ejectFromChat(int chatRef, int sessionRef);
	public native void ejectAllFromChat(int chatRef);
	public native void rejectChat(int chatRef, String policy);
	public native void sendChar(int sessionRef, char charValue);
	public native void sendKey(int sessionRef, int keyCode, boolean keyDown);
	public native void sendMouseClickAt(int sessionRef, int x, int y, int buttonFlags);
	public native void sendMouseClick(int sessionRef, int buttonFlags);
	public native void sendMouseMove(int sessionRef, int x, int y, int flags);
	public native void sendMouseWheel(int sessionRef, int flags);
	public native void sendChat(int chatRef, String chatter);
	public native Object getChatNotificationData(int sessionRef, int dataId, Class classRef);
	public native void respondToSurvey(int chatRef, int surveyId, String response);
	public native int createActivity(int session, int type, String title, Notifiable callback);
	public native int acceptChat(int session, String endpoint, Notifiable notifiable);
	public native int acceptQandA(int session, String config, Notifiable notifiable);
	public native int acceptSession(int session, int options, String endpoint, Notifiable notifiable);
	public native int acceptView(int session, String config, Notifiable notifiable);
	public native int rejectSession(int session, int options, String reason);
	public native void rejectQandA(int qanda, String reason);
	public native void sendQandACommand(int qanda, int command, String data);
	public native int createHciDevice(int session, String config, Notifiable notifiable);
	public native void attachHciDevice(int session, int device);
	public native void detachHciDevice(int session);
	public native void closeHciDevice(int device);
	public native int getAttachedObject(int session, String type, String name);
	public native void message(int session, String text);
	public native void registerThread(int thread, PerformFacilitator facilitator);
	public native void unregisterThread(int thread);
	public native void signInStudent(String student);
	public native void signOutStudent(String student);

	public Class exceptionForError(int errorCode) {
		return null;
	}


	/**
	 * Receives every sigaction call while set on the instance, replacing the default console
	 * output.
	 */
	public interface SignalHandler {
		void onSignal(int errorCode, String context);
	}
	/**
	 * Public and not final, so it can be swapped after construction. sigaction reads it anew on
	 * each call.
	 */
	public SignalHandler m_signalHandler;

	/**
	 * Implemented outside this class. The three screen-sharing wrappers below catch any exception
	 * it throws and turn it into false.
	 */
	public interface ScreenShareControlable {
		boolean startScreensharePipe(String path, int updatePeriod);
		boolean stopScreensharePipe();
		boolean hasScreensharing();
	}

	/**
	 * Encodes the string with the named charset and appends a zero byte, giving a zero-terminated
	 * array. Characters the charset cannot map become its replacement bytes, because
	 * Charset.encode replaces them. A null string or encoding gives a zero-length array with no
	 * terminator. An unknown charset name throws from Charset.forName, and nothing here catches
	 * it. Example: "AB" in US-ASCII gives {65, 66, 0}.
	 */
	public byte[] convertFromUTF8(String string, String encoding) {
		byte[] output = new byte[0];
		if(string != null && encoding != null) {
			Charset charset = Charset.forName(encoding);
			ByteBuffer byteBuffer = charset.encode(string);
			// Copies only the encoded bytes; the buffer's backing array may be longer. For 2
			// encoded bytes, output has 3, with output[2] set to 0.
			byte[] bytes = new byte[byteBuffer.remaining()];
			byteBuffer.get(bytes);
			output = new byte[bytes.length + 1];
			for(int i = 0; i < bytes.length; ++i) {
				output[i] = bytes[i];
			}
			output[output.length - 1] = 0;
		}
		return output;
	}

	public String convertToUTF8(byte[] data, String encoding) {
		String result = "";
		try {
			result = new String(data, encoding);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * A handler, when set, takes the call exclusively and nothing is printed. Otherwise the
	 * context and code go to standard output with no newline. For a null context and code 5, the
	 * output is " 5".
	 */
	public void sigaction(int errorCode, String context) {

		if(m_signalHandler != null) {
			m_signalHandler.onSignal(errorCode, context);
			return;
		}

		if(context == null) {
			context = "";
		}

		System.out.print(context + " " + errorCode);
	}

	/**
	 * Returns the listener's result. It returns false when no listener is set or when the listener
	 * throws, in which case a message is printed.
	 */
	public boolean startScreenSharing(String path, int updatePeriod)
	{
		try {
			if (mScreenShareControlListener != null) {
				return mScreenShareControlListener.startScreensharePipe(path, updatePeriod);
			}
		} catch (Exception e) {
			System.out.println("Exception starting screensharing utility");
		}
		return false;
	}

	/**
	 * Same pattern as startScreenSharing: the listener's result, or false when it is unset or
	 * throws.
	 */
	public boolean stopScreenSharing() {
		try {
			if (mScreenShareControlListener != null) {
				return mScreenShareControlListener.stopScreensharePipe();
			}
		} catch (Exception e) {
			System.out.println("Exception stopping screensharing utility");
		}
		return false;
	}

	public boolean hasScreenSharing(){
		try {
			if (mScreenShareControlListener != null) {
				boolean result = mScreenShareControlListener.hasScreensharing();
				// Logs the answer on every call, so frequent polling fills the console.
				System.out.println("screensharing: " + (result ? "YES" : "NO"));
				return result;
			}
		} catch (Exception e) {
			System.out.println("Exception testing for screensharing utility");
		}
		return false;
	}

	static {
		// These four loads share one try. An Error from any of them, such as UnsatisfiedLinkError,
		// is ignored, but it also skips the loads after it in this block.
		try {
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("logging");
			System.loadLibrary("win32");
			System.loadLibrary("nsmtrace");
		}
		catch( Error err ) { /* Ignore */ }

		// From here on, loads are outside the try. A failure propagates out of the static
		// initializer and leaves the class unusable.
		System.loadLibrary("ws2_32");

		System.loadLibrary("tcctl32");
		System.loadLibrary("htctl32");

		// coremod implements the native methods above and is loaded last, after every library
		// before it.
		System.loadLibrary("coremod");
	}
}
