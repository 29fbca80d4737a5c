/*
 * Codes 0 to 4 naming which kind of shared data changed: clients, groups, preset messages, app and
 * web lists, or visual arrangement.
 */
package com.zalmetix.assistant.cpp.objects;

public class eChangedEntityType {

	public static final int eNsClientsChanged = 0;
	public static final int eGroupsChanged = 1;
	public static final int ePresetMessagesChanged = 2;
	public static final int eAppAndWebListsChanged = 3;
	public static final int eVisualArrangementChanged = 4;

}
