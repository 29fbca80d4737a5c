/*
 * Codes for client state changes; blank screens is 0 and lock screens 1, out of declaration order.
 */
package com.zalmetix.assistant.cpp.objects;

public class eNsClientChangeType {
	
	public static final int eBlankScreens = 0;
	public static final int eLockPrinters = 2;
	public static final int eLockScreens = 1;
	public static final int eSetHelpRequest = 3;
	
}
