/*
 * Blocking levels as consecutive offsets, from 0 (allow everything) to 3 (block everything).
 */
package com.zalmetix.assistant.cpp.objects;

public class eNsClientApplicationLockState {
	
	public static int eAllowAll = 0;
	public static int eApprovedOnly = eAllowAll + 1;
	public static int eBlockRestricted = eAllowAll + 2;
	public static int eBlockAll = eAllowAll + 3;

}
