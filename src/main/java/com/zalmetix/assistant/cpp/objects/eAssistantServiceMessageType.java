/*
 * Numbers the service protocol's message kinds upward from eFirstMessage at 0, pairing most
 * requests with a matching notify, up to eLastMessage at 29.
 */
package com.zalmetix.assistant.cpp.objects;

public class eAssistantServiceMessageType
{
	
	/**
	 * These are instance fields, not static, so reading one needs an instance; each value is
	 * computed from eFirstMessage when that instance is built.
	 */
	public int eFirstMessage = 0;
	/**
	 * Offsets from eFirstMessage keep the codes consecutive, so inserting a message here changes
	 * the value of every later one.
	 */
	public int aServiceAck = eFirstMessage + 1;
	public int eConnectionRequest = eFirstMessage + 2;
	public int eConnectionResponse = eFirstMessage + 3;
	public int eRequestNsClientList = eFirstMessage + 4;
	public int eNotifyNsClientList = eFirstMessage + 5;
	public int eRequestNsClientGroupList = eFirstMessage + 6;
	public int eNotifyNsClientGroupList = eFirstMessage + 7;
	public int eRequestCurrentNsClientPresetMessages = eFirstMessage + 8;
	public int eNotifyCurrentNsClientPresetMessages = eFirstMessage + 9;
	public int eRequestCurrentNsClientAppAndWebLists = eFirstMessage + 10;
	public int eNotifyCurrentNsClientAppAndWebLists = eFirstMessage + 11;
	public int eRequestCurrentNsClientVisualArrangement = eFirstMessage + 12;
	public int eNotifyCurrentNsClientVisualArrangement = eFirstMessage + 13;
	public int eRequestNsClientScreenshot = eFirstMessage + 14;
	public int eNotifyNsClientScreenshot = eFirstMessage + 15;
	public int eRequestNsClientLockScreens = eFirstMessage + 16;
	public int eRequestNsClientBlankScreens = eFirstMessage + 17;
	public int eRequestNsClientLockPrinters = eFirstMessage + 18;
	public int eRequestNsClientSetHelpRequests = eFirstMessage + 19;
	public int eNotifyNsClientStateChange = eFirstMessage + 20;
	public int eRequestNsClientApplicationLockStateChange = eFirstMessage + 21;
	public int eRequestNsClientWebLockStateChange = eFirstMessage + 22;
	public int eNotifyNsClientApplicationLockStateChange = eFirstMessage + 23;
	public int eRequestNsClientSendMessage = eFirstMessage + 24;
	public int eRequestNsClientLogout = eFirstMessage + 25;
	public int eNotifyEntityStateChanged = eFirstMessage + 26;
	public int eNotifyServiceShuttingDown = eFirstMessage + 27;
	public int eNotifyServiceMessage = eFirstMessage + 28;
	
	/**
	 * One past eNotifyServiceMessage at 28, so it can serve as an exclusive upper bound.
	 */
	public int eLastMessage = eFirstMessage + 29;
	
}
