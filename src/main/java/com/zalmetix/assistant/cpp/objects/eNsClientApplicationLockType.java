/*
 * Chooses whether a lock applies to applications, 0, or to the web, 1.
 */
package com.zalmetix.assistant.cpp.objects;

public class eNsClientApplicationLockType {
	
	public static final int eApplicationLock = 0;
	public static final int eWebLock = 1;
	
}
