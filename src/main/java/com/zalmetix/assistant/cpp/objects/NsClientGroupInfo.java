/*
 * Read-only view of a named group: its id string and its member ids, both starting empty.
 * getGroupIds returns the stored list itself, not a copy.
 */
package com.zalmetix.assistant.cpp.objects;

import java.util.ArrayList;

public class NsClientGroupInfo {

	private String m_ns_client_group_id = "";
	private ArrayList<String> m_ns_client_group_members = new ArrayList<String>();

	public String getGroupName() {
		return m_ns_client_group_id;
	}

	public ArrayList<String> getGroupIds() {
		return m_ns_client_group_members;
	}

}
