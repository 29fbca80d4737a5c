/*
 * Numbers the system variants from 1 to 5, with eFirstSystemVariant at 0 and eLastSystemVariant at
 * 6 as bounds. The fields are static but not final.
 */
package com.zalmetix.assistant.cpp.objects;

public class eAssistantServiceSystemVariant {
	
	public static int eFirstSystemVariant = 0;
	public static int eNetSupportSchool = eFirstSystemVariant + 1;
	public static int eNetSupportAssist = eFirstSystemVariant + 2;
	public static int eNetSupportManager = eFirstSystemVariant + 3;
	public static int eNetSupportSchool_OEM_ACER = eFirstSystemVariant + 4;
	public static int eNetSupportSchool_OEM_HP = eFirstSystemVariant + 5;
	
	public static int eLastSystemVariant = eFirstSystemVariant + 6; 

}
